package com.quamemex.baena.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Carga una imagen de assets en el momento, p. ej. para la ventana de un marcador del mapa.
 */
public class LoadImageFromAssets {

    private Context context;

    public LoadImageFromAssets(Context context) {
        this.context = context;
    }

    public void loadImage(ImageView imageView, String ruta) {
        try {
            InputStream is = context.getAssets().open(ruta);
            imageView.setImageDrawable(Drawable.createFromStream(is, null));
            is.close();
        } catch (IOException e) {
            Log.d("ASSETS", "No existe:" + ruta);
        }
    }
}
