package com.quamemex.baena.ajustes.notificaciones;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quamemex.baena.utils.VariablesDeConfiguracion;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Clase que programa todas las alarmas necesarias para las notificaciones
 */
public class alarmManager {

    public AlarmManager alarmManager;
    Context context;
    PendingIntent contentIntent;

    /**
     * Configuración de la fecha-hora para programar todas las alarmas
     * @param context
     */
    public void alarmNotification(Context context)
    {
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        String strDate = sdfDate.format(now);

        Log.d("FECHA","fecha actual:"+strDate);

        // Offsets follow the pattern above: year 0–4, month 5–7, day 8–10, hour 11–13, minute
        // 14–16.
        String yearC = strDate.substring(0,4);
        String monthC = strDate.substring(5,7);
        String dayC = strDate.substring(8,10);

        String horaC = strDate.substring(11,13);
        String minutosC = strDate.substring(14,16);
        String segundosC = strDate.substring(17,19);

        Calendar c = Calendar.getInstance();
        // c and cAlarma get the same date offsets, so their difference comes only from the time of
        // day: now at minute precision versus 08:30.
        c.add(Calendar.MONTH, Integer.parseInt(monthC));
        c.add(Calendar.YEAR, Integer.parseInt(yearC));
        c.add(Calendar.DATE, Integer.parseInt(dayC));
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(horaC));
        c.set(Calendar.MINUTE, Integer.parseInt(minutosC));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        Calendar cAlarma = Calendar.getInstance();
        cAlarma.add(Calendar.MONTH, Integer.parseInt(monthC));
        cAlarma.add(Calendar.YEAR, Integer.parseInt(yearC));
        cAlarma.add(Calendar.DATE, Integer.parseInt(dayC));
        cAlarma.set(Calendar.HOUR_OF_DAY, 8);
        cAlarma.set(Calendar.MINUTE, 30);
        cAlarma.set(Calendar.SECOND, 0);
        cAlarma.set(Calendar.MILLISECOND, 0);



        Log.d("ALARMA","Crear Alarma");

        Log.d("ALARMA","Tiempo en Millis Alarma"+cAlarma.getTimeInMillis());
        Log.d("ALARMA","Tiempo en Millis Dia"+c.getTimeInMillis());
        long startTime;

        startTime = cAlarma.getTimeInMillis() - c.getTimeInMillis();

        long restante;
        // Example: at 10:15:40, startTime is -6,300,000 ms (-1 h 45 min). restante is 86,400,000 -
        // 6,300,000 = 80,100,000 ms, so the first alarm lands at 08:30:40 the next day, keeping
        // now's seconds. Exactly 08:30 gives 0 and fires at once.
        if (startTime < 0)
            restante = AlarmManager.INTERVAL_DAY - abs(startTime);
        else
            restante = abs(startTime);

        alarmManager = ( AlarmManager ) context.getSystemService( Context.ALARM_SERVICE );
        // contentIntent must already be set by crearIntentBroadcast. The alarm then repeats every
        // 24 h.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + restante, AlarmManager.INTERVAL_DAY, contentIntent);

    }

    /**
     * Método que prepara el intent que se dispara al lanzar la alarma
     * @param context
     */
    public void crearIntentBroadcast(Context context)
    {
        this.context = context;
        Intent notificationIntent = new Intent(context, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
        int idioma = VariablesDeConfiguracion.getIdIdioma();
        notificationIntent.putExtra("IDIOMA", idioma);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one broadcast and replaces its IDIOMA
        // extra when rebuilt.
        contentIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static long abs(long value) {
        return (value > 0) ? value : 0 - value;
    }

    /**
     * Cancelación de las alarmas. Needs crearIntentBroadcast first, which sets the context and
     * the intent to cancel.
     */
    public void cancelarAlarma()
    {
        AlarmManager alarmManager =
                ( AlarmManager ) context.getApplicationContext().getSystemService( Context.ALARM_SERVICE );
        alarmManager.cancel(contentIntent);
    }
}
