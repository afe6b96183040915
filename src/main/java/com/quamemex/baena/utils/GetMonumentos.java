package com.quamemex.baena.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.basedatos.ConsultasBBDD;
import com.quamemex.baena.basedatos.DataBaseHelper;
import com.quamemex.baena.clasesBase.ModelMonumento;

import java.util.ArrayList;

/**
 * Reloads monuments from the database into the application's monumentosb. The application context
 * must be a BaenaApplication.
 */
public class GetMonumentos extends AsyncTask<String, Void, String> {
    private Context mContext;
    public GetMonumentos(Context context){
        mContext = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        DataBaseHelper sqlhelper = new DataBaseHelper(mContext.getApplicationContext());
        ConsultasBBDD bd = new ConsultasBBDD(sqlhelper);

        ArrayList<ModelMonumento> monumentos;
        // A new list replaces monumentosb, so earlier references keep the old contents. It is
        // filled before it replaces the old one, so the UI thread never sees it part-filled.
        monumentos = bd.obtenerMonumentos(VariablesDeConfiguracion.getIdIdioma(), mContext);
        ArrayList<ModelMonumento> nuevos = new ArrayList<>();

        for(ModelMonumento monumento : monumentos){nuevos.add(monumento);}
        ((BaenaApplication) mContext.getApplicationContext()).monumentosb = nuevos;
        return "SUCCES";
    }
}
