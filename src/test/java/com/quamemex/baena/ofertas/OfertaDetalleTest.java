/*
 * Robolectric tests of the offer detail screens, reached the way a user reaches them. Each test
 * starts the local shop server, loads MainActivity, taps a card in the offer list and takes the
 * Intent it starts for a result, then builds a detail activity from that Intent. The first test
 * checks the texts, the single photo of the offer itself, the visit counted on the server, the
 * buttons to the shop record and the catalogue, and that closing returns RESULT_OK to the list.
 * The second checks an offer without photos of its own, which falls back to the shop's asset
 * images, and which repeated openings add a visit.
 */
package com.quamemex.baena.ofertas;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quamemex.baena.Espera;
import com.quamemex.baena.MainActivity;
import com.quamemex.baena.R;
import com.quamemex.baena.Servidor;
import com.quamemex.baena.catalogo.CatalogoComercioActivity;
import com.quamemex.baena.comercios.fichaComercio.FichaComercioActivity;
import com.quamemex.baena.comercios.fichaComercio.MyAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import tienda.TiendaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tall screen, so the first rows of the offer list are laid out;
 * findViewHolderForAdapterPosition gives null for rows that are not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class OfertaDetalleTest {

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds the expected validity line for an offer ending dias days from today, in dd/MM/yyyy;
     * valida(0) gives today's date, as shown for an offer on its last day.
     */
    private static String valida(int dias) {
        return "Valid until " + LocalDate.now().plusDays(dias).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /**
     * Reads the RUTA argument of the fragment that the pager's adapter makes for a page, which is
     * the image address the tests assert for that page.
     */
    private static String ruta(ViewPager pager, int pagina) {
        return ((GalleryImageAdapter) pager.getAdapter()).getItem(pagina).getArguments().getString("RUTA");
    }

    /**
     * Waits for the list to finish loading, taps the card at that adapter position and returns the
     * Intent that MainActivity started for a result; the tests reuse that Intent both to build the
     * detail screen and to hand the result back.
     */
    private static Intent abrirTarjeta(MainActivity main, int posicion) throws Exception {
        RecyclerView lista = OfertasTest.lista(main);
        lista.findViewHolderForAdapterPosition(posicion).itemView.performClick();
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    @Test
    public void laTarjetaAbreLaOfertaCuentaLaVisitaYVuelve() throws Exception {
        TiendaServer servidor = Servidor.arrancar();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = abrirTarjeta(main, 0);
        assertEquals(OfertaActivityGalery.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("id", 0));
        assertEquals("7", intent.getStringExtra("dias"));

        // Read before the detail opens, so the check is relative to whatever visits the server
        // already holds for offer 4.
        int antes = servidor.visitas(4);
        OfertaActivityGalery oferta = Robolectric.buildActivity(OfertaActivityGalery.class, intent).setup().get();
        assertEquals("Free gift wrapping", texto(oferta, R.id.txtOferta));
        assertEquals("Regalos Baena", texto(oferta, R.id.tienda));
        assertEquals("Free gift wrapping on every purchase this week.", texto(oferta, R.id.textoCompleto));
        assertEquals(valida(7), texto(oferta, R.id.fecha));
        assertEquals("7 days left", texto(oferta, R.id.txtDiasRestantes));
        ViewPager pager = (ViewPager) oferta.findViewById(R.id.pager);
        // Offer 4 has a photo of its own, so the pager does not use the shop's MyAdapter.
        assertFalse(pager.getAdapter() instanceof MyAdapter);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("http://tienda.example/img/regalo.jpg", ruta(pager, 0));
        Espera.hasta(() -> servidor.visitas(4) == antes + 1);

        oferta.findViewById(R.id.btnGoToComercio).performClick();
        Intent ficha = shadowOf(oferta).getNextStartedActivity();
        assertEquals(FichaComercioActivity.class.getName(), ficha.getComponent().getClassName());
        assertEquals("4", ficha.getStringExtra("COMERCIO_ID"));
        oferta.findViewById(R.id.btnGoToCatalogo).performClick();
        Intent catalogo = shadowOf(oferta).getNextStartedActivity();
        assertEquals(CatalogoComercioActivity.class.getName(), catalogo.getComponent().getClassName());
        assertEquals("4", catalogo.getStringExtra("COMERCIO_ID"));

        oferta.findViewById(R.id.btnClose).performClick();
        assertTrue(oferta.isFinishing());
        ShadowActivity detalle = shadowOf(oferta);
        assertEquals(Activity.RESULT_OK, detalle.getResultCode());
        // The two activities were built separately, so the detail's result is passed back to
        // MainActivity by hand; the list still shows its six offers afterwards.
        shadowOf(main).receiveResult(intent, detalle.getResultCode(), detalle.getResultIntent());
        assertEquals(6, OfertasTest.lista(main).getAdapter().getItemCount());
    }

    @Test
    public void sinFotosPropiasUsaLasDelComercioYCuentaUnaVisitaAlDia() throws Exception {
        TiendaServer servidor = Servidor.arrancar();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = abrirTarjeta(main, 1);
        assertEquals(3, intent.getIntExtra("id", 0));
        int antes = servidor.visitas(3);

        OfertaActivityGalery galeria = Robolectric.buildActivity(OfertaActivityGalery.class, intent).setup().get();
        assertEquals("Last day", texto(galeria, R.id.txtDiasRestantes));
        assertEquals(valida(0), texto(galeria, R.id.fecha));
        ViewPager pager = (ViewPager) galeria.findViewById(R.id.pager);
        assertTrue(pager.getAdapter() instanceof MyAdapter);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("file:///android_asset/comercios/3/imagen1.jpg", ruta(pager, 0));
        assertEquals("file:///android_asset/comercios/3/imagen2.jpg", ruta(pager, 1));
        Espera.hasta(() -> servidor.visitas(3) == antes + 1);

        // Segunda apertura el mismo día, en las dos pantallas de detalle
        Robolectric.buildActivity(OfertaActivityGalery.class, intent).setup();
        OfertaActivity otra = Robolectric.buildActivity(OfertaActivity.class, intent).setup().get();
        assertEquals("Breakfast for 2 euros", texto(otra, R.id.txtOferta));
        assertEquals("Last day", texto(otra, R.id.txtDiasRestantes));
        assertEquals(valida(0), texto(otra, R.id.fecha));
        Espera.unPoco();
        // This is an exact equality, so the test fails if either detail screen sends a second
        // visit on this second opening.
        assertEquals(antes + 1, servidor.visitas(3));

        // The last view was ten minutes ago: this one counts, and the next, right after it, not.
        Date ahora = new Date();
        // Stores, under today's date plus "-3" (offer 3), a last-view time 600000 ms (ten minutes)
        // earlier; a run at 12:30 stores today's date with 12:20. commit writes it before the next
        // activity is built.
        otra.getSharedPreferences("ConfigPreferences", 0).edit()
                .putString(new SimpleDateFormat("yyyy/MM/dd").format(ahora) + "-3",
                        new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(ahora.getTime() - 600000))).commit();
        Robolectric.buildActivity(OfertaActivity.class, intent).setup();
        Espera.hasta(() -> servidor.visitas(3) == antes + 2);
        Robolectric.buildActivity(OfertaActivity.class, intent).setup();
        Espera.unPoco();
        assertEquals(antes + 2, servidor.visitas(3));
    }
}
