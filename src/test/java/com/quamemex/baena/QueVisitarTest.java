/*
 * Tests the monuments section, opened as drawer entry 4, and the monument detail screen. They
 * reuse TiendasTest's helpers: abrirSeccion starts MainActivity with a set position, pulsar taps a
 * view and returns the intent it starts, txt reads a text, buscar types into the toolbar search,
 * and centro is the fixed position. The detail screen is built straight from an intent that
 * carries a monument name and a distance text. An unknown name sends the user back to the splash
 * screen.
 */
package com.quamemex.baena;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.quamemex.baena.comercios.fichaComercio.MyAdapter;
import com.quamemex.baena.mapa.MapaIndividualMonumento;
import com.quamemex.baena.quevisitar.fichaMonumento.FichaMonumentoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.quamemex.baena.TiendasTest.pulsar;
import static com.quamemex.baena.TiendasTest.txt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 1200dp-tall screen lets every row fit, so the row count equals the child count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class QueVisitarTest {

    /**
     * The detail screen finds the monument by its name. The distance extra is text that the screen
     * shows unchanged, here "37 M.".
     */
    static FichaMonumentoActivity ficha(String nombre) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FichaMonumentoActivity.class)
                .putExtra("MONUMENTO_NOMBRE", nombre).putExtra("MONUMENTO_DISTANCIA", "37 M.");
        return Robolectric.buildActivity(FichaMonumentoActivity.class, i).setup().get();
    }

    @Test
    public void listaLosMonumentosConDistanciaYSeBuscaPorNombre() throws Exception {
        MainActivity main = TiendasTest.abrirSeccion(4, "MONUMENTOS");
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.recycler);
        assertEquals(3, rv.getChildCount());
        View iglesia = rv.getChildAt(1);
        assertEquals("Iglesia de Santa María la Mayor", txt(iglesia, R.id.nombre));
        // List descriptions are cut to 80 characters followed by "...".
        assertEquals("Sixteenth-century church built over the old mosque, at the top of the town next ...",
                txt(iglesia, R.id.descripcion));
        // This distance is measured from centro().
        assertEquals("546 M.", txt(iglesia, R.id.distancia));
        // Tapping a row passes the name and the already formatted distance on to the detail
        // screen.
        Intent ficha = pulsar(main, iglesia.findViewById(R.id.relativeClickMonumento));
        assertEquals(FichaMonumentoActivity.class.getName(), ficha.getComponent().getClassName());
        assertEquals("Iglesia de Santa María la Mayor", ficha.getStringExtra("MONUMENTO_NOMBRE"));
        assertEquals("546 M.", ficha.getStringExtra("MONUMENTO_DISTANCIA"));

        // The search ignores case and accents, so "MARÍA" finds "María". A query that matches
        // nothing shows the no-results text instead.
        TiendasTest.buscar(main, R.id.toolbar_actionbar, "MARÍA");
        assertEquals(1, rv.getChildCount());
        assertEquals("Iglesia de Santa María la Mayor", txt(rv.getChildAt(0), R.id.nombre));
        TiendasTest.buscar(main, R.id.toolbar_actionbar, "playa");
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtNoBusqueda).getVisibility());
    }

    @Test
    public void laDistanciaSaleAlVolverSiLaPosicionLlegoDespues() throws Exception {
        // Opens the section with no known position, so the distance view is hidden with GONE.
        ActivityController<MainActivity> control = TiendasTest.abrirSeccion(4, "MONUMENTOS", null);
        RecyclerView rv = (RecyclerView) control.get().findViewById(R.id.recycler);
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.distancia).getVisibility());

        ((BaenaApplication) control.get().getApplication()).posicionActual = TiendasTest.centro();
        // Setting the position and then pausing and resuming makes the rows bind again with it.
        // The test waits until the distance becomes visible.
        control.pause().resume();
        Espera.hasta(() -> rv.getChildAt(1).findViewById(R.id.distancia).getVisibility() == View.VISIBLE);
        assertEquals("546 M.", txt(rv.getChildAt(1), R.id.distancia));
    }

    @Test
    public void fichaDelMonumentoMuestraDatosFotosMapaYContactos() throws Exception {
        // Museo Histórico is monument 3: the map intent carries 3, and its photos sit under
        // monumentos/3 in the assets.
        FichaMonumentoActivity a = ficha("Museo Histórico");
        View raiz = a.findViewById(R.id.scrollView);
        assertEquals("Museo Histórico", txt(raiz, R.id.titulo));
        assertEquals("Casa de la Tercia, Calle Beata, 2", txt(raiz, R.id.direccion));
        assertEquals("Museum of archaeological finds from Baena and its area.", txt(raiz, R.id.descripcion));
        assertEquals("Tue-Sat 10:00-14:00", txt(raiz, R.id.txtHorario));
        assertEquals("37 M.", txt(raiz, R.id.distancia));
        MyAdapter fotos = (MyAdapter) ((ViewPager) a.findViewById(R.id.pager)).getAdapter();
        assertEquals(2, fotos.getCount());
        assertEquals("file:///android_asset/monumentos/3/imagen1.jpg", fotos.getItem(0).getArguments().getString("RUTA"));
        // The catalogue button stays hidden for monuments.
        assertEquals(View.GONE, a.findViewById(R.id.goToCatalogo).getVisibility());
        ImageView icono = (ImageView) a.findViewById(R.id.imageIconMap);
        assertEquals(R.drawable.cat_monumentos_map, shadowOf(icono.getDrawable()).getCreatedFromResId());

        Intent mapa = pulsar(a, R.id.imageViewMap);
        assertEquals(MapaIndividualMonumento.class.getName(), mapa.getComponent().getClassName());
        assertEquals(3, mapa.getIntExtra("MONUMENTO", 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.menuPhone).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.menuEmail).getVisibility());
        // Contacts without data are hidden, so Facebook is GONE, while the phone and email entries
        // stay visible.
        assertEquals(View.GONE, a.findViewById(R.id.menuFacebook).getVisibility());
        assertEquals("http://museobaena.example", pulsar(a, R.id.menuWeb).getDataString());
    }

    @Test
    public void monumentoDesconocidoVuelveAlSplash() throws Exception {
        // For a name with no match, the screen finishes and starts SplashActivity.
        FichaMonumentoActivity a = ficha("Torre inexistente");
        assertTrue(a.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
