/*
 * Feeds a RecyclerView with offer cards built from a private copy of an offer list. Each card
 * shows the title, the shop, an image loaded with Picasso and a remaining-days label. It also
 * marks offers whose category the user selected in shared preferences, and offers that started
 * near or after the last stored update. Creating a holder caches the image size, preferences,
 * categories and last update time in fields that binding then reads. Tapping a card opens
 * OfertaActivityGalery for a result through the hosting fragment.
 */
package com.quamemex.baena.ofertas;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.R;
import com.quamemex.baena.clasesBase.ModelCategoria;
import com.quamemex.baena.clasesBase.ModelOferta;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import mehdi.sakout.fancybuttons.FancyButton;

public class OfertaAdapter extends RecyclerView.Adapter<OfertaAdapter.OfertaViewHolder> {

    /**
     * List owned by the adapter; both constructors and update copy into it, so later changes to
     * the caller's list do not show until update is called.
     */
    ArrayList<ModelOferta> array;
    Fragment fragment;
    ArrayList<String> imagenes;
    ArrayList<String> arrayImagenes;
    SharedPreferences sharedPreferences;
    ArrayList<ModelCategoria> categorias;
    String ultimaActualizacion;
    String strDate;
    long dias;
    /**
     * Holds only the offer of the most recent bind; click handlers re-read the list by position
     * instead.
     */
    ModelOferta oferta;
    private int width;
    private int height;

    public OfertaAdapter(ArrayList<ModelOferta> array, Fragment fragment) {
        this.array = new ArrayList<ModelOferta>(array);
        this.fragment = fragment;

    }

    public OfertaAdapter(Fragment fragment) {
        array = new ArrayList<ModelOferta>();
        this.fragment = fragment;
    }

    /**
     * Replaces the contents in place and redraws every row; an empty argument clears the list.
     */
    public void update(ArrayList<ModelOferta> arrayAux) {
        array.clear();
        array.addAll(arrayAux);
        notifyDataSetChanged();
    }


    public class OfertaViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout cardView;
        public TextView title;
        public TextView tienda;
        public ImageView imagen;
        public TextView tiempoRestante;
        public FancyButton iconMy;
        public FancyButton iconNew;

        public OfertaViewHolder(View itemView) {
            super(itemView);
            cardView = (LinearLayout) itemView.findViewById(R.id.cardView);
            title = (TextView) itemView.findViewById(R.id.title);
            tienda = (TextView) itemView.findViewById(R.id.tienda);
            imagen = (ImageView) itemView.findViewById(R.id.imagen);
            tiempoRestante = (TextView) itemView.findViewById(R.id.tiempo_restante);
            iconMy = (FancyButton) itemView.findViewById(R.id.iconRight);
            iconNew = (FancyButton) itemView.findViewById(R.id.iconLeft);
        }
    }


    @Override
    public OfertaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_oferta, parent, false);
        //Calculo el ancho que la imagne ocupará
        Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The image box is half the screen width at a 96:72 ratio, with integer division; a 1080
        // px wide screen gives 540 by 405.
        width = size.x / 2;
        height = width * 72 / 96;
        // Compruebo las categorías a las que pertecnece la oferta para ver si está en "Mis Ofertas"
        sharedPreferences = fragment.getActivity().getSharedPreferences("ConfigPreferences", Context.MODE_PRIVATE);
        // Copies the application's category list, so changes made there are only seen when the
        // next holder is created.
        categorias = new ArrayList<ModelCategoria>(((BaenaApplication) fragment.getActivity().getApplication()).categoriasb);

        //****************Comprobar si es una oferta nueva**************************************
        ultimaActualizacion = sharedPreferences.getString("fechaActualizacion", "");
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        strDate = sdfDate.format(now);
        return new OfertaViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OfertaViewHolder holder, final int position) {

        // Shared field, valid only for the row being bound right now.
        oferta = array.get(position);
        holder.title.setText(oferta.getTitulo());
        holder.tienda.setText(oferta.getNombreComercio());
        imagenes = oferta.getImagenes();

        //Cargo las imagenes desde asset si la oferta no tiene imagenes
        if (imagenes.isEmpty()) {
            // Offers without images fall back to the shop's bundled imagen1.jpg asset.
            Picasso.with(fragment.getActivity())
                    .load("file:///android_asset/comercios/" + oferta.getIdComercio() + "/imagen1.jpg")
                    .resize(width, height)
                    .centerInside()
                    .placeholder(R.drawable.imagenotfound)
                    .into(holder.imagen);
        } else {
             // A featured image takes priority over the first entry of the list.
             if(oferta.getImagenDestacada()!=null){

                 Picasso.with(fragment.getActivity()).
                         load(oferta.getImagenDestacada()).
                         resize(width, height).
                         centerInside().
                         placeholder(R.drawable.imagenotfound).
                         into(holder.imagen);
             }
            else{  Picasso.with(fragment.getActivity()).
                    load(imagenes.get(0)).
                    resize(width, height).
                    centerInside().
                    placeholder(R.drawable.imagenotfound).
                    into(holder.imagen);
                }
        }
        // Counts categories that are selected in preferences and equal to this offer's category.
        // Selection is keyed by the category id as text and defaults to false. Any nonzero count
        // shows the mark.
        int contCoincidencias=0;
        for (ModelCategoria categoria:categorias){
            Boolean catSeleccionada=    sharedPreferences.getBoolean(categoria.getIdCategoria()+"",false);

        if(catSeleccionada) {
            if (array.get(position).getIdCategoria() == categoria.getIdCategoria()) {
                contCoincidencias++;
            }
        }
        }
        if(contCoincidencias!=0){
            holder.iconMy.setVisibility(View.VISIBLE);
        }
        else{
            holder.iconMy.setVisibility(View.INVISIBLE);
        }



        // An empty stored update time, which is the default when none was saved, marks every offer
        // as new.
        if (!ultimaActualizacion.isEmpty()) {
            if (comprobarOfertaNueva(ultimaActualizacion, array.get(position).getFechaInicio())) {
                holder.iconNew.setVisibility(View.VISIBLE);
            } else {
                holder.iconNew.setVisibility(View.INVISIBLE);
            }

        } else {

            holder.iconNew.setVisibility(View.VISIBLE);


        }

        dias = getDays(oferta.getFechaFin());

        // 0 means the end date is today; a past end date gives a negative count and takes the else
        // branch.
        if (dias == 0) {
            holder.tiempoRestante.setText(fragment.getActivity().getResources().getString(R.string.lastday));
        } else {
            holder.tiempoRestante.setText(dias + " " + fragment.getActivity().getResources().getString(R.string.day));
        }
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(fragment.getActivity(), OfertaActivityGalery.class);
                // Uses the position captured at bind time. The extras match what
                // OfertaActivityGalery reads, with the days passed as text.
                intent.putExtra("id", array.get(position).getIdOferta());
                intent.putExtra("dias", "" + getDays(array.get(position).getFechaFin()));

                // Started from the fragment with request code 1, so the fragment receives the ok
                // result set when the offer screen closes.
                fragment.startActivityForResult(intent, 1);


            }
        });

    }


    /**
     * Needs a yyyy-MM-dd prefix. Both calendars are built the same way and set to midnight. The
     * difference is divided by 86,400,000 ms and rounded, so a span across a summer-time change
     * (23 or 25 hours in one of its days) still counts whole days.
     */
    public long getDays(String fechaFin) {

        // An end date one calendar day after today gives 1, and the same day gives 0.
        String year = fechaFin.substring(0, 4);
        String month = fechaFin.substring(5, 7);
        String day = fechaFin.substring(8, 10);

        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        String strDate = sdfDate.format(now);
        String yearC = strDate.substring(0, 4);
        String monthC = strDate.substring(5, 7);
        String dayC = strDate.substring(8, 10);

        Calendar today = Calendar.getInstance();
        // Calendar months are zero-based, hence the minus one.
        today.set(Integer.parseInt(yearC), Integer.parseInt(monthC) - 1, Integer.parseInt(dayC));
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        Calendar thatDay = Calendar.getInstance();

        thatDay.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
        thatDay.set(Calendar.HOUR_OF_DAY, 0);
        thatDay.set(Calendar.MINUTE, 0);
        thatDay.set(Calendar.SECOND, 0);
        thatDay.set(Calendar.MILLISECOND, 0);

        long days = Math.round((thatDay.getTimeInMillis() - today.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));

        return days;
    }


    /**
     * Returns true when the offer's start hour is at or after one hour before the last update
     * hour; minutes are dropped on both sides. For an update at 10:40 the limit is 09:00. A start
     * at 09:15 also becomes 09:00, the difference is 0, so the offer is new. A start at 08:50
     * becomes 08:00, which is earlier, so it is not new.
     */
    private boolean comprobarOfertaNueva(String ultimaActualizacion, String fechaCreacion) {
        String year = ultimaActualizacion.substring(0, 4);
        String month = ultimaActualizacion.substring(5, 7);
        String day = ultimaActualizacion.substring(8, 10);
        String hora = ultimaActualizacion.substring(11, 13);

        Calendar c = Calendar.getInstance();
        c.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
        // Hour 0 minus one gives -1, which the default lenient Calendar rolls to 23:00 of the
        // previous day.
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hora) - 1);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        String yearC = fechaCreacion.substring(0, 4);
        String monthC = fechaCreacion.substring(5, 7);
        String dayC = fechaCreacion.substring(8, 10);
        String horaC = fechaCreacion.substring(11, 13);

        Calendar cC = Calendar.getInstance();
        cC.set(Integer.parseInt(yearC), Integer.parseInt(monthC) - 1, Integer.parseInt(dayC));
        cC.set(Calendar.HOUR_OF_DAY, Integer.parseInt(horaC));
        cC.set(Calendar.MINUTE, 0);
        cC.set(Calendar.SECOND, 0);
        cC.set(Calendar.MILLISECOND, 0);

        long howMany = c.getTimeInMillis() - cC.getTimeInMillis();

        if (howMany <= 0) {
            return true;

        } else {

            return false;
        }

    }


    @Override
    public int getItemCount() {
        // Counts the adapter's own copy, not the caller's list.
        return array.size();
    }
}
