/*
 * Robolectric tests of the offer list on MainActivity, run against the local shop server or
 * against offers put straight into the app or the fragment. They cover which offers show and in
 * what order, the card texts and marks, the empty-list text and the connection-failure toast, the
 * update dialog for an offer whose shop is unknown, the category filter and sort entries of the
 * toolbar menu, and the adapter's days-left count and new mark. OfertaDetalleTest also uses the
 * static helpers lista and ids, to wait for the list and to read its offer ids in adapter order.
 */
package com.quamemex.baena.ofertas;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.Espera;
import com.quamemex.baena.MainActivity;
import com.quamemex.baena.R;
import com.quamemex.baena.Servidor;
import com.quamemex.baena.clasesBase.ModelOferta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import tienda.TiendaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Same tall screen as OfertaDetalleTest, needed for the view holders read at positions 0 to 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class OfertasTest {

    /**
     * Waits until the progress view exists and is no longer VISIBLE, which marks the end of
     * loading, then returns the recycler; the null check comes first because the view may not be
     * in the layout yet.
     */
    static RecyclerView lista(MainActivity main) throws Exception {
        Espera.hasta(() -> main.findViewById(R.id.progressOfertas) != null
                && main.findViewById(R.id.progressOfertas).getVisibility() != View.VISIBLE);
        return (RecyclerView) main.findViewById(R.id.recycler);
    }

    /**
     * Reads the adapter's array field directly, so it gives the ids of the offers as the adapter
     * holds them after any filter or sort.
     */
    static List<Integer> ids(RecyclerView lista) {
        List<Integer> ids = new ArrayList<>();
        for (ModelOferta o : ((OfertaAdapter) lista.getAdapter()).array) {
            ids.add(o.getIdOferta());
        }
        return ids;
    }

    private static String texto(TextView t) {
        return t.getText().toString();
    }

    /**
     * Builds an offer of the given category that ends three days from now at 23:59:59, so it is
     * still current whatever the time; the start string fills both the fourth and the fifth
     * constructor arguments.
     */
    private static ModelOferta oferta(int id, int categoria, String inicio) {
        return new ModelOferta(id, "t" + id, "d", inicio, inicio, LocalDate.now().plusDays(3) + " 23:59:59",
                1, 2, 1, 0, "Panadería La Espiga", categoria, new ArrayList());
    }

    @Test
    public void muestraLasOfertasVigentesEnTarjetas() throws Exception {
        Servidor.arrancar();
        // Written before MainActivity is built, so it is in place when the list loads: a last
        // update at noon yesterday, and the flag under key "2".
        RuntimeEnvironment.getApplication().getSharedPreferences("ConfigPreferences", 0).edit()
                .putBoolean("2", true).putString("fechaActualizacion", LocalDate.now().minusDays(1) + " 12:00:00").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView lista = lista(main);

        // Publicadas y vigentes hoy, la más nueva primero (7 sin publicar, 8 caducada, 9 aún no empieza)
        assertEquals(Arrays.asList(4, 3, 1, 5, 6, 2), ids(lista));
        assertEquals(View.GONE, main.findViewById(R.id.oferta_alternativa).getVisibility());
        OfertaAdapter.OfertaViewHolder hoy = (OfertaAdapter.OfertaViewHolder) lista.findViewHolderForAdapterPosition(0);
        assertEquals("Free gift wrapping", texto(hoy.title));
        assertEquals("Regalos Baena", texto(hoy.tienda));
        assertEquals("7 days left", texto(hoy.tiempoRestante));
        assertEquals(View.VISIBLE, hoy.iconNew.getVisibility());
        assertEquals(View.INVISIBLE, hoy.iconMy.getVisibility());
        OfertaAdapter.OfertaViewHolder ultimo = (OfertaAdapter.OfertaViewHolder) lista.findViewHolderForAdapterPosition(1);
        assertEquals("Café Plaza", texto(ultimo.tienda));
        assertEquals("Last day", texto(ultimo.tiempoRestante));
        assertEquals(View.INVISIBLE, ultimo.iconNew.getVisibility());
        OfertaAdapter.OfertaViewHolder mia = (OfertaAdapter.OfertaViewHolder) lista.findViewHolderForAdapterPosition(2);
        assertEquals(View.VISIBLE, mia.iconMy.getVisibility());
    }

    @Test
    public void sinOfertasMuestraElTextoYSinConexionElAviso() throws Exception {
        // An empty data file for a second server, whose port is read back with port() for the
        // proxy settings.
        Path datos = Files.createTempFile("vacio", ".json");
        Files.write(datos, "{\"ofertas\": [], \"productos\": []}".getBytes());
        TiendaServer vacio = TiendaServer.start(0, datos);
        // Java's URL connections honour http.proxyHost and http.proxyPort, so plain HTTP requests
        // made that way reach the empty server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + vacio.port());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, lista(main).getAdapter().getItemCount());
        TextView alternativa = (TextView) main.findViewById(R.id.oferta_alternativa);
        assertEquals(View.VISIBLE, alternativa.getVisibility());
        assertEquals("There are no current offers.", texto(alternativa));
        // An empty but successful answer shows the text and no toast; only the failed connection
        // below shows one.
        assertEquals(0, ShadowToast.shownToastCount());
        vacio.stop();

        Servidor.sinConexion();
        MainActivity sinRed = Robolectric.buildActivity(MainActivity.class).setup().get();
        Espera.hasta(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Connection failed. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, sinRed.findViewById(R.id.oferta_alternativa).getVisibility());
        Servidor.arrancar();
    }

    @Test
    public void ofertaDeUnComercioDesconocidoProponeActualizar() throws Exception {
        Servidor.arrancar();
        ArrayList<ModelOferta> guardadas = new ArrayList<>(Arrays.asList(oferta(1, 2, "2026-01-01 00:00:00"),
                oferta(2, 2, "2026-01-01 00:00:00")));
        // Offer 2 gets shop id 99 before the app's ofertas are set, and MainActivity is built
        // afterwards, so it starts with these two stored offers.
        guardadas.get(1).setIdComercio(99);
        ((BaenaApplication) RuntimeEnvironment.getApplication()).ofertas = guardadas;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update the app", shadowOf(dialogo).getTitle().toString());
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog hands its button clicks to a handler on the main looper, so the looper is
        // idled before the started activity is read.
        shadowOf(main.getMainLooper()).idle();
        assertEquals("market://details?id=com.quamemex.baena", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void elMenuFiltraPorCategoriaYOrdena() throws Exception {
        Servidor.arrancar();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView lista = lista(main);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar_actionbar)).getMenu();
        assertTrue(menu.findItem(R.id.cat_cafeteria).isChecked());
        assertTrue(menu.findItem(R.id.itemnuevo).isChecked());

        // Cafeteria starts checked; this action unchecks it and drops offer 3, the Café Plaza one,
        // and leaves the newest-first order of the rest unchanged.
        menu.performIdentifierAction(R.id.cat_cafeteria, 0);
        assertFalse(menu.findItem(R.id.cat_cafeteria).isChecked());
        assertEquals(Arrays.asList(4, 1, 5, 6, 2), ids(lista));
        // itemdestacado reorders the same five offers, and itemnuevo brings back the newest-first
        // order.
        menu.performIdentifierAction(R.id.itemdestacado, 0);
        assertEquals(Arrays.asList(2, 5, 1, 6, 4), ids(lista));
        menu.performIdentifierAction(R.id.itemnuevo, 0);
        assertEquals(Arrays.asList(4, 1, 5, 6, 2), ids(lista));
    }

    @Test
    public void cadaCasillaDelFiltroOcultaSoloSuCategoria() throws Exception {
        Servidor.arrancar();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView lista = lista(main);
        ArrayList<ModelOferta> una = new ArrayList<>();
        // Builds 25 offers, offer c in category c, and hands them straight to the fragment, so
        // each category holds exactly one offer.
        for (int c = 1; c <= 25; c++) {
            una.add(oferta(c, c, "2026-01-01 00:00:00"));
        }
        ((OfertasFragment) main.getSupportFragmentManager().findFragmentByTag("OFERTAS")).ofertasDescargadas(una);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar_actionbar)).getMenu();
        Menu filtro = menu.findItem(R.id.action_filtrar).getSubMenu();

        for (int c = 1; c <= 25; c++) {
            // The submenu item at index c toggles category c: the first action hides only offer c,
            // and the second shows all 25 again, so each checkbox is checked on its own.
            menu.performIdentifierAction(filtro.getItem(c).getItemId(), 0);
            List<Integer> esperadas = new ArrayList<>();
            for (int i = 1; i <= 25; i++) {
                if (i != c) esperadas.add(i);
            }
            assertEquals("casilla " + c, esperadas, ids(lista));
            menu.performIdentifierAction(filtro.getItem(c).getItemId(), 0);
            assertEquals(25, ids(lista).size());
        }
        menu.performIdentifierAction(R.id.todos, 0);
        assertEquals(0, ids(lista).size());
        menu.performIdentifierAction(R.id.todos, 0);
        assertEquals(25, ids(lista).size());
    }

    @Test
    public void diasRestantesYMarcaDeNueva() throws Exception {
        Servidor.arrancar();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView lista = lista(main);
        OfertaAdapter adapter = new OfertaAdapter(main.getSupportFragmentManager().findFragmentByTag("OFERTAS"));
        LocalDate hoy = LocalDate.now();
        // getDays counts whole days up to the end date: an end at 23:59:59 today gives 0, and n
        // days ahead gives n; the loop tries this for up to 800 days.
        for (int n = 0; n <= 800; n++) {
            assertEquals("dentro de " + n + " dias", n, adapter.getDays(hoy.plusDays(n) + " 23:59:59"));
        }
        // In Baena's time zone, spans across a summer-time change count whole days too.
        TimeZone zona = TimeZone.getDefault();
        // Europe/Madrid is the default zone during the second loop; 400 days from today span
        // several summer-time changes there, and the finally restores the original zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        try {
            // Taken after the change, since LocalDate.now() reads the default zone.
            LocalDate hoyEnBaena = LocalDate.now();
            for (int n = 0; n <= 400; n++) {
                assertEquals("dentro de " + n + " dias", n, adapter.getDays(hoyEnBaena.plusDays(n) + " 23:59:59"));
            }
        } finally {
            TimeZone.setDefault(zona);
        }

        SharedPreferences prefs = main.getSharedPreferences("ConfigPreferences", 0);
        adapter.update(new ArrayList<>(Arrays.asList(oferta(1, 3, "2026-01-01 00:00:00"))));
        assertEquals(View.VISIBLE, enlazada(adapter, lista, 0).iconNew.getVisibility());
        // For each of the next 24 month ends, the last update is set to that day at 12:00. Offers
        // starting the next midnight or at 11:00 are marked new, and one starting at 10:00 is not.
        // With m = 1, fin is the last day of this month, and the first offer starts on the first
        // of the next month.
        for (int m = 1; m <= 24; m++) {
            LocalDate fin = hoy.withDayOfMonth(1).plusMonths(m).minusDays(1);
            prefs.edit().putString("fechaActualizacion", fin + " 12:00:00").commit();
            adapter.update(new ArrayList<>(Arrays.asList(oferta(1, 3, fin.plusDays(1) + " 00:00:00"),
                    oferta(2, 3, fin + " 11:00:00"), oferta(3, 3, fin + " 10:00:00"))));
            assertEquals(fin + " +1", View.VISIBLE, enlazada(adapter, lista, 0).iconNew.getVisibility());
            assertEquals(fin + " 11h", View.VISIBLE, enlazada(adapter, lista, 1).iconNew.getVisibility());
            assertEquals(fin + " 10h", View.INVISIBLE, enlazada(adapter, lista, 2).iconNew.getVisibility());
        }
    }

    /**
     * Creates a holder with the list only as its parent and binds it from this standalone adapter,
     * so the check does not depend on what the list itself shows.
     */
    private static OfertaAdapter.OfertaViewHolder enlazada(OfertaAdapter adapter, RecyclerView lista, int posicion) {
        OfertaAdapter.OfertaViewHolder h = adapter.onCreateViewHolder(lista, 0);
        adapter.onBindViewHolder(h, posicion);
        return h;
    }
}
