/*
 * Loads categories, shops and monuments for the current language from the local database into
 * lists held by the application object, then opens the map screen. doInBackground fills the lists
 * off the UI thread. onPostExecute runs after it: it seeds the notification preferences on first
 * start, starts MainActivity and finishes the launching activity, so the context given must be
 * that activity.
 */
package com.quamemex.baena.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ProgressBar;

import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.MainActivity;
import com.quamemex.baena.basedatos.ConsultasBBDD;
import com.quamemex.baena.basedatos.DataBaseHelper;
import com.quamemex.baena.clasesBase.ModelCategoria;
import com.quamemex.baena.clasesBase.ModelComercio;
import com.quamemex.baena.clasesBase.ModelMonumento;

import java.util.ArrayList;

public class GetAllArrayData extends AsyncTask<String, Void, String> {

    Context context;
    ProgressBar progressBar;

    public GetAllArrayData(Context context, ProgressBar progressBar){
        this.context = context;
        this.progressBar = progressBar;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... strings) {


        // The application object holds the shared lists; the casts below assume the app runs with
        // BaenaApplication as its application class.
        Context baenaApp = context.getApplicationContext();

        DataBaseHelper sqlhelper = new DataBaseHelper(context);
        ConsultasBBDD bd = new ConsultasBBDD(sqlhelper);

        // Categories are cleared and refilled in the existing list, while shops and monuments
        // below get fresh lists, so references to those two taken earlier keep the old contents.
        ArrayList<ModelCategoria> categorias = bd.getCategorias(VariablesDeConfiguracion.getIdIdioma());
        ((BaenaApplication) baenaApp).categoriasb.clear();

        for (ModelCategoria modelCategoria : categorias) {
            ((BaenaApplication) baenaApp).categoriasb.add(modelCategoria);
            Log.d("CATEGORIAS", "ModelCategoria:" + modelCategoria);}
        ArrayList<ModelComercio> comercios;
        comercios = bd.obtenerComercios(VariablesDeConfiguracion.getIdIdioma(), context);
        ((BaenaApplication) baenaApp).comerciosb = new ArrayList<>();
        for(ModelComercio modelComercio : comercios) {
            ((BaenaApplication) baenaApp).comerciosb.add(modelComercio);
        }
        ArrayList<ModelMonumento> monumentos;
        monumentos = bd.obtenerMonumentos(VariablesDeConfiguracion.getIdIdioma(), context);
        ((BaenaApplication) baenaApp).monumentosb = new ArrayList<>();
        for(ModelMonumento monumento : monumentos){((BaenaApplication) baenaApp).monumentosb.add(monumento);}

        return "SUCCES";
    }

    @Override
    protected void onPostExecute(String result){

            SharedPreferences preferences = context.getSharedPreferences("ConfigPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            // On first start the defaults are written: notifications on and the keys "1" to "25"
            // each set to true, which is 25 keys because the loop stops before 26.
            Boolean primerInicio = preferences.getBoolean("primerInicio", true);
            if (primerInicio){
                editor.putBoolean("activarNotificaciones",true);
                for(int i=1; i<26;i++){
                    editor.putBoolean(i+"",true);
                }
                editor.commit();
            }
            // Se abre el MainActivity
            Intent intent = new Intent(context, MainActivity.class);


            // The map opens centred on these coordinates at zoom 14; they are close to, but not
            // equal to, VariablesDeConfiguracion.CIUDAD_LAT_LNG.
            intent.putExtra("LATITUD", 37.617439);
            intent.putExtra("LONGITUD", -4.324039);
            intent.putExtra("ZOOM", 14.0);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ((AppCompatActivity)context).finish();


    }

    @Override
    protected void onProgressUpdate(Void... values) {
            progressBar.setProgress(progressBar.getProgress() + values.length);
            super.onProgressUpdate(values);
    }

}
