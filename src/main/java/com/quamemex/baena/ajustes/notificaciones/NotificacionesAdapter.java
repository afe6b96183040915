/*
 * Shows one row per category in a RecyclerView, each with a switch whose state lives in the
 * SharedPreferences passed to the constructor. Binding reads the stored boolean for the row's
 * category, defaulting to false, and sets the switch. A user click writes the switch's new state
 * back under the same key. update swaps in a new list and redraws every row.
 */
package com.quamemex.baena.ajustes.notificaciones;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.quamemex.baena.R;
import com.quamemex.baena.clasesBase.ModelCategoria;

import java.util.ArrayList;

/**
 * Adaptador necesario para cargar las diferentes Categorías y poder marcar las deseadas en el RecycleView
 */
public class NotificacionesAdapter extends RecyclerView.Adapter<NotificacionesAdapter.NotificacionViewHolder> {
    /**
     * Backing list: a row's position indexes it directly, and getItemCount reports its size.
     */
    ArrayList<ModelCategoria> array;
    Fragment fragment;
    SharedPreferences preferences;

    public NotificacionesAdapter(ArrayList<ModelCategoria> array, Fragment fragment, SharedPreferences prefs)
    {
        this.array = array;
        this.fragment = fragment;

        // Every bound row reads and writes through this object, so the preference file behind it
        // decides which switches appear on.
        preferences = prefs;
    }

    /**
     * Clears the current list before replacing the reference. notifyDataSetChanged then makes the
     * RecyclerView rebind every visible row, because no per-item change is reported.
     */
    public void update(ArrayList<ModelCategoria> array)
    {
        this.array.clear();
        this.array = array;

        this.notifyDataSetChanged();
    }

    @Override
    public NotificacionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notificacion, parent, false);

        // The holder finds its child views once here, so onBindViewHolder can reuse them on every
        // rebind without searching the view tree again.
        NotificacionViewHolder vh = new NotificacionViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final NotificacionViewHolder holder, final int position) {
        // Held final so the click listener below writes the key of this row's category.
        final ModelCategoria item = array.get(position);
        final View itemView = holder.itemView;

        holder.textSwitch.setText(item.getNombre());

        // The preference key is the row's category id as text, the key NotificationPublisher
        // reads.
        final Boolean check = preferences.getBoolean(""+item.getIdCategoria(),false);

        Log.d("PREFERENCIAS",""+item.getIdCategoria());
        Log.d("PREFERENCIAS","CHECK"+check);

        // Setting the state before installing the listener is harmless: setChecked does not fire
        // an OnClickListener, so rebinding a row never writes a preference.
        holder.aSwitch.setChecked(check);

        // A recycled holder gets a new listener on each bind, replacing the one from its previous
        // row.
        holder.aSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Click",""+array.get(position).getIdCategoria());
                SharedPreferences.Editor editor = preferences.edit();

                // When onClick runs, the Switch has already toggled, so isChecked is the new
                // state. For example, turning on category 3 stores "3" as true.
                if (holder.aSwitch.isChecked()) {
                    editor.putBoolean(""+item.getIdCategoria(), true);
                    Log.d("Click",""+item.getIdCategoria());
                }
                else
                {
                    editor.putBoolean(""+item.getIdCategoria(), false);
                    Log.d("Click",""+item.getIdCategoria());
                }
                // commit writes synchronously and returns only after the change is stored.
                editor.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return array.size();
    }

    /**
     * Only aSwitch and textSwitch are used in binding.
     */
    public class NotificacionViewHolder extends RecyclerView.ViewHolder {

        public Switch aSwitch;
        public TextView textSwitch;
        public LinearLayout linearTexto;
        public LinearLayout linearSwitch;
        public LinearLayout linearPrincipalNotificacines;

        public NotificacionViewHolder(View itemView)
        {
            super(itemView);
            aSwitch = (Switch) itemView.findViewById(R.id.switchButton);
            textSwitch = (TextView) itemView.findViewById(R.id.textViewSwitch);
            linearTexto = (LinearLayout) itemView.findViewById(R.id.linearText);
            linearSwitch = (LinearLayout) itemView.findViewById(R.id.linearSwitch);
            linearPrincipalNotificacines = (LinearLayout) itemView.findViewById(R.id.linearPrincipalNotificacines);
        }
    }

}
