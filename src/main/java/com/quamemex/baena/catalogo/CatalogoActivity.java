/*
 * Shows the products of one category, or of every known category, in a two-column grid that loads
 * more pages as the user scrolls. onCreate sets up the grid, the scroll-to-end callbacks and the
 * getCatalogo request object, then asks for the first page. Each reply arrives in
 * productosObtenidos, which replaces the grid contents for a first page or appends a later one.
 * The update flag records which kind of request is in flight, isLoading blocks overlapping page
 * requests, and hasLoadedAll stops paging once a page comes back empty. The chosen category IDs
 * live in the application's categoriasSeleccionadas list, which every later page request reuses.
 */
package com.quamemex.baena.catalogo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mugen.Mugen;
import com.mugen.MugenCallbacks;
import com.mugen.attachers.BaseAttacher;
import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.R;
import com.quamemex.baena.clasesBase.ModelCategoria;
import com.quamemex.baena.clasesBase.ModelProducto;
import com.quamemex.baena.utils.getCatalogo;

import java.util.ArrayList;

public class CatalogoActivity extends AppCompatActivity implements getCatalogo.GetCatalogoListener {

    private RecyclerView catalogoRecyclerView;
    private ArrayList<ModelProducto> productos = new ArrayList<ModelProducto>();
    private LinearLayout progressLinear;
    private LinearLayout noCatalogo;

    /**
     * offset is the index of the first product in the next request. It grows by numProductos for
     * each page, so with 20 per page it goes 0, 20, 40.
     */
    private int offset = 0;
    private int numProductos = 20;
    /**
     * update is true while the request in flight is the first page, as set in
     * obtieneCatalogoCategoria, and false for pages fetched by scrolling. productosObtenidos uses
     * it to choose between replacing the grid and appending to it.
     */
    private boolean update = false;
    private boolean isLoading = false;
    private boolean hasLoadedAll = false;

    private BaenaApplication app;
    private CatalogoAdapter catalogoAdapter;
    private getCatalogo catalogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalogo);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
        catalogoRecyclerView = (RecyclerView) findViewById(R.id.catalogo_recyclerview);
        noCatalogo = (LinearLayout) findViewById(R.id.layout_no_catalogo);

        /**
         * RecyclerView Productos
         */
        catalogoAdapter = new CatalogoAdapter(productos);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        catalogoRecyclerView.setLayoutManager(layoutManager);
        catalogoRecyclerView.setAdapter(catalogoAdapter);

        app = (BaenaApplication) getApplicationContext();

        // The launching intent must carry the ID_CATEGORIA and NOMBRE_CATEGORIA extras. An ID of 0
        // means all categories, as handled in obtieneCatalogoCategoria.
        int categoriaID = this.getIntent().getExtras().getInt("ID_CATEGORIA");
        String categoriaNombre = this.getIntent().getExtras().getString("NOMBRE_CATEGORIA");
        getSupportActionBar().setTitle(categoriaNombre);

        /**
         * Infinite Scrolling
         */
        BaseAttacher attacher = Mugen.with(catalogoRecyclerView, new MugenCallbacks() {
            @Override
            public void onLoadMore() {
                // The load is marked as in progress before the request, so the scroll library does
                // not fire onLoadMore again until productosObtenidos clears isLoading. The next
                // page reuses the category selection that the first request stored in the
                // application.
                progressLinear.setVisibility(View.VISIBLE);
                isLoading = true;
                update = false;
                offset += numProductos;
                catalogo.getCatalogo(offset, numProductos, 1, app.categoriasSeleccionadas);
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return hasLoadedAll;
            }
        }).start();

        // Infinite Scroll Length
        attacher.setLoadMoreOffset(2);

        // The listener is assigned before the first request below so that the reply can reach
        // productosObtenidos.
        catalogo = new getCatalogo();
        catalogo.catalogoListener = this;
        obtieneCatalogoCategoria(categoriaID);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home: {
                this.onBackPressed();
                result = true;
            }
            break;
            default: {
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    /**
     * Sets update, fills the shared category selection and requests the first page at the current
     * offset. For ID 0 the selection becomes every category ID in app.categoriasb; for example,
     * categories 4, 7 and 9 give [4, 7, 9]. Any other ID gives a selection holding just that ID.
     * The list is cleared first so an earlier selection does not carry over.
     */
    private void obtieneCatalogoCategoria(int categoriaID) {
        update = true;
        /**
         * Obtenemos los productos
         */
        if (categoriaID == 0) {
            app.categoriasSeleccionadas.clear();
            for (ModelCategoria categoria:app.categoriasb) {
                app.categoriasSeleccionadas.add(categoria.getIdCategoria());
            }
            progressLinear.setVisibility(View.VISIBLE);
            catalogo.getCatalogo(offset, numProductos, 1, app.categoriasSeleccionadas);
        }else {
            app.categoriasSeleccionadas.clear();
            app.categoriasSeleccionadas.add(categoriaID);
            progressLinear.setVisibility(View.VISIBLE);
            catalogo.getCatalogo(offset, numProductos, 1, app.categoriasSeleccionadas);

        }
    }

    @Override
    public void productosObtenidos(ArrayList<ModelProducto> items) {
        progressLinear.setVisibility(View.GONE);
        if (items == null) {
            // The request failed: the connection message shows, with the empty view for a first
            // page. isLoading stays set, so paging stops.
            if (update) {
                noCatalogo.setVisibility(View.VISIBLE);
            }
            Toast.makeText(this, getResources().getString(R.string.conexion), Toast.LENGTH_LONG).show();
            return;
        }
        // Only a successful reply re-enables paging.
        isLoading = false;

        // Each received page is also appended to the application's product list, which
        // ProductoActivity searches by ID when a card is tapped.
        productos = items;
        ((BaenaApplication) getApplicationContext()).productos.addAll(items);

        // A first page replaces the grid contents and shows the empty view when it has no
        // products. A later page is appended, and an empty one sets hasLoadedAll so the scroll
        // library stops asking for more.
        if (update) {
            catalogoAdapter.update(items);
            if (items.size()==0) {
                noCatalogo.setVisibility(View.VISIBLE);
            }else {
                noCatalogo.setVisibility(View.GONE);
            }
        }else {
            if (items.size()==0) {
                hasLoadedAll = true;
            }
            catalogoAdapter.add(items);
            update= false;
        }
    }

}
