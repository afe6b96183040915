/*
 * Binds businesses to cards that show the name, a description cut to 100 characters, a picture
 * from the app assets and the distance from a given position. The adapter keeps its own list,
 * copied in the constructor and replaced through update. It also keeps a position, set at
 * construction or through setPosActual, and recomputes every distance on each bind, so callers
 * redraw after changing the position. Tapping a card opens FichaComercioActivity with the business
 * name, its id and the distance text shown.
 */
package com.quamemex.baena.comercios;

import android.content.Intent;
import android.location.Location;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamemex.baena.R;
import com.quamemex.baena.clasesBase.ModelComercio;
import com.quamemex.baena.comercios.fichaComercio.FichaComercioActivity;
import com.quamemex.baena.utils.GetDistance;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adaptador que usaremos para ver todos los comercios de una categoria.
 */


public class ComerciosCategoriaAdapter extends RecyclerView.Adapter<ComerciosCategoriaAdapter.ComerciosCategoriaViewHolder> {

    ArrayList<ModelComercio> array;
    AppCompatActivity appCompatActivity;
    private Location posActual;

    public ComerciosCategoriaAdapter(ArrayList<ModelComercio> array, AppCompatActivity appCompatActivity, Location posActual){
        // The list is copied, so the caller can filter or replace its own list without changing
        // the rows until update is called.
        this.array = new ArrayList<>(array);
        this.appCompatActivity = appCompatActivity;
        this.posActual = posActual;
    }
    public void update(ArrayList<ModelComercio> arrayAux){
        array.clear();
        array.addAll(arrayAux);
        notifyDataSetChanged();
    }

    /**
     * The position distances are measured from; the activity hands it on again on resume and
     * then redraws the rows.
     */
    public void setPosActual(Location posActual){
        this.posActual = posActual;
    }

    @Override
    public ComerciosCategoriaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_comercio,parent,false);
        ComerciosCategoriaViewHolder comerciosCategoriaViewHolder = new ComerciosCategoriaViewHolder(v);

        return comerciosCategoriaViewHolder;
    }

    @Override
    public void onBindViewHolder(final ComerciosCategoriaViewHolder holder, int position) {
        final ModelComercio item = array.get(position);

        holder.title.setText(item.getNombre());
        // A longer description keeps its first 100 characters plus "...", so a 150-character text
        // shows 103 characters.
        if (item.getDescripcion().length() > 100){
            String descripcion = item.getDescripcion().substring(0,100);
            holder.desc.setText(descripcion+"...");
        }else{
            holder.desc.setText(item.getDescripcion());
        }

        // Each picture is read from the assets at comercios/<comercio id>/imagen0.jpg, and Picasso
        // loads it into the recycled image view.
        Picasso.with(appCompatActivity)
                .load("file:///android_asset/comercios/"+item.getComercioId()+"/imagen0.jpg")
                .into(holder.imageComercio);

        // Builds a Location from the business coordinates so GetDistance can measure it against
        // posActual.
        final Location loc = new Location("comercio");
        double latitud = item.getPosicion().latitude;
        double longitud = item.getPosicion().longitude;
        loc.setLatitude(latitud);
        loc.setLongitude(longitud);
        Log.d("LOCATION",""+loc);
        if (posActual != null){
            holder.distancia.setVisibility(View.VISIBLE);
            GetDistance dis = new GetDistance();
            float distancia = dis.getDistance(posActual,loc);
            //Si la distancia es de mas de 999m calcularemos los kilometros, redondeando a dos decimales.
            if (distancia > 999){
                // Example: 1234.5 becomes 1.2345, then Math.round(123.45) gives 123 and 123/100
                // gives 1.23, shown as "1.23 KM."; a distance of exactly 1000 shows "1.0 KM.".
                float kilometros = distancia/1000;
                kilometros = (float) Math.round(kilometros*100)/100;
                holder.distancia.setText(kilometros+" KM.");
            }else{
                // Values up to 999 are truncated, not rounded, so 999.9 shows "999 M.".
                int metros = (int) distancia; //Nos quedamos solo con los enteros
                //Distancia en metros.
                holder.distancia.setText(metros+" M.");
            }
        }else{
            // Without a current position the distance is hidden. This is the same for every row,
            // because all of them use the one posActual.
            holder.distancia.setVisibility(View.INVISIBLE);
        }

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nombreComercio = item.getNombre();
                Intent i = new Intent(appCompatActivity, FichaComercioActivity.class);
                i.putExtra("nomcat",""+nombreComercio);
                i.putExtra("COMERCIO_ID",""+item.getComercioId());
                // Passes on the distance text currently set on this row's view.
                i.putExtra("COMERCIO_DISTANCIA",holder.distancia.getText());
                appCompatActivity.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return array.size();
    }

    /**
     * Looks up the card's views once, when the layout is inflated, so binding only sets their
     * contents.
     */
    public class ComerciosCategoriaViewHolder extends RecyclerView.ViewHolder{

        public TextView title;
        public TextView desc;
        public TextView distancia;
        private CardView cardView;
        private ImageView imageComercio;
        private RelativeLayout relativeLayout;

        public ComerciosCategoriaViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            distancia = (TextView) itemView.findViewById(R.id.txtDistance);
            desc = (TextView) itemView.findViewById(R.id.txtDescripcion);
            cardView = (CardView) itemView.findViewById(R.id.cardComerciosCategoria);
            imageComercio = (ImageView) itemView.findViewById(R.id.imageComercio);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeClickComercio);

        }
    }
}
