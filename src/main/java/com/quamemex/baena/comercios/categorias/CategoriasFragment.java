/*
 * Builds the category list shown by CategoriaAdapter from the application-wide categoriasb and
 * comerciosb lists, placing a placeholder entry first and then only the categories that at least
 * one commerce points to. The list and adapter are created once in onCreate, before any view
 * exists. onCreateView then attaches that same adapter to a vertically stacked RecyclerView.
 */
package com.quamemex.baena.comercios.categorias;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.R;
import com.quamemex.baena.clasesBase.ModelCategoria;

import java.util.ArrayList;

public class CategoriasFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private CategoriaAdapter adapter;


    /**
     * Holds the placeholder at index 0 followed by the filtered categories; the adapter keeps and
     * may refill this same object.
     */
    public ArrayList<ModelCategoria> categorias;

    public static CategoriasFragment newInstance() {
        CategoriasFragment fragment = new CategoriasFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        categorias = new ArrayList<ModelCategoria>();
        ModelCategoria categoriaNueva = new ModelCategoria();

        // The placeholder goes in first so the adapter's position 0 "all" row has an item to bind.
        categorias.add(categoriaNueva);

        Log.d("comerciossize", "" + ((BaenaApplication) getActivity().getApplication()).comerciosb.size());
        // Only categories with at least one commerce are listed
        for (int i = 0; i < ((BaenaApplication) getActivity().getApplication()).categoriasb.size(); i++) {
            // The nested scan costs categories × commerces comparisons; with categories 2, 5 and 7
            // and commerces in categories 2, 2 and 5, the result is [placeholder, 2, 5].
            for (int j = 0; j < ((BaenaApplication) getActivity().getApplication()).comerciosb.size(); j++) {
                if (((BaenaApplication) getActivity().getApplication()).categoriasb.get(i).getIdCategoria() == ((BaenaApplication) getActivity().getApplication()).comerciosb.get(j).getCategoria()) {
                    if (categorias.size() != 0) {
                        int l = 0;
                        // Only the element at index 0, the placeholder, is compared, so a category
                        // is skipped only when its id equals the placeholder's id.
                        if (l < categorias.size() && categorias.get(l).getIdCategoria() != ((BaenaApplication) getActivity().getApplication()).categoriasb.get(i).getIdCategoria()) {
                            categorias.add(((BaenaApplication) getActivity().getApplication()).categoriasb.get(i));
                        }
                    } else {
                        categorias.add(((BaenaApplication) getActivity().getApplication()).categoriasb.get(i));
                    }
                    // Stops at the first matching commerce, so each category entry is appended at
                    // most once.
                    break;
                }
            }
        }
        adapter = new CategoriaAdapter(categorias, this);
        Log.d("ONCREATE", "CATEGORIASFRAGMENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_categorias, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // setHasFixedSize lets RecyclerView skip re-measuring its own size when item contents
        // change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);

        Log.d("ONCREATEVIEW", "CATEGORIASFRAGMENT");
        return rootView;
    }


    @Override
    public void onStop() {
        Log.d("ONSTOP", "CATEGORIASFRAGMENT");

        onDestroyView();
        super.onStop();

    }

    @Override
    public void onPause() {
        Log.d("ONPAUSE", "CATEGORIASFRAGMENT");
        super.onPause();

    }

    @Override
    public void onResume() {
        Log.d("ONRESUME", "CATEGORIASFRAGMENT");
        super.onResume();


    }
}
