/*
 * Pairs an offer id with the list of image strings that belong to it, as read by Gson from the
 * keys "imagenes" and "id_oferta" or passed to the constructor.
 */
package com.quamemex.baena.clasesBase;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Las imagenes de una oferta
 */
public class ModelImagenes {

    @SerializedName("imagenes")
    private ArrayList<String> imagenes;
    @SerializedName("id_oferta")
    private int idOferta;

    public ModelImagenes(ArrayList<String> imagenes, int idOferta) {
        this.imagenes = imagenes;
        this.idOferta = idOferta;
    }
}
