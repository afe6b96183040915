package com.quamemex.baena.clasesBase;

import com.google.gson.annotations.SerializedName;

/**
 * Clase que modela una respuesta con el numero de ofertas activas y nuevas.
 */

public class ModelRespuesta {

    //Ofertas activas.
    @SerializedName("activas")
    private int activas;
    //Ofertas nuevas.
    @SerializedName("nuevas")
    private int nuevas;

    /**
     * Gson fills these fields from the "activas" and "nuevas" keys. This constructor is for
     * building a value in code.
     */
    public ModelRespuesta(int activas, int nuevas) {
        this.activas = activas;
        this.nuevas = nuevas;
    }

    public int getActivas() {
        return activas;
    }

    public void setActivas(int activas) {
        this.activas = activas;
    }

    public int getNuevas() {
        return nuevas;
    }

    public void setNuevas(int nuevas) {
        this.nuevas = nuevas;
    }
}
