/*
 * Lists the catalog categories in a vertical RecyclerView. The adapter is created once in
 * onCreate, filled from the application's loaded categories, and reused by every view built in
 * onCreateView. The list is therefore not reloaded when only the view is recreated.
 */
package com.quamemex.baena.catalogo.categorias;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.R;
import com.quamemex.baena.clasesBase.ModelCategoria;

import java.util.ArrayList;

/**
 * Categorias del catalogo: "Todos" y cada categoria. Cada una abre CatalogoActivity.
 */
public class CatalogoCategoriaFragment extends Fragment {

    private CategoriaCatalogoAdapter adapter;

    public static CatalogoCategoriaFragment newInstance() {
        return new CatalogoCategoriaFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts empty and is then filled by update. getActivity is already set here because
        // onCreate runs after the fragment is attached.
        adapter = new CategoriaCatalogoAdapter(new ArrayList<ModelCategoria>(), getActivity());
        // update() adds the "Todos" row first.
        adapter.update(((BaenaApplication) getActivity().getApplication()).categoriasb);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categorias, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        return rootView;
    }
}
