/*
 * Builds the notification settings screen: one master switch and a list of per-category switches,
 * all read from and written to the "ConfigPreferences" file. Turning the master switch on starts
 * AlarmService, and turning it off cancels the alarm through an alarmManager object. The category
 * rows come from the application's loaded categories, sorted by id and handed with the preferences
 * to NotificacionesAdapter.
 */
package com.quamemex.baena.ajustes.notificaciones;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.R;
import com.quamemex.baena.clasesBase.ModelCategoria;
import com.quamemex.baena.utils.AlarmService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Ajustes de las notificaciones: activarlas y elegir sus categorias.
 */
public class NotificacionesFragment extends Fragment {

    public static NotificacionesFragment newInstance() {
        return new NotificacionesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notificaciones, container, false);
        final SharedPreferences prefs = getActivity().getSharedPreferences("ConfigPreferences", Context.MODE_PRIVATE);

        Switch activar = (Switch) rootView.findViewById(R.id.switchNotificaciones);
        // An absent key reads as true, so notifications count as on until the user first turns
        // them off.
        activar.setChecked(prefs.getBoolean("activarNotificaciones", true));
        activar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("NOTIFICACIONES", "Activar:" + isChecked);
                // commit writes synchronously, so the stored flag is already saved when the
                // service is started or the alarm cancelled below.
                prefs.edit().putBoolean("activarNotificaciones", isChecked).commit();
                if (isChecked) {
                    getActivity().startService(new Intent(getActivity(), AlarmService.class));
                } else {
                    alarmManager alarma = new alarmManager();
                    // The broadcast intent is built on the object before cancelarAlarma is called
                    // on it.
                    alarma.crearIntentBroadcast(getActivity());
                    alarma.cancelarAlarma();
                }
            }
        });

        // Rows in category id order; each switch is stored under its category id.
        ArrayList<ModelCategoria> categorias = new ArrayList<>(((BaenaApplication) getActivity().getApplication()).categoriasb);
        // Sorting a copy leaves the application's shared list in its own order. Example: ids 7 and
        // 3 give 7 - 3 = 4, a positive result, so id 3 comes first.
        Collections.sort(categorias, new Comparator<ModelCategoria>() {
            @Override
            public int compare(ModelCategoria lhs, ModelCategoria rhs) {
                return lhs.getIdCategoria() - rhs.getIdCategoria();
            }
        });
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the same preferences object, so the row switches write to the file the
        // master switch uses.
        recyclerView.setAdapter(new NotificacionesAdapter(categorias, this, prefs));
        return rootView;
    }
}
