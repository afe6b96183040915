/*
 * Checks app start-up under Robolectric through SplashActivity. The first test checks the daily
 * alarm time and that the loaded categories, shops and monuments reach the application object. It
 * also checks that loading leaves no cursor open and that MainActivity is started. The second test
 * removes the active network and checks both answers of the dialog: exit finishes without starting
 * anything, and continue goes on to MainActivity.
 */
package com.quamemex.baena;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

    @Test
    public void splashProgramaLaAlarmaCargaLosDatosYAbreLaPantallaPrincipal() throws Exception {
        // setup drives the activity through create, start and resume, which is where the alarm is
        // set and loading begins.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        AlarmManager am = (AlarmManager) splash.getSystemService(Context.ALARM_SERVICE);
        // Reads the next alarm without removing it from the shadow's schedule.
        ShadowAlarmManager.ScheduledAlarm alarma = shadowOf(am).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarma.getIntervalMs());
        Calendar disparo = Calendar.getInstance();
        disparo.setTimeInMillis(alarma.getTriggerAtMs());
        // The trigger is read in the default time zone, so the alarm must fall at 08:30 local
        // time.
        assertEquals(8, disparo.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, disparo.get(Calendar.MINUTE));

        // Loading finishes on other threads, so the main looper is run until the splash finishes.
        Espera.hasta(() -> splash.isFinishing());
        BaenaApplication app = (BaenaApplication) RuntimeEnvironment.getApplication();
        // Exact counts, so any change in the loaded data set changes these numbers.
        assertEquals(25, app.categoriasb.size());
        assertEquals(6, app.comerciosb.size());
        assertEquals(3, app.monumentosb.size());
        // Every cursor the load opened was closed.
        for (Throwable abierto : ShadowCloseGuard.getErrors()) {
            assertFalse(abierto.getMessage(), abierto.getMessage().contains("Cursor"));
        }
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The load must have stored true under key "25", the category with id 25, in the same
        // preferences file the notification screen uses.
        assertTrue(app.getSharedPreferences("ConfigPreferences", 0).getBoolean("25", false));
    }

    @Test
    public void sinRedPreguntaSiSalirOContinuar() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash shows its dialog instead of loading.
        shadowOf(cm).setActiveNetworkInfo(null);

        SplashActivity salir = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what the click posted, such as the finish call, before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(salir.isFinishing());
        // Exit starts no activity.
        assertNull(shadowOf(salir).getNextStartedActivity());

        final SplashActivity seguir = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Continue still loads and ends in MainActivity, so the same wait is needed.
        Espera.hasta(() -> seguir.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(seguir).getNextStartedActivity().getComponent().getClassName());
    }
}
