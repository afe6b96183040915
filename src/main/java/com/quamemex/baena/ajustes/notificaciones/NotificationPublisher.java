package com.quamemex.baena.ajustes.notificaciones;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.MainActivity;
import com.quamemex.baena.R;
import com.quamemex.baena.SplashActivity;
import com.quamemex.baena.clasesBase.ModelCategoria;
import com.quamemex.baena.clasesBase.ModelRespuesta;
import com.quamemex.baena.webServices.CompraBaenaService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Clase encardada de recibir las alarmas para programar las notificaciones
 */
public class NotificationPublisher extends BroadcastReceiver {

    /**
     * These fields are set in onReceive and read later by the network callback, after onReceive
     * has returned.
     */
    private NotificationManager notificationManager;
    public static String NOTIFICATION_ID = "notification-id";
    private PendingIntent contIntent;
    private int id;
    private int idioma;
    private PendingResult resultado;

    public SharedPreferences preferences;

    /**
     * Método que se dispara al recibir las alarmas que simulan el inicio de todas nuestras notificaciones
     * @param context
     * @param intent
     */
    public void onReceive(Context context, Intent intent)
    {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Defaults to 0 when the extra is missing; alarmManager always sends 1. Reusing one id
        // makes each new notification replace the previous one.
        id = intent.getIntExtra(NOTIFICATION_ID, 0);
        idioma = intent.getIntExtra("IDIOMA", 0);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(SplashActivity.class);

        Intent intentMain = new Intent(context, MainActivity.class);
        intentMain.putExtra("REINICIO", 1);

        intentMain.addCategory(Intent.CATEGORY_HOME);
        // Tapping the notification clears any existing task and opens MainActivity with REINICIO=1
        // on top of SplashActivity's parent stack.
        intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        stackBuilder.addNextIntent(intentMain);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on every receive.
        contIntent = stackBuilder.
                getPendingIntent(0, PendingIntent.
                        FLAG_UPDATE_CURRENT);

        preferences = context.getSharedPreferences("ConfigPreferences", Context.MODE_PRIVATE);

        ArrayList<ModelCategoria> categorias = ((BaenaApplication) context.getApplicationContext()).categoriasb;

        String notCategorias = "";

        // Builds a comma list of the checked category ids with a trailing comma. For example, ids
        // 2 and 5 checked give "2,5,", and nothing checked gives an empty string. Preference keys
        // are category ids as text.
        for (ModelCategoria categoria : categorias)
        {
            Boolean check = preferences.getBoolean(""+categoria.getIdCategoria(),false);

            if (check)
                notCategorias += categoria.getIdCategoria()+",";
        }

        // The request is asynchronous, so any notification is posted after onReceive returns;
        // goAsync keeps the broadcast alive until the callback finishes it.
        resultado = goAsync();
        getOfertas(context, notCategorias, idioma);

    }

    /**
     * Método encargado de conectar con el Web Service que nos devuelve el número de ofertas y categorias que hay para mandar a las notificaciones
     * @param contexto
     * @param categorias
     * @param idioma
     */
    private void getOfertas(final Context contexto, String categorias,int idioma)
    {
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        String strDate = sdfDate.format(now);

        // Empty string when no update date has been stored yet.
        String fechaActualizacion = preferences.getString("fechaActualizacion", "");

        Log.d("GETOFERTAS","Fecha:"+strDate);
        Log.d("GETOFERTAS","Fecha:"+fechaActualizacion);
        Log.d("GETOFERTAS","Fecha:"+categorias);

        new CompraBaenaService().getOfertasNuevas(idioma, strDate, fechaActualizacion, categorias, new Callback<ModelRespuesta>() {

            @Override
            public void success(ModelRespuesta modelRespuesta, Response response) {

                Log.d("RESPONSESUCCES", response.getBody().toString());

                // Every successful response posts a notification. The new-offers text is used when
                // getNuevas() > 0, otherwise the generic text. Both use the same id and tap
                // intent.
                if (modelRespuesta.getNuevas() > 0) {

                    Notification.Builder notificacion = new Notification.Builder(contexto); // Notificacion de Compra Baena para avisar de las ofertas nuevas existentes
                    notificacion.setContentTitle("Compra Baena");
                    notificacion.setContentText(contexto.getResources().getString(R.string.fraseNotify));
                    notificacion.setSmallIcon(R.drawable.ic_shopping_basket_white_18dp, 3);
                    notificacion.setLargeIcon(((BitmapDrawable) contexto.getResources().getDrawable(R.drawable.icono_app)).getBitmap());
                    notificacion.setContentIntent(contIntent);
                    notificacion.setAutoCancel(true);
                    notificationManager.notify(id, notificacion.getNotification());
                } else
                {
                    Notification.Builder notificacion = new Notification.Builder(contexto); // Notificacion de Compra Baena para avisar de las ofertas no existen y avisa de que se podrían hacer compras
                    notificacion.setContentTitle("Compra Baena");
                    notificacion.setContentText(contexto.getResources().getString(R.string.fraseGenerica));
                    notificacion.setSmallIcon(R.drawable.ic_shopping_basket_white_18dp, 3);
                    notificacion.setLargeIcon(((BitmapDrawable) contexto.getResources().getDrawable(R.drawable.icono_app)).getBitmap());
                    notificacion.setContentIntent(contIntent);
                    notificacion.setAutoCancel(true);
                    notificationManager.notify(id, notificacion.getNotification());
                }
                resultado.finish();

            }

            @Override
            public void failure(RetrofitError error) {
                // On failure nothing is shown for this alarm.
                Log.d("RESPONSEERROR","Error");
                resultado.finish();

            }
        });
    }
}
