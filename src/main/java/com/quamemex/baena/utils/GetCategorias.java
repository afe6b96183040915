/*
 * Background task that reloads the categories for the current language from the local database
 * into the application's shared category list, using the application context for both the database
 * helper and the list.
 */
package com.quamemex.baena.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.basedatos.ConsultasBBDD;
import com.quamemex.baena.basedatos.DataBaseHelper;
import com.quamemex.baena.clasesBase.ModelCategoria;

import java.util.ArrayList;

public class GetCategorias extends AsyncTask<String, Void, String> {
    private Context mContext;
    public GetCategorias(Context context){
        mContext = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        DataBaseHelper sqlhelper = new DataBaseHelper(mContext.getApplicationContext());
        ConsultasBBDD bd = new ConsultasBBDD(sqlhelper);
        ArrayList<ModelCategoria> categorias = bd.getCategorias(VariablesDeConfiguracion.getIdIdioma());
        ((BaenaApplication) mContext.getApplicationContext()).categoriasb.clear();

        for (ModelCategoria modelCategoria : categorias) {
            ((BaenaApplication) mContext.getApplicationContext()).categoriasb.add(modelCategoria);
            Log.d("CATEGORIAS", "ModelCategoria:" + modelCategoria);
        }
        return "SUCCESS";
    }
}
