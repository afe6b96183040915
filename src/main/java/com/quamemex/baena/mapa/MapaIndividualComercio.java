/*
 * Shows a single shop on a Google map. onCreate reads the int extra "COMERCIO", getComercio picks
 * the matching ModelComercio from the application's comerciosb list, the back and map-type buttons
 * are wired, and then the map is requested asynchronously. When onMapReady delivers the map it is
 * kept in mMap, and initMap centres the camera on the shop and adds one marker whose icon is found
 * by category name. The shop field is read only inside initMap and addPuntos, so it must be set
 * before the map arrives. The map-type button works only once mMap is set.
 */
package com.quamemex.baena.mapa;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.R;
import com.quamemex.baena.clasesBase.ModelComercio;

import java.util.ArrayList;

/**
 * Clase que muestra en el mapa la posición del comercio seleccionado
 */
public class MapaIndividualComercio extends AppCompatActivity implements GoogleMap.OnInfoWindowClickListener{

    private TextView back;
    private SupportMapFragment mapFragment;
    public GoogleMap mMap; // Null hasta que el mapa está listo.
    private ImageView btnChangeMap;
    /**
     * Id taken from the intent, or 0 when the extra is absent.
     */
    private int idComercio;
    private ArrayList<ModelComercio> comercios;
    /**
     * Shop to display; null until getComercio finds a matching id.
     */
    private ModelComercio comercio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa_individual);
        back = (TextView) findViewById(R.id.btnBack);
        btnChangeMap = (ImageView) findViewById(R.id.btnChangeMap);
        idComercio = getIntent().getIntExtra("COMERCIO",0);
        // Resolves the shop before the map is requested, so initMap finds it in place when the
        // callback fires.
        getComercio(idComercio);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnChangeMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getMap() is null until onMapReady assigns mMap, so this toggle does nothing until
                // the map has loaded. Any type other than normal switches back to normal.
                if (getMap() == null) {
                    return;
                }
                if(getMap().getMapType()== GoogleMap.MAP_TYPE_NORMAL){
                    getMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }else {
                    getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });
        // Called after both listeners exist; the map itself arrives later through onMapReady.
        setUpMapIfNeeded();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mapa_individual, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:

                // The settings item is consumed without doing anything.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // The fragment comes from the layout by id, and getMapAsync hands the map to the
            // callback once it is ready.
            mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.mapFragment);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    // On a null map the error is only logged and mMap stays null, so no marker
                    // appears and the toggle stays inert.
                    if(map == null) {
                        Log.d("MAPA_FRAGMENT", "Sorry! unable to create maps");
                    } else {
                        mMap = map;
                        // Turns on the device-location layer but hides its centring button;
                        // initMap applies the same two settings again.
                        mMap.setMyLocationEnabled(true);
                        mMap.getUiSettings().setMyLocationButtonEnabled(false);
                        initMap();
                    }
                }
            });
        }
    }

    private GoogleMap getMap() {
        return mMap;
    }

    private void initMap() {
        // Runs only from onMapReady, so mMap is non-null here, but comercio must already hold the
        // selected shop.
        UiSettings uiSettings = getMap().getUiSettings();

        LatLng punto = new LatLng(comercio.getPosicion().latitude,comercio.getPosicion().longitude) ;

        // Zoom 17 is a close street-level view; moveCamera jumps there without animation.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(punto, 17));
        // Habilitar gestos

        uiSettings.setAllGesturesEnabled(true);

        uiSettings.setMyLocationButtonEnabled(false);

        getMap().setMyLocationEnabled(true);

        // Starting in normal mode means the first toggle press switches to satellite.
        getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);

        addPuntos();

        // Tapping the marker's info window leaves the screen; this anonymous listener is the one
        // registered, not the activity's own empty onInfoWindowClick.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                onBackPressed();
            }
        });
    }

    private void addPuntos(){
            // One marker: the shop name is the title, its description the snippet, and the icon is
            // resolved from the category name.
            mMap.addMarker(new MarkerOptions()
                            .position(comercio.getPosicion())
                            .title(comercio.getNombre())
                            .snippet(comercio.getDescripcion())
                            .icon(BitmapDescriptorFactory.fromResource(returnDrawable(comercio.getNombreCat())))
            );
    }

    /**
     * Required by the implemented interface; initMap registers a separate anonymous listener
     * instead of this method.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Looks up a drawable by name at run time, so category "cat_monumentos" becomes
     * "cat_monumentos_map"; getIdentifier returns 0 when no drawable has that name.
     */
    public int returnDrawable(String cat){
        String text = cat+"_map";

        int drawableResourceId = this.getResources().getIdentifier(text, "drawable", this.getPackageName());
        return drawableResourceId;
    }
    /**
     * Linear scan of the list; with duplicate ids the last match wins, and with no match the field
     * keeps its previous value.
     */
    public void getComercio(int id){
        // Holds the application's own list object rather than a copy.
        comercios = ((BaenaApplication) getApplication()).comerciosb;

        for(ModelComercio comercio:comercios){
            if(comercio.getComercioId()==id){
                this.comercio = comercio;
            }
        }
    }
}
