/*
 * Shows each monument as a card with its name, a shortened description, its first asset image and,
 * when a current position is known, the distance to it. The adapter draws the list passed in, not
 * a copy, so update empties and refills the caller's own list object. The fragment relies on this
 * by passing its filtered list. Tapping a card opens the detail activity with the monument name
 * and the distance text exactly as shown on the card.
 */
package com.quamemex.baena.quevisitar;

import android.content.Intent;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.quamemex.baena.R;
import com.quamemex.baena.clasesBase.ModelMonumento;
import com.quamemex.baena.quevisitar.fichaMonumento.FichaMonumentoActivity;
import com.quamemex.baena.utils.GetDistance;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MonumentoAdapter extends RecyclerView.Adapter<MonumentoAdapter.MonumentoViewHolder> {

    ArrayList<ModelMonumento> array;
    Fragment fragment;

    /**
     * Null when no position is known; each bind then hides the distance label.
     */
    private Location posActual;
    private Location locMonumento;
    private float distancia;

    public MonumentoAdapter(ArrayList<ModelMonumento> array,Fragment fragment,Location posicionActual) {
        this.array = array;
        this.fragment=fragment;
        this.posActual =posicionActual;
    }

    /**
     * Clears before adding, so arrayAux must not be the list this adapter holds, or it would be
     * emptied before being copied back.
     */
    public void update(ArrayList<ModelMonumento> arrayAux){
        array.clear();
        array.addAll(arrayAux);

        notifyDataSetChanged();
    }

    /**
     * The position distances are measured from; the fragment hands it on again on resume and
     * then redraws the rows.
     */
    public void setPosActual(Location posicionActual){
        this.posActual = posicionActual;
    }

    @Override
    public MonumentoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_monumento, parent, false);
        MonumentoViewHolder cvh = new MonumentoViewHolder(v);

        return cvh;
    }

    @Override
    public void onBindViewHolder(final MonumentoViewHolder holder, int position) {
        final ModelMonumento item = array.get(position);
        holder.nombre.setText(item.getNombre());
        // Keeps at most the first 80 characters and always appends "...", even when the text is
        // shorter; a 50-character description shows in full followed by "...".
        holder.descripcion.setText(item.getDescripcion().subSequence(0,(item.getDescripcion().length()<80)? item.getDescripcion().length() : 80)+"...");
        //Inserta la imagen con Picasso
        Picasso.with(fragment.getActivity())
                .load("file:///android_asset/monumentos/" + item.getMonumentoId() + "/" + "imagen0.jpg")
                .into(holder.imagen);
        //Obtiene la distancia al monumento
        LatLng pos = item.getPosicion();
        // Rebuilt on every bind from the monument's coordinates; the field only holds the last row
        // bound.
        locMonumento = new Location("monumento");
        locMonumento.setLatitude(pos.latitude);
        locMonumento.setLongitude(pos.longitude);
        if(posActual != null) {
            holder.distance.setVisibility(View.VISIBLE);
            GetDistance dis = new GetDistance();
            distancia = dis.getDistance(posActual, locMonumento);

            // The value is treated as metres: 1234.567 becomes 1.234567, is rounded to two
            // decimals as 1.23 and shows as "1.23 KM.", while 850.7 is truncated by the int cast
            // and shows as "850 M.".
            if (distancia > 999) {
                float kilometros = distancia / 1000;
                kilometros = Math.round(kilometros * 100.0f) / 100.0f;
                holder.distance.setText(kilometros + " KM.");
            } else {
                int metros = (int) distancia;
                holder.distance.setText(metros + " M.");
            }
        }else{
            distancia = 0;
            holder.distance.setVisibility(View.GONE);
        }

        holder.relativeClickMonumento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(fragment.getActivity(),FichaMonumentoActivity.class);
                intent.putExtra("MONUMENTO_NOMBRE",item.getNombre());
                // Sends the label's current text, so the detail screen receives the formatted
                // string with its unit, not a number.
                intent.putExtra("MONUMENTO_DISTANCIA",holder.distance.getText());
                fragment.getActivity().startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return array.size();
    }

    /**
     * Looks up the card's views once, so each bind only sets their contents.
     */
    public class MonumentoViewHolder extends RecyclerView.ViewHolder {

        public TextView nombre;
        public TextView descripcion;
        public ImageView imagen;
        public TextView distance;
        public RelativeLayout relativeClickMonumento;

        public MonumentoViewHolder(View itemView) {
            super(itemView);
            nombre = (TextView) itemView.findViewById(R.id.nombre);
            descripcion = (TextView) itemView.findViewById(R.id.descripcion);
            imagen = (ImageView) itemView.findViewById(R.id.imagen);
            distance = (TextView) itemView.findViewById(R.id.distancia);
            relativeClickMonumento = (RelativeLayout) itemView.findViewById(R.id.relativeClickMonumento);
        }
    }
}
