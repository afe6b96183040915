/*
 * Shows one offer in full, picked from the offer list held by the application object using the id
 * passed in the launching intent. onCreate fills the title, description, end date, shop name and
 * remaining days, then fills a swipeable pager with images. The images come from the offer's own
 * list or, when that list is empty, from the shop's bundled asset files. After setup it records at
 * most one visit per offer per day in shared preferences and reports a first visit to the web
 * service. Buttons open the shop's profile or catalogue, and closing returns an ok result to the
 * caller.
 */
package com.quamemex.baena.ofertas;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.R;
import com.quamemex.baena.catalogo.CatalogoComercioActivity;
import com.quamemex.baena.clasesBase.ModelComercio;
import com.quamemex.baena.clasesBase.ModelOferta;
import com.quamemex.baena.comercios.fichaComercio.FichaComercioActivity;
import com.quamemex.baena.comercios.fichaComercio.MyAdapter;
import com.quamemex.baena.webServices.CompraBaenaService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import me.relex.circleindicator.CircleIndicator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OfertaActivityGalery extends AppCompatActivity {
    private MyAdapter adapter;
    private TextView diasRestantes, tituloOferta,textoOferta,ofertaValida;
    private Button irAComercio,irACatalogo;
    private ImageView imagenOferta,close;
    private TextView tienda;
    /**
     * Id of the offer to show, read from the "id" extra; it stays 0 when the intent carries no
     * extras.
     */
    private int idOferta;
    /**
     * Remaining days as text from the "dias" extra, which the caller builds from a whole-day
     * count.
     */
    private String diasRes;
    ArrayList<ModelOferta> ofertas = new ArrayList<>();
    /**
     * Offer matched in onCreate and read by every later method and click handler, so the id must
     * match an entry in the application's list.
     */
    private ModelOferta ofertaEncontrada;
    private ViewPager mPager;
    private GalleryImageAdapter adapterFotos;
    private CircleIndicator defaultIndicator;
    private ArrayList<String> arrayFotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oferta_galery);
        diasRestantes=(TextView)findViewById(R.id.txtDiasRestantes);
        tituloOferta=(TextView)findViewById(R.id.txtOferta);
        textoOferta=(TextView)findViewById(R.id.textoCompleto);
        ofertaValida=(TextView)findViewById(R.id.fecha);
        irAComercio=(Button)findViewById(R.id.btnGoToComercio);
        irACatalogo=(Button)findViewById(R.id.btnGoToCatalogo);
        imagenOferta=(ImageView)findViewById(R.id.imagenOferta);
        tienda=(TextView)findViewById(R.id.tienda);
        close=(ImageView)findViewById(R.id.btnClose);
        mPager = (ViewPager)findViewById(R.id.pager);
        defaultIndicator = (CircleIndicator)findViewById(R.id.indicator);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing "id" key falls back to 0.
            idOferta = extras.getInt("id", 0);
            Log.d("IDCOMERCIO", "" + idOferta);
            diasRes=extras.getString("dias");

        }
        // Reassigns the field to the application's shared list, so the lookup below reads the same
        // objects other screens use.
        ofertas = ((BaenaApplication) getApplication()).ofertas;
        // Scans the whole list without stopping, so if two offers share the id the last one wins.
        for (ModelOferta oferta : ofertas) {
            if (oferta.getIdOferta() == idOferta) {
                ofertaEncontrada = oferta;
            }
        }
        tituloOferta.setText(ofertaEncontrada.getTitulo());
        textoOferta.setText(ofertaEncontrada.getDescripcion());
        ofertaValida.setText(getFechaFin());
        tienda.setText(ofertaEncontrada.getNombreComercio());
        // Compares text, not a number, so only the exact string "0" shows the last-day label; "3"
        // becomes "3 " followed by the day string.
        if(diasRes.equals("0")){
            diasRestantes.setText(getResources().getString(R.string.lastday));
        }
    else{
            diasRestantes.setText(diasRes+" "+getResources().getString(R.string.day));
        }



        //Cargo las imágenes
        ArrayList<String> arrayImagenes = ofertaEncontrada.getImagenes();
        // Whether the offer has its own images decides which adapter backs the pager.
        if (arrayImagenes.isEmpty()) {

            adapter = new MyAdapter(getSupportFragmentManager());
            ArrayList<String> imagen = null;
            try {
                // Lists the file names bundled under the asset folder named by the shop id.
                String[] imagenes = getAssets().list("comercios/" + ofertaEncontrada.getIdComercio());
                imagen = new ArrayList<>(Arrays.asList(imagenes));
            } catch (IOException e) {
                e.printStackTrace();
            }

            // With more than one asset the first name is dropped, so [a, b, c] gives [b, c], while
            // a single entry [a] is passed as is. new ArrayList copies the sublist instead of
            // passing the view.
            adapter.setImagenes((imagen.size() > 1) ? new ArrayList<>(imagen.subList(1, imagen.size())) : imagen, "comercios", ofertaEncontrada.getIdComercio());
            mPager.setAdapter(adapter);
        } else {
            adapterFotos = new GalleryImageAdapter(getSupportFragmentManager());
            adapterFotos.setImagenes(arrayImagenes,"comercios",ofertaEncontrada.getIdComercio());
            mPager.setAdapter(adapterFotos);
        }

        // Attached only after either branch has set the pager's adapter.
        defaultIndicator.setViewPager(mPager);
        //Compruebo si esta oferta está siendo visitada por primera vez en el día
        //SharedPreferences
        comprobarVisitas();


        irAComercio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(OfertaActivityGalery.this,FichaComercioActivity.class);
                // The shop id is sent as a string extra, not an int.
                intent.putExtra("COMERCIO_ID", ""+ofertaEncontrada.getIdComercio());

                startActivity(intent);
            }
        });

        irACatalogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays empty if no shop in the application's list has the offer's shop id.
                String TLF ="";
                // Iterates a copy of the shared shop list; the last shop with a matching id
                // supplies the phone.
                ArrayList<ModelComercio> comercios = new ArrayList<>(((BaenaApplication) getApplication()).comerciosb);
                for(ModelComercio comercio : comercios){
                    if (comercio.getComercioId()==ofertaEncontrada.getIdComercio()){
                        TLF=comercio.getTelf();

                    }
                }
                Intent intent= new Intent(OfertaActivityGalery.this,CatalogoComercioActivity.class);
                intent.putExtra("COMERCIO_ID", ""+ofertaEncontrada.getIdComercio());
                intent.putExtra("COMERCIO_TLF", TLF);
                startActivity(intent);

            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed so the close button returns the same ok result as the
                // back key.
                onBackPressed();
            }
        });




    }


    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, which hands it to the caller.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result","ok");
        setResult(RESULT_OK,returnIntent);
        super.onBackPressed();
        finish();



    }

    /**
     * Counts one visit per offer per calendar day. The key joins today's date and the offer id,
     * for example year/month/day-42 for offer 42, so each new day gives a new key. The first
     * opening that day stores the current hour and minute under that key and calls the web
     * service.
     */
    private void comprobarVisitas() {

        // The fixed pattern puts every field at a known offset, which the substring calls below
        // rely on: 0-4 year, 5-7 month, 8-10 day, 11-13 hour, 14-16 minute.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        String strDate = sdfDate.format(now);
        SharedPreferences preferences = getSharedPreferences("ConfigPreferences", Context.MODE_PRIVATE);
        String yearC = strDate.substring(0, 4);
        String monthC = strDate.substring(5, 7);
        String dayC = strDate.substring(8, 10);
        String horaC = strDate.substring(11, 13);
        String minutosC = strDate.substring(14, 16);


        String keyName = yearC + "/" + monthC + "/" + dayC + "-" + ofertaEncontrada.getIdOferta();
        String valueFecha = yearC + "/" + monthC + "/" + dayC + " " + horaC + ":" + minutosC;


        // A null string means no visit has been stored for this offer today.
        if (preferences.getString(keyName, null) == null) {
            SharedPreferences.Editor editor = preferences.edit();

            editor.putString(keyName, valueFecha);
            // commit writes synchronously, so the key is saved before the service call starts.
            editor.commit();
            Log.d("SharedPreferences", "KeyNueva" + keyName + " - " + valueFecha);

            setIncrementarVisita(ofertaEncontrada.getIdOferta());
            Log.d("SharedPreferences", "Incrementada Visita");

        } else {


            Log.d("SharedPreferences", "KeyExiste" + keyName + " - " + valueFecha);

            // These fields are parsed from valueFecha, which was built a few lines above from the
            // current time.
            String year = valueFecha.substring(0, 4);
            String month = valueFecha.substring(5, 7);
            String day = valueFecha.substring(8, 10);
            String hora = valueFecha.substring(11, 13);
            String minutos = valueFecha.substring(14, 16);

            // Each calendar starts from the current instant, adds the parsed month, year and day
            // as offsets, then overwrites hour, minute, second and millisecond.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.MONTH, Integer.parseInt(month));
            c.add(Calendar.YEAR, Integer.parseInt(year));
            c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hora));
            c.set(Calendar.MINUTE, Integer.parseInt(minutos));
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);

            Calendar cActual = Calendar.getInstance();
            cActual.add(Calendar.MONTH, Integer.parseInt(monthC));
            cActual.add(Calendar.YEAR, Integer.parseInt(yearC));
            cActual.add(Calendar.DAY_OF_MONTH, Integer.parseInt(dayC));
            cActual.set(Calendar.HOUR_OF_DAY, Integer.parseInt(horaC));
            cActual.set(Calendar.MINUTE, Integer.parseInt(minutosC));
            cActual.set(Calendar.SECOND, 0);
            cActual.set(Calendar.MILLISECOND, 0);


            // The threshold is 360,000 ms, which is six minutes; only a larger difference counts
            // another visit.
            long howMany = cActual.getTimeInMillis() - c.getTimeInMillis();
            if (howMany > 360000) {

                Log.d("SharedPreferences", "Incrementada Visita:" + howMany);
                setIncrementarVisita(ofertaEncontrada.getIdOferta());
            } else {

                Log.d("SharedPreferences", "No incrementa Visita:" + howMany);

            }


        }
    }



    /**
     * Needs a string whose first ten characters are yyyy-MM-dd, and reorders them as
     * day/month/year after the localized prefix.
     */
    private String getFechaFin() {
        String fecha=ofertaEncontrada.getFechaFin();
        String year = fecha.substring(0, 4);
        String month = fecha.substring(5, 7);
        String day = fecha.substring(8, 10);

      return getResources().getString(R.string.oferta_valida)+" "+day+"/"+month+"/"+year;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_oferta, menu);
        // Returning true lets the inflated menu be shown.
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
            // Consumes the settings item without doing anything else.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends an asynchronous request through Retrofit callbacks. Success is only logged and failure
     * has an empty handler, so the screen never waits on the result.
     */
    private void setIncrementarVisita(final int idOferta) {
        CompraBaenaService compraBaenaService = new CompraBaenaService();
        compraBaenaService.setIncrementarVisita(idOferta, new Callback<String>() {
            @Override
            public void success(String respuesta, Response response) {
                Log.d("Retrofit", "Incrementada visita");

            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }


}
