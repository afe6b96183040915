/*
 * Tests the daily notification. alarmManager sets a repeating alarm whose broadcast reaches
 * NotificationPublisher with notification id 1 and language 2. The receiver holds its broadcast
 * open with goAsync while it fetches offers, then posts notification 1. The text is specific when
 * a chosen category has an offer that started after fechaActualizacion, and generic otherwise.
 * Tapping the notification opens MainActivity on the offers section. A second test covers
 * SplashActivity setting the alarm again when the daylight-saving state no longer matches the one
 * stored.
 */
package com.quamemex.baena.ajustes.notificaciones;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.quamemex.baena.Espera;
import com.quamemex.baena.MainActivity;
import com.quamemex.baena.R;
import com.quamemex.baena.Servidor;
import com.quamemex.baena.SplashActivity;
import com.quamemex.baena.ofertas.OfertasFragment;
import com.quamemex.baena.utils.ReloadArrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificacionDiariaTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These preferences hold the chosen categories, keyed by category id, the date of the last
     * update and the stored daylight-saving flag.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("ConfigPreferences", Context.MODE_PRIVATE);
    private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager avisos = shadowOf(nm);

    /**
     * Formats the time n days ago in the default time zone. For example, 2 subtracts 172,800,000
     * ms from now.
     */
    private static String haceDias(int dias) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - dias * 86400000L));
    }

    /** Fires the scheduled alarm and waits for the notification NotificationPublisher posts. */
    private Notification disparaAlarma() throws Exception {
        // Clearing the notifications first makes the wait below see a fresh post rather than one
        // from an earlier firing.
        nm.cancelAll();
        ShadowAlarmManager.ScheduledAlarm alarma = shadowOf(am).peekNextScheduledAlarm();
        // The alarm's PendingIntent keeps the broadcast intent, so its extras can be checked
        // before firing.
        Intent intent = shadowOf(alarma.operation).getSavedIntent();
        assertEquals(1, intent.getIntExtra(NotificationPublisher.NOTIFICATION_ID, 0));
        assertEquals(2, intent.getIntExtra("IDIOMA", 0));
        shadowOf(am).fireAlarm(alarma);
        Espera.hasta(() -> avisos.getNotification(1) != null);
        // The receiver kept its broadcast open for the network answer.
        boolean abierta = false;
        // Looks for the NotificationPublisher among the registered receivers. wentAsync is true
        // only if it called goAsync.
        for (ShadowApplication.Wrapper receptor : shadowOf(app).getRegisteredReceivers()) {
            if (receptor.broadcastReceiver instanceof NotificationPublisher) {
                abierta = shadowOf(receptor.broadcastReceiver).wentAsync();
            }
        }
        assertTrue(abierta);
        return avisos.getNotification(1);
    }

    @Test
    public void laAlarmaAvisaDeOfertasNuevasYAbreOfertas() throws Exception {
        Servidor.arrancar();
        // Loads the app's data before the alarm is set up.
        new ReloadArrays().cargarArrays(app);
        alarmManager alarma = new alarmManager();
        // Both tests create the broadcast intent before setting the alarm.
        alarma.crearIntentBroadcast(app);
        alarma.alarmNotification(app);
        // Categories 2 and 3: only 3 has an offer that started after the last update.
        prefs.edit().putBoolean("2", true).putBoolean("3", true)
                .putString("fechaActualizacion", haceDias(2)).commit();

        Notification nueva = disparaAlarma();
        assertEquals(app.getString(R.string.fraseNotify), shadowOf(nueva).getContentText().toString());
        // The content intent carries a stack of intents, and the last one is the screen that
        // opens.
        Intent[] pila = shadowOf(nueva.contentIntent).getSavedIntents();
        Intent toque = pila[pila.length - 1];
        assertEquals(MainActivity.class.getName(), toque.getComponent().getClassName());
        assertEquals(1, toque.getIntExtra("REINICIO", 0));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toque).setup().get();
        Espera.hasta(() -> main.getSupportFragmentManager().findFragmentByTag("OFERTAS") != null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("OFERTAS") instanceof OfertasFragment);
        // When opened from the notification, the drawer shows offers, entry 0, as checked.
        assertEquals(0, ((ListView) main.findViewById(R.id.drawerList)).getCheckedItemPosition());

        // Nothing started after the last update: the generic text.
        prefs.edit().putString("fechaActualizacion", haceDias(0)).commit();
        Notification generica = disparaAlarma();
        assertEquals(app.getString(R.string.fraseGenerica), shadowOf(generica).getContentText().toString());
    }

    @Test
    public void splashRehaceLaAlarmaSiCambiaElHorarioDeVerano() throws Exception {
        alarmManager alarma = new alarmManager();
        alarma.crearIntentBroadcast(app);
        alarma.alarmNotification(app);
        boolean verano = TimeZone.getDefault().inDaylightTime(new Date());
        // Stores the opposite of the current daylight-saving state so that the splash screen sees
        // a mismatch.
        prefs.edit().putBoolean("HORARIOVERANO", !verano).commit();

        // Only onCreate runs, and that is enough for the check. Afterwards the flag matches the
        // clock, and exactly one daily alarm exists, so the old alarm was replaced rather than
        // added to.
        Robolectric.buildActivity(SplashActivity.class).create();
        assertEquals(verano, prefs.getBoolean("HORARIOVERANO", !verano));
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(am).peekNextScheduledAlarm().getIntervalMs());
    }
}
