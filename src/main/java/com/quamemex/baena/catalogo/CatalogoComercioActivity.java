/*
 * Shows every product of one shop in the same two-column card grid as the category catalog,
 * fetched in a single request with no paging. onCreate reads the shop ID and phone from the
 * launching intent, sets up the grid and asks GetCatalogoComercio for the shop's products in the
 * configured language. The reply comes back through productos, which fills the grid, hides the
 * progress bar and shows the empty view or a connection message as needed.
 */
package com.quamemex.baena.catalogo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.R;
import com.quamemex.baena.clasesBase.ModelProducto;
import com.quamemex.baena.utils.GetCatalogoComercio;
import com.quamemex.baena.utils.VariablesDeConfiguracion;

import java.util.ArrayList;

public class CatalogoComercioActivity extends AppCompatActivity implements GetCatalogoComercio.GetCatalogoComercioListener {

    private Toolbar mToolbar;
    private ProgressBar progressBar;
    private LinearLayout noCatalogo;
    private RecyclerView catalogoRecyclerView;

    private CatalogoAdapter catalogoAdapter;
    /**
     * The adapter keeps this initial list object and replaces its contents in update.
     */
    private ArrayList<ModelProducto> catalogo = new ArrayList<ModelProducto>();

    public String comercioID;
    public String comercioTLF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalogo_comercio);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        noCatalogo = (LinearLayout) findViewById(R.id.layout_no_catalogoComercio);
        progressBar = (ProgressBar) findViewById(R.id.progress_catalogoComercio);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Catálogo");
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // COMERCIO_ID arrives as a string and is parsed to an int for the request below, so a
        // non-numeric value throws NumberFormatException.
        comercioID = this.getIntent().getExtras().getString("COMERCIO_ID");
        comercioTLF = this.getIntent().getExtras().getString("COMERCIO_TLF");

        catalogoAdapter = new CatalogoAdapter(this.catalogo);
        catalogoRecyclerView = (RecyclerView) findViewById(R.id.catalogoComercio_recyclerview);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        catalogoRecyclerView.setLayoutManager(layoutManager);
        catalogoRecyclerView.smoothScrollToPosition(catalogoAdapter.getItemCount());
        catalogoRecyclerView.setAdapter(catalogoAdapter);
        catalogoRecyclerView.setHasFixedSize(true);

        // This local request object is separate from the catalogo list field. The listener is set
        // before the call so the reply reaches productos.
        GetCatalogoComercio catalogo = new GetCatalogoComercio();
        catalogo.catalogoListener = this;
        catalogo.getCatalogoComercio(Integer.parseInt(comercioID), VariablesDeConfiguracion.getIdIdioma());

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void productos(ArrayList<ModelProducto> items) {
        // Received products are also appended to the application-wide list so ProductoActivity can
        // find a tapped product by ID, and an empty list shows the no-catalog view. A null reply
        // means the request failed, and it shows both the empty view and the connection message.
        // The progress bar is hidden in both branches.
        if (items != null) {
            ((BaenaApplication)this.getApplication()).productos.addAll(items);
            this.catalogo = items;
            catalogoAdapter.update(items);
            if (items.size()==0) {
                noCatalogo.setVisibility(View.VISIBLE);
            }else {
                noCatalogo.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.GONE);
        }else {
            noCatalogo.setVisibility(View.VISIBLE);
            Toast.makeText(this, getResources().getString(R.string.conexion), Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
        }
    }
}
