/*
 * Fetches the product catalogue of one shop in one language from the web service and hands the
 * result to catalogoListener. The call is asynchronous: getCatalogoComercio returns at once, and
 * the listener is read only when the response arrives, so it must be set by then or the result is
 * dropped.
 */
package com.quamemex.baena.utils;

import android.util.Log;

import com.quamemex.baena.clasesBase.ModelProducto;
import com.quamemex.baena.webServices.CompraBaenaService;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetCatalogoComercio {

    public GetCatalogoComercioListener catalogoListener;

    public void getCatalogoComercio(int id_comercio, int id_idioma) {
        CompraBaenaService compraBaenaService=new CompraBaenaService();

        compraBaenaService.getCatalogoComercio(id_comercio, id_idioma, new Callback<ArrayList<ModelProducto>>() {
            @Override
            public void success(ArrayList<ModelProducto> modelProductos, Response response) {
                // On success the list is passed on as received, with no filtering or sorting.
                if(catalogoListener !=null){
                    catalogoListener.productos(modelProductos);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the listener receives null, which shows the connection message.
                Log.d("TEST","Error en la request de catálogo: "+error);
                if(catalogoListener !=null){
                    catalogoListener.productos(null);
                }
            }
        });
    }


   public interface GetCatalogoComercioListener {

        void productos(ArrayList<ModelProducto> modelProductos);
    }
}
