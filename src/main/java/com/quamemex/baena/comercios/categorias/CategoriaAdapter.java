/*
 * Binds a list of ModelCategoria into card rows for a RecyclerView. Position 0 is drawn as an
 * "all" entry with the app icon, and every other position shows the category's name, a drawable
 * looked up by the category's image name, and a tint parsed from its colour string. Tapping any
 * row starts ComerciosCategoriaActivity from the hosting fragment's activity, with the category
 * name and id as string extras. The adapter keeps the caller's list object rather than a copy, so
 * update() clears and refills that same list, inserting a fresh placeholder first so index 0 stays
 * the "all" slot.
 */
package com.quamemex.baena.comercios.categorias;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamemex.baena.R;
import com.quamemex.baena.clasesBase.ModelCategoria;
import com.quamemex.baena.comercios.ComerciosCategoriaActivity;

import java.util.ArrayList;

public class CategoriaAdapter extends RecyclerView.Adapter<CategoriaAdapter.CategoriaViewHolder> {

    // Provide a reference to the views for each data item
    public class CategoriaViewHolder extends RecyclerView.ViewHolder {

        public TextView nombre;
        public ImageView catImage;
        public CardView cardView;
        public LinearLayout linearLayout;



        /**
         * Looks up the four child views once per inflated card so onBindViewHolder can reuse them;
         * an id missing from the card_categoria layout leaves its field null.
         */
        public CategoriaViewHolder(View itemView){
            super(itemView);
            nombre = (TextView) itemView.findViewById(R.id.nombre);
            catImage = (ImageView) itemView.findViewById(R.id.catImage);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearCategoria);

        }


    }
    /**
     * Host fragment, whose activity supplies the context for intents and resource lookups, so
     * binding and clicks need the fragment to be attached.
     */
    Fragment fragment;

    /**
     * Backing list, shared with whoever passed it to the constructor; index 0 is reserved for the
     * "all" entry.
     */
    ArrayList<ModelCategoria> array;
    public CategoriaAdapter(ArrayList<ModelCategoria> cats, Fragment fragment) {

        array = cats;
        this.fragment = fragment;
    }

    /**
     * Replaces the contents in place: passing [A, B] leaves the list as [placeholder, A, B] and
     * the adapter reports 3 items.
     */
    public void update(ArrayList<ModelCategoria> categorias) {
        array.clear();
        // insertar el "todos"
        ModelCategoria categoriaNueva = new ModelCategoria();
        array.add(categoriaNueva);
        // insertar las categorias
        array.addAll(categorias);

        notifyDataSetChanged();
    }

    // Create new views
    @Override
    public CategoriaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_categoria, parent, false);

        CategoriaViewHolder vh = new CategoriaViewHolder(v);
        return vh;
    }

    // Replace the contents of a view
    @Override
    public void onBindViewHolder(CategoriaViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final ModelCategoria item = array.get(position);

        // Index 0 takes the else branch whatever the stored item holds; its name, image and tint
        // come from resources instead.
        if (position != 0) {

            holder.nombre.setText(item.getNombre());
            // returnDrawable yields 0 when no drawable has that name.
            holder.catImage.setImageResource(returnDrawable(item.getImagen()));

            // Color.parseColor accepts forms like "#RRGGBB" and throws IllegalArgumentException
            // for a string it cannot parse, which would abort binding of this row.
            int color = Color.parseColor(item.getColor());
            holder.catImage.setColorFilter(color);
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String nombreCategoria = item.getNombre();
                    Intent i = new Intent(fragment.getActivity(), ComerciosCategoriaActivity.class);
                    // Concatenating with "" turns a null name into the text "null" rather than
                    // failing.
                    i.putExtra("NOMBRE_CATEGORIA", "" + nombreCategoria);
                    i.putExtra("idCategoria", "" + item.getIdCategoria());
                    fragment.getActivity().startActivity(i);
                }
            });
        } else {

            holder.nombre.setText(R.string.todos);
            holder.catImage.setImageResource(R.drawable.icono_app);
            // Clears any tint left over from a recycled category row, since holders are reused
            // across positions.
            holder.catImage.setColorFilter(null);
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(fragment.getActivity(), ComerciosCategoriaActivity.class);
                    i.putExtra("NOMBRE_CATEGORIA", fragment.getResources().getString(R.string.todos));
                    // The id sent for the "all" row is whatever the placeholder item holds.
                    i.putExtra("idCategoria", "" + item.getIdCategoria());
                    fragment.getActivity().startActivity(i);
                }
            });
        }
    }

    // Return the size of your dataset
    @Override
    public int getItemCount() {
        return array.size();

    }

    /**
     * Resolves a drawable resource id from its name via getIdentifier, which returns 0 when none
     * matches.
     */
    public int returnDrawable(String cat) {
        int drawableResourceId;
        drawableResourceId = fragment.getActivity().getApplication().getResources().getIdentifier(cat, "drawable",
                fragment.getActivity().getPackageName());
        return drawableResourceId;
    }


}
