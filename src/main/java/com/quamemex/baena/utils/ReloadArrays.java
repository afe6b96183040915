/*
 * Reloads shops, categories and monuments for the current language from the local database on the
 * calling thread, and stores the returned lists directly in the application object, replacing the
 * previous ones.
 */
package com.quamemex.baena.utils;

import android.content.Context;

import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.basedatos.ConsultasBBDD;
import com.quamemex.baena.basedatos.DataBaseHelper;
import com.quamemex.baena.clasesBase.ModelCategoria;
import com.quamemex.baena.clasesBase.ModelComercio;
import com.quamemex.baena.clasesBase.ModelMonumento;

import java.util.ArrayList;

public class ReloadArrays {

    public void cargarArrays(Context context){
        DataBaseHelper sqlhelper = new DataBaseHelper(context);
        ConsultasBBDD bd = new ConsultasBBDD(sqlhelper);
        ArrayList<ModelComercio> comercios;
        comercios = bd.obtenerComercios(VariablesDeConfiguracion.getIdIdioma(), context);
        ((BaenaApplication) context).comerciosb = comercios;

        //Cargar ModelCategoria
        ArrayList<ModelCategoria> categorias;
        categorias = bd.getCategorias(VariablesDeConfiguracion.getIdIdioma());
        ((BaenaApplication) context).categoriasb = categorias;

        //Cargar MONUMENTOSTECA
        ArrayList<ModelMonumento> monumentoArrayList;
        monumentoArrayList = bd.obtenerMonumentos(VariablesDeConfiguracion.getIdIdioma(), context);
        ((BaenaApplication) context).monumentosb = monumentoArrayList;
    }
}
