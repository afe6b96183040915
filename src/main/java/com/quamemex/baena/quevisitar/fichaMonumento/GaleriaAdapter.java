/*
 * Shows a list of image file names from the app's assets, each in a plain ImageView sized from the
 * screen width. Each file is read from the folder tipo/id under the assets.
 */
package com.quamemex.baena.quevisitar.fichaMonumento;

import android.graphics.Point;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GaleriaAdapter extends RecyclerView.Adapter<GaleriaAdapter.GaleriaViewHolder> {

    ArrayList<String> array;
    AppCompatActivity activity;
    String tipo;
    int id;

    public GaleriaAdapter(ArrayList<String> array, AppCompatActivity activity, String tipo, int puntoId) {
        // Copies the list, so update never changes the caller's list.
        this.array = new ArrayList<>(array);
        this.activity = activity;
        this.tipo = tipo;
        id = puntoId;
    }

    public void update(ArrayList<String> arrayAux){
        array.clear();
        array.addAll(arrayAux);

        notifyDataSetChanged();
    }

    @Override
    public GaleriaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The holder's item view is this ImageView itself; onBindViewHolder casts itemView back to
        // it.
        ImageView image = new ImageView(activity);

        GaleriaViewHolder cvh = new GaleriaViewHolder(image);

        return cvh;
    }

    @Override
    public void onBindViewHolder(final GaleriaViewHolder holder, int position) {
        //Obtengo las propiedades de la pantalla para poder mostar la imagen en un tamaño fijado
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Keeps a 640:480 ratio with integer division; a 1080-pixel-wide screen gives 1080*480/640
        // = 810. centerInside then fits the whole image within that box.
        int height = (width * 480)/640;

        Picasso.with(activity)
                .load("file:///android_asset" + "/" + tipo + "/" + id + "/" + array.get(position))
                .centerInside()
                .resize(width,height)
                .into((ImageView) holder.itemView);
    }


    @Override
    public int getItemCount() {
        return array.size();
    }

    public class GaleriaViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds nothing besides the image view passed to the superclass.
         */
        public GaleriaViewHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
