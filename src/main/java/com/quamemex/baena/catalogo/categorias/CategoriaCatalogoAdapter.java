package com.quamemex.baena.catalogo.categorias;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamemex.baena.R;
import com.quamemex.baena.catalogo.CatalogoActivity;
import com.quamemex.baena.clasesBase.ModelCategoria;

import java.util.ArrayList;

/**
 * Adaptador con las categorias disponibles de catalogo.
 */
public class CategoriaCatalogoAdapter extends RecyclerView.Adapter<CategoriaCatalogoAdapter.CategoriaViewHolder>{

    /**
     * Shared with the caller: the constructor keeps this reference, so update clears and refills
     * the caller's own list object.
     */
    ArrayList<ModelCategoria> array;
    Context context;

    /**
     * Constructor con la lista de categorias y el contexto.
     * @param array Array con las diferentes categorias
     * @param context Contexto de la aplicacion
     */
    public CategoriaCatalogoAdapter(ArrayList<ModelCategoria> array, Context context){
        this.array = array;
        this.context = context;
    }

    /**
     * Position 0 is always drawn as the all-categories card, whatever it holds, so an empty
     * ModelCategoria is inserted first; three categories give four cards, with the real ones at
     * positions 1 to 3.
     */
    public void update(ArrayList<ModelCategoria> categorias){
        array.clear();
        array.add(new ModelCategoria());
        array.addAll(categorias);
        notifyDataSetChanged();
    }

    @Override
    public CategoriaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_categoria,parent,false);
        CategoriaViewHolder cvh = new CategoriaViewHolder(v);
        return cvh;
    }

    @Override
    public void onBindViewHolder(CategoriaViewHolder holder, int position) {
        final ModelCategoria item = array.get(position);

        // Holders are recycled, so each branch sets the text, image, tint and click listener
        // again; the else branch clears the tint so a card reused from a tinted row loses its
        // color.
        if (position != 0){
            holder.nombre.setText(item.getNombre());
            holder.catImage.setImageResource(returnDrawable(item.getImagen()));

            // getColor must return a string that Color.parseColor accepts, such as a #RRGGBB
            // value, or binding throws IllegalArgumentException.
            int color = Color.parseColor(item.getColor());
            holder.catImage.setColorFilter(color);

            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String nombreCategoria = item.getNombre();
                    Intent i = new Intent(context, CatalogoActivity.class);
                    i.putExtra("NOMBRE_CATEGORIA",""+nombreCategoria);
                    i.putExtra("ID_CATEGORIA",item.getIdCategoria());

                    context.startActivity(i);
                }
            });
        }else{
            holder.nombre.setText(R.string.todos);
            holder.catImage.setImageResource(R.drawable.icono_app);
            holder.catImage.setColorFilter(null);

            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, CatalogoActivity.class);
                    i.putExtra("NOMBRE_CATEGORIA",context.getResources().getString(R.string.todos));
                    i.putExtra("ID_CATEGORIA",item.getIdCategoria());
                    context.startActivity(i);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return array.size();
    }

    public class CategoriaViewHolder extends RecyclerView.ViewHolder{
        public TextView nombre;
        public ImageView catImage;
        public CardView cardView;
        public LinearLayout linearLayout;

        public CategoriaViewHolder(View itemView) {
            super(itemView);

            nombre = (TextView) itemView.findViewById(R.id.nombre);
            catImage = (ImageView) itemView.findViewById(R.id.catImage);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearCategoria);
        }
    }

    /**
     * Metodo para obtener el id del recurso drawable a partir del nombre de un icono.
     * @param file El nombre del icono.
     * @return Id del recurso drawable con el icono, o 0 en caso de que no exista.
     */
    public int returnDrawable(String file){
        // The icon name must match a drawable resource name in this package, which is the file
        // name without its extension.
        int drawableResourceId = context.getResources().getIdentifier(file, "drawable", context.getPackageName());
        return drawableResourceId;
    }
}
