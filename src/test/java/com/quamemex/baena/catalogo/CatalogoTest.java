/*
 * Drives the catalogue screens under Robolectric: the category list in the main drawer, the paged
 * product grid per category and for all categories, one shop's product grid, and the product
 * detail screen with its call and shop actions. Before each test the Servidor helper is started
 * and ReloadArrays fills the application's lists, so screens opened by id find their data. Started
 * intents are read from shadow activities instead of launched, and the next screen is built from
 * that intent. maquetar lays screens out by hand so recycler views bind their rows.
 */
package com.quamemex.baena.catalogo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.Espera;
import com.quamemex.baena.MainActivity;
import com.quamemex.baena.R;
import com.quamemex.baena.Servidor;
import com.quamemex.baena.clasesBase.ModelProducto;
import com.quamemex.baena.comercios.fichaComercio.FichaComercioActivity;
import com.quamemex.baena.utils.ReloadArrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.NumberFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CatalogoTest {

    /**
     * Set by preparar before every test; one test appends products to its list.
     */
    private BaenaApplication app;

    @Before
    public void preparar() throws Exception {
        Servidor.arrancar();
        app = (BaenaApplication) RuntimeEnvironment.getApplication();
        // Runs before any screen is built, so product and shop lookups by id see the loaded data.
        new ReloadArrays().cargarArrays(app);
    }

    @Test
    public void categoriaDelCatalogoMuestraSusProductosYPideLaSiguientePagina() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) main.findViewById(R.id.drawerList);
        // Drawer row 1 is expected to open the fragment tagged CATALOGO.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        Espera.hasta(() -> main.getSupportFragmentManager().findFragmentByTag("CATALOGO") != null);
        // Rows 0 and 2 have no holders to look up until the screen has been measured and laid out.
        maquetar(main);
        RecyclerView categorias = (RecyclerView) main.findViewById(R.id.recycler);
        // The 'All' entry sits at row 0, followed by the categories; the Food row at position 2
        // carries category id 2.
        assertEquals(26, categorias.getAdapter().getItemCount());

        View todos = categorias.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("All", texto(todos, R.id.nombre));
        // The 'All' icon has no color filter, while a category row's icon does.
        assertNull(((ImageView) todos.findViewById(R.id.catImage)).getColorFilter());
        todos.findViewById(R.id.linearCategoria).performClick();
        // 'All' opens the grid with category id 0.
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("ID_CATEGORIA", -1));

        View comida = categorias.findViewHolderForAdapterPosition(2).itemView;
        assertNotNull(((ImageView) comida.findViewById(R.id.catImage)).getColorFilter());
        comida.findViewById(R.id.linearCategoria).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CatalogoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("ID_CATEGORIA", -1));
        assertEquals("Food", intent.getStringExtra("NOMBRE_CATEGORIA"));

        // Building from the captured intent gives the grid exactly the extras the row sent.
        CatalogoActivity catalogo = Robolectric.buildActivity(CatalogoActivity.class, intent).setup().get();
        RecyclerView grid = (RecyclerView) catalogo.findViewById(R.id.catalogo_recyclerview);
        Espera.hasta(() -> grid.getAdapter().getItemCount() == 20);
        assertEquals("Food", catalogo.getSupportActionBar().getTitle());
        // Reaching index 19, the last of the first 20, makes the grid fetch the next page. The
        // grid then holds 25 products, so that page had 5 and row 20 is its first.
        desplazar(catalogo, grid, 19);
        Espera.hasta(() -> grid.getAdapter().getItemCount() == 25);
        maquetar(catalogo);
        assertEquals("Pan de molde", texto(grid.findViewHolderForAdapterPosition(20).itemView, R.id.nombre_producto));
    }

    @Test
    public void todosMuestraCadaCategoriaYUnaPaginaVaciaDetieneLaCarga() throws Exception {
        // These are the same extras the 'All' row sends: category 0 named All.
        Intent intent = new Intent(app, CatalogoActivity.class)
                .putExtra("ID_CATEGORIA", 0).putExtra("NOMBRE_CATEGORIA", "All");
        CatalogoActivity catalogo = Robolectric.buildActivity(CatalogoActivity.class, intent).setup().get();
        RecyclerView grid = (RecyclerView) catalogo.findViewById(R.id.catalogo_recyclerview);
        View progreso = catalogo.findViewById(R.id.progress_linear);
        Espera.hasta(() -> grid.getAdapter().getItemCount() == 20);
        // The three scrolls go to the end, to the top and to the end again. The third happens
        // while page two is still pending, and the total then settles at 34, 20 plus one
        // 14-product page.
        desplazar(catalogo, grid, 19);
        desplazar(catalogo, grid, 0);
        desplazar(catalogo, grid, 19);   // while the page is pending: no second request
        Espera.hasta(() -> grid.getAdapter().getItemCount() == 34);
        // Reaching index 33 asks for a third page and shows the progress bar at once.
        desplazar(catalogo, grid, 33);
        assertEquals(View.VISIBLE, progreso.getVisibility());
        // That page comes back empty, which hides the bar.
        Espera.hasta(() -> progreso.getVisibility() == View.GONE);
        desplazar(catalogo, grid, 0);
        desplazar(catalogo, grid, 33);
        // After an empty page, returning to the end leaves the bar hidden, so loading stays
        // stopped.
        assertEquals(View.GONE, progreso.getVisibility());
        maquetar(catalogo);
        assertEquals("Bufanda de lana", texto(grid.findViewHolderForAdapterPosition(33).itemView, R.id.nombre_producto));
    }

    @Test
    public void catalogoDeUnComercioMuestraSusProductos() throws Exception {
        // Shop '5' is expected to list 3 products.
        CatalogoComercioActivity tienda = abrirComercio("5");
        RecyclerView grid = (RecyclerView) tienda.findViewById(R.id.catalogoComercio_recyclerview);
        Espera.hasta(() -> grid.getAdapter().getItemCount() == 3);
        maquetar(tienda);
        assertEquals(View.GONE, tienda.findViewById(R.id.progress_catalogoComercio).getVisibility());
        assertEquals(View.GONE, tienda.findViewById(R.id.layout_no_catalogoComercio).getVisibility());
        View tarjeta = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Cotton T-shirt", texto(tarjeta, R.id.nombre_producto));
        // The expected price uses the default-locale currency format, so the check does not depend
        // on the JVM's locale as long as the card formats the same way.
        assertEquals(NumberFormat.getCurrencyInstance().format(9.95), texto(tarjeta, R.id.precio_producto));
        tarjeta.performClick();
        Intent producto = shadowOf(tienda).getNextStartedActivity();
        assertEquals(ProductoActivity.class.getName(), producto.getComponent().getClassName());
        // The card sends the product id as a String and sets both the shop and shop-catalogue
        // button flags to false.
        assertEquals("32", producto.getStringExtra("PRODUCTO_ID"));
        assertFalse(producto.getBooleanExtra("BOTON_COMERCIO", true));
        assertFalse(producto.getBooleanExtra("BOTON_CATALOGO", true));
    }

    @Test
    public void comercioSinProductosOSinConexionMuestraElAviso() throws Exception {
        CatalogoComercioActivity tienda = abrirComercio("6");
        View progreso = tienda.findViewById(R.id.progress_catalogoComercio);
        Espera.hasta(() -> progreso.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, tienda.findViewById(R.id.layout_no_catalogoComercio).getVisibility());
        // Robolectric clears toasts between tests, so null means this screen raised none.
        assertNull(ShadowToast.getLatestToast());

        // After Servidor.sinConexion(), the shop that lists 3 products in another test must show
        // the empty notice plus the toast with the conexion string.
        Servidor.sinConexion();
        CatalogoComercioActivity fallo = abrirComercio("5");
        View progresoFallo = fallo.findViewById(R.id.progress_catalogoComercio);
        Espera.hasta(() -> progresoFallo.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, fallo.findViewById(R.id.layout_no_catalogoComercio).getVisibility());
        assertEquals(app.getString(R.string.conexion), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void productoDelCatalogoMuestraSusDatosLlamaYAbreElComercio() throws Exception {
        Intent categoria = new Intent(app, CatalogoActivity.class)
                .putExtra("ID_CATEGORIA", 2).putExtra("NOMBRE_CATEGORIA", "Food");
        CatalogoActivity catalogo = Robolectric.buildActivity(CatalogoActivity.class, categoria).setup().get();
        RecyclerView grid = (RecyclerView) catalogo.findViewById(R.id.catalogo_recyclerview);
        Espera.hasta(() -> grid.getAdapter().getItemCount() == 20);
        maquetar(catalogo);
        // Opens the first Food product; its detail screen is built from the intent the tap
        // produced.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ProductoActivity producto = Robolectric.buildActivity(ProductoActivity.class,
                shadowOf(catalogo).getNextStartedActivity()).setup().get();

        View pantalla = producto.getWindow().getDecorView();
        assertEquals("Pan de pueblo", texto(pantalla, R.id.titulo_producto));
        assertEquals("Hecho cada día en nuestro horno.", texto(pantalla, R.id.descripcion_producto));
        assertEquals(NumberFormat.getCurrencyInstance().format(1.2), texto(pantalla, R.id.precio_producto));
        // Three gallery images fill the pager, and the single featured image view stays hidden.
        assertEquals(3, ((ViewPager) producto.findViewById(R.id.pager_producto)).getAdapter().getCount());
        assertEquals(View.GONE, producto.findViewById(R.id.producto_image).getVisibility());

        producto.findViewById(R.id.producto_tlf).performClick();
        // With two phone numbers, the phone button opens a chooser dialog instead of dialing.
        ListView numeros = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, numeros.getAdapter().getCount());
        // Picking the second entry, index 1, dials that number. ACTION_DIAL only opens the dialer
        // and places no call.
        numeros.performItemClick(null, 1, 1);
        Intent llamada = shadowOf(producto).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, llamada.getAction());
        assertEquals(Uri.parse("tel:957670002"), llamada.getData());

        // Opened from a category grid, both shop buttons show, and each opens its screen for shop
        // '1' as a String extra.
        assertEquals(View.VISIBLE, producto.findViewById(R.id.layout_gotoComercio).getVisibility());
        producto.findViewById(R.id.producto_gotoComercio).performClick();
        Intent ficha = shadowOf(producto).getNextStartedActivity();
        assertEquals(FichaComercioActivity.class.getName(), ficha.getComponent().getClassName());
        assertEquals("1", ficha.getStringExtra("COMERCIO_ID"));
        assertEquals(View.VISIBLE, producto.findViewById(R.id.layout_gotoCatalogo).getVisibility());
        producto.findViewById(R.id.producto_gotoCatalogo).performClick();
        Intent tienda = shadowOf(producto).getNextStartedActivity();
        assertEquals(CatalogoComercioActivity.class.getName(), tienda.getComponent().getClassName());
        assertEquals("1", tienda.getStringExtra("COMERCIO_ID"));
    }

    @Test
    public void productoConUnTelefonoSinFotosOSinComercio() throws Exception {
        // Gson.fromJson reads leniently, which is why unquoted keys and single-quoted strings
        // parse. Appending to the loaded list lets abrirProducto find both products by id.
        Gson gson = new Gson();
        app.productos.add(gson.fromJson("{id_producto:900,id_comercio:2,titulo:'Jarabe',precio:4,"
                + "imagen_destacada:'http://tienda.example/img/farmacia.jpg',imagenes:[]}", ModelProducto.class));
        // Product 901 points to shop 99, which the loaded shops are expected not to contain.
        app.productos.add(gson.fromJson("{id_producto:901,id_comercio:99,titulo:'Sin tienda',imagenes:[]}",
                ModelProducto.class));

        ProductoActivity producto = abrirProducto("900");
        // An empty gallery leaves the pager without an adapter and shows the featured image
        // instead, with a drawable set.
        assertNull(((ViewPager) producto.findViewById(R.id.pager_producto)).getAdapter());
        ImageView destacada = (ImageView) producto.findViewById(R.id.producto_image);
        assertEquals(View.VISIBLE, destacada.getVisibility());
        assertNotNull(destacada.getDrawable());
        // Both shop buttons are hidden because abrirProducto passes false for both flags.
        assertEquals(View.GONE, producto.findViewById(R.id.layout_gotoComercio).getVisibility());
        assertEquals(View.GONE, producto.findViewById(R.id.layout_gotoCatalogo).getVisibility());
        // With one number, the button dials straight away with no dialog, and the dial URI keeps
        // the number's spaces.
        producto.findViewById(R.id.producto_tlf).performClick();
        Intent llamada = shadowOf(producto).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, llamada.getAction());
        assertEquals(Uri.parse("tel:957 670 010"), llamada.getData());

        ProductoActivity huerfano = abrirProducto("901");
        huerfano.findViewById(R.id.producto_tlf).performClick();
        // With no matching shop, the phone button starts nothing and shows a toast instead.
        assertNull(shadowOf(huerfano).getNextStartedActivity());
        assertEquals("No se encuentra el comercio asociado", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens a shop's product grid directly, with the shop id as a String and a phone number.
     */
    private CatalogoComercioActivity abrirComercio(String id) {
        Intent intent = new Intent(app, CatalogoComercioActivity.class)
                .putExtra("COMERCIO_ID", id).putExtra("COMERCIO_TLF", "957 670 040");
        return Robolectric.buildActivity(CatalogoComercioActivity.class, intent).setup().get();
    }

    /**
     * Opens a product's detail screen by id, with both shop buttons turned off.
     */
    private ProductoActivity abrirProducto(String id) {
        Intent intent = new Intent(app, ProductoActivity.class).putExtra("PRODUCTO_ID", id)
                .putExtra("BOTON_COMERCIO", false).putExtra("BOTON_CATALOGO", false);
        return Robolectric.buildActivity(ProductoActivity.class, intent).setup().get();
    }

    /** Scrolls the grid to a position and lays the screen out, which reports the scroll. */
    private static void desplazar(Activity activity, RecyclerView grid, int posicion) {
        grid.scrollToPosition(posicion);
        maquetar(activity);
    }

    /**
     * Measures the whole window at exactly 480 by 800 and lays it out. Only then does a
     * RecyclerView bind holders for visible rows; before layout, findViewHolderForAdapterPosition
     * returns null.
     */
    private static void maquetar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    /**
     * A missing id throws NullPointerException, and a view that is not a TextView throws
     * ClassCastException.
     */
    private static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }
}
