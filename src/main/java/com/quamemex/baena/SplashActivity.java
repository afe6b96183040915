/*
 * Startup screen that shows a progress spinner, makes sure the daily notification alarm is
 * scheduled and matches the current daylight saving state, then loads the app data through
 * GetAllArrayData. Alarm state is tracked through an existing NotificationPublisher broadcast
 * PendingIntent and the "HORARIOVERANO" flag in "ConfigPreferences". Without a network it asks the
 * user whether to exit or to try loading anyway. The spinner is hidden while paused and shown
 * again on resume.
 */
package com.quamemex.baena;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quamemex.baena.ajustes.notificaciones.NotificationPublisher;
import com.quamemex.baena.ajustes.notificaciones.alarmManager;
import com.quamemex.baena.clasesBase.ModelImagenes;
import com.quamemex.baena.utils.GetAllArrayData;
import com.quamemex.baena.utils.VariablesDeConfiguracion;
import com.quamemex.baena.webServices.CompraBaenaService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashActivity extends AppCompatActivity {

    private TextView cargandoText;
    private ProgressBar progressBar;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        Log.d("SPLASHACTIVITY", "ONCREATE");

        // Small and normal screens, and an undefined size value of 0, are locked to portrait;
        // large and extra-large screens keep free rotation.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) <= Configuration.SCREENLAYOUT_SIZE_NORMAL)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        cargandoText = (TextView) findViewById(R.id.cargandoText);

        cargandoText.setText(getResources().getString(R.string.lblCargar));
        progressBar.setVisibility(View.VISIBLE);
        // Tints the indeterminate spinner with the primary colour by multiplying it over the
        // drawable.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.myPrimaryColor), PorterDuff.Mode.MULTIPLY);
        // The language id is only logged here.
        idioma = VariablesDeConfiguracion.getIdIdioma();

        // FLAG_NO_CREATE returns null instead of creating a new PendingIntent, so a non-null
        // result means a matching broadcast with request code 0 already exists, and that is taken
        // as the alarm being set.
        boolean alarmUp = (PendingIntent.getBroadcast(this, 0,
                new Intent(this, NotificationPublisher.class),
                PendingIntent.FLAG_NO_CREATE) != null);

        if (alarmUp) {
            Log.d("ALARMA", "Alarm is already active");
            SharedPreferences preferences = getSharedPreferences("ConfigPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Defaults to true when the flag has never been saved.
            Boolean verano = preferences.getBoolean("HORARIOVERANO", true);

            Date now = new Date();
            Boolean daylightTime = TimeZone.getDefault().inDaylightTime(now);
            // The stored flag differs from the current daylight state, for example a saved true
            // with a current false. The flag is updated and the alarm is rebuilt: the broadcast
            // intent is created first, then the old alarm is cancelled and a new one is scheduled.
            if (daylightTime != verano) {
                editor.putBoolean("HORARIOVERANO", daylightTime);
                editor.commit();
                alarmManager alarmManager = new alarmManager();
                alarmManager.crearIntentBroadcast(this);
                alarmManager.cancelarAlarma();
                alarmManager.alarmNotification(this);
            }
            Log.d("ALARMA", "Horario verano:" + daylightTime);
            Log.d("ALARMA", "Horario preferencias:" + verano);
        } else {
            Log.d("ALARMA", "Alarm no activada");
            SharedPreferences preferences = getSharedPreferences("ConfigPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            Date now = new Date();
            Boolean daylightTime = TimeZone.getDefault().inDaylightTime(now);
            // No alarm exists yet, so the current daylight state is saved as the baseline for
            // later comparisons.
            if (daylightTime) {
                Log.d("ALARMA", "dayLightTime true");
                editor.putBoolean("HORARIOVERANO", true);
            } else {
                Log.d("ALARMA", "dayLightTime false");
                editor.putBoolean("HORARIOVERANO", false);
            }
            editor.commit();

            // Notifications count as enabled when the preference was never set; only an explicit
            // false skips scheduling.
            Boolean check = preferences.getBoolean("activarNotificaciones", true);
            if (check) {
                Log.d("ALARMA", "ACTIVANDO ALARMA");

                alarmManager alarmManager = new alarmManager();
                alarmManager.crearIntentBroadcast(this);
                alarmManager.alarmNotification(this);

            }
        }
        Log.d("IDIOMA", "" + idioma);
        if (isNetworkAvailable()) {
            // The progress bar is handed to the loader so it can report progress on the splash
            // screen.
            GetAllArrayData getDatos = new GetAllArrayData(SplashActivity.this, progressBar);
            getDatos.execute();
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // The dialog cannot be dismissed by back or by tapping outside, so the user must
            // choose between exiting and continuing.
            alertDialogBuilder.setMessage(R.string.necesita_internet)
                    .setInverseBackgroundForced(true)
                    .setCancelable(false)
                    .setNegativeButton(this.getResources().getString(R.string.salir), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            SplashActivity.this.finish();
                        }
                    })
                    .setPositiveButton(this.getResources().getString(R.string.continuar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Continuing starts the same loader as the online path, even without a
                            // detected network.
                            GetAllArrayData getDatos = new GetAllArrayData(SplashActivity.this, progressBar);
                            getDatos.execute();

                        }
                    });

            alertDialogBuilder.show();

            // Mostrado el mensaje nos quedamos a la espera que el usuario pulse si o no
        }

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("SPLASHACTIVITY", "ONNEWINTENT");

    }

    int idioma = 0;
    private String date;




    /**
     * Builds a "year-month-day hour:minute:second" string from Calendar without zero padding.
     * MONTH is zero-based, hence the +1, and a minute value of 5 appears as "5", not "05". The
     * result is also kept in the date field.
     */
    private String getFecha() {
        Calendar calendar = Calendar.getInstance();
        date = calendar.get(Calendar.YEAR) + "";
        int aux = calendar.get(Calendar.MONTH) + 1;
        date = date + "-" + aux + "";
        date = date + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        aux = calendar.get(Calendar.HOUR_OF_DAY);
        int aux1 = calendar.get(Calendar.MINUTE);
        int aux2 = calendar.get(Calendar.SECOND);
        date = date + " " + aux + ":" + aux1 + ":" + aux2;
        Log.d("FECHA", date + "");
        return date;
    }

    /**
     * Fetches the photo URLs for one offer asynchronously. On success a ModelImagenes is appended
     * to the shared imagenes list with no duplicate check, so two calls for the same id add two
     * entries. On failure only a log line is written.
     */
    public void getArrayImagenes(final int idOferta) {
        CompraBaenaService cbs = new CompraBaenaService();
        cbs.getArrayFotosOferta(idOferta, new Callback<ArrayList<String>>() {
            @Override
            public void success(ArrayList<String> arrayFotos, Response response) {
                ModelImagenes modelImagenes = new ModelImagenes(arrayFotos, idOferta);
                ((BaenaApplication)getApplicationContext()).imagenes.add(modelImagenes);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("ARRAYOFERTAS", "ERROR");
            }

        });
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection at all; otherwise the network must also report
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hidden while paused; onResume makes it visible again.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the spinner again when the screen is back in front.
        progressBar.setVisibility(View.VISIBLE);
    }


}
