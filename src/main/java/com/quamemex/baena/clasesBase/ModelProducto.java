/*
 * Holds one catalog product as read by Gson from its JSON keys. The class has no constructor or
 * setters, so the fields are set only by deserialization and read through getters.
 */
package com.quamemex.baena.clasesBase;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Un modelo de la clase Producto del catalogo
 */
public class ModelProducto {

    @SerializedName("id_producto")
    private int id_producto;
    @SerializedName("id_comercio")
    private int id_comercio;
    @SerializedName("titulo")
    private String titulo;
    @SerializedName("descripcion")
    private String descripcion;
    /**
     * Read as a double, so a JSON number with decimals keeps its fraction.
     */
    @SerializedName("precio")
    private double precio;
    //URL de la imagen destacada
    @SerializedName("imagen_destacada")
    private String imagen_destacada;
    //URLs de las imagenes del producto
    @SerializedName("imagenes")
    private ArrayList<String> imagenes;

    public int getId_producto() {
        return id_producto;
    }

    public int getId_comercio() {
        return id_comercio;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public double getPrecio() {
        return precio;
    }

    public String getImagen_destacada() {
        return imagen_destacada;
    }

    /**
     * Returns the list object held by the product, so changes made through it show in later calls.
     */
    public ArrayList<String> getImagenes() {
        return imagenes;
    }
}
