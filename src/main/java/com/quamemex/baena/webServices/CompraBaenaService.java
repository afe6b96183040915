package com.quamemex.baena.webServices;

import com.quamemex.baena.clasesBase.ModelOferta;
import com.quamemex.baena.clasesBase.ModelProducto;
import com.quamemex.baena.clasesBase.ModelRespuesta;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class CompraBaenaService {
    private final String URL = "http://tienda.example/api/v1";

    private final RestAdapter restAdapter = new RestAdapter.Builder()
            .setEndpoint(URL)
            .setClient(new OkClient(new OkHttpClient()))
            .setLogLevel(RestAdapter.LogLevel.FULL)
            .build();

    private final CompraBaenaServiceInterface service = restAdapter.create(CompraBaenaServiceInterface.class);


    /**
     * Método para obtener las ofertas según la fecha pasada como parámetro.
     * @param idioma idioma preferido para obtener la información.
     * @param fecha fecha enviada al servicio para obtener las ofertas.
     * @param callback objeto que se enviará al crear la llamada asíncrona.
     */
    public void getOfertas(int idioma, String fecha, Callback<ArrayList<ModelOferta>> callback){
        service.getOfertas(idioma, fecha, callback);

    }



    /**
     * Método que nos informa de las ofertas nuevas desde la última fecha de
     * actualización.
     * @param idioma idioma preferido para obtener la información
     * @param fecha fecha actual
     * @param fechaActualizacion fecha de la última actualización
     * @param categorias categorías marcadas por el usuario.
     * @param callback objeto que se enviará al crear la llamada asíncrona.
     */
    public void getOfertasNuevas(int idioma, String fecha, String fechaActualizacion, String categorias, Callback<ModelRespuesta> callback){
        service.getOfertasNuevas(idioma, fecha, fechaActualizacion, categorias, callback);

    }


    /**
     * Incrementa el contador de visitas de una oferta que ha sido abierta por un
     * usuario.
     * @param idOferta oferta que ha sido abierta.
     * @param callback  objeto que se enviará al crear la llamada asíncrona.
     */
    public void setIncrementarVisita(int idOferta, Callback<String> callback){
        service.setIncrementarVisita(idOferta, callback);
    }


    /**
     * Retorna un array de imágenes asociadas a una oferta.
     * @param idOferta Oferta de la cuál se quieren obtener las imágenes
     * @param callback objeto que se enviará al crear la llamada asíncrona.
     */
    public void getArrayFotosOferta(int idOferta, Callback<ArrayList<String>> callback){
        service.getArrayFotosOferta(idOferta, callback);
    }



    /**
     * Obtiene un arrayList con los productos de un comercio.
     * @param id_comercio id del comercio.
     * @param id_idioma idioma preferido para obtener la información.
     * @param callback objeto que se enviará al crear la llamada asíncrona.
     */
    public void getCatalogoComercio(int id_comercio, int id_idioma, Callback<ArrayList<ModelProducto>> callback){
        service.getCatalogoComercio(id_comercio, id_idioma, callback);
    }


    /**
     * Obtiene el catálogo con un máximo de productos y un offset dado.
     * @param offset punto a partir del cuál se obtienen los productos.
     * @param n_productos número de productos de retorno.
     * @param id_idioma idioma preferido para obtener la información.
     * @param id_categorias id de las categorías a las que pertenecen los productos.
     * @param callback objeto que se enviará al crear la llamada asíncrona.
     */
    public void getCatalogo(int offset, int n_productos, int id_idioma, ArrayList<Integer> id_categorias,
                            Callback<ArrayList<ModelProducto>> callback){
        service.getCatalogo(offset, n_productos, id_idioma, id_categorias, callback);
    }

}
