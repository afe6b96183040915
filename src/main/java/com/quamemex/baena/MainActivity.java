/*
 * Main screen that hosts a navigation drawer and swaps one content fragment per drawer position
 * into the container. On create and resume it reloads the shared application lists when any key
 * list is empty. It builds a Google Play location client only if Play services is available, so
 * every lifecycle hook null-checks that client. Connecting requests updates, and the first fix is
 * written to BaenaApplication.posicionActual before updates stop. On destroy it stores a
 * last-update timestamp in the "ConfigPreferences" preferences.
 */
package com.quamemex.baena;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.quamemex.baena.ajustes.notificaciones.NotificacionesFragment;
import com.quamemex.baena.catalogo.categorias.CatalogoCategoriaFragment;
import com.quamemex.baena.comercios.categorias.CategoriasFragment;
import com.quamemex.baena.informacion.InfoFragment;
import com.quamemex.baena.mapa.MapaFragment;
import com.quamemex.baena.ofertas.OfertasFragment;
import com.quamemex.baena.quevisitar.QueVisitarFragment;
import com.quamemex.baena.utils.GetMyCurrentPosition;
import com.quamemex.baena.utils.ReloadArrays;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends AppCompatActivity implements NavigationDrawerCallbacks, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,LocationListener {

    /**
     * Action bar toolbar; the drawer fragment is also given it in setup so the drawer toggle can
     * attach to it.
     */
    private Toolbar mToolbar;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    public static int fragmentBack = 0;
    /**
     * Stays null when Play services is missing, since checkPlayServices gates
     * buildGoogleApiClient.
     */
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    // Location updates intervals in milliseconds
    private static int UPDATE_INTERVAL = 40000;
    private static int FASTEST_INTERVAL = 30000;
    /**
     * Minimum movement in metres, passed to setSmallestDisplacement, before a new update is
     * delivered.
     */
    private static int DISPLACEMENT = 5;
    // boolean flag to toggle periodic location updates
    private boolean mRequestingLocationUpdates = false;
    /**
     * ultimaLocalizacion and lastLocation hold the same fix after startLocationUpdates;
     * lastLocation is then replaced by each onLocationChanged.
     */
    private Location ultimaLocalizacion;
    private Location lastLocation;
    /**
     * Passed unchanged to the map fragment as its "CATEGORIAS" argument.
     */
    public String[] categorias;
    private GetMyCurrentPosition currentPosition;
    private LocationRequest mLocationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The drawer fragment is looked up through the platform fragment manager, while content
        // fragments use the support manager in onNavigationDrawerItemSelected.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.fragment_drawer);

        mNavigationDrawerFragment.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), mToolbar);
        mNavigationDrawerFragment.setUserData("Mi Comercio", "info@comercio.example", BitmapFactory.decodeResource(getResources(), R.drawable.icono_app));
        SharedPreferences preferences = getSharedPreferences("ConfigPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Written on every launch, so after the first start the flag always reads false.
        editor.putBoolean("primerInicio", false);
        editor.commit();
        // An extra of 1 means the activity was relaunched, and the drawer's selected position is
        // reset; a missing extra defaults to 0 and skips this.
        int reinicio = getIntent().getIntExtra("REINICIO", 0);
        if (reinicio == 1) {
            mNavigationDrawerFragment.setmCurrentSelectedPosition();
        }
        // Reload only when categories, businesses or monuments is empty; offers, images and
        // products are not checked.
        if (comprobarVariables()) {
            ReloadArrays reloadArrays = new ReloadArrays();
            reloadArrays.cargarArrays(getApplicationContext());
        }
        ((BaenaApplication) getApplicationContext()).posicionActual = null;
        // Rating prompt is eligible after 3 days from install and 10 launches, with a 1 day
        // reminder interval; monitor records this launch and the next call shows the dialog only
        // when those conditions hold.
        AppRate.with(this)
                .setInstallDays(3)
                .setLaunchTimes(10)
                .setRemindInterval(1)
                .setShowLaterButton(true)
                .setDebug(false)
                .setCancelable(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which) {
                        Log.d(MainActivity.class.getName(), Integer.toString(which));
                    }
                })
                .setTitle(R.string.rate_dialog_title)
                .setTextLater(R.string.rate_dialog_later)
                .setTextNever(R.string.rate_dialog_no)
                .setTextRateNow(R.string.rate_dialog_ok)
                .monitor();
        AppRate.showRateDialogIfMeetsConditions(this);
        // Without Play services neither the client nor the request is created, and no location is
        // ever stored.
        if (checkPlayServices()) {
            // Building the GoogleApi client
            buildGoogleApiClient();
            createLocationRequest();
        }


    }


    /**
     * Each position 0 to 6 replaces the container contents with a new fragment under a fixed tag;
     * any other position does nothing. These positions must stay aligned with the menu choices in
     * onCreateOptionsMenu.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        switch (position) {
            case 0:
                OfertasFragment fragmentOfertas = OfertasFragment.newInstance();
                // Lets the fragment add its own action bar items.
                fragmentOfertas.setHasOptionsMenu(true);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, fragmentOfertas, "OFERTAS")
                        .commit();
                break;
            case 1:
                CatalogoCategoriaFragment fragmentCategoriasCatalogo = CatalogoCategoriaFragment.newInstance();
                fragmentCategoriasCatalogo.setHasOptionsMenu(true);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, fragmentCategoriasCatalogo, "CATALOGO")
                        .commit();
                break;


            case 2:
                MapaFragment fragmentMapa = MapaFragment.newInstance();
                fragmentMapa.setHasOptionsMenu(true);
                // Only the map fragment receives arguments: the categorias array under
                // "CATEGORIAS".
                Bundle bundle = new Bundle();
                bundle.putStringArray("CATEGORIAS", categorias);
                fragmentMapa.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, fragmentMapa, "MAPA")
                        .commit();
                break;
            case 3:
                CategoriasFragment fragmentCategorias = CategoriasFragment.newInstance();
                fragmentCategorias.setHasOptionsMenu(true);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, fragmentCategorias, "CATEGORIAS")
                        .commit();
                break;
            case 4:
                QueVisitarFragment fragmentQueVisitar = QueVisitarFragment.newInstance();
                fragmentQueVisitar.setHasOptionsMenu(true);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, fragmentQueVisitar, "MONUMENTOS")
                        .commit();
                break;

            case 5:
                NotificacionesFragment notificacionesFragment = NotificacionesFragment.newInstance();
                notificacionesFragment.setHasOptionsMenu(true);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, notificacionesFragment, "NOTIFICACIONES")
                        .commit();
                break;
            case 6:
                InfoFragment fragmentInfo = InfoFragment.newInstance();
                fragmentInfo.setHasOptionsMenu(true);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, fragmentInfo, "INFO")
                        .commit();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.salir))
                    .setMessage(getResources().getString(R.string.mensajesalir))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The selected position is reset before finishing, so the next start
                            // does not resume on the last section.
                            mNavigationDrawerFragment.setmCurrentSelectedPosition();
                            MainActivity.this.finish();
                            dialog.cancel();

                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setIcon(R.drawable.ic_exit_to_app_black_18dp)
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recorded on every destroy, including when the system destroys the activity on its own.
        setPreferencesActualizacion();
        Log.d("LocAndroid", "onDestroy");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // mGoogleApiClient is null when Play services was unavailable.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            Log.d("LOCATION", "mGoogleApiClient.disconnect()");
        }
        Log.d("LocAndroid", "onStop");

    }


    @Override
    protected void onPause() {
        super.onPause();
        // The client is disconnected on pause as well as on stop. onStart and onResume connect it
        // again.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            Log.d("LOCATION", "mGoogleApiClient.disconnect()");
        }
        Log.d("LocAndroid", "onPause");
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
            Log.d("LOCATION", "mGoogleApiClient.connect()");
        }
    }


    @Override
    public void onResume() {
        // Runs again on each return to the foreground, so emptied shared lists are refilled before
        // the client reconnects.
        if (comprobarVariables()) {
            ReloadArrays reloadArrays = new ReloadArrays();
            reloadArrays.cargarArrays(getApplicationContext());
        }
        if (mGoogleApiClient != null) {
            // Reconnecting leads to onConnected, which requests a fresh fix after the one-shot
            // stop in onLocationChanged.
            mGoogleApiClient.connect();
        }
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean resultado = true;
        //Muestra el menu o funcionalidad correspondiente dependiendo de que fragment esté visible.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            Log.d("NAVIGATIONDRAWER", "ItemSelected:" + mNavigationDrawerFragment.getmCurrentSelectedPosition());
            if (mNavigationDrawerFragment.getmCurrentSelectedPosition() == 0) {
                getMenuInflater().inflate(R.menu.ofertas, menu);
            } else if (mNavigationDrawerFragment.getmCurrentSelectedPosition() == 1) {
                getMenuInflater().inflate(R.menu.menu_notificaciones, menu);
            } else if (mNavigationDrawerFragment.getmCurrentSelectedPosition() == 2) {
                getMenuInflater().inflate(R.menu.mapa, menu);
            } else if (mNavigationDrawerFragment.getmCurrentSelectedPosition() == 3) {
                getMenuInflater().inflate(R.menu.menu_notificaciones, menu);
            } else if (mNavigationDrawerFragment.getmCurrentSelectedPosition() == 4) {
                getMenuInflater().inflate(R.menu.menu_que_visitar, menu);

            } else if (mNavigationDrawerFragment.getmCurrentSelectedPosition() == 5) {
                getMenuInflater().inflate(R.menu.menu_notificaciones, menu);
            } else if (mNavigationDrawerFragment.getmCurrentSelectedPosition() == 6) {
                getMenuInflater().inflate(R.menu.menu_notificaciones, menu);
            }
        } else {
            resultado = super.onCreateOptionsMenu(menu);
        }
        return resultado;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("OPTIONS", "Entra en onOptionsItemSelected");
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    public void setPreferencesActualizacion() {
        SharedPreferences preferences = getSharedPreferences("ConfigPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored with zero-padded fields, year-month-day then 24-hour hours, minutes and seconds.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        String strDate = sdfDate.format(now);
        editor.putString("fechaActualizacion", strDate);
        // commit writes synchronously, so the timestamp is saved before onDestroy returns.
        editor.commit();
    }
    /**
     * Returns true when categoriasb, comerciosb or monumentosb is empty, checked in that order;
     * the first empty list decides, and only all three non-empty yields false.
     */
    public boolean comprobarVariables(){
        boolean loadData;
        if (((BaenaApplication)getApplication()).categoriasb.isEmpty() || ((BaenaApplication)getApplication()).categoriasb.size() == 0){
            loadData = true;
        } else if (((BaenaApplication)getApplication()).comerciosb.isEmpty() || ((BaenaApplication)getApplication()).comerciosb.size()== 0){
            loadData = true;
        } else if (((BaenaApplication)getApplication()).monumentosb.isEmpty() || ((BaenaApplication)getApplication()).monumentosb.size() == 0){
                loadData = true;
        }else{
            loadData = false;
        }

        return loadData;
    }

    //LOCATION API
    /**
     * Creating google api client object
     * */
    protected synchronized void buildGoogleApiClient() {
        // This activity receives the connection and failure callbacks; only the location API is
        // added.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    /**
     * Method to verify google play services on the device
     * */
    private boolean checkPlayServices() {
        // Any code other than SUCCESS counts as unavailable; no error dialog is shown, only a log
        // line.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {

            Log.d("LOCATION","FALSE");
            return false;
        }
        Log.d("LOCATION","TRUE");
        return true;
    }

    /**
     * Creating location request object
     * */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        // High accuracy priority, with the 40 s interval, 30 s fastest interval and 5 m
        // displacement set from the fields.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
    }

    /**
     * Starting the location updates
     * */
    protected void startLocationUpdates() {
        Log.d("LOCATION","startLocationUpdates");
        // Updates go to onLocationChanged on this activity.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
        // getLastLocation can return null when no fix is cached, in which case posicionActual is
        // set to null here until onLocationChanged delivers one.
        ultimaLocalizacion = LocationServices.FusedLocationApi.getLastLocation(
                mGoogleApiClient);
        lastLocation = ultimaLocalizacion;
        ((BaenaApplication) getApplicationContext()).posicionActual = lastLocation;
    }

    /**
     * Stopping location updates
     */
    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, this);
        Log.d("LOCATION","stopLocationUpdates");
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Once connected with google api, get the location
        Log.d("LOCATION","onConnected");
        LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Log.d("LOCATION","GPS OFF");
        }else{
            mRequestingLocationUpdates = true;
            if (mRequestingLocationUpdates) {
                if (mGoogleApiClient != null){
                    mGoogleApiClient.connect();
                    Log.d("LOCATION","mGoogleApiClient.connect()");
                }
                startLocationUpdates();
            }
        }

    }

    @Override
    public void onConnectionSuspended(int cause) {
        mGoogleApiClient.connect();
        Log.d("LOCATION","onConnectionSuspended");
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        lastLocation = location;
        ((BaenaApplication)getApplicationContext()).posicionActual = lastLocation;
        stopLocationUpdates();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("LOCATION","onConnectionFailed");
    }


}
