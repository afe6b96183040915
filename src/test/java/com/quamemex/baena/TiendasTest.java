/*
 * Tests the shops: the categories section (drawer entry 3), the shop list of a category with its
 * search, the shop detail screen with its photos, map and contacts, and the cases of a shop with
 * missing data and an unknown shop. Its static helpers are shared with QueVisitarTest.
 * abrirSeccion starts MainActivity against the local server, waits for the offers section, sets
 * the current position and taps a drawer row. buscar types into a toolbar SearchView, pulsar taps
 * a view and returns the next started intent, and txt reads a TextView.
 */
package com.quamemex.baena;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quamemex.baena.catalogo.CatalogoComercioActivity;
import com.quamemex.baena.comercios.ComerciosCategoriaActivity;
import com.quamemex.baena.comercios.fichaComercio.FichaComercioActivity;
import com.quamemex.baena.comercios.fichaComercio.MyAdapter;
import com.quamemex.baena.mapa.MapaIndividualComercio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 1200dp-tall screen lets every row of the lists be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TiendasTest {

    /**
     * This is the fixed current position that the expected distances, such as 85 M. and 546 M.,
     * are measured from.
     */
    static Location centro() {
        Location centro = new Location("test");
        centro.setLatitude(37.6179);
        centro.setLongitude(-4.3245);
        return centro;
    }

    /**
     * Opens the section with centro() as the position and returns just the activity.
     */
    static MainActivity abrirSeccion(int posicion, String etiqueta) throws Exception {
        return abrirSeccion(posicion, etiqueta, centro()).get();
    }

    /** Opens a drawer section with the given current position (null: none known yet). */
    static ActivityController<MainActivity> abrirSeccion(int posicion, String etiqueta, Location actual) throws Exception {
        Servidor.arrancar();
        ActivityController<MainActivity> control = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = control.get();
        // The position is set once the first section is in place and before the chosen one opens,
        // so the new section's rows bind with it, or without it when it is null.
        Espera.hasta(() -> main.getSupportFragmentManager().findFragmentByTag("OFERTAS") != null);
        ((BaenaApplication) RuntimeEnvironment.getApplication()).posicionActual = actual;
        ListView drawer = (ListView) main.findViewById(R.id.drawerList);
        // Passing the row's child view, position and id runs the drawer listener as a tap would.
        drawer.performItemClick(drawer.getChildAt(posicion), posicion, posicion);
        Espera.hasta(() -> main.getSupportFragmentManager().findFragmentByTag(etiqueta) != null);
        return control;
    }

    /**
     * Idles the main looper before reading the toolbar menu and again after setQuery, so the menu
     * is in place and the filtered list is updated when the caller checks. Passing false types the
     * text without submitting it.
     */
    static void buscar(Activity a, int toolbar, String texto) {
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar barra = (Toolbar) a.findViewById(toolbar);
        ((SearchView) barra.getMenu().findItem(R.id.action_search).getActionView()).setQuery(texto, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String txt(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /**
     * Returns the intent the click started, or null if it started none.
     */
    static Intent pulsar(Activity a, View v) {
        v.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    static Intent pulsar(Activity a, int id) {
        return pulsar(a, a.findViewById(id));
    }

    @Test
    public void categoriasConComerciosAbrenSusComerciosYSeBuscaPorNombre() throws Exception {
        MainActivity main = abrirSeccion(3, "CATEGORIAS");
        RecyclerView cats = (RecyclerView) main.findViewById(R.id.recycler);
        // The seven categories are shown in this order, and the "All" entry comes first.
        String[] nombres = {"All", "Food", "Cafés", "Pharmacies", "Bookshops", "Clothing", "Miscellaneous"};
        assertEquals(nombres.length, cats.getChildCount());
        for (int i = 0; i < nombres.length; i++) {
            assertEquals(nombres[i], txt(cats.getChildAt(i), R.id.nombre));
        }
        ImageView icono = (ImageView) cats.getChildAt(1).findViewById(R.id.catImage);
        assertEquals(R.drawable.cat_alimentacion, shadowOf(icono.getDrawable()).getCreatedFromResId());
        // The Food icon is tinted green with SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(0xFF43A047, PorterDuff.Mode.SRC_ATOP), icono.getColorFilter());
        Intent comida = pulsar(main, cats.getChildAt(1).findViewById(R.id.linearCategoria));
        assertEquals(ComerciosCategoriaActivity.class.getName(), comida.getComponent().getClassName());
        assertEquals("Food", comida.getStringExtra("NOMBRE_CATEGORIA"));
        // The category id travels as a string, so Food is "2".
        assertEquals("2", comida.getStringExtra("idCategoria"));

        Intent todos = pulsar(main, cats.getChildAt(0).findViewById(R.id.linearCategoria));
        ComerciosCategoriaActivity lista = Robolectric.buildActivity(ComerciosCategoriaActivity.class, todos).setup().get();
        RecyclerView rv = (RecyclerView) lista.findViewById(R.id.recycler);
        assertEquals(6, rv.getChildCount());
        View panaderia = rv.getChildAt(3);
        assertEquals("Panadería La Espiga", txt(panaderia, R.id.title));
        // The list cuts the description to 100 characters plus "...".
        assertEquals("Traditional bakery with a wood-fired oven since 1960. Village bread and local Baena pastries baked e...",
                txt(panaderia, R.id.txtDescripcion));
        assertEquals("85 M.", txt(panaderia, R.id.txtDistance));
        Intent ficha = pulsar(lista, panaderia.findViewById(R.id.relativeClickComercio));
        assertEquals(FichaComercioActivity.class.getName(), ficha.getComponent().getClassName());
        // The shop id and the formatted distance go to the detail screen as strings.
        assertEquals("1", ficha.getStringExtra("COMERCIO_ID"));
        assertEquals("85 M.", ficha.getStringExtra("COMERCIO_DISTANCIA"));

        // The search ignores case and accents, so "PANADERÍA" matches "Panadería". "zapatos"
        // matches nothing and brings up the no-results text.
        buscar(lista, R.id.tool_bar_editor, "PANADERÍA");
        assertEquals(1, rv.getChildCount());
        assertEquals("Panadería La Espiga", txt(rv.getChildAt(0), R.id.title));
        buscar(lista, R.id.tool_bar_editor, "zapatos");
        assertEquals(View.VISIBLE, lista.findViewById(R.id.txtNoBusqueda).getVisibility());
    }

    /**
     * Builds the shop detail screen for the given id. The distance text is passed through and
     * shown as is.
     */
    static FichaComercioActivity ficha(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FichaComercioActivity.class)
                .putExtra("COMERCIO_ID", id).putExtra("COMERCIO_DISTANCIA", "85 M.");
        return Robolectric.buildActivity(FichaComercioActivity.class, i).setup().get();
    }

    @Test
    public void fichaDelComercioMuestraDatosFotosMapaYContactos() throws Exception {
        FichaComercioActivity a = ficha("1");
        View raiz = a.findViewById(R.id.scrollView);
        assertEquals("Panadería La Espiga", txt(raiz, R.id.titulo));
        assertEquals("Calle Llana, 12", txt(raiz, R.id.direccion));
        // The detail screen shows the full 113-character description, uncut, unlike the list,
        // which stops at 100.
        assertEquals(113, txt(raiz, R.id.descripcion).length());
        assertEquals("Mon-Sat 8:00-14:00", txt(raiz, R.id.txtHorario));
        assertEquals("85 M.", txt(raiz, R.id.distancia));
        MyAdapter fotos = (MyAdapter) ((ViewPager) a.findViewById(R.id.pager)).getAdapter();
        assertEquals(2, fotos.getCount());
        // Photos load from the assets folder named after the shop id.
        assertEquals("file:///android_asset/comercios/1/imagen1.jpg", fotos.getItem(0).getArguments().getString("RUTA"));
        ImageView icono = (ImageView) a.findViewById(R.id.imageIconMap);
        assertEquals(R.drawable.cat_alimentacion_map, shadowOf(icono.getDrawable()).getCreatedFromResId());

        Intent mapa = pulsar(a, R.id.imageViewMap);
        assertEquals(MapaIndividualComercio.class.getName(), mapa.getComponent().getClassName());
        assertEquals(1, mapa.getIntExtra("COMERCIO", 0));
        assertEquals("http://www.laespiga.example", pulsar(a, R.id.menuWeb).getDataString());
        assertEquals("http://panaderialaespiga", pulsar(a, R.id.menuFacebook).getDataString());
        assertEquals("http://laespiga", pulsar(a, R.id.menuTwitter).getDataString());
        // The email entry starts a chooser, and the mailto intent is carried inside it as
        // EXTRA_INTENT.
        Intent correo = pulsar(a, R.id.menuEmail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:info@laespiga.example", correo.getDataString());
        assertEquals(CatalogoComercioActivity.class.getName(),
                pulsar(a, R.id.btnGoToCatalogo).getComponent().getClassName());

        // Shop 1 has two phones, so tapping the phone entry opens a list dialog. Picking the
        // second row dials that number.
        a.findViewById(R.id.menuPhone).performClick();
        ListView telefonos = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, telefonos.getCount());
        telefonos.performItemClick(telefonos.getChildAt(1), 1, 1);
        Intent llamar = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, llamar.getAction());
        assertEquals("tel:957670002", llamar.getDataString());
    }

    @Test
    public void comercioSinHorarioNiWebYComercioDesconocido() throws Exception {
        // Shop 4 has no schedule, web, email or social links, so all of those views are GONE. With
        // a single phone, the tap dials straight away without a dialog and keeps the spaces in the
        // number.
        FichaComercioActivity a = ficha("4");
        for (int id : new int[]{R.id.txtHorario, R.id.lblHorario, R.id.menuWeb, R.id.menuEmail, R.id.menuFacebook,
                R.id.menuTwitter}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        assertEquals("tel:957 670 030", pulsar(a, R.id.menuPhone).getDataString());

        // For id 99, which is unknown, the content is made INVISIBLE and the update panel is shown
        // instead. Its button opens the app's store page.
        FichaComercioActivity b = ficha("99");
        assertEquals(View.VISIBLE, b.findViewById(R.id.linearActualizar).getVisibility());
        assertEquals(View.INVISIBLE, b.findViewById(R.id.scrollView).getVisibility());
        Intent tienda = pulsar(b, R.id.irActualizar);
        assertEquals(Intent.ACTION_VIEW, tienda.getAction());
        assertEquals("market://details?id=com.quamemex.baena", tienda.getDataString());
    }
}
