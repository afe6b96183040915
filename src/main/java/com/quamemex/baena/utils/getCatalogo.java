/*
 * Requests one page of the product catalogue, limited to the given categories and language, from
 * the web service and passes the result to catalogoListener. The arguments go to the service
 * unchanged. The method returns at once, and the listener is read only when the asynchronous
 * response arrives, so it must be set before then.
 */
package com.quamemex.baena.utils;

import android.util.Log;

import com.quamemex.baena.clasesBase.ModelProducto;
import com.quamemex.baena.webServices.CompraBaenaService;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class getCatalogo {

    public GetCatalogoListener catalogoListener;

    public void getCatalogo(int offset, int n_productos, int id_idioma, ArrayList<Integer> id_categorias) {
        CompraBaenaService compraBaenaService=new CompraBaenaService();

        compraBaenaService.getCatalogo(offset, n_productos, id_idioma, id_categorias, new Callback<ArrayList<ModelProducto>>() {
            @Override
            public void success(ArrayList<ModelProducto> modelProductos, Response response) {
                // The received list is forwarded as is; nothing is filtered or sorted here.
                if(catalogoListener !=null){
                    catalogoListener.productosObtenidos(modelProductos);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the listener receives null, which shows the connection message.
                Log.d("TEST","Error en la request de catálogo: "+error);
                if(catalogoListener !=null){
                    catalogoListener.productosObtenidos(null);
                }
            }
        });
    }


   public interface GetCatalogoListener {

        void productosObtenidos(ArrayList<ModelProducto> modelProductos);
    }
}
