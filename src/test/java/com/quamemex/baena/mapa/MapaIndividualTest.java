/*
 * Checks the two single-place map screens, one for a shop and one for a monument, each opened
 * directly with an int extra. Each must show exactly one marker, with the camera centred on it at
 * zoom 17. The map-type button must do nothing while mMap is null and toggle between satellite and
 * normal once mMap is set back. The shop screen closes through its back button, and the monument
 * screen through a tap on the marker's info window.
 */
package com.quamemex.baena.mapa;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.quamemex.baena.R;
import com.quamemex.baena.utils.ReloadArrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MapaIndividualTest {

    @Before
    public void cargarDatos() {
        // These screens are built directly and look their place up in the application's lists, so
        // the lists are loaded before each test.
        new ReloadArrays().cargarArrays(RuntimeEnvironment.getApplication());
    }

    @Test
    public void comercioEnSuSitioCambiaDeTipoYVuelve() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapaIndividualComercio.class)
                .putExtra("COMERCIO", 2);
        MapaIndividualComercio mapa = Robolectric.buildActivity(MapaIndividualComercio.class, intent).setup().get();

        // The map is read straight after setup with no wait, so it must be ready once setup
        // returns.
        GoogleMap map = mapa.mMap;
        assertEquals(1, map.getMarkers().size());
        Marker marcador = map.getMarkers().get(0);
        assertEquals("Farmacia Central", marcador.getTitle());
        // The marker and the camera both sit on the shop's coordinates.
        assertEquals(new LatLng(37.6172, -4.3238), marcador.getPosition());
        assertEquals(new LatLng(37.6172, -4.3238), map.getCameraTarget());
        assertEquals(17f, map.getCameraZoom(), 0f);
        // The row's first child is the marker icon, compared by constant state with the pharmacy
        // category drawable.
        ImageView icono = (ImageView) ((ViewGroup) map.getRow(marcador)).getChildAt(0);
        assertEquals(mapa.getDrawable(R.drawable.cat_farmacia_map).getConstantState(),
                icono.getDrawable().getConstantState());

        // Before the map is ready the type button does nothing.
        mapa.mMap = null;
        mapa.findViewById(R.id.btnChangeMap).performClick();
        // Putting the same map back shows that the tap while mMap was null changed nothing,
        // because the next tap goes from normal to satellite.
        mapa.mMap = map;
        mapa.findViewById(R.id.btnChangeMap).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        mapa.findViewById(R.id.btnChangeMap).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        // The back button finishes the activity.
        mapa.findViewById(R.id.btnBack).performClick();
        assertTrue(mapa.isFinishing());
    }

    @Test
    public void monumentoEnSuSitioYLaVentanaVuelve() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapaIndividualMonumento.class)
                .putExtra("MONUMENTO", 2);
        MapaIndividualMonumento mapa = Robolectric.buildActivity(MapaIndividualMonumento.class, intent).setup().get();

        GoogleMap map = mapa.mMap;
        assertEquals(1, map.getMarkers().size());
        Marker marcador = map.getMarkers().get(0);
        assertEquals("Castillo de Baena", marcador.getTitle());
        // The camera target is the monument's coordinates.
        assertEquals(new LatLng(37.6219, -4.3207), map.getCameraTarget());
        assertEquals(17f, map.getCameraZoom(), 0f);

        mapa.mMap = null;
        mapa.findViewById(R.id.btnChangeMap).performClick();
        mapa.mMap = map;
        mapa.findViewById(R.id.btnChangeMap).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        // Tapping the marker opens its window, and tapping the window finishes the screen.
        map.getRow(marcador).performClick();
        map.getShownInfoWindow().performClick();
        assertTrue(mapa.isFinishing());
    }
}
