package com.quamemex.baena.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.basedatos.ConsultasBBDD;
import com.quamemex.baena.basedatos.DataBaseHelper;
import com.quamemex.baena.clasesBase.ModelComercio;

import java.util.ArrayList;

/**
 * Reloads shops from the database into the application's comerciosb. The application context must
 * be a BaenaApplication.
 */
public class GetComercios extends AsyncTask<String, Void, String> {
    private Context mContext;
    public GetComercios(Context context){
        mContext = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        DataBaseHelper sqlhelper = new DataBaseHelper(mContext.getApplicationContext());
        ConsultasBBDD bd = new ConsultasBBDD(sqlhelper);

        ArrayList<ModelComercio> comercios;
        // A new list replaces comerciosb, so references taken earlier keep the old contents. It
        // is filled before it replaces the old one, so the UI thread never sees it part-filled.
        comercios = bd.obtenerComercios(VariablesDeConfiguracion.getIdIdioma(), mContext);
        ArrayList<ModelComercio> nuevos = new ArrayList<>();
        for(ModelComercio modelComercio : comercios) {
            nuevos.add(modelComercio);
        }
        ((BaenaApplication) mContext.getApplicationContext()).comerciosb = nuevos;
        return "SUCCES";
    }

}
