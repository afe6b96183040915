package com.quamemex.baena.comercios;

import android.app.SearchManager;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.R;
import com.quamemex.baena.basedatos.ConsultasBBDD;
import com.quamemex.baena.basedatos.DataBaseHelper;
import com.quamemex.baena.clasesBase.ModelComercio;
import com.quamemex.baena.utils.VariablesDeConfiguracion;

import java.util.ArrayList;

/**
 * Clase que muestra los comercios de la categoria seleccionada.
 */
public class ComerciosCategoriaActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private String nombreCategoria;
    private String idCategoria;
    private int idCategoriaInt;
    private RecyclerView recyclerView;
    private ComerciosCategoriaAdapter adapter;
    private ArrayList<ModelComercio> items;
    private ArrayList<ModelComercio> itemsCategoria;
    private TextView txtNoBusqueda;
    /**
     * Copy of the application's position, or null when it has none; the adapter hides distances
     * while this is null.
     */
    private Location posicionActual;

    /**
     * Metodo onCreate, aqui iniciamos todos los elementos necesarios.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comercios_categoria);



        //Obtenemos los extras para saber la categoria seleccionada.
        Bundle extras = getIntent().getExtras();
        // Both extras, NOMBRE_CATEGORIA and idCategoria, are read as strings, and idCategoria must
        // be a decimal integer or Integer.parseInt throws NumberFormatException.
        nombreCategoria = extras.getString("NOMBRE_CATEGORIA");
        Log.d("NOMBRECATEGORIA","Nombre:"+nombreCategoria);
        idCategoria = extras.getString("idCategoria");
        idCategoriaInt = Integer.parseInt(idCategoria);

        toolbar = (Toolbar) findViewById(R.id.tool_bar_editor);
        txtNoBusqueda = (TextView) findViewById(R.id.txtNoBusqueda);
        txtNoBusqueda.setVisibility(View.INVISIBLE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(nombreCategoria);
        getSupportActionBar().setElevation(0);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Obtenemos todos los comercios almacenados en la clase BaenaApplication.
        items = new ArrayList<>(((BaenaApplication)getApplication()).comerciosb);

        //Recogemos unicamente los comercios de la categoria seleccionada.
        itemsCategoria = new ArrayList<>();
        if (nombreCategoria.equals(getResources().getString(R.string.todos))){

            itemsCategoria.addAll(items);
        }else {
            for (ModelComercio itemCat : items) {

                if (itemCat.getCategoria() == idCategoriaInt) {
                    Log.d("Categoria", "ItemCategoria:" + itemCat.getCategoria() + "-Categoria:" + idCategoria);
                    itemsCategoria.add(itemCat);
                }
            }
        }

        //Definimos el recycler view y el adapter
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The application's Location is copied, so later changes to it do not alter the distances
        // shown here until onResume copies it again.
        if(((BaenaApplication)getApplicationContext()).posicionActual != null){
            posicionActual = new Location(((BaenaApplication)getApplicationContext()).posicionActual);
        }else{
            posicionActual = null;
        }
        adapter = new ComerciosCategoriaAdapter(itemsCategoria,this, posicionActual);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Funcion para crear los menus  en esta actividad.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_comercios_categoria, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);


        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = null;
        // Both null checks cover a menu with no action_search item, or one whose item has no
        // action view.
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setImeOptions(EditorInfo.IME_ACTION_NONE);
        }

        if (searchView != null){

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                // Submitting only logs the query; returning false leaves the SearchView's default
                // submit handling in place.
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Log.d("QUERY","CHANGE:"+query);
                    return false;
                }

                // Runs on every edit and always starts from the full itemsCategoria, so deleting
                // characters widens the result again; an empty query restores the whole category.
                @Override
                public boolean onQueryTextChange(String newText) {
                    Log.d("QUERY","Text Change:"+newText);
                    ArrayList<ModelComercio> comerciosFiltrados = new ArrayList<>();
                    if (newText.equals("")) {

                        for (ModelComercio mf : itemsCategoria) {
                            comerciosFiltrados.add(mf);
                        }
                    } else {
                        for (ModelComercio mf : itemsCategoria) {
                            String comercioaux = formatearNombre(mf.getNombre());
                            // Name and query are lowercased and stripped of accents before
                            // matching. Example: "panadería" matches "Panadería".
                            if (comercioaux.contains(formatearNombre(newText.toLowerCase()))) {
                                Log.d("Categoria", "ItemCategoria:" + mf.getNombre() + "-Categoria:" + idCategoria);
                                comerciosFiltrados.add(mf);
                            }
                        }
                    }
                    // An empty result swaps the list for the no-results text; both views are set
                    // on every change, so a later match shows the list again.
                    if (comerciosFiltrados.size() == 0) {
                        txtNoBusqueda.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                    } else {
                        txtNoBusqueda.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    // The adapter copies the filtered list into its own, so itemsCategoria stays
                    // whole for the next query.
                    adapter.update(comerciosFiltrados);
                    return false;
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action, and the toolbar's up arrow behaves like
        // the back button.
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home){

            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Metodo on Resume. Revisa si hay comercios y en caso de no haber ninguno o hubo algun problema,
     * intenta volver a obtenerlos.
     */
    @Override
    protected void onResume() {
        // onResume follows onCreate in the activity lifecycle, so adapter already exists here; the
        // position is refreshed on every resume and all rows are redrawn so distances are
        // recomputed.
        Log.d("ONRESUME","ONRESUME");
        if(((BaenaApplication)getApplicationContext()).posicionActual != null){
            posicionActual = new Location(((BaenaApplication)getApplicationContext()).posicionActual);
        }else{
            posicionActual = null;
        }
        adapter.setPosActual(posicionActual);
        adapter.notifyDataSetChanged();
        // The database is queried only when items is empty; the filter below repeats the one in
        // onCreate.
        if (items.size() == 0) {
            items.clear();
            // doInBackground is called directly rather than through execute, so the query runs on
            // the current thread and its list is ready on the next line.
            items = new GetComercios().doInBackground();
            // A new object replaces itemsCategoria, and the search listener reads this field, so
            // later searches use the reloaded businesses.
            itemsCategoria = new ArrayList<ModelComercio>();
            if (nombreCategoria.equals(getResources().getString(R.string.todos))) {

                itemsCategoria.addAll(items);
            } else {
                for (ModelComercio itemCat : items) {

                    if (itemCat.getCategoria() == idCategoriaInt) {
                        Log.d("Categoria", "ItemCategoria:" + itemCat.getCategoria() + "-Categoria:" + idCategoria);
                        itemsCategoria.add(itemCat);
                    }
                }
            }
            //El adapter guarda su propia copia de la lista, hay que pasarle la nueva.
            adapter.update(itemsCategoria);
        }

        super.onResume();
    }

    /**
     * Dada un string formateamos su nombre eliminando los acentos y pasandolo a minusculas.
     * @param nombreComercio Nombre comercio
     * @return Nombre formateado
     */
    public String formatearNombre(String nombreComercio){
        // Lowercased first, so capital accented vowels lose their accent too. Example:
        // "Panadería" becomes "panaderia", "Óptica" becomes "optica".
        nombreComercio = nombreComercio.toLowerCase();
        // Only lowercase vowels with an acute accent are mapped; other marks stay, so "Pingüino"
        // becomes "pingüino" and matches only queries typed with ü.
        nombreComercio = nombreComercio.replace("á","a");
        nombreComercio = nombreComercio.replace("é","e");
        nombreComercio = nombreComercio.replace("í","i");
        nombreComercio = nombreComercio.replace("ó","o");
        nombreComercio = nombreComercio.replace("ú","u");
        nombreComercio = nombreComercio.toLowerCase();
        return nombreComercio;
    }


    /**
     * Asynctask que recoge todos los comercios.
     */
    private class GetComercios extends AsyncTask<String, Void, ArrayList<ModelComercio>> {

        /**
         * Queries the businesses for the current language id and replaces the application's
         * comerciosb with a new list holding the same elements. The list returned is the query's
         * own list, a separate object from comerciosb.
         */
        @Override
        protected ArrayList<ModelComercio> doInBackground(String... strings) {

            DataBaseHelper sqlhelper = new DataBaseHelper(getApplication());
            ConsultasBBDD bd = new ConsultasBBDD(sqlhelper);
            ArrayList<ModelComercio> comercios = bd.obtenerComercios(VariablesDeConfiguracion.getIdIdioma(), getApplication());

            ((BaenaApplication)getApplication()).comerciosb = new ArrayList<ModelComercio>();
            for (ModelComercio m : comercios) {
                ((BaenaApplication) getApplication()).comerciosb.add(m);
            }
            return comercios;
        }
    }

}
