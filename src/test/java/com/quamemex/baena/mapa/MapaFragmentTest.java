/*
 * Tests the map section of the main activity: markers for every shop and monument, the toolbar
 * item that flips the map type, and the info window that opens a shop or monument record with a
 * distance extra. It also covers the category filters in the toolbar menu. abrirMapa must run
 * first in each test, since it builds the activity kept in main, which mapa() and menu() read.
 * Tests find markers by title, tap a marker through getRow and then tap the window from
 * getShownInfoWindow.
 */
package com.quamemex.baena.mapa;

import android.content.Intent;
import android.location.Location;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.Espera;
import com.quamemex.baena.MainActivity;
import com.quamemex.baena.R;
import com.quamemex.baena.Servidor;
import com.quamemex.baena.comercios.fichaComercio.FichaComercioActivity;
import com.quamemex.baena.quevisitar.fichaMonumento.FichaMonumentoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapaFragmentTest {

    /**
     * These are the 6 shops and 3 monuments the loaded data is expected to put on the map.
     */
    private static final Set<String> COMERCIOS = new HashSet<>(Arrays.asList("Panadería La Espiga",
            "Farmacia Central", "Café Plaza", "Regalos Baena", "Textiles Marín", "Librería Cervantes"));
    private static final Set<String> MONUMENTOS = new HashSet<>(Arrays.asList(
            "Iglesia de Santa María la Mayor", "Castillo de Baena", "Museo Histórico"));

    private MainActivity main;

    // Opens the Map section (drawer position 2) and waits for its markers; posicion may be null.
    private GoogleMap abrirMapa(Location posicion) throws Exception {
        Servidor.arrancar();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BaenaApplication) main.getApplication()).posicionActual = posicion;
        ListView lista = (ListView) main.findViewById(R.id.drawerList);
        lista.performItemClick(lista.getChildAt(2), 2, 2);
        // mapa() returns null until the fragment is added, so the condition checks it before
        // reading its map and markers.
        Espera.hasta(() -> mapa() != null && mapa().mMap != null && !mapa().mMap.getMarkers().isEmpty());
        return mapa().mMap;
    }

    private MapaFragment mapa() {
        return (MapaFragment) main.getSupportFragmentManager().findFragmentByTag("MAPA");
    }

    private Menu menu() {
        return ((Toolbar) main.findViewById(R.id.toolbar_actionbar)).getMenu();
    }

    /**
     * Returns the first marker with that title, or null when none has it.
     */
    private static Marker marcador(GoogleMap map, String titulo) {
        for (Marker m : map.getMarkers()) {
            if (m.getTitle().equals(titulo)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Because titles go into a set, a duplicate marker would not show here, so the marker count is
     * checked separately.
     */
    private static Set<String> titulos(GoogleMap map) {
        Set<String> t = new HashSet<>();
        for (Marker m : map.getMarkers()) {
            t.add(m.getTitle());
        }
        return t;
    }

    private static Location posicion(double lat, double lng) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    // Taps a marker's row, then its info window; returns the activity it starts.
    private Intent tocarVentana(GoogleMap map, String titulo) {
        // The row tap shows that marker's info window, which is then tapped. The resulting intent
        // is read from the shadow activity instead of started.
        map.getRow(marcador(map, titulo)).performClick();
        map.getShownInfoWindow().performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void mapaMuestraMarcadoresCambiaDeTipoYAbreLaFichaDesdeLaVentana() throws Exception {
        GoogleMap map = abrirMapa(posicion(37.6260, -4.3245));

        Set<String> todos = new HashSet<>(COMERCIOS);
        todos.addAll(MONUMENTOS);
        assertEquals(todos, titulos(map));
        // Each place once: 6 shops + 3 monuments.
        assertEquals(9, map.getMarkers().size());
        // Comparing constant states matches the category drawable even when the ImageView holds a
        // different Drawable instance.
        ImageView icono = (ImageView) ((ViewGroup) map.getRow(marcador(map, "Regalos Baena"))).getChildAt(0);
        assertEquals(main.getDrawable(R.drawable.cat_varios_map).getConstantState(),
                icono.getDrawable().getConstantState());

        // performIdentifierAction returns true when the item was handled; one tap switches to
        // satellite and the next switches back to normal.
        assertTrue(menu().performIdentifierAction(R.id.change_type_map, 0));
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        menu().performIdentifierAction(R.id.change_type_map, 0);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

        map.getRow(marcador(map, "Panadería La Espiga")).performClick();
        View ventana = map.getShownInfoWindow();
        assertEquals("Panadería La Espiga", ((TextView) ventana.findViewById(R.id.nombre)).getText().toString());
        // The window shows the description cut short and ending in an ellipsis.
        assertEquals("Traditional bakery with a wood-fired oven since 1960. Villa...",
                ((TextView) ventana.findViewById(R.id.descripcion)).getText().toString());
        assertNotNull(((ImageView) ventana.findViewById(R.id.imagen)).getDrawable());

        ventana.performClick();
        Intent ficha = shadowOf(main).getNextStartedActivity();
        assertEquals(FichaComercioActivity.class.getName(), ficha.getComponent().getClassName());
        assertEquals("1", ficha.getStringExtra("COMERCIO_ID"));
        // From 37.6260, -4.3245 this shop is under a kilometre away, so its distance is sent in
        // metres with the M. suffix.
        assertEquals("834 M.", ficha.getStringExtra("COMERCIO_DISTANCIA"));

        // Before the map is ready, the type item and a filter leave it alone and nothing fails.
        MapaFragment fragmento = mapa();
        // Clearing mMap puts the fragment back in its not-ready state, while the local map
        // variable keeps the old object to prove nothing touches it.
        fragmento.mMap = null;
        assertTrue(menu().performIdentifierAction(R.id.change_type_map, 0));
        menu().performIdentifierAction(R.id.cat_varios, 0);
        // The filter still updates the fragment's own marker list, from 9 to 8, while the old
        // map's type stays normal.
        Espera.hasta(() -> fragmento.markers.size() == 8);
        Espera.unPoco();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
    }

    @Test
    public void ventanaEnviaKilometrosOMetrosYNadaSinPosicion() throws Exception {
        GoogleMap map = abrirMapa(posicion(37.6260, -4.3245));
        // From the same position, a shop over a kilometre away is sent in kilometres with two
        // decimals, and a monument under one in metres.
        assertEquals("1.06 KM.", tocarVentana(map, "Regalos Baena").getStringExtra("COMERCIO_DISTANCIA"));
        Intent monumento = tocarVentana(map, "Museo Histórico");
        assertEquals(FichaMonumentoActivity.class.getName(), monumento.getComponent().getClassName());
        assertEquals("Museo Histórico", monumento.getStringExtra("MONUMENTO_NOMBRE"));
        assertEquals("932 M.", monumento.getStringExtra("MONUMENTO_DISTANCIA"));

        // This builds a new activity with no position; the shop id is still sent, but the distance
        // extra is not.
        map = abrirMapa(null);
        Intent ficha = tocarVentana(map, "Regalos Baena");
        assertEquals("4", ficha.getStringExtra("COMERCIO_ID"));
        assertNull(ficha.getStringExtra("COMERCIO_DISTANCIA"));
    }

    @Test
    public void filtrosOcultanSuCategoriaLosMonumentosOTodo() throws Exception {
        GoogleMap map = abrirMapa(null);
        Set<String> todos = new HashSet<>(COMERCIOS);
        todos.addAll(MONUMENTOS);
        Set<String> esperados = new HashSet<>(todos);

        // "Varios" is category 3: only shop 4 goes, the cafe (category 4) stays.
        assertTrue(menu().findItem(R.id.cat_varios).isChecked());
        menu().performIdentifierAction(R.id.cat_varios, 0);
        esperados.remove("Regalos Baena");
        // The test waits for the marker set to change before comparing exact sets, because markers
        // may update after the tap returns.
        Espera.hasta(() -> !titulos(map).equals(todos));
        assertEquals(esperados, titulos(map));

        menu().performIdentifierAction(R.id.cat_monumentos, 0);
        esperados.removeAll(MONUMENTOS);
        Espera.hasta(() -> !titulos(map).containsAll(MONUMENTOS));
        assertEquals(esperados, titulos(map));

        menu().performIdentifierAction(R.id.todos, 0);
        Espera.hasta(() -> map.getMarkers().isEmpty());
        assertFalse(menu().findItem(R.id.cat_cafeteria).isChecked());
        menu().performIdentifierAction(R.id.todos, 0);
        Espera.hasta(() -> titulos(map).equals(todos));
        assertTrue(menu().findItem(R.id.cat_varios).isChecked());
    }
}
