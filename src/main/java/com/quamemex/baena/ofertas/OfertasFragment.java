/*
 * Shows downloaded offers in a two-column staggered grid and lets the user hide categories and
 * choose a sort order from the options menu. onCreate starts a GetOfertas request with this
 * fragment as its listener. It then copies each category's image key from the application into
 * categorias and checks that every stored offer's comercio id matches a known comercio, offering
 * an app-store update dialog when the counts differ. ofertasDescargadas stores the result in items
 * and in the application, then feeds the adapter. The menu handlers edit categorias, where an
 * empty string marks a hidden category, and pass the list rebuilt by getItems or getItemsOrdenados
 * to the adapter.
 */
package com.quamemex.baena.ofertas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.R;
import com.quamemex.baena.clasesBase.ModelCategoria;
import com.quamemex.baena.clasesBase.ModelComercio;
import com.quamemex.baena.clasesBase.ModelOferta;
import com.quamemex.baena.utils.GetOfertas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Registered as the GetOfertas listener so that the download result arrives in ofertasDescargadas.
 */
public class OfertasFragment extends Fragment implements GetOfertas.GetOfertasListener {
    /**
     * Built in onCreate, before any view exists, so that onCreateView can query its item count and
     * attach it to the RecyclerView.
     */
    private OfertaAdapter adapter;
    private RecyclerView recyclerView;
    private TextView noOferta;
    /**
     * Made visible in onCreateView and hidden again in ofertasDescargadas, on both the success
     * branch and the null branch.
     */
    public ProgressBar progressBar;

    //Filtrado
    public String[] categorias = new String[24];
    private ArrayList<ModelCategoria> cat = new ArrayList<ModelCategoria>();
    /**
     * getItems clears and refills this same list and returns it, so each later call also changes
     * the contents of any list it returned earlier.
     */
    ArrayList<ModelOferta> itemsFiltrados = new ArrayList<ModelOferta>();
    private Menu menuFiltrar;
    MenuItem itemDestacado;
    MenuItem itemNuevo;
    /**
     * Unfiltered offers last delivered by ofertasDescargadas; stays empty until the download
     * callback runs.
     */
    ArrayList<ModelOferta> items = new ArrayList<ModelOferta>();
    /**
     * onPrepareOptionsMenu reads this flag to re-check the matching sort item each time the menu
     * is rebuilt.
     */
    private boolean itemNuevoSeleccionado = true; //En caso de que sea falso seleccionado itemDestacado
    private boolean filtroDesactivar = false;


    /**
     * Sets no arguments bundle; all state is built in onCreate.
     */
    public static OfertasFragment newInstance() {
        OfertasFragment fragment = new OfertasFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.d("OFERTASFRAGMENT","ONCREATE");
        // The listener is assigned before getOfertas() starts the request so that its result is
        // routed to ofertasDescargadas.
        GetOfertas ofertas = new GetOfertas();
        ofertas.ofertasListener = this;
        ofertas.getOfertas();

        adapter = new OfertaAdapter(this);
        cat.clear();
        cat = ((BaenaApplication) getActivity().getApplication()).categoriasb;
        // Resizes the filter to one entry per application category and fills each entry with that
        // category's image key. Entry i stands for category id i + 1 in getItems, and a non-empty
        // entry means the category is shown.
        categorias = new String[cat.size()];
        for (int i = 0; i < cat.size(); i++) {
            categorias[i] = cat.get(i).getImagen();
        }

        // Si alguna oferta es de un comercio desconocido, se propone actualizar la app
        ArrayList<ModelOferta> ofertaArrayList = new ArrayList<>(((BaenaApplication) getActivity().getApplication()).ofertas);
        // The loops below work on copies of the application's offer and comercio lists.
        ArrayList<ModelComercio> comercioArrayList = new ArrayList<>(((BaenaApplication) getActivity().getApplication()).comerciosb);
        // Counts matching (offer, comercio) pairs rather than offers, so a comercio id listed
        // twice counts twice. Example: 3 offers where one matches no comercio gives cont = 2,
        // which differs from 3, so the dialog is shown.
        int cont = 0;
        for (ModelOferta oferta : ofertaArrayList) {
            for (ModelComercio comercio : comercioArrayList) {
                if (oferta.getIdComercio() == comercio.getComercioId()) {
                    cont++;
                }
            }
        }
        if (cont != ofertaArrayList.size()) {
            // Because setCancelable(false) is set, the dialog closes only through its yes or no
            // button.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

            alertDialogBuilder.setTitle(getResources().getString(R.string.titleActualizar));
            // set dialog message
            alertDialogBuilder
                    .setMessage(getResources().getString(R.string.mensajeActualizar))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            final String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
                            // Tries the store app's market: URI first; if no activity handles it,
                            // ActivityNotFoundException is thrown and the web URL for the same
                            // package is opened instead.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                            // Closes the dialog after the store intent has been started.
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.d("OFERTASFRAGMENT","VIEW");
        View rootView = inflater.inflate(R.layout.fragment_ofertas, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressOfertas);
        progressBar.setVisibility(View.VISIBLE);
        noOferta = (TextView) rootView.findViewById(R.id.oferta_alternativa);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        // Two columns laid out vertically, with items of different heights staggered.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.smoothScrollToPosition(adapter.getItemCount());
        recyclerView.setAdapter(adapter);
        // Declares that the RecyclerView's own size does not depend on adapter content changes.
        recyclerView.setHasFixedSize(true);

        // Without this call the fragment's onPrepareOptionsMenu and onOptionsItemSelected would
        // not be invoked.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Restores the menu check marks from the fragment's fields each time the menu is prepared.
        super.onPrepareOptionsMenu(menu);
        Log.d("OFERTASFRAGMENT","ONPREPAREOPTIONS");
        // Does nothing while the menu has no items yet, because findItem and getSubMenu would have
        // nothing to return.
        if (menu.size() != 0) {
            MenuItem filtrar = menu.findItem(R.id.action_filtrar);
            menuFiltrar = filtrar.getSubMenu();
            menuFiltrar.getItem(0).setChecked(filtroDesactivar);
            for (int i = 0; i < categorias.length; i++) {
                if (categorias[i] != "") {
                    menuFiltrar.getItem(i + 1).setChecked(true);
                } else {
                    menuFiltrar.getItem(i + 1).setChecked(false);
                }
            }
            // itemDestacado and itemNuevo are first assigned here, and getItems reads
            // itemDestacado, so the menu must be prepared before getItems runs.
            itemDestacado = menu.findItem(R.id.itemdestacado);
            itemNuevo = menu.findItem(R.id.itemnuevo);
            if (itemNuevoSeleccionado) {
                itemNuevo.setChecked(true);
            } else {
                itemDestacado.setChecked(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("OFERTASFRAGMENT","ONOPTONSITEMSELECTED");
        // Each category case toggles its own check mark, stores either the category key or "" at a
        // fixed index in categorias, and hands the re-filtered list to the adapter.
        switch (item.getItemId()) {
            case R.id.todos:
                if (item.isChecked()) {
                    item.setChecked(false);
                    filtroDesactivar = false;
                    // The new array is sized from the current cat before cat is replaced by the
                    // fresh copy.
                    categorias = new String[cat.size()];
                    cat = new ArrayList<>(((BaenaApplication) getActivity().getApplication()).categoriasb);
                    for (int i = 0; i < cat.size(); i++) {
                        categorias[i] = cat.get(i).getImagen();
                    }
                    for (int j = 1; j < menuFiltrar.size(); j++) {
                        menuFiltrar.getItem(j).setChecked(true);
                    }
                } else {
                    item.setChecked(true);
                    filtroDesactivar = true;
                    for (int i = 0; i < cat.size(); i++) {
                        categorias[i] = "";
                    }
                    for (int j = 1; j < menuFiltrar.size(); j++) {
                        menuFiltrar.getItem(j).setChecked(false);
                    }

                }
                // Re-filters items against the updated categorias and shows the result.
                adapter.update(getItems());
                return true;

            // Index 0 corresponds to idCategoria 1 in getItems, following the i to i + 1 mapping.
            case R.id.cat_agencia:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[0] = "";
                } else {
                    item.setChecked(true);
                    categorias[0] = "cat_agencia";
                }
                adapter.update(getItems());
                return true;

            case R.id.cat_alimentacion:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[1] = "";
                } else {
                    item.setChecked(true);
                    categorias[1] = "cat_alimentacion";
                }
                adapter.update(getItems());
                return true;

            case R.id.cat_varios:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[2] = "";
                } else {
                    item.setChecked(true);
                    categorias[2] = "cat_varios";
                }
                adapter.update(getItems());
                return true;

            case R.id.cat_cafeteria:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[3] = "";
                } else {
                    item.setChecked(true);
                    categorias[3] = "cat_cafeteria";
                }
                adapter.update(getItems());
                return true;

            case R.id.cat_clinicas:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[4] = "";
                } else {
                    item.setChecked(true);
                    categorias[4] = "cat_clinicas";
                }
                adapter.update(getItems());
                return true;

            case R.id.cat_coches_oc:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[5] = "";
                } else {
                    item.setChecked(true);
                    categorias[5] = "cat_coches_oc";
                }
                adapter.update(getItems());
                return true;

            case R.id.cat_comida_llevar:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[6] = "";
                } else {
                    item.setChecked(true);
                    categorias[6] = "cat_comida_llevar";
                }
                adapter.update(getItems());
                return true;

            // Index 7, which corresponds to idCategoria 8.
            case R.id.cat_cosmetica:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[7] = "";
                    adapter.update(getItems());
                } else {
                    item.setChecked(true);
                    categorias[7] = "cat_cosmetica";
                }
                adapter.update(getItems());
                return true;
            case R.id.cat_electrod:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[8] = "";
                } else {
                    item.setChecked(true);
                    categorias[8] = "cat_electrod";
                }
                adapter.update(getItems());
                return true;
            case R.id.cat_farmacia:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[9] = "";
                } else {
                    item.setChecked(true);
                    categorias[9] = "cat_farmacia";
                }
                adapter.update(getItems());
                return true;

            case R.id.cat_formacion:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[24] = "";
                } else {
                    item.setChecked(true);
                    categorias[24] = "cat_formacion";
                }
                adapter.update(getItems());
                return true;


            case R.id.cat_gestoria:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[10] = "";
                } else {
                    item.setChecked(true);
                    categorias[10] = "cat_gestoria";
                }
                adapter.update(getItems());
                return true;

            case R.id.cat_hoteles:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[11] = "";
                } else {
                    item.setChecked(true);
                    categorias[11] = "cat_hoteles";
                }
                adapter.update(getItems());
                return true;

            case R.id.cat_imprenta:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[12] = "";
                } else {
                    item.setChecked(true);
                    categorias[12] = "cat_imprenta";
                }
                adapter.update(getItems());
                return true;

            case R.id.cat_informatica:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[13] = "";
                } else {
                    item.setChecked(true);
                    categorias[13] = "cat_informatica";
                }
                adapter.update(getItems());
                return true;
            case R.id.cat_inmobiliaria:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[14] = "";
                } else {
                    item.setChecked(true);
                    categorias[14] = "cat_inmobiliaria";
                }
                adapter.update(getItems());
                return true;
            case R.id.cat_laboratorio:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[15] = "";
                } else {
                    item.setChecked(true);
                    categorias[15] = "cat_laboratorio";
                }
                adapter.update(getItems());
                return true;
            case R.id.cat_librerias:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[16] = "";
                } else {
                    item.setChecked(true);
                    categorias[16] = "cat_librerias";
                }
                adapter.update(getItems());
                return true;
            case R.id.cat_materiales_construccion:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[17] = "";
                } else {
                    item.setChecked(true);
                    categorias[17] = "cat_materiales_construccion";
                }
                adapter.update(getItems());
                return true;

            case R.id.cat_muebles:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[18] = "";
                } else {
                    item.setChecked(true);
                    categorias[18] = "cat_muebles";
                }
                adapter.update(getItems());
                return true;

            case R.id.cat_limpieza:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[19] = "";
                } else {
                    item.setChecked(true);
                    categorias[19] = "cat_limpieza";
                }
                adapter.update(getItems());
                return true;

            case R.id.cat_taller:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[20] = "";
                } else {
                    item.setChecked(true);
                    categorias[20] = "cat_taller";
                }
                adapter.update(getItems());
                return true;

            case R.id.cat_textil:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[21] = "";
                } else {
                    item.setChecked(true);
                    categorias[21] = "cat_textil";
                }
                adapter.update(getItems());
                return true;

            case R.id.cat_tintoreria:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[22] = "";
                } else {
                    item.setChecked(true);
                    categorias[22] = "cat_tintoreria";
                }
                adapter.update(getItems());
                return true;

            case R.id.cat_zapatero:
                if (item.isChecked()) {
                    item.setChecked(false);
                    categorias[23] = "";
                } else {
                    item.setChecked(true);
                    categorias[23] = "cat_zapatero";
                }
                adapter.update(getItems());
                return true;

            // Acts only when the item is not already checked: it records the choice and re-sorts
            // by start date, newest first (getItemsOrdenados(0)). The call then falls through to
            // the superclass result.
            case R.id.itemnuevo:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    itemNuevoSeleccionado = true;
                    adapter.update(getItemsOrdenados(0));
                }
                return super.onOptionsItemSelected(item);
            // Records the "destacado" choice and re-sorts with ModelOferta's natural ordering
            // reversed (getItemsOrdenados(1)).
            case R.id.itemdestacado:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    itemNuevoSeleccionado = false;
                    adapter.update(getItemsOrdenados(1));
                }
                return super.onOptionsItemSelected(item);

            default:
                return super.onOptionsItemSelected(item);


        }
    }


    /**
     * An offer is dropped when, for some index i, categorias[i] is empty and the offer's
     * idCategoria equals i + 1. Example: categorias[1] = "" removes offers with idCategoria 2.
     * Offers whose id has no entry are kept. When "destacado" is checked, the result is also
     * sorted in reversed natural order, so the chosen sort survives re-filtering.
     */
    public ArrayList<ModelOferta> getItems() {
        Log.d("OFERTASFRAGMENT","GETITEMS");
        Log.d("OFERTASFRAGMENT","GETITEMS sizeItems:" + items.size());
        itemsFiltrados.clear();
        // Reset to true after each offer, so one offer's exclusion does not carry over to the
        // next.
        Boolean ofertaIncluida = true;
        for (ModelOferta modelOferta : items) {
            for (int i = 0; i < categorias.length; i++) {
                // Calls equals on every entry, so every entry of categorias must be non-null.
                if (categorias[i].equals("")) {
                    if (modelOferta.getIdCategoria() == (i + 1)) {
                        ofertaIncluida = false;
                    }
                }
            }
            if (ofertaIncluida) {
                itemsFiltrados.add(modelOferta);
            }
            ofertaIncluida = true;

        }

        if (itemDestacado.isChecked()) {
            Collections.sort(itemsFiltrados);
            Collections.reverse(itemsFiltrados);
        }
        Log.d("OFERTASFRAGMENT","GETITEMS ItemFiltrados:" + itemsFiltrados.size());
        return itemsFiltrados;
    }


    /**
     * A sort value of 0 orders by start date, newest first; any other value uses ModelOferta's
     * natural ordering reversed. The returned list is the itemsFiltrados field.
     */
    public ArrayList<ModelOferta> getItemsOrdenados(int sort) {
        Log.d("OFERTASFRAGMENT","GETITEMSORDENADOS");
        itemsFiltrados.clear();
        // getItems clears itemsFiltrados again and returns that same list, which is then sorted in
        // place.
        itemsFiltrados = getItems();
        Log.d("OFERTASFRAGMENT","GETITEMSORDENADOS size:" + itemsFiltrados.size());
        if (sort != 0) {
            Collections.sort(itemsFiltrados);
            Collections.reverse(itemsFiltrados);

        } else {

            // Sorts ascending with the start date's compareTo and then reverses. Example: if A
            // starts before B, the sort gives [A, B] and the reverse gives [B, A].
            Collections.sort(itemsFiltrados, new Comparator<ModelOferta>() {
                @Override
                public int compare(ModelOferta modelOferta, ModelOferta t1) {
                    return modelOferta.getFechaInicio().compareTo(t1.getFechaInicio());
                }
            });
            Collections.reverse(itemsFiltrados);
        }

        return itemsFiltrados;
    }

    @Override
    public void onResume() {
        Log.d("OFERTASFRAGMENT","ONRESUME");
        // The null check only guards the size log; the field is initialised to an empty list.
        if (items != null){
        Log.d("OFERTASFRAGMENT","ONRESUME itemSize: "+items.size());}
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK refreshes the filtered list; any other code or result
        // is ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    adapter.update(getItems());
                }
                break;
        }

    }

    @Override
    public void ofertasDescargadas(ArrayList<ModelOferta> items) {
        if (items != null) {
            this.items = items;
            ((BaenaApplication) getActivity().getApplicationContext()).ofertas = items;
            // The adapter receives the full unfiltered list here, so the current category filters
            // and sort order apply only after the next menu action or activity result.
            adapter.update(items);
            // An empty result shows the "no offers" text; otherwise the text is removed from the
            // layout with GONE.
            if (items.size() == 0) {
                noOferta.setVisibility(View.VISIBLE);
            } else noOferta.setVisibility(View.GONE);
            progressBar.setVisibility(View.INVISIBLE);

        } else {
            noOferta.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), getResources().getString(R.string.conexion),
                    Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.INVISIBLE);
        }
    }


}
