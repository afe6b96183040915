package com.quamemex.baena.clasesBase;

import com.google.gson.annotations.SerializedName;

/**
 * Un modelo de la clase Categoria
 */
public class ModelCategoria {

    //Id de la categoria
    @SerializedName("id_categoria")
    private int idCategoria;
    //Nombre del icono de la categoria
    @SerializedName("imagen")
    private String imagen;
    //Color de la categoria, "#RRGGBB"
    @SerializedName("color")
    private String color;
    //Id del idioma del nombre
    @SerializedName("id_idioma")
    private int idIdioma;
    //Nombre de la categoria
    @SerializedName("nombre")
    private String nombre;

    /**
     * Fila "Todos": id 0 y sin nombre.
     */
    public ModelCategoria() {
    }

    public ModelCategoria(int idCategoria, String imagen, String color, int idIdioma, String nombre) {
        this.idCategoria = idCategoria;
        this.imagen = imagen;
        this.color = color;
        this.idIdioma = idIdioma;
        this.nombre = nombre;
    }

    public int getIdCategoria() {
        return idCategoria;
    }

    public String getImagen() {
        return imagen;
    }

    public String getColor() {
        return color;
    }

    public String getNombre() {
        return nombre;
    }
}
