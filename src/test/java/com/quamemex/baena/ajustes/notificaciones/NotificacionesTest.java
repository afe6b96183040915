/*
 * Exercises the notifications settings screen under Robolectric. A master switch stores
 * activarNotificaciones and arms or cancels a repeating daily alarm through AlarmService. Each
 * category switch is stored under its category id as a string key. Both tests reach the screen
 * through the main activity's drawer and read results straight from the preferences file and the
 * shadow AlarmManager.
 */
package com.quamemex.baena.ajustes.notificaciones;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.Switch;

import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.Espera;
import com.quamemex.baena.MainActivity;
import com.quamemex.baena.R;
import com.quamemex.baena.Servidor;
import com.quamemex.baena.clasesBase.ModelCategoria;
import com.quamemex.baena.utils.AlarmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificacionesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reading this file directly lets each assertion see what a switch click just wrote, without
     * going through the UI.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("ConfigPreferences", Context.MODE_PRIVATE);
    private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    /**
     * Clicks drawer row 5, which must be the notifications entry, and returns only once both the
     * NOTIFICACIONES fragment and its master switch exist, so callers can look views up at once.
     */
    private MainActivity abrirNotificaciones() throws Exception {
        Servidor.arrancar();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView lista = (ListView) main.findViewById(R.id.drawerList);
        lista.performItemClick(lista.getChildAt(5), 5, 5);
        Espera.hasta(() -> main.getSupportFragmentManager().findFragmentByTag("NOTIFICACIONES") != null
                && main.findViewById(R.id.switchNotificaciones) != null);
        return main;
    }

    /** The daily alarm: NotificationPublisher's broadcast, next 08:30 within a day, every 24 h. */
    private void compruebaAlarmaDiaria() {
        ShadowAlarmManager.ScheduledAlarm alarma = shadowOf(am).peekNextScheduledAlarm();
        assertEquals(NotificationPublisher.class.getName(),
                shadowOf(alarma.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(AlarmManager.INTERVAL_DAY, alarma.getIntervalMs());
        long ahora = System.currentTimeMillis();
        // The trigger may be at most a minute in the past and at most one day ahead. At 09:00, for
        // example, the next 08:30 is tomorrow, 23.5 h away, which is inside the window.
        assertTrue(alarma.getTriggerAtMs() > ahora - 60000 && alarma.getTriggerAtMs() <= ahora + AlarmManager.INTERVAL_DAY);
        Calendar disparo = Calendar.getInstance();
        disparo.setTimeInMillis(alarma.getTriggerAtMs());
        assertEquals(8, disparo.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, disparo.get(Calendar.MINUTE));
    }

    @Test
    public void elInterruptorGuardaLaPreferenciaYArmaOCancelaLaAlarma() throws Exception {
        // With no preference stored yet in this test, creating the service by itself must already
        // schedule the alarm.
        Robolectric.buildService(AlarmService.class).create();
        compruebaAlarmaDiaria();

        MainActivity main = abrirNotificaciones();
        Switch activar = (Switch) main.findViewById(R.id.switchNotificaciones);
        assertTrue(activar.isChecked());

        activar.performClick();
        // Each getBoolean default is the opposite of the expected value, so a missing key fails
        // instead of passing by default.
        assertFalse(prefs.getBoolean("activarNotificaciones", true));
        // Turning off must cancel the alarm already scheduled, and recreating the service
        // afterwards must not re-arm it.
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
        Robolectric.buildService(AlarmService.class).create();
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());

        activar.performClick();
        assertTrue(prefs.getBoolean("activarNotificaciones", false));
        // Turning back on starts AlarmService, which the shadow application records instead of
        // running. Creating the service from that same intent completes the path to a new alarm.
        Intent servicio = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), servicio.getComponent().getClassName());
        Robolectric.buildService(AlarmService.class, servicio).create();
        compruebaAlarmaDiaria();
    }

    @Test
    public void cadaFilaEsLaCategoriaDeSuIdYGuardaSuClave() throws Exception {
        MainActivity main = abrirNotificaciones();
        RecyclerView recycler = (RecyclerView) main.findViewById(R.id.recycler);
        assertEquals(25, recycler.getAdapter().getItemCount());
        // Covers the first, third and last rows plus one in between. In the loaded list, row p
        // holds category id p + 1, so its key is that id as text.
        for (int p : new int[]{0, 2, 20, 24}) {
            recycler.scrollToPosition(p);
            // scrollToPosition only requests the position; the wait lets a holder be bound before
            // it is read.
            Espera.hasta(() -> recycler.findViewHolderForAdapterPosition(p) != null);
            NotificacionesAdapter.NotificacionViewHolder fila =
                    (NotificacionesAdapter.NotificacionViewHolder) recycler.findViewHolderForAdapterPosition(p);
            assertEquals(nombreDe(p + 1), fila.textSwitch.getText().toString());
            // Reading the old value first makes the toggle check hold whichever way the key
            // started.
            boolean antes = prefs.getBoolean("" + (p + 1), false);
            fila.aSwitch.performClick();
            assertEquals(!antes, prefs.getBoolean("" + (p + 1), false));
        }

        // A row's key is its category's id, not its position: category 7 alone in row 0.
        NotificacionesAdapter adapter = (NotificacionesAdapter) recycler.getAdapter();
        ModelCategoria siete = new ModelCategoria(7, "cat_comida_llevar", "#000000", 2, nombreDe(7));
        adapter.update(new ArrayList<>(Collections.singletonList(siete)));
        // commit writes both keys off synchronously, so the click can turn only one of them on and
        // the checks tell which.
        prefs.edit().putBoolean("1", false).putBoolean("7", false).commit();
        Espera.hasta(() -> recycler.findViewHolderForAdapterPosition(0) != null);
        NotificacionesAdapter.NotificacionViewHolder fila =
                (NotificacionesAdapter.NotificacionViewHolder) recycler.findViewHolderForAdapterPosition(0);
        fila.aSwitch.performClick();
        assertTrue(prefs.getBoolean("7", false));
        assertFalse(prefs.getBoolean("1", false));
    }

    /**
     * Looks up a category's display name in the application's categoriasb list, so expected labels
     * follow the loaded data. An unknown id throws AssertionError naming it instead of returning
     * null.
     */
    private String nombreDe(int id) {
        for (ModelCategoria c : ((BaenaApplication) app).categoriasb) {
            if (c.getIdCategoria() == id) {
                return c.getNombre();
            }
        }
        throw new AssertionError("sin categoria " + id);
    }
}
