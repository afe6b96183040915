package com.quamemex.baena.quevisitar.fichaMonumento;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.R;
import com.quamemex.baena.SplashActivity;
import com.quamemex.baena.clasesBase.ModelMonumento;
import com.quamemex.baena.comercios.fichaComercio.MyAdapter;
import com.quamemex.baena.mapa.MapaIndividualMonumento;
import com.quamemex.baena.utils.ReloadArrays;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import me.relex.circleindicator.CircleIndicator;

/**
 * Detail screen for one monument, found by the name in MONUMENTO_NOMBRE. It also shows the
 * distance text from MONUMENTO_DISTANCIA.
 */
public class FichaMonumentoActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private ViewPager mPager;
    private MyAdapter mAdapter;
    private CircleIndicator defaultIndicator;
    private LinearLayout goToCatalogo;
    private FloatingActionButton menuWeb;
    private FloatingActionButton menuPhone;
    private FloatingActionButton menuEmail;
    private FloatingActionButton menuFacebook;
    private FloatingActionButton menuTwitter;
    private ModelMonumento monumentoEncontrado = null;
    private String distancia;
    private ImageView imagenMap;
    private ImageView iconMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ficha_monumento);

        imagenMap = (ImageView) findViewById(R.id.imageViewMap);
        iconMap = (ImageView) findViewById(R.id.imageIconMap);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        mPager = (ViewPager) findViewById(R.id.pager);
        defaultIndicator = (CircleIndicator) findViewById(R.id.indicator);
        menuWeb = (FloatingActionButton) findViewById(R.id.menuWeb);
        menuPhone = (FloatingActionButton) findViewById(R.id.menuPhone);
        menuEmail = (FloatingActionButton) findViewById(R.id.menuEmail);
        menuFacebook = (FloatingActionButton) findViewById(R.id.menuFacebook);
        menuTwitter = (FloatingActionButton) findViewById(R.id.menuTwitter);

        //Menu para mostrar el acceso a los recursos de este comercio
        goToCatalogo = (LinearLayout) findViewById(R.id.goToCatalogo);
        // The catalogue entry is always hidden on this screen.
        goToCatalogo.setVisibility(View.GONE);
        //Configuro el toolbar para que se comporte como una action bar
        setSupportActionBar(mToolbar);

        //Escojo el monumento que se debe mostrar comparando con el nombre almacenado en memoria
        String nombreMonumento = getIntent().getStringExtra("MONUMENTO_NOMBRE");
        // May be null if the caller sent none; handled when the distance label is filled.
        distancia = getIntent().getStringExtra("MONUMENTO_DISTANCIA");

        //Activo el mostrar la flecha de back
        getSupportActionBar().setTitle(nombreMonumento);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Comprueba si la lista contiene elementos, sino los vuelve a cargar

        //Obtengo la lista de comercios de memoria
        ArrayList<ModelMonumento> monumentos = new ArrayList<ModelMonumento>(((BaenaApplication) getApplication()).monumentosb);
        // An empty shared list is reloaded before searching, so the lookup can still succeed when
        // this screen opens with no data in memory.
        if(monumentos.isEmpty()){
                ReloadArrays reloadArrays = new ReloadArrays();
                reloadArrays.cargarArrays(getApplicationContext());

                //Obtengo de nuevo la lista de comercios
                monumentos = new ArrayList<ModelMonumento>(((BaenaApplication) getApplication()).monumentosb);
        }

        // Exact, case-sensitive match on the name. The loop does not stop early, so with duplicate
        // names the last one wins.
        for (ModelMonumento monumento : monumentos) {
            if (monumento.getNombre().equals(nombreMonumento)) {
                monumentoEncontrado = monumento;
            }
        }

        //Si se encontro comercios con ese nombre se ejecuta la ficha
        if (monumentoEncontrado != null) {
            Log.d("COMERCIO", "monumento not NULL");
            mAdapter = new MyAdapter(getSupportFragmentManager());
            //Cargar las imagenes al Adaptador
            String []imagenes = null;
            ArrayList<String>imagen = null;
            try {
                // Each monument's images sit in assets under monumentos/<id>.
                imagenes =  getAssets().list("monumentos/"+monumentoEncontrado.getMonumentoId());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // With more than one image the first is left out. With one or none, the list is passed
            // unchanged.
            imagen = new ArrayList<String>(Arrays.asList(imagenes));
            //Compruebo si el tamaño de imagenes es mayor de 1 para no mostrar la primera,
            //que es el icono del comercio.
            mAdapter.setImagenes((imagen.size()>1)? new ArrayList<String>(imagen.subList(1, imagen.size())):imagen, "monumentos", monumentoEncontrado.getMonumentoId());
            //Carga el adaptador en el ViewPager
            mPager.setAdapter(mAdapter);
            //Pasa el ViewPager como parametro para que se muestren los indicadores
            defaultIndicator.setViewPager(mPager);

            //Obteniendo los datos del comercio
            ((TextView) findViewById(R.id.titulo)).setText(monumentoEncontrado.getNombre());
            ((TextView) findViewById(R.id.direccion)).setText(monumentoEncontrado.getDireccion());
            Location locMonumento = new Location("monumento");
            locMonumento.setLatitude(monumentoEncontrado.getPosicion().latitude);
            locMonumento.setLongitude(monumentoEncontrado.getPosicion().longitude);
            ((TextView) findViewById(R.id.descripcion)).setText(monumentoEncontrado.getDescripcion());
            TextView txtView = (TextView) findViewById(R.id.distancia);
            // null hides the label, an empty string leaves it as laid out, and any other text is
            // shown.
            if (distancia == null) {
                txtView.setVisibility(View.GONE);
            } else if (!distancia.equals("")) {
                txtView.setVisibility(View.VISIBLE);
                txtView.setText(distancia);
            }

            //Obtengo el tamaño de la pantalla para ajustar la imagen del mapa
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

            // The map is requested at 600x400, zoom 18, centred on the monument. It is then
            // resized to screen width by 400 px and centre-cropped. On a 1080 px wide screen it is
            // scaled to 1080x720 and cropped to 1080x400.
            String url = "http://maps.google.com/maps/api/staticmap?center="+monumentoEncontrado.getPosicion().latitude+","
                    +monumentoEncontrado.getPosicion().longitude+"&zoom=18&size=600x400&sensor=false";
            Log.d("URL",""+url);
            Picasso.with(this).load(url).resize(width, 400).centerCrop().into(imagenMap);
            imagenMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The map screen receives the monument id, not its name.
                    Intent intent = new Intent(FichaMonumentoActivity.this, MapaIndividualMonumento.class);
                    intent.putExtra("MONUMENTO", monumentoEncontrado.getMonumentoId());
                    startActivity(intent);
                }
            });
            // Looks up the drawable named "cat_monumentos_map".
            iconMap.setImageResource(returnDrawable("cat_monumentos"));

            // Without a schedule, both its icon and its text are hidden.
            if (monumentoEncontrado.getHorario() != null) {
                ((TextView) findViewById(R.id.txtHorario)).setText(monumentoEncontrado.getHorario());
            } else {
                ((ImageView) findViewById(R.id.lblHorario)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.txtHorario)).setVisibility(View.GONE);
            }
        } else {
            //Si no se encontro ningun comercio con ese nombre se vuelve al menu principal
            Log.d("COMERCIO", "monumento NULL");
            // Unknown name: go back to the splash screen and finish this one. The return keeps the
            // code below from running without a monument.
            Intent i = new Intent(this, SplashActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            finish();
            return;
        }

        final String tlf = monumentoEncontrado.getTelf();
        final String web = monumentoEncontrado.getWeb();
        final String email = monumentoEncontrado.getEmail();
        final String fb = monumentoEncontrado.getFacebook();
        final String twitter = monumentoEncontrado.getTwitter();

        //Setear los botones de contacto
        if (tlf != null) {
            // Each contact button is made visible only when its value is non-null. The listeners
            // below are attached either way.
            menuPhone.setVisibility(View.VISIBLE);
        }
        if (web != null) {
            menuWeb.setVisibility(View.VISIBLE);
        }
        if (email != null) {
            menuEmail.setVisibility(View.VISIBLE);
        }
        if (fb != null) {
            menuFacebook.setVisibility(View.VISIBLE);
        }
        if (twitter != null) {
            menuTwitter.setVisibility(View.VISIBLE);
        }

        //Actiona para cuando se pulse el boton Web
        menuWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
                startActivity(browserIntent);
            }
        });

        //Actiona para cuando se pulse el boton Phone
        menuPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String tlfString = tlf;
                // Several numbers are separated by "-". Spaces are removed first and a dialog
                // lists the numbers, so "957 11 22 33 - 600 44 55 66" offers "957112233" and
                // "600445566". A single number is dialed with its spaces.
                if (tlfString.contains("-")) {
                    tlfString = tlfString.replaceAll(" ", "");
                    final String[] phones = tlfString.split("-");
                    AlertDialog.Builder builder = new AlertDialog.Builder(FichaMonumentoActivity.this);
                    builder.setTitle(FichaMonumentoActivity.this.getResources().getString(R.string.choose_tlf));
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
                    callNumber(tlf);
                }
            }
        });

        //Actiona para cuando se pulse el boton Email
        menuEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto: URI limits the chooser to email apps.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                startActivity(Intent.createChooser(emailIntent, "Chooser Title"));
            }
        });

        //Actiona para cuando se pulse el boton Facebook
        menuFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Se comprueba si la url tiene el http, si no lo tiene se le añade
                String url = fb;
                if (!url.contains("http")) {
                    url = "http://" + fb;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });

        //Actiona para cuando se pulse el boton Twitter
        menuTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Se comprueba si la url tiene el http, si no lo tiene se le añade
                String url = twitter;
                // Same rule as the Facebook button.
                if (!url.contains("http")) {
                    url = "http://" + twitter;
                }

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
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
            return true;
        }

        //Comprueba si la variable seleccionada es igual al boton de la barra de navegacion para volver hacia atras
        if (id == android.R.id.home) {
            // Up behaves like back, returning to the screen that opened this one.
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
        // Returns 0 when no drawable of that name exists.
        int resID = getResources().getIdentifier(cat + "_map", "drawable", getPackageName());
        return resID;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("COMERCIO", "OnResume");
        String nombreMonumento = getIntent().getStringExtra("MONUMENTO_NOMBRE");

        // Only checks the extra. When it is absent, the splash screen is started but this one is
        // not finished.
        if (nombreMonumento == null) {
            Log.d("COMERCIO", "Monumento Null");
            Intent i = new Intent(this, SplashActivity.class);
            startActivity(i);
        } else {
            Log.d("COMERCIO", "Monumento:" + nombreMonumento);
        }

    }

    private void callNumber(String number) {
        Uri numberUri = Uri.parse("tel:" + number);
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, numberUri);
        startActivity(callIntent);
    }
}
