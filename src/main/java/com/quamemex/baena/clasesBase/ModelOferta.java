package com.quamemex.baena.clasesBase;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Un modelo de la clase Oferta
 */

public class ModelOferta implements Comparable<ModelOferta>{

    //Id de la oferta.
    @SerializedName("id_oferta")
    private int idOferta;
    //Titulo de la oferta
    @SerializedName("titulo")
    private String titulo;
    //Descripcion de la oferta
    @SerializedName("descripcion")
    private String descripcion;
    //Fecha en la cual se creó la oferta
    @SerializedName("fecha_creacion")
    private String fechaCreacion;
    //Fecha de inicio de la oferta
    @SerializedName("fecha_inicio")
    private String fechaInicio;
    //Fecha de fin de la oferta
    @SerializedName("fecha_fin")
    private String fechaFin;
    //Id del comercio de la oferta
    @SerializedName("id_comercio")
    private int idComercio;
    //Id del idioma de la oferta
    @SerializedName("id_idioma")
    private int idIdioma;
    //Indica si la oferta está o no publicada
    @SerializedName("publicada")
    private int publicada;
    //Indica el número de visitas de la oferta
    @SerializedName("visitas")
    private int visitas;
    //Nombre del comercio de la oferta
    @SerializedName("nombre_comercio")
    private String nombreComercio;
    //Id de la categoria en la que se encuentra la oferta
    @SerializedName("id_categoria")
    private int idCategoria;
    //ArrayList con el nombre de las imagenes de la oferta
    @SerializedName("imagenes")
    private ArrayList imagenes;
    //String con el nombre de la imagen destacada de la oferta
    @SerializedName("imagen_destacada")
    private String imagenDestacada;


    /**
     * Leaves imagenDestacada null. Use the other constructor when the featured image is known.
     */
    public ModelOferta(int idOferta, String titulo, String descripcion, String fechaCreacion, String fechaInicio,
                       String fechaFin, int idComercio, int idIdioma, int publicada, int visitas,
                       String nombreComercio, int idCategoria, ArrayList imagenes) {
        this.idOferta = idOferta;
        this.titulo = titulo;
        this.descripcion = descripcion;
        this.fechaCreacion = fechaCreacion;
        this.fechaInicio = fechaInicio;
        this.fechaFin = fechaFin;
        this.idComercio = idComercio;
        this.idIdioma = idIdioma;
        this.publicada = publicada;
        this.visitas = visitas;
        this.nombreComercio = nombreComercio;
        this.idCategoria = idCategoria;
        this.imagenes = imagenes;
    }

    /**
     * Same as the constructor above, plus the name of the featured image.
     */
    public ModelOferta(int idOferta, String titulo, String descripcion, String fechaCreacion, String fechaInicio,
                       String fechaFin, int idComercio, int idIdioma, int publicada, int visitas,
                       String nombreComercio, int idCategoria, ArrayList imagenes, String imagenDestacada) {
        this.idOferta = idOferta;
        this.titulo = titulo;
        this.descripcion = descripcion;
        this.fechaCreacion = fechaCreacion;
        this.fechaInicio = fechaInicio;
        this.fechaFin = fechaFin;
        this.idComercio = idComercio;
        this.idIdioma = idIdioma;
        this.publicada = publicada;
        this.visitas = visitas;
        this.nombreComercio = nombreComercio;
        this.idCategoria = idCategoria;
        this.imagenes = imagenes;
        this.imagenDestacada = imagenDestacada;

    }

    public int getIdOferta() {
        return idOferta;
    }

    public void setIdOferta(int idOferta) {
        this.idOferta = idOferta;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public String getFechaFin() {
        return fechaFin;
    }

    public void setFechaFin(String fechaFin) {
        this.fechaFin = fechaFin;
    }

    public int getIdComercio() {
        return idComercio;
    }

    public void setIdComercio(int idComercio) {
        this.idComercio = idComercio;
    }

    public int getIdIdioma() {
        return idIdioma;
    }

    public void setIdIdioma(int idIdioma) {
        this.idIdioma = idIdioma;
    }

    public int getPublicada() {
        return publicada;
    }

    public void setPublicada(int publicada) {
        this.publicada = publicada;
    }

    public int getVisitas() {
        return visitas;
    }

    public void setVisitas(int visitas) {
        this.visitas = visitas;
    }

    public String getNombreComercio() {
        return nombreComercio;
    }

    public void setNombreComercio(String nombreComercio) {
        this.nombreComercio = nombreComercio;
    }

    public int getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    /**
     * Raw ArrayList, so the element type is not checked and callers must cast the image names they
     * read.
     */
    public ArrayList getImagenes() {
        return imagenes;
    }

    public String getImagenDestacada() { return imagenDestacada; }

    public void setImagenDestacada(String imagenDestacada) { this.imagenDestacada = imagenDestacada; }

    public void setImagenes(ArrayList imagenes) {
        this.imagenes = imagenes;
    }


    /**
     * Metodo para comparar la oferta con otra, gracias a la implementacion de la interfaz Comparable en la clase.
     * @param modelOferta La oferta con la que se quiere comparar.
     * @return El resultado de la comparacion.
     */
    @Override
    public int compareTo(ModelOferta modelOferta) {

        // Orders by visitas ascending, so sorting puts the least visited offers first. Example: 5
        // visits against 12 gives -7, so this offer sorts first.
        return this.getVisitas() - modelOferta.getVisitas();
    }


    /**
     * Not part of Comparable, and it ignores this instance. It orders two offers by fechaInicio as
     * text, which is chronological only when the date strings are written year first with
     * fixed-width fields. A null fechaInicio on the first offer throws NullPointerException.
     */
    public int compare(ModelOferta modelOferta, ModelOferta modelOferta2){
        return modelOferta.getFechaInicio().compareTo(modelOferta2.fechaInicio);
    }

}
