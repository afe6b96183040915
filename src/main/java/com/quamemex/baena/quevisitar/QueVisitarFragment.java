/*
 * Lists the application's monuments and filters them by name as the user types in the toolbar
 * search view. onCreate copies the application list into monumentos, which is not changed
 * afterwards, and into monumentosBuscados, which the adapter draws and each query rebuilds from
 * monumentos. onCreate must run before onCreateView, which attaches the adapter already built
 * there, and the search listener uses the views found in onCreateView. The current position is
 * read from the application at creation and again on each resume, so distances follow the latest
 * known fix.
 */
package com.quamemex.baena.quevisitar;

import android.app.SearchManager;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.R;
import com.quamemex.baena.clasesBase.ModelMonumento;

import java.util.ArrayList;

public class QueVisitarFragment extends Fragment {

    private SearchView searchView;
    private RecyclerView recyclerView;
    private TextView txtNoBusqueda;
    private MonumentoAdapter adapter;
    private ArrayList<ModelMonumento> monumentos;
    private Location posicionActual;
    ArrayList<ModelMonumento> monumentosBuscados = new ArrayList<>();

    public static QueVisitarFragment newInstance() {
        QueVisitarFragment fragment = new QueVisitarFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A separate list, so filtering never alters the application's own list.
        monumentos = new ArrayList<ModelMonumento>(((BaenaApplication)
                getActivity().getApplication()).monumentosb);

        // Before any search every monument is shown.
        monumentosBuscados = new ArrayList<>(monumentos);

        if(((BaenaApplication)getActivity().getApplicationContext()).posicionActual!=null) {
            // Copy of the application's last position, taken at creation. onResume hands the
            // adapter a fresh copy.
            posicionActual = new Location(((BaenaApplication) getActivity().getApplicationContext()).posicionActual);
        }else{posicionActual=null;}
        Log.d("PosicioActual","pos:"+posicionActual);
        // The adapter keeps this very list object, so its clears and updates act on the list the
        // fragment holds.
        adapter = new MonumentoAdapter(monumentosBuscados,this,posicionActual);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_que_visitar, container, false);
        txtNoBusqueda = (TextView)rootView.findViewById(R.id.txtNoBusqueda);
        txtNoBusqueda.setVisibility(View.INVISIBLE);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Without this the fragment's onCreateOptionsMenu would not be called and no search
        // listener would be attached.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The fragment inflates no menu of its own; it looks for the search item in the menu
        // already built, and when that item or its action view is missing the search is left
        // unwired.
        final MenuItem searchItem =  menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setImeOptions(EditorInfo.IME_ACTION_NONE);
        }

        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Log.d("QUERY","CHANGE:"+query);
                    // Returning false leaves submission to the search view's default handling; the
                    // list is filtered only on text changes.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    Log.d("QUERY", "Text Change:" + newText);

                    Log.d("MONUMENTOS", "MonumentosArray=" + monumentos);

                    //Limpio el arrayBuscado para agregarle solo los que coinciden con los buscado
                    monumentosBuscados.clear();

                    // An empty query restores the full list in its original order; the other
                    // branch would give the same result, since every name contains the empty
                    // string.
                    if(newText.equals("")){
                        for(ModelMonumento monumento : monumentos){
                            Log.d("MONUMENTOS", "QUERY=" + monumento.getNombre());
                            monumentosBuscados.add(monumento);
                        }
                    }else{
                        for (ModelMonumento monumento : monumentos) {
                            //Formateo el nombre del monumento para raealizar una correcta comparacion
                            String nombreFormateado = formatearNombre(monumento.getNombre());
                            Log.d("MONUMENTOS", "QUERY=" + nombreFormateado);
                            // Name and query are lowercased and lose acute accents, so "maría"
                            // and "maria" both match "María".
                            if (nombreFormateado.contains(formatearNombre(newText))) {
                                Log.d("MONUMENTOS", "QUERY=" + newText);
                                monumentosBuscados.add(monumento);
                            }
                        }
                    }

                    // No match shows the empty-result text in place of the list. The adapter then
                    // gets a copy, because its update clears its own list, which is
                    // monumentosBuscados itself, before adding from the argument.
                    if (monumentosBuscados.size()==0){
                        txtNoBusqueda.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                    }else{
                        txtNoBusqueda.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    //actualizo la lista con el nuevo array
                    adapter.update(new ArrayList<ModelMonumento>(monumentosBuscados));
                    return false;
                }
            });
        }
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(((BaenaApplication)getActivity().getApplicationContext()).posicionActual!=null) {
            posicionActual = new Location(((BaenaApplication) getActivity().getApplicationContext()).posicionActual);
        }else{posicionActual=null;}

        // Passes the new position, which may be null, then redraws every row so distances are
        // recomputed or hidden.
        adapter.setPosActual(posicionActual);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(monumentosBuscados.size()!=0) {
        }
    }

    //Metodo que formatea los nombres para poder compararlos correctamente
    public String formatearNombre(String nombreMonumento){
        // Lowercases first, so upper-case accented vowels also end up plain; "Iglesia de San
        // Bartolomé" gives "iglesia de san bartolome". Only the five acute vowels change, and
        // letters such as ñ or ü are kept.
        String nombre= nombreMonumento.toLowerCase();
        nombre= nombre.replace("á","a");
        nombre= nombre.replace("é","e");
        nombre= nombre.replace("í","i");
        nombre= nombre.replace("ó","o");
        nombre= nombre.replace("ú","u");
        return nombre;
    }


}
