/*
 * Background service that, once created, reads the notification switch from the shared preferences
 * and, when it is on, sets up the notification alarm; binding is refused and start requests only
 * log.
 */
package com.quamemex.baena.utils;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.quamemex.baena.ajustes.notificaciones.alarmManager;

public class AlarmService extends Service {

    public SharedPreferences prefs;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        Log.d("SERVICE", "created");

        prefs = getApplication().getSharedPreferences("ConfigPreferences", MODE_PRIVATE);
        // A missing key counts as on, so notifications are scheduled until the switch is stored as
        // false.
        Boolean check = prefs.getBoolean("activarNotificaciones", true);
        if (check) {
            Log.d("ALARMA", "ACTIVANDO ALARMA");
            alarmManager alarm = new alarmManager();
            alarm.crearIntentBroadcast(this);
            alarm.alarmNotification(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("SERVICE", "start");
        return super.onStartCommand(intent, flags, startId);
    }
}
