/*
 * Holds one monument's data with the same fields and JSON keys as a shop, except that its id comes
 * from "id_monumento". Gson fills it from JSON, or the constructor sets every field. Getters
 * expose all fields but the language, category and category-icon ones.
 */
package com.quamemex.baena.clasesBase;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * Un modelo de la clase Monumento
 */
public class ModelMonumento {

    /**
     * JSON key "id_monumento", exposed as getMonumentoId.
     */
    @SerializedName("id_monumento")
    private int monumentoId;
    @SerializedName("nombre")
    private String nombre;
    @SerializedName("descripcion")
    private String descripcion;
    @SerializedName("direccion")
    private String direccion;
    @SerializedName("horario")
    private String horario;
    @SerializedName("web")
    private String web;
    @SerializedName("id_idioma")
    private int idIdioma;
    /**
     * Has no annotation, so Gson matches it to a key named "posicion". Without that key it stays
     * null unless set by the constructor.
     */
    private LatLng posicion;
    @SerializedName("id_categoria")
    private int categoria;
    //Ruta de la imagen dentro de assets/comercios, p. ej. "12/imagen0.jpg"
    @SerializedName("imagen")
    private String imagen;
    //Nombre del icono de la categoria
    @SerializedName("nombre_categoria")
    private String nombreCat;
    @SerializedName("telefono")
    private String telf;
    @SerializedName("twitter")
    private String twitter;
    @SerializedName("email")
    private String email;
    @SerializedName("facebook")
    private String facebook;

    /**
     * Stores each argument as given, in field order; no field is checked or defaulted.
     */
    public ModelMonumento(int monumentoId, String nombre, String descripcion, String direccion, String horario,
                         String web, int idIdioma, LatLng posicion, int categoria, String imagen,
                         String nombreCat, String telf, String twitter, String email, String facebook) {
        this.monumentoId = monumentoId;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.direccion = direccion;
        this.horario = horario;
        this.web = web;
        this.idIdioma = idIdioma;
        this.posicion = posicion;
        this.categoria = categoria;
        this.imagen = imagen;
        this.nombreCat = nombreCat;
        this.telf = telf;
        this.twitter = twitter;
        this.email = email;
        this.facebook = facebook;
    }

    public int getMonumentoId() {
        return monumentoId;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getHorario() {
        return horario;
    }

    public String getWeb() {
        return web;
    }

    public LatLng getPosicion() {
        return posicion;
    }

    public String getImagen() {
        return imagen;
    }

    public String getTelf() {
        return telf;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebook() {
        return facebook;
    }
}
