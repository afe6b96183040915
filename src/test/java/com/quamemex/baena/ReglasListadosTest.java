/*
 * Checks the row formatting rules of the shop and monument adapters, and the name normalising used
 * by search. Each helper builds an adapter holding a single model, creates a view holder inside a
 * bare AppCompatActivity and binds row 0, so no server or section is involved. The position passed
 * in, or null, decides whether a distance is shown.
 */
package com.quamemex.baena;

import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.quamemex.baena.clasesBase.ModelComercio;
import com.quamemex.baena.clasesBase.ModelMonumento;
import com.quamemex.baena.comercios.ComerciosCategoriaActivity;
import com.quamemex.baena.comercios.ComerciosCategoriaAdapter;
import com.quamemex.baena.quevisitar.MonumentoAdapter;
import com.quamemex.baena.quevisitar.QueVisitarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReglasListadosTest {

    /**
     * A plain activity is enough to inflate the rows.
     */
    private final AppCompatActivity act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * Uses the shop's longitude, so the distance from the shop depends only on the latitude.
     */
    private static Location en(double latitud) {
        Location l = new Location("test");
        l.setLatitude(latitud);
        l.setLongitude(-4.3251);
        return l;
    }

    /**
     * Only the description text and the position vary, and the shop stays fixed at 37.6185,
     * -4.3251.
     */
    private ComerciosCategoriaAdapter.ComerciosCategoriaViewHolder comercio(String texto, Location pos) {
        ModelComercio c = new ModelComercio(1, "Tienda", texto, "", null, null, 2, new LatLng(37.6185, -4.3251),
                2, null, "cat_alimentacion", null, null, null, null);
        ComerciosCategoriaAdapter ad = new ComerciosCategoriaAdapter(new ArrayList<>(Collections.singletonList(c)), act, pos);
        ComerciosCategoriaAdapter.ComerciosCategoriaViewHolder h = ad.onCreateViewHolder(new FrameLayout(act), 0);
        ad.onBindViewHolder(h, 0);
        return h;
    }

    private MonumentoAdapter.MonumentoViewHolder monumento(String texto, Location pos) {
        // MonumentoAdapter takes a Fragment, so an empty one is attached with commitNow to make it
        // part of the activity before binding.
        Fragment f = new Fragment();
        act.getSupportFragmentManager().beginTransaction().add(f, null).commitNow();
        ModelMonumento m = new ModelMonumento(1, "Monumento", texto, "", null, null, 2, new LatLng(37.6212, -4.3199),
                1, null, "mon_museos", null, null, null, null);
        MonumentoAdapter ad = new MonumentoAdapter(new ArrayList<>(Collections.singletonList(m)), f, pos);
        MonumentoAdapter.MonumentoViewHolder h = ad.onCreateViewHolder(new FrameLayout(act), 0);
        ad.onBindViewHolder(h, 0);
        return h;
    }

    /**
     * Builds n letters cycling through a to z, so 28 gives the alphabet followed by "ab".
     */
    private static String letras(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append((char) ('a' + i % 26));
        }
        return sb.toString();
    }

    @Test
    public void textoCortadoA100EnComerciosYA80EnMonumentos() {
        // The cut keeps exactly 100 characters untouched, and 101 becomes the first 100 plus
        // "...". Monument descriptions are cut at 80 instead.
        assertEquals(letras(100), comercio(letras(100), null).desc.getText().toString());
        assertEquals(letras(100) + "...", comercio(letras(101), null).desc.getText().toString());
        assertEquals(letras(80) + "...", monumento(letras(81), null).descripcion.getText().toString());
    }

    @Test
    public void distanciaEnKilometrosConDosDecimalesYOcultaSinPosicion() {
        // 1576.05 m and 1335.55 m: rounded, not cut, to two decimals
        assertEquals("1.58 KM.", comercio("", en(37.6327)).distancia.getText().toString());
        assertEquals("1.34 KM.", monumento("", en(37.6325)).distance.getText().toString());
        // Without a position, a shop row hides its distance with INVISIBLE, which keeps its space,
        // while a monument row uses GONE.
        assertEquals(View.INVISIBLE, comercio("", null).distancia.getVisibility());
        assertEquals(View.GONE, monumento("", null).distance.getVisibility());
    }

    @Test
    public void nombresSinAcentosNiMayusculasParaBuscar() {
        // Normalising lowercases the text and strips accents but keeps spaces and commas. The
        // section fragment and the shop list produce the same string.
        String nombre = "Café DEL Martín, Histórico Menú Málaga";
        assertEquals("cafe del martin, historico menu malaga", new QueVisitarFragment().formatearNombre(nombre));
        assertEquals("cafe del martin, historico menu malaga", new ComerciosCategoriaActivity().formatearNombre(nombre));
    }
}
