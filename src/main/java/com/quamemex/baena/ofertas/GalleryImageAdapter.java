/*
 * Feeds a ViewPager one FotoFragment per image string, and each page loads its image with Picasso.
 * setImagenes replaces the list and tells the pager to recount. getRuta turns a list entry into
 * the address passed to the page, and subclasses override it to build paths from tipo and id.
 */
package com.quamemex.baena.ofertas;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quamemex.baena.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Paginador de fotos cargadas desde sus URLs.
 */
public class GalleryImageAdapter extends FragmentStatePagerAdapter {

    /**
     * Starts empty, so getCount is 0 and no page is built before setImagenes.
     */
    protected ArrayList<String> imagenes = new ArrayList<>();
    protected String tipo;
    protected int id;

    public GalleryImageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * tipo and id name the asset folder of the place the photos belong to.
     */
    public void setImagenes(ArrayList<String> imagenes, String tipo, int id) {
        this.imagenes = imagenes;
        this.tipo = tipo;
        this.id = id;
        // Without this call the pager keeps the old page count.
        notifyDataSetChanged();
    }

    /**
     * The entry is used as is here, for example a full URL.
     */
    protected String getRuta(int position) {
        return imagenes.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        FotoFragment foto = new FotoFragment();
        Bundle args = new Bundle();
        // The address travels in the fragment's arguments, which the framework keeps when it
        // recreates the page.
        args.putString("RUTA", getRuta(position));
        foto.setArguments(args);
        return foto;
    }

    @Override
    public int getCount() {
        return imagenes.size();
    }

    /**
     * Una pagina: la foto de la ruta dada.
     */
    public static class FotoFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imagen = new ImageView(getActivity());
            imagen.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Shows the placeholder drawable while the image loads.
            Picasso.with(getActivity()).load(getArguments().getString("RUTA"))
                    .placeholder(R.drawable.imagenotfound).into(imagen);
            return imagen;
        }
    }
}
