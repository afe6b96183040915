/*
 * Shows the app's information screen by inflating a fixed layout, with no state or logic of its
 * own.
 */
package com.quamemex.baena.informacion;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quamemex.baena.R;

/**
 * Muestra la informacion de la app.
 */
public class InfoFragment extends Fragment {

    /**
     * Takes no arguments; each call returns a fresh fragment.
     */
    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info, container, false);
    }
}
