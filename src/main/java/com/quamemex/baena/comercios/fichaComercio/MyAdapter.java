package com.quamemex.baena.comercios.fichaComercio;

import android.support.v4.app.FragmentManager;

import com.quamemex.baena.ofertas.GalleryImageAdapter;

/**
 * Paginador de las fotos de un comercio o monumento guardadas en assets/<tipo>/<id>/.
 */
public class MyAdapter extends GalleryImageAdapter {

    public MyAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    protected String getRuta(int position) {
        return "file:///android_asset/" + tipo + "/" + id + "/" + imagenes.get(position);
    }
}
