/*
 * Shows one product's details, images and contact actions, taken entirely from data the
 * application already holds. onCreate finds the product in the application's product list by the
 * PRODUCTO_ID extra, then finds its shop in the shop list, and fills the views. Listeners then let
 * the user close the screen, dial the shop, open the shop's page or open the shop's full catalog.
 * The BOTON_COMERCIO and BOTON_CATALOGO extras decide whether the containers of the two navigation
 * buttons are made visible.
 */
package com.quamemex.baena.catalogo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.R;
import com.quamemex.baena.clasesBase.ModelComercio;
import com.quamemex.baena.clasesBase.ModelProducto;
import com.quamemex.baena.comercios.fichaComercio.FichaComercioActivity;
import com.quamemex.baena.ofertas.GalleryImageAdapter;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class ProductoActivity extends AppCompatActivity {

    private TextView tituloProducto;
    private TextView descripcionProducto;
    private TextView precio;
    private ImageView defaultImage;
    private Button producto_tlf;

    /**
     * These flags are read from the intent. Bundle.getBoolean returns false when an extra is
     * absent, so the containers keep their layout visibility unless the launcher asked for them.
     */
    private boolean tieneBotonComercio;
    private boolean tieneBotonCatalogo;
    private LinearLayout linear_botonComercio;
    private LinearLayout linear_botonCatalogo;
    private Button botonComercio;
    private Button botonCatalogo;

    private String productoID;
    private ModelProducto productoActual;
    /**
     * comercioTLF stays null when no shop matches the product, and the phone button then shows a
     * message instead of opening the dialer.
     */
    private String comercioTLF;
    private ModelComercio comercioActual;

    private ViewPager viewPager;
    private CircleIndicator indicator;
    private GalleryImageAdapter adapterFotos;

    private ImageView close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_producto);

        tituloProducto = (TextView) findViewById(R.id.titulo_producto);
        descripcionProducto = (TextView) findViewById(R.id.descripcion_producto);
        viewPager = (ViewPager) findViewById(R.id.pager_producto);
        indicator = (CircleIndicator) findViewById(R.id.indicator_producto);
        close = (ImageView) findViewById(R.id.btnClose_producto);
        precio = (TextView) findViewById(R.id.precio_producto);
        defaultImage = (ImageView) findViewById(R.id.producto_image);
        producto_tlf = (Button) findViewById(R.id.producto_tlf);
        linear_botonComercio = (LinearLayout) findViewById(R.id.layout_gotoComercio);
        linear_botonCatalogo = (LinearLayout) findViewById(R.id.layout_gotoCatalogo);
        botonComercio = (Button) findViewById(R.id.producto_gotoComercio);
        botonCatalogo = (Button) findViewById(R.id.producto_gotoCatalogo);

        productoID = this.getIntent().getExtras().getString("PRODUCTO_ID");
        tieneBotonComercio = this.getIntent().getExtras().getBoolean("BOTON_COMERCIO");
        tieneBotonCatalogo = this.getIntent().getExtras().getBoolean("BOTON_CATALOGO");

        // The product must already be in the shared list, which the catalog screens fill as their
        // replies arrive. The loop does not stop at a match, so if several loads added the same
        // product, the last copy wins.
        ArrayList<ModelProducto> productos = ((BaenaApplication) this.getApplication()).productos;
        for (ModelProducto producto: productos) {
            if (Integer.parseInt(productoID) == producto.getId_producto()) {
                productoActual = producto;
            }
        }

        // Matches the product's shop ID against the application's shop list, keeping the last
        // match, and caches the shop and its phone for the listeners below.
        ArrayList<ModelComercio> comercios = ((BaenaApplication)getApplicationContext()).comerciosb;
        for (ModelComercio comercio:comercios) {
            if (productoActual.getId_comercio() == comercio.getComercioId()) {
                comercioActual = comercio;
                comercioTLF = comercio.getTelf();
            }
        }

        // This is the same half-screen, 96:72 image size as the grid cards, used only for the
        // featured-image fallback.
        DisplayMetrics display = getResources().getDisplayMetrics();
        int width = display.widthPixels / 2;
        int height = (width * 72) / 96;

        if (tieneBotonComercio) {
            linear_botonComercio.setVisibility(View.VISIBLE);
        }

        if (tieneBotonCatalogo) {
            linear_botonCatalogo.setVisibility(View.VISIBLE);
        }

        tituloProducto.setText(productoActual.getTitulo());
        descripcionProducto.setText(productoActual.getDescripcion());
        precio.setText(NumberFormat.getCurrencyInstance().format(productoActual.getPrecio()));

        // When the product has gallery images, the default image is hidden and a pager with a dot
        // indicator shows them, given the "comercios" string and the shop ID. Otherwise the
        // featured image, if any, loads into the default view.
        if (productoActual.getImagenes().size()>0) {
            defaultImage.setVisibility(View.GONE);
            adapterFotos = new GalleryImageAdapter(getSupportFragmentManager());
            adapterFotos.setImagenes(productoActual.getImagenes(),"comercios",productoActual.getId_comercio());
            viewPager.setAdapter(adapterFotos);
            indicator.setViewPager(viewPager);
        }else {
            if (productoActual.getImagen_destacada() != null) {
                Picasso.with(this).load(productoActual.getImagen_destacada()).
                        resize(width,height).centerInside().placeholder(R.drawable.imagenotfound).into(defaultImage);
            }
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        producto_tlf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tlfString = comercioTLF;
                if (tlfString != null) {
                    // A phone field containing '-' holds several numbers: spaces are removed, the
                    // text is split on '-', and a dialog lists the parts. For example, "957 11 -
                    // 600 22" offers "95711" and "60022". A single number goes straight to the
                    // dialer unchanged.
                    if (tlfString.contains("-")) {
                        final String[] phones = tlfString.replaceAll(" ","").split("-");
                        final AlertDialog.Builder builder = new AlertDialog.Builder(ProductoActivity.this);
                        builder.setTitle(getResources().getString(R.string.choose_tlf));
                        builder.setItems(phones, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String phone = phones[which];
                                callNumber(phone);
                            }
                        });
                        builder.setIcon(R.drawable.ic_phone_android_black_36dp);
                        builder.show();
                    } else {
                        callNumber(comercioTLF);
                    }
                }else {
                    Toast.makeText(v.getContext(), "No se encuentra el comercio asociado", Toast.LENGTH_LONG).show();
                }
            }
        });

        botonComercio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductoActivity.this, FichaComercioActivity.class);
                // Without a matched shop, the intent carries no COMERCIO_ID extra.
                if (comercioActual != null) {
                    intent.putExtra("COMERCIO_ID", ""+comercioActual.getComercioId());
                }
                startActivity(intent);
            }
        });

        botonCatalogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductoActivity.this, CatalogoComercioActivity.class);
                // The shop ID comes from the product, so it is set even when no shop was matched.
                // String concatenation turns a null phone into the text "null".
                intent.putExtra("COMERCIO_ID", ""+productoActual.getId_comercio());
                intent.putExtra("COMERCIO_TLF", ""+comercioTLF);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
     * user.
     */
    private void callNumber(String number) {
        Uri numberUri = Uri.parse("tel:" + number);
        Intent callIntent = new Intent(Intent.ACTION_DIAL, numberUri);
        startActivity(callIntent);
    }
}
