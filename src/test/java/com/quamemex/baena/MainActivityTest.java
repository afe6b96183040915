package com.quamemex.baena;

import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quamemex.baena.ofertas.OfertasFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void abreOfertasYCadaSeccion() throws Exception {
        Servidor.arrancar();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Espera.hasta(() -> main.getSupportFragmentManager().findFragmentByTag("OFERTAS") != null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("OFERTAS") instanceof OfertasFragment);
        ListView lista = (ListView) main.findViewById(R.id.drawerList);
        assertEquals(7, lista.getCount());
        assertEquals("Mi Comercio", ((TextView) main.findViewById(R.id.txtUsername)).getText().toString());
        lista.performItemClick(lista.getChildAt(6), 6, 6);
        Espera.hasta(() -> main.getSupportFragmentManager().findFragmentByTag("INFO") != null);
    }
}
