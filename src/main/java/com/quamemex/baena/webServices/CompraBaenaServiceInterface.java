package com.quamemex.baena.webServices;

import com.quamemex.baena.clasesBase.ModelOferta;
import com.quamemex.baena.clasesBase.ModelProducto;
import com.quamemex.baena.clasesBase.ModelRespuesta;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface CompraBaenaServiceInterface {


    /**
     * Método que devuelve un array de ofertas para el idioma y la fecha
     * pasados como parámetro.
     *
     * @param id_idioma : idioma demandado del servicio web.
     * @param fecha : fecha enviada al servicio web.
     * @param callback : objeto (en este caso un array) a retornar a la aplicación.
     */
    @FormUrlEncoded
    @POST("/ofertas/ofertas")
    public void getOfertas(@Field("id_idioma") int id_idioma, @Field("fecha") String fecha,
                           Callback<ArrayList<ModelOferta>> callback);




    /**
     * Método que devuelve la información de ofertas nuevas desde la última actualización.
     *
     * @param id_idioma : idioma demandado del servicio web.
     * @param fecha : fecha actual.
     * @param ultimaActualizacion : fecha de última actualización del usuario.
     * @param categorias : categorías marcadas por el usuario.
     * @param callback : respuesta a retornar a la aplicación.
     */
    @FormUrlEncoded
    @POST("/ofertas/nOfertas")
    public void getOfertasNuevas(@Field("id_idioma") int id_idioma, @Field("fecha")String fecha,
                                 @Field("ultimaActualizacion")String ultimaActualizacion, @Field("categorias")String categorias,
                                 Callback<ModelRespuesta> callback);






    /**
     * Método que incrementa el número de visitas que tiene una oferta concreta.
     *
     *
     * @param id_oferta : id de la oferta a actualizar.
     * @param callback : respuesta del servidor.
     *
     */
    @FormUrlEncoded
    @POST("/ofertas/incrementVisita")
    public void setIncrementarVisita(@Field("id_oferta")int id_oferta, Callback<String> callback);





    /**
     * Método que retorna un array de imágenes asociadas a una oferta.
     *
     *
     * @param id_oferta : id de la oferta buscada
     *
     */
    @FormUrlEncoded
    @POST("/ofertas/imagenesoferta")
    public void getArrayFotosOferta(@Field("id_oferta")int id_oferta, Callback<ArrayList<String>> callback);


    /**
     * Método que obtiene los productos de un comercio.
     *
     *
     * @param id_comercio : identificador del comercio buscado.
     * @param id_idioma : idioma en el que se quiere retornar el catálogo.
     *
     */
    @FormUrlEncoded
    @POST("/catalogo/catalogocomercio")
    public void getCatalogoComercio(@Field("id_comercio") int id_comercio,
                                    @Field("id_idioma") int id_idioma,
                                    Callback<ArrayList<ModelProducto>> callback);



    /**
     * Método que obtiene los productos del catálogo de las categorías dadas.
     *
     *
     * @param offset : punto a partir del cuál se obtienen los productos.
     * @param n_productos : número de productos del catálogo.
     * @param id_idioma : idioma en el que se quiere retornar el catálogo.
     * @param id_categorias : id de las categorías de los productos.
     *
     */
    @FormUrlEncoded
    @POST("/catalogo/catalogo")
    public void getCatalogo(@Field("offset") int offset, @Field("n_productos") int n_productos,
                            @Field("id_idioma") int id_idioma, @Field("id_categorias[]") ArrayList<Integer> id_categorias,
                            Callback<ArrayList<ModelProducto>> callback);
}
