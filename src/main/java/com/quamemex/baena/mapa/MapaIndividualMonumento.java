/*
 * Shows a single monument on a Google map. onCreate reads the int extra "MONUMENTO", scans the
 * application's monumentosb list for that id, wires the back and map-type buttons, then asks the
 * map fragment for its map. Once onMapReady stores the map in mMap, initMap centres the camera on
 * the monument at zoom 17 and adds one marker with a fixed monument icon. The monument field has
 * to be set before the map arrives, because initMap and addPuntos read its position and text.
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
import com.quamemex.baena.clasesBase.ModelMonumento;

import java.util.ArrayList;

/**
 * Clase que muestra la ubicación del monumento seleccionado
 */
public class MapaIndividualMonumento extends AppCompatActivity implements GoogleMap.OnInfoWindowClickListener{

    private TextView back;
    private SupportMapFragment mapFragment;
    public GoogleMap mMap; // Null hasta que el mapa está listo.
    private ImageView btnChangeMap;
    /**
     * Id from the intent, or 0 when the "MONUMENTO" extra is missing.
     */
    private int idMonumento;
    /**
     * Null until the lookup in onCreate finds a matching id.
     */
    private ModelMonumento monumento;
    private ArrayList<ModelMonumento> monumentos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa_individual);
        back = (TextView) findViewById(R.id.btnBack);
        btnChangeMap = (ImageView) findViewById(R.id.btnChangeMap);
        idMonumento = getIntent().getIntExtra("MONUMENTO",0);

        // Same list object the application holds, shared by reference.
        monumentos = ((BaenaApplication) getApplication()).monumentosb;

        // Linear scan: with duplicate ids the last match wins, and with no match monumento stays
        // null.
        for(ModelMonumento monumento:monumentos){
            if(monumento.getMonumentoId()==idMonumento){
                this.monumento = monumento;
            }
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnChangeMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until onMapReady has set mMap. The button flips between normal and
                // satellite, and any other type resets to normal.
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
        // Requested only after the lookup and the listeners, so initMap finds monumento already
        // set.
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

                // The settings item is consumed with no action.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // The map fragment is found in the layout by id; its map is delivered later to
            // onMapReady.
            mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.mapFragment);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    // A null map is only logged; mMap stays null, so no marker is drawn and the
                    // type toggle returns early.
                    if (map == null) {
                        Log.d("MAPA_FRAGMENT", "Sorry! unable to create maps");
                    } else {
                        mMap = map;
                        mMap.setMyLocationEnabled(true);
                        mMap.getUiSettings().setMyLocationButtonEnabled(false);
                        // The only call to initMap, made once mMap holds a real map.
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
        UiSettings uiSettings = getMap().getUiSettings();

        LatLng punto = new LatLng(monumento.getPosicion().latitude,monumento.getPosicion().longitude) ;

        // The camera jumps without animation to the monument at street-level zoom 17.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(punto, 17));
        // Habilitar gestos

        uiSettings.setAllGesturesEnabled(true);

        uiSettings.setMyLocationButtonEnabled(false);

        getMap().setMyLocationEnabled(true);

        // Normal type is set first so the toggle's first press goes to satellite.
        getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);

        addPuntos();

        // Tapping the info window behaves like the back button; this listener, not the activity's
        // empty method, is the one registered.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                onBackPressed();
            }
        });
    }
    private void addPuntos(){
        // Adds one marker with the monument's name as title and description as snippet, always
        // using the cat_monumentos_map icon.
        mMap.addMarker(new MarkerOptions()
                        .position(monumento.getPosicion())
                        .title(monumento.getNombre())
                        .snippet(monumento.getDescripcion())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.cat_monumentos_map))
        );
    }

    /**
     * Satisfies the implemented interface; initMap registers its own anonymous listener, so this
     * body is not wired here.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

    }
}
