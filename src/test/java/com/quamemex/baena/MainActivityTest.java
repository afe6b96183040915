/*
 * Robolectric tests that run MainActivity against the local TiendaServer, which Servidor.arrancar
 * starts and reaches through the JVM proxy settings. They check that the drawer swaps the section
 * fragment and toolbar menu, that back closes the drawer before asking to quit, and that the
 * rating dialog waits for enough days and launches. Loading happens off the test thread, so each
 * step waits with Espera.hasta on a visible effect, such as a menu item or a fragment tag, before
 * it asserts.
 */
package com.quamemex.baena;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quamemex.baena.ofertas.OfertasFragment;

import hotchemi.android.rate.AppRate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The filter item appears only once the offers section has set up its menu, so it marks the
     * end of startup. The drawer then holds 7 entries, and its header shows the shop name and
     * email.
     */
    @Test
    public void abreOfertasYCadaSeccionConSuMenu() throws Exception {
        Servidor.arrancar();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar_actionbar);
        Espera.hasta(() -> toolbar.getMenu().findItem(R.id.action_filtrar) != null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("OFERTAS") instanceof OfertasFragment);
        ListView lista = (ListView) main.findViewById(R.id.drawerList);
        assertEquals(7, lista.getCount());
        assertEquals("Mi Comercio", ((TextView) main.findViewById(R.id.txtUsername)).getText().toString());
        assertEquals("info@comercio.example", ((TextView) main.findViewById(R.id.txtUserEmail)).getText().toString());

        // Passes the row view, position and id of entry 4, so the drawer's item listener runs as
        // if that row were tapped. The search item that appears afterwards belongs to the
        // monuments section's menu.
        lista.performItemClick(lista.getChildAt(4), 4, 4);
        Espera.hasta(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("MONUMENTOS"));

        lista.performItemClick(lista.getChildAt(6), 6, 6);
        Espera.hasta(() -> main.getSupportFragmentManager().findFragmentByTag("INFO") != null);
        // The drawer fragment lives in the platform fragment manager, while the sections live in
        // the support one, so each is looked up in its own manager.
        assertEquals(6, ((NavigationDrawerFragment) main.getFragmentManager().findFragmentById(R.id.fragment_drawer))
                .getmCurrentSelectedPosition());
        assertEquals(main.getString(R.string.info_texto), ((TextView) main.findViewById(R.id.txtInfo)).getText().toString());
    }

    /**
     * Section 6 is selected first so that the final check, which expects position 0 after
     * quitting, sees a real change.
     */
    @Test
    public void atrasCierraElMenuOPreguntaAntesDeSalir() throws Exception {
        Servidor.arrancar();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) main.getFragmentManager().findFragmentById(R.id.fragment_drawer);
        ListView lista = (ListView) main.findViewById(R.id.drawerList);
        lista.performItemClick(lista.getChildAt(6), 6, 6);

        // Taps the toolbar's navigation button to open the drawer. The slide completes only after
        // animar has drawn the frames.
        botonDelMenu((Toolbar) main.findViewById(R.id.toolbar_actionbar)).performClick();
        animar(main);
        assertTrue(drawer.isDrawerOpen());
        main.onBackPressed();
        animar(main);
        assertFalse(drawer.isDrawerOpen());
        // With the drawer open, the first back press only closes it and shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // With the drawer closed, back asks for confirmation. The positive button confirms, and
        // idling the main looper runs the work that click posted.
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertEquals(0, drawer.getmCurrentSelectedPosition());
    }

    @Test
    public void pideValorarLaAppTrasTresDiasYDiezArranques() throws Exception {
        Servidor.arrancar();
        // AppRate keeps one instance for the process: drop the one an earlier test made.
        Field unico = AppRate.class.getDeclaredField("singleton");
        unico.setAccessible(true);
        unico.set(null, null);
        // These are the preferences file and keys that AppRate reads, so writing them directly
        // sets the install date and launch count it sees.
        SharedPreferences rate = RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
        // Installed now with 20 launches: the launch count is high enough, but the day condition
        // is not met, so no dialog appears.
        rate.edit().putLong("android_rate_install_date", System.currentTimeMillis()).putInt("android_rate_launch_times", 20).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        // Installed four days ago with 8 recorded launches: the next launch still shows nothing,
        // and the one after it shows the rating dialog.
        rate.edit().putLong("android_rate_install_date", System.currentTimeMillis() - Duration.ofDays(4).toMillis())
                .putInt("android_rate_launch_times", 8).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog valorar = ShadowDialog.getLatestDialog();
        assertTrue(valorar.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rate_dialog_title),
                shadowOf(valorar).getTitle().toString());
    }

    /**
     * The drawer slides in computeScroll, which runs only while the views are drawn.
     */
    private void animar(MainActivity main) {
        View pantalla = main.getWindow().getDecorView();
        // A 320x470 bitmap gives the decor view something to draw into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // 40 steps of 20 ms move the clock 800 ms in total, and a draw follows each step so the
        // slide advances frame by frame.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pantalla.draw(canvas);
        }
    }

    /**
     * Returns the first ImageButton child of the toolbar, which is the navigation button. If there
     * is none, it throws an AssertionError so the test fails with a message.
     */
    private View botonDelMenu(ViewGroup toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("sin boton de menu");
    }
}
