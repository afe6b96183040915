/*
 * Tests how the current position reaches the app. A GPS fix is stored in
 * BaenaApplication.posicionActual, the location listener is then removed, and shop lists read that
 * field to show each shop's distance. Fixes are fed through the shadow LocationManager and
 * delivered by idling the main looper. A list built before the first fix picks up the distances
 * once it is paused and resumed.
 */
package com.quamemex.baena;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quamemex.baena.comercios.ComerciosCategoriaActivity;
import com.quamemex.baena.utils.GetMyCurrentPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PosicionActualTest {

    /**
     * Builds a GPS fix whose elapsed realtime is given in seconds, so 60 becomes 60,000,000,000
     * ns. This lets a second fix look a minute newer than the first.
     */
    private static Location fijo(double lat, double lng, long segundos) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setElapsedRealtimeNanos(segundos * 1000000000L);
        return l;
    }

    @Test
    public void elGpsGuardaLaPosicionYLosComerciosMuestranSuDistancia() throws Exception {
        Servidor.arrancar();
        BaenaApplication app = (BaenaApplication) RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before MainActivity starts. Starting the activity is what makes
        // the app ask for the fix here, because the test never calls GetMyCurrentPosition itself.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = new Intent(app, ComerciosCategoriaActivity.class)
                .putExtra("NOMBRE_CATEGORIA", app.getString(R.string.todos)).putExtra("idCategoria", "0");
        // A list opened before the first fix shows no distance yet.
        ActivityController<ComerciosCategoriaActivity> antes = Robolectric.buildActivity(ComerciosCategoriaActivity.class, intent).setup();
        assertEquals(0, distancias(antes.get()).size());

        shadowOf(lm).simulateLocation(fijo(37.6260, -4.3245, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(37.6260, app.posicionActual.getLatitude(), 0);
        assertEquals(-4.3245, app.posicionActual.getLongitude(), 0);
        // One fix is enough: the updates stop after it (a later one, past the 40 s interval, is not taken).
        Location primera = app.posicionActual;
        shadowOf(lm).simulateLocation(fijo(37.7, -4.4, 60));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(primera, app.posicionActual);

        ComerciosCategoriaActivity lista = Robolectric.buildActivity(ComerciosCategoriaActivity.class, intent).setup().get();
        Map<String, String> distancias = distancias(lista);
        // Distances under a kilometre show as whole metres with "M.", and longer ones show in
        // kilometres with two decimals and "KM.".
        assertEquals("834 M.", distancias.get("Panadería La Espiga"));
        assertEquals("1.06 KM.", distancias.get("Regalos Baena"));
        // The list opened before the fix shows them once back in front.
        antes.pause().resume();
        assertEquals(distancias, distancias(antes.get()));
    }

    /** The distance shown in each row of a shop list, by shop name; hidden ones left out. */
    private static Map<String, String> distancias(ComerciosCategoriaActivity lista) {
        RecyclerView recycler = (RecyclerView) lista.findViewById(R.id.recycler);
        // An exact 480x3000 measure and layout pass makes the RecyclerView create a view for every
        // row. Without it, the view would have no children to read.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 3000);
        Map<String, String> distancias = new HashMap<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View fila = recycler.getChildAt(i);
            TextView distancia = (TextView) fila.findViewById(R.id.txtDistance);
            // Rows without a known position hide their distance, so an empty map means no distance
            // is shown.
            if (distancia.getVisibility() == View.VISIBLE) {
                distancias.put(((TextView) fila.findViewById(R.id.title)).getText().toString(),
                        distancia.getText().toString());
            }
        }
        return distancias;
    }

    @Test
    public void getPositionDosVecesAntesDelFijoDejaUnSoloOyente() {
        BaenaApplication app = (BaenaApplication) RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        GetMyCurrentPosition posicion = new GetMyCurrentPosition();
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        posicion.getPosition(app);
        posicion.getPosition(app);
        // Asked twice before the first fix: one listener stays, and the fix removes it.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        shadowOf(lm).simulateLocation(fijo(37.6260, -4.3245, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(37.6260, app.posicionActual.getLatitude(), 0);
        // After the fix has been stored, no listener remains.
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
    }
}
