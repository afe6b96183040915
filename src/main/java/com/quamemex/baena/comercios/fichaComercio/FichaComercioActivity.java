/*
 * Shows the detail screen for one commerce, picked by the COMERCIO_ID string extra and looked up
 * in a copy of the application's comerciosb list, which is reloaded through ReloadArrays when it
 * starts empty. When no commerce matches, the content scroll view is hidden and a panel offers to
 * open the app's store page. Otherwise onCreate fills an image pager from the assets folder named
 * after the id, plus a static map image, text fields, opening hours and the distance passed in
 * COMERCIO_DISTANCIA. Contact values copied into fields decide which floating buttons become
 * visible, and the click listeners read those same fields when tapped.
 */
package com.quamemex.baena.comercios.fichaComercio;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.R;
import com.quamemex.baena.catalogo.CatalogoComercioActivity;
import com.quamemex.baena.clasesBase.ModelComercio;
import com.quamemex.baena.mapa.MapaIndividualComercio;
import com.quamemex.baena.utils.ReloadArrays;
import com.quamemex.baena.utils.VariablesDeConfiguracion;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import me.relex.circleindicator.CircleIndicator;

public class FichaComercioActivity extends AppCompatActivity {

    private ViewPager mPager;
    private CircleIndicator defaultIndicator;

    private MyAdapter mAdapter;

    /**
     * Stays null until the lookup in onCreate finds a match; everything after the lookup branches
     * on it.
     */
    private ModelComercio comercio = null;

    private Toolbar mToolbar;
    private ScrollView scrollView;
    private ImageView imagenMap;
    private ImageView iconMap;
    private LinearLayout actualizar;
    private Button goToCatalogoButton;
    /**
     * Contact values stay null when the commerce is missing or lacks them, and a null value leaves
     * its button at the layout's visibility.
     */
    private String tlf;
    private String email;
    private String web;
    private String twitter;
    private String fb;
    /**
     * Distance text taken from the launching intent and shown as given; nothing here computes it.
     */
    private String posicionActual;
    private FloatingActionButton menuWeb;
    private FloatingActionButton menuEmail;
    private FloatingActionButton menuFacebook;
    private FloatingActionButton menuTwitter;
    private FloatingActionButton menuPhone;
    /**
     * Raw string id from the intent, also forwarded to the catalogue screen.
     */
    private String comercioID;
    private ImageButton irActualizar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ficha_monumento);

        imagenMap = (ImageView) findViewById(R.id.imageViewMap);
        iconMap = (ImageView) findViewById(R.id.imageIconMap);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        mPager = (ViewPager) findViewById(R.id.pager);
        defaultIndicator = (CircleIndicator) findViewById(R.id.indicator);
        actualizar = (LinearLayout) findViewById(R.id.linearActualizar);
        irActualizar = (ImageButton) findViewById(R.id.irActualizar);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        menuWeb = (FloatingActionButton) findViewById(R.id.menuWeb);
        menuPhone = (FloatingActionButton) findViewById(R.id.menuPhone);
        menuTwitter = (FloatingActionButton) findViewById(R.id.menuTwitter);
        menuFacebook = (FloatingActionButton) findViewById(R.id.menuFacebook);
        menuEmail = (FloatingActionButton) findViewById(R.id.menuEmail);
        goToCatalogoButton = (Button) findViewById(R.id.btnGoToCatalogo);

        // Chooses the flag drawable on the update button: language id 1 gets the Spanish one, and
        // any other id gets the English one.
        if (VariablesDeConfiguracion.getIdIdioma() == 1) {
            irActualizar.setBackgroundResource(R.drawable.spanish);
        } else {
            irActualizar.setBackgroundResource(R.drawable.english);
        }

        setSupportActionBar(mToolbar);            //Cargar configuracion actual del toolbar

        // Both extras are read as strings; COMERCIO_ID must be a decimal integer or
        // Integer.parseInt below throws NumberFormatException.
        comercioID = getIntent().getStringExtra("COMERCIO_ID");
        posicionActual = getIntent().getStringExtra("COMERCIO_DISTANCIA");
        getSupportActionBar().setElevation(0);          //Quitar la sombra que le separa del fondo

        //  Habilitar el botón de la barra de Actionbar (Retroceder)
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //  Cargar el comercio que se muestra a partir de su id
        ArrayList<ModelComercio> comercios=new ArrayList<>(((BaenaApplication) getApplication()).comerciosb);

        // An empty shared list triggers a reload into the application object, then a fresh copy is
        // taken; if it is still empty the lookup finds nothing and the not-found panel is shown.
        if(comercios.isEmpty()){
            ReloadArrays reloadArrays=new ReloadArrays();
            reloadArrays.cargarArrays(getApplicationContext());
            comercios=new ArrayList<>(((BaenaApplication) getApplication()).comerciosb);
        }


        if (comercioID != null) {
            // The loop doesn't stop at a match, so with duplicate ids the last match wins and sets
            // the title.
            for (ModelComercio comercio : comercios) {
                if (comercio.getComercioId() == Integer.parseInt(comercioID)) {
                    this.comercio = comercio;
                    getSupportActionBar().setTitle(comercio.getNombre());
                }
            }
        }

        //  Mostrar el comercio si se ha encontrado
        if (this.comercio == null) {
            getSupportActionBar().setTitle("Comercio no encontrado");
            actualizar.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.INVISIBLE);
            // The market: scheme opens the store app; if no activity handles it,
            // ActivityNotFoundException falls back to the web page for the same package.
            irActualizar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String appPackageName = getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            });
        } else {
            //  Cargar el viewPager
            mAdapter = new MyAdapter(getSupportFragmentManager());

            ArrayList<String> imagen = null;
            try {
                // Lists asset file names under comercios/<id>; an IOException is only logged.
                String[] imagenes = getAssets().list("comercios/" + this.comercio.getComercioId());
                imagen = new ArrayList<String>(Arrays.asList(imagenes));
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Drops the first listed asset when there are two or more: [a, b, c] gives [b, c],
            // while a single [a] is kept as is.
            mAdapter.setImagenes((imagen.size() > 1 ? new ArrayList<String>(imagen.subList(1, imagen.size())) : imagen), "comercios", this.comercio.getComercioId());
            mPager.setAdapter(mAdapter);
            defaultIndicator.setViewPager(mPager);

            ((TextView) findViewById(R.id.titulo)).setText(this.comercio.getNombre());
            ((TextView) findViewById(R.id.direccion)).setText(this.comercio.getDireccion());

            Location locComercio = new Location("comercio");
            locComercio.setLatitude(this.comercio.getPosicion().latitude);
            locComercio.setLongitude(this.comercio.getPosicion().longitude);

            ((TextView) findViewById(R.id.descripcion)).setText(this.comercio.getDescripcion());

            // Screen width in pixels sets the map request width; the height is fixed at 400.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

            // Static Maps request centred on the commerce position at zoom 18 and sized width×400
            // to match the Picasso resize below, so a 1080-pixel-wide screen asks for 1080x400.
            String url = "http://maps.google.com/maps/api/staticmap?" +
                    "center=" + this.comercio.getPosicion().latitude
                    + "," + this.comercio.getPosicion().longitude +
                    "&zoom=18&" +
                    "size=" + width + "x" + "400&sensor=false";

            Log.d("URL", "" + url);
            // Picasso loads asynchronously, and centerCrop fills the 400-pixel-high target after
            // the resize.
            Picasso.with(this)
                    .load(url)
                    .resize(width, 400)
                    .centerCrop()
                    .into(imagenMap);

            imagenMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FichaComercioActivity.this, MapaIndividualComercio.class);
                    // Passes the id as an int extra, unlike the string extras used elsewhere.
                    intent.putExtra("COMERCIO", FichaComercioActivity.this.comercio.getComercioId());
                    startActivity(intent);
                }
            });

            // The map icon is the drawable named after the category plus "_map".
            iconMap.setImageResource(returnDrawable(comercio.getNombreCat()));
            if (this.comercio.getHorario() != null) {
                ((TextView) findViewById(R.id.txtHorario)).setText(this.comercio.getHorario());
            } else {
                ((ImageView) findViewById(R.id.lblHorario)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.txtHorario)).setVisibility(View.GONE);
            }
            TextView txtView = (TextView) findViewById(R.id.distancia);
            // A null distance hides the label, an empty string leaves it as the layout defines,
            // and any other text is shown.
            if(posicionActual == null){
                txtView.setVisibility(View.GONE);
            }else if (!posicionActual.equals("") ) {
                txtView.setVisibility(View.VISIBLE);
                txtView.setText(posicionActual);
            }
        }

        if (this.comercio != null) {
            tlf = this.comercio.getTelf();
            if (this.comercio.getWeb() != null) {
                web = this.comercio.getWeb();
                if (!web.contains("http")) {
                    web = "http://" + web;
                }
            }
            email = this.comercio.getEmail();
            fb = this.comercio.getFacebook();
            twitter = this.comercio.getTwitter();
        }

        // Buttons are only ever made visible here, never hidden, so a null value keeps the
        // layout's default.
        if (tlf != null)
            menuPhone.setVisibility(View.VISIBLE);
        if (web != null)
            menuWeb.setVisibility(View.VISIBLE);
        if (email != null)
            menuEmail.setVisibility(View.VISIBLE);
        if (fb != null)
            menuFacebook.setVisibility(View.VISIBLE);
        if (twitter != null)
            menuTwitter.setVisibility(View.VISIBLE);

        // Listeners are attached to every button whatever its visibility, and each reads its field
        // at tap time.
        menuWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
                startActivity(browserIntent);
            }
        });

        menuPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tlfString = tlf;
                final String[] phones;
                // Several numbers separated by "-": let the user pick one
                if (tlfString.contains("-")) {

                    // Spaces are removed before splitting, so "111 - 222" becomes the two choices
                    // 111 and 222.
                    tlfString = tlfString.replaceAll(" ", "");
                    phones = tlfString.split("-");
                    final AlertDialog.Builder builder = new AlertDialog.Builder(FichaComercioActivity.this);
                    builder.setTitle(getResources().getString(R.string.choose_tlf));
                    builder.setItems(phones, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String phone = phones[which];
                            callNumber(phone);
                        }
                    });
                    builder.setIcon(R.drawable.ic_phone_android_black_36dp);
                    builder.show();
                } else {
                    // Without a dash the number is dialled exactly as stored, spaces included.
                    callNumber(tlf);
                }
            }
        });

        menuEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle mail.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));

                startActivity(Intent.createChooser(emailIntent, "Chooser Title"));
            }
        });

        menuFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The http prefix is applied here at tap time, whereas web is normalised once in
                // onCreate.
                String url = fb;
                if (!url.contains("http")) {
                    url = "http://" + url;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });

        menuTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = twitter;
                if (!url.contains("http")) {
                    url = "http://" + url;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });

        goToCatalogoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FichaComercioActivity.this, CatalogoComercioActivity.class);
                // String concatenation turns a null id or phone into the text "null" in the
                // extras.
                intent.putExtra("COMERCIO_ID", "" + comercioID);
                intent.putExtra("COMERCIO_TLF", "" + tlf);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ficha_monumento, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything.
            return true;
        } else if (id == android.R.id.home) {
            // Up in the toolbar behaves like the back key.
            this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public int returnDrawable(String cat) {
        // Looks up "<cat>_map" among the drawables; getIdentifier returns 0 when it is absent.
        int drawableResourceId = this.getResources().getIdentifier(cat + "_map", "drawable",
                this.getPackageName());
        return drawableResourceId;
    }

    private void callNumber(String number){
        Uri numberUri = Uri.parse("tel:"+number);
        // ACTION_DIAL opens the dialer with the number filled in and places no call itself, so no
        // call permission is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, numberUri);
        startActivity(callIntent);
    }

    @Override
    protected void onPause() {
        Log.d("FICHACOMERCIO", "ONPAUSE");
        super.onPause();

    }
}
