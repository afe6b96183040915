/*
 * Binds a list of products to cards showing title, local-currency price and featured image, and
 * opens ProductoActivity for the tapped product. The adapter keeps a reference to the list it is
 * given and changes it in place: update replaces all items and add appends, and each is followed
 * by the matching range notifications. Both catalog activities use this adapter, and a card tap
 * tells the product screen which of them launched it.
 */
package com.quamemex.baena.catalogo;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamemex.baena.R;
import com.quamemex.baena.clasesBase.ModelProducto;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;

public class CatalogoAdapter extends RecyclerView.Adapter<CatalogoAdapter.CatalogoViewHolder> {

    private ArrayList<ModelProducto> catalogo;
    private ModelProducto producto;

    private int width;
    private int height;

    public CatalogoAdapter(ArrayList<ModelProducto> catalogo) {
        this.catalogo = catalogo;
    }

    /**
     * Removal of the old range is notified before the new range is inserted, so RecyclerView's
     * positions match the list at each step. For example, 20 old and 5 new items give removed(0,
     * 20) then inserted(0, 5).
     */
    public void update(ArrayList<ModelProducto> arrayAux) {
        int oldSize = catalogo.size();
        catalogo.clear();
        notifyItemRangeRemoved(0, oldSize);
        catalogo.addAll(arrayAux);
        notifyItemRangeInserted(0, catalogo.size());
    }

    /**
     * New items go after the current last position, so 20 existing plus 20 new items notify
     * inserted(20, 20).
     */
    public void add(ArrayList<ModelProducto> arrayAux) {
        int rangoInicial = catalogo.size();
        catalogo.addAll(arrayAux);
        notifyItemRangeInserted(rangoInicial, arrayAux.size());
    }


    @Override
    public CatalogoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_producto, parent, false);

        // The image is half the screen width, which is one grid column, with a 96:72
        // width-to-height ratio computed in integer maths. A 1080-pixel-wide screen gives 540 by
        // 405. onBindViewHolder reads these values from the fields.
        DisplayMetrics display = v.getContext().getResources().getDisplayMetrics();
        width = display.widthPixels / 2;
        height = (width * 72) / 96;

        CatalogoViewHolder vh = new CatalogoViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final CatalogoViewHolder holder, final int position) {
        producto = catalogo.get(position);
        holder.nombre.setText(producto.getTitulo());
        // NumberFormat.getCurrencyInstance takes the currency symbol and separators from the
        // device's default locale.
        holder.precio.setText(NumberFormat.getCurrencyInstance().format(producto.getPrecio()));

        // Picasso scales the image to fit inside width by height without cropping and shows the
        // placeholder while the image loads.
        Picasso.with(holder.itemView.getContext()).load(producto.getImagen_destacada()).
                resize(width,height).centerInside().placeholder(R.drawable.imagenotfound).into(holder.imagen);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ProductoActivity.class);
                // The product ID is passed as a string. From CatalogoActivity the product screen
                // shows both the shop button and the shop-catalog button. From
                // CatalogoComercioActivity, which is already a shop catalog, it shows neither.
                // From any other context no flags are sent.
                intent.putExtra("PRODUCTO_ID", ""+catalogo.get(position).getId_producto() );
                if (v.getContext() instanceof CatalogoActivity) {
                    intent.putExtra("BOTON_COMERCIO", true);
                    intent.putExtra("BOTON_CATALOGO", true);
                }else if (v.getContext() instanceof CatalogoComercioActivity) {
                    intent.putExtra("BOTON_COMERCIO", false);
                    intent.putExtra("BOTON_CATALOGO", false);
                }
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return catalogo.size();
    }

    public class CatalogoViewHolder extends RecyclerView.ViewHolder {

        public TextView nombre, precio;
        public ImageView imagen;
        public LinearLayout cardView;

        public CatalogoViewHolder(View itemView) {
            super(itemView);
            nombre = (TextView) itemView.findViewById(R.id.nombre_producto);
            precio = (TextView) itemView.findViewById(R.id.precio_producto);
            imagen = (ImageView) itemView.findViewById(R.id.imagen_producto);
            cardView = (LinearLayout) itemView.findViewById(R.id.cardView_producto);
        }
    }
}
