/*
 * Shows the details of one offer and counts the view. onCreate reads the "id" and "dias" extras,
 * finds the offer with that id in the application's ofertas list, fills the title, description,
 * end date, shop name and days-left text, and loads the shop's first asset image sized to the
 * screen width. comprobarVisitas then keeps one SharedPreferences entry per day and offer, and
 * calls the web service to add a visit only when the previous view of that offer today is more
 * than 6 minutes old. The button opens the shop's detail screen and the close icon goes back.
 * Everything after the lookup reads ofertaEncontrada, so the id must match an offer.
 */
package com.quamemex.baena.ofertas;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.R;
import com.quamemex.baena.clasesBase.ModelOferta;
import com.quamemex.baena.comercios.fichaComercio.FichaComercioActivity;
import com.quamemex.baena.webServices.CompraBaenaService;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Clase que muestra la información de una oferta con todos sus detalles
 */
public class OfertaActivity extends AppCompatActivity {

    private TextView diasRestantes, tituloOferta, textoOferta, ofertaValida, tienda;
    private ImageView imagenOferta, close;
    private Button irAComercio;
    /**
     * Offer id from the "id" extra; stays 0 when the intent carries no extras.
     */
    private int idOferta;
    /**
     * The initial empty list is replaced in onCreate by the application's list before any read.
     */
    ArrayList<ModelOferta> ofertas = new ArrayList<ModelOferta>();
    private ModelOferta ofertaEncontrada;
    /**
     * Days left, as text, from the "dias" extra; "0" selects the last-day message.
     */
    private String diasRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oferta);
        diasRestantes = (TextView) findViewById(R.id.txtDiasRestantes);
        tituloOferta = (TextView) findViewById(R.id.txtOferta);
        textoOferta = (TextView) findViewById(R.id.textoCompleto);
        ofertaValida = (TextView) findViewById(R.id.fecha);
        irAComercio = (Button) findViewById(R.id.btnGoToComercio);
        imagenOferta = (ImageView) findViewById(R.id.imagenOferta);
        tienda = (TextView) findViewById(R.id.tienda);
        close = (ImageView) findViewById(R.id.btnClose);
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            idOferta = extras.getInt("id", 0);
            Log.d("IDCOMERCIO", idOferta + "");
            // Must be supplied by the caller, since it is compared with "0" below.
            diasRes = extras.getString("dias");
        }

        ofertas = ((BaenaApplication) getApplication()).ofertas;

        // With duplicate ids the last matching offer is the one shown.
        for (ModelOferta oferta : ofertas) {
            if (oferta.getIdOferta() == idOferta) {
                ofertaEncontrada = oferta;
            }

        }
        tituloOferta.setText(ofertaEncontrada.getTitulo());
        textoOferta.setText(ofertaEncontrada.getDescripcion());
        // getFechaFin reorders the stored end date into day/month/year after the validity label.
        ofertaValida.setText(getFechaFin());
        tienda.setText(ofertaEncontrada.getNombreComercio());

        // "0" shows the last-day string; any other value shows the number followed by the day
        // word, so "3" becomes "3 " plus that word.
        if (diasRes.equals("0")){
            diasRestantes.setText(getResources().getString(R.string.lastday));
        }else{
            diasRestantes.setText(diasRes+" "+ getResources().getString(R.string.day));
        }

        //Obtenemos ancho para cargar imagen
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Image width is the screen width less 64 pixels, so a 1080-pixel screen gives 1016.
        int ancho =  size.x - 64;

        // Height keeps a 96:72 (4:3) shape with integer division: 1016 * 72 / 96 = 762.
        int altura = (ancho * 72)/96;


        // Picasso reads comercios/<shop id>/imagen1.jpg from the app's assets, resizes it to the
        // computed box and centre-crops the overflow.
        Picasso.with(OfertaActivity.this)
                .load("file:///android_asset/comercios/"+ofertaEncontrada.getIdComercio()+"/imagen1.jpg")
                .resize(ancho, altura)
                .centerCrop()
                .into(imagenOferta);

        // Runs after the lookup, since the preference key is built from the found offer's id.
        comprobarVisitas();

        irAComercio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goToComercio = new Intent(OfertaActivity.this, FichaComercioActivity.class);
                // The shop id is sent as a String under "COMERCIO_ID", so the detail screen must
                // read it as a string extra.
                goToComercio.putExtra("COMERCIO_ID", ofertaEncontrada.getIdComercio()+"");
                startActivity(goToComercio);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Compara las visitas almacenadas en SharedPreferences con la fecha actual.
     * Caso de haber sido visitado en los ultimos 6 minutos no se actualiza Api, en otro caso se
     * actualiza para incrementar las visitas
     */
    private void comprobarVisitas(){
        // The current time is formatted with fixed character positions: year at 0-3, month 5-6,
        // day 8-9, hour 11-12, minute 14-15.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        String strDate = sdfDate.format(now);

        SharedPreferences mSharedPreference = getSharedPreferences("ConfigPreferences", MODE_PRIVATE);

        String yearC = strDate.substring(0,4);
        String monthC = strDate.substring(5,7);
        String dayC = strDate.substring(8,10);
        String horaC = strDate.substring(11,13);
        String minutosC = strDate.substring(14,16);
        // The key is per day and offer ("yyyy/MM/dd-<offer id>"), so the first view of an offer on
        // any day always takes the new-key branch and counts.
        String keyName = yearC+"/"+monthC+"/"+dayC+"-"+ofertaEncontrada.getIdOferta();
        // The stored value swaps separators and drops seconds but keeps the same positions, so the
        // same substring indexes can read it back below.
        String valueFecha= yearC+"/"+monthC+"/"+dayC+" "+horaC+":"+minutosC;

        if (mSharedPreference.getString(keyName,null)== null){
            SharedPreferences.Editor ed = mSharedPreference.edit();
            ed.putString(keyName, valueFecha);
            // commit writes synchronously before the visit request is sent.
            ed.commit();
            Log.d("SharedPreferences","KeyNueva"+keyName+" - "+valueFecha);
            setIncrementarVisita(ofertaEncontrada.getIdOferta());
            Log.d("SharedPreferences","Incrementada Visita");
        }else {
            Log.d("SharedPreferences","KeyExiste"+keyName+" - "+valueFecha);
            // Fecha de la visita guardada
            String fechaGuardada = mSharedPreference.getString(keyName, valueFecha);
            String year = fechaGuardada.substring(0, 4);
            String month = fechaGuardada.substring(5, 7);
            String day = fechaGuardada.substring(8, 10);
            String hora = fechaGuardada.substring(11,13);
            String minutos = fechaGuardada.substring(14,16);
            Calendar c = Calendar.getInstance();
            // Both calendars start from now and add the same year, month and day, because the
            // stored date always equals today's through the key; only the hour and minute set
            // afterwards differ, so the difference is just the gap between the two views.
            c.add(Calendar.MONTH,Integer.parseInt(month));
            c.add(Calendar.YEAR,Integer.parseInt(year));
            c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hora));
            c.set(Calendar.MINUTE, Integer.parseInt(minutos));
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);

            Calendar cActual = Calendar.getInstance();
            cActual.add(Calendar.MONTH,Integer.parseInt(monthC));
            cActual.add(Calendar.YEAR,Integer.parseInt(yearC));
            cActual.add(Calendar.DAY_OF_MONTH, Integer.parseInt(dayC));
            cActual.set(Calendar.HOUR_OF_DAY, Integer.parseInt(horaC));
            cActual.set(Calendar.MINUTE, Integer.parseInt(minutosC));
            cActual.set(Calendar.SECOND, 0);
            cActual.set(Calendar.MILLISECOND, 0);


            // Stored 10:00 and now 10:05 gives 300000 ms, no visit; now 10:07 gives 420000 ms,
            // which counts.
            long howMany = cActual.getTimeInMillis() - c.getTimeInMillis();

            // 360000 ms is 6 minutes. Each view stores its time, so a view counts only when the
            // previous one was more than 6 minutes ago.
            mSharedPreference.edit().putString(keyName, valueFecha).commit();
            // Strictly greater: a view exactly 6 minutes later does not count.
            if (howMany > 360000){
                Log.d("SharedPreferences","Incrementada Visita:"+howMany);
                setIncrementarVisita(ofertaEncontrada.getIdOferta());
            }else{
                Log.d("SharedPreferences","No incrementa Visita:"+howMany);
            }

        }
    }

    /**
     * Retorna la cadena de fecha como String para añadir vigencia
     * @return texto de vigencia con la fecha de fin en formato dd/MM/yyyy
     */
    private String getFechaFin(){
        // The end date must start with a 4-digit year, then month at 5-6 and day at 8-9; the
        // separator characters are ignored.
        String fecha = ofertaEncontrada.getFechaFin();

        String year = fecha.substring(0, 4);
        String month = fecha.substring(5, 7);
        String day = fecha.substring(8, 10);

        return getResources().getString(R.string.oferta_valida)+" "+day +"/"+month+"/"+year;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_oferta, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /***
     * Llama al Web Service para incrementar el número de visitas de la oferta en la Api
     */
    private void setIncrementarVisita(int idOferta){

        // A new service object per call; the request is asynchronous and reports back through the
        // Retrofit callback.
        CompraBaenaService cbService = new CompraBaenaService();

        cbService.setIncrementarVisita(idOferta, new retrofit.Callback<String>() {
            @Override
            public void success(String respuesta, Response response) {
                Log.d("Retrofit","Incrementada visita");
            }

            // The failure callback is empty, and the preference is already written, so the
            // 6-minute window starts even when the request fails.
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

}
