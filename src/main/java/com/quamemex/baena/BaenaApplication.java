/*
 * Holds process-wide state that screens read and fill: lists of categories, businesses, monuments,
 * offers, images and products, the selected category ids, and the last known device position,
 * which MainActivity clears and replaces.
 */
package com.quamemex.baena;

import android.app.Application;
import android.location.Location;

import com.quamemex.baena.clasesBase.ModelCategoria;
import com.quamemex.baena.clasesBase.ModelComercio;
import com.quamemex.baena.clasesBase.ModelImagenes;
import com.quamemex.baena.clasesBase.ModelMonumento;
import com.quamemex.baena.clasesBase.ModelOferta;
import com.quamemex.baena.clasesBase.ModelProducto;

import java.util.ArrayList;

public class BaenaApplication extends Application {
    /**
     * volatile makes a reassigned list reference visible to other threads at once; it does not
     * coordinate changes to the list's contents.
     */
    public volatile ArrayList<ModelComercio> comerciosb = new ArrayList<>();
    public volatile ArrayList<ModelMonumento> monumentosb = new ArrayList<>();
    public ArrayList<ModelCategoria> categoriasb = new ArrayList<>();
    public ArrayList<ModelOferta> ofertas = new ArrayList<>();
    public ArrayList<ModelImagenes> imagenes = new ArrayList<>();
    public ArrayList<ModelProducto> productos = new ArrayList<>();
    public ArrayList<Integer> categoriasSeleccionadas = new ArrayList<>();
    public Location posicionActual = new Location("posicionActual");
}
