/*
 * Shows the town's shops and monuments as markers on a Google map inside this fragment, and lets
 * the options menu filter them by category. The data comes from copies of the application object's
 * lists, taken in onCreate. The map arrives asynchronously through setUpMapIfNeeded; initMap then
 * configures it and starts a background task. That task rebuilds the marker list from the
 * categorias filter array and then, on the main thread, replaces every marker on the map. Menu
 * toggles edit categorias slots and start a new task, onPrepareOptionsMenu keeps the filter
 * submenu's check marks in step with the array, and tapping an info window opens the shop or
 * monument detail screen with a distance text.
 */
package com.quamemex.baena.mapa;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quamemex.baena.BaenaApplication;
import com.quamemex.baena.R;
import com.quamemex.baena.clasesBase.ModelCategoria;
import com.quamemex.baena.clasesBase.ModelComercio;
import com.quamemex.baena.clasesBase.ModelMonumento;
import com.quamemex.baena.comercios.fichaComercio.FichaComercioActivity;
import com.quamemex.baena.quevisitar.fichaMonumento.FichaMonumentoActivity;
import com.quamemex.baena.utils.GetDistance;
import com.quamemex.baena.utils.LoadImageFromAssets;
import com.quamemex.baena.utils.VariablesDeConfiguracion;

import java.util.ArrayList;

public class MapaFragment extends Fragment implements GoogleMap.OnInfoWindowClickListener {

    /**
     * Child map fragment declared in fragment_mapa; looked up once in setUpMapIfNeeded.
     */
    private SupportMapFragment mapFragment;
    /**
     * Null until onMapReady assigns it, so map access outside initMap has to allow for that, as
     * onPostExecute and the map-type menu case do.
     */
    public GoogleMap mMap;
    /**
     * Both are set only in onPrepareOptionsMenu. In menuFiltrar, position 0 is the all-toggle and
     * positions 1 onward follow the categorias slots in order.
     */
    private Menu menuPrincipal,menuFiltrar;
    /**
     * Category copy from the application, replaced in onCreate and again when the all-toggle
     * restores every category.
     */
    public ArrayList<ModelCategoria> cat = new ArrayList<ModelCategoria>();
    /**
     * Shop and monument copies taken in onCreate. The info-window click listener resolves a tapped
     * marker against these lists.
     */
    public ArrayList<ModelComercio> comercios;
    public ArrayList<ModelMonumento> monumentos;
    /**
     * Filter state shared by the menu handlers, onPrepareOptionsMenu and createMarkerList. A slot
     * holds the category's match string while it is shown and the literal "" while it is hidden.
     */
    public String[] categorias;
    /**
     * Mirrors the check mark of submenu item 0. It is true after that item has blanked every slot.
     */
    private boolean filtroDesactivar=false;
    /**
     * Latest complete marker list. createMarkerList replaces it and addPuntosMap draws it.
     */
    ArrayList<MarkerOptions> markers;
    /**
     * Holds only the task started by initMap. Tasks started from the menu are not stored.
     */
    AsyncTask<String[], Integer, String> tareaMarcadores;
    public ProgressBar progressBar;
    /**
     * Snapshot of the user's position, or null when the application had none. It is used only for
     * the distance text on clicks.
     */
    private Location posicionActual;

    /**
     * Creates a plain fragment with no arguments; all setup happens in the lifecycle methods.
     */
    public static MapaFragment newInstance(){
        MapaFragment fragmentMapa = new MapaFragment();

        return fragmentMapa;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ArrayList copy constructor builds new lists over the same elements, so later
        // additions or removals in the application's lists do not reach this fragment.
        comercios = new ArrayList<ModelComercio>(((BaenaApplication)getActivity().getApplication()).comerciosb);
        monumentos = new ArrayList<ModelMonumento>(((BaenaApplication)getActivity().getApplication()).monumentosb);
        if(((BaenaApplication)getActivity().getApplication()).posicionActual!=null) {
            // Location's copy constructor freezes the fix known at creation time. Later position
            // updates in the application do not change the distances shown here.
            posicionActual = new Location(((BaenaApplication) getActivity().getApplication()).posicionActual);
        }else{
            posicionActual = null;
        }

        // Without this call the fragment would receive neither onPrepareOptionsMenu nor
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

        //GUARDAR LAS CATEGORIAS A BUSCAR
        cat.clear();
        // Each category contributes its getImagen value. That value is what createMarkerList
        // compares against each shop's getNombreCat.
        cat = new ArrayList<ModelCategoria>(((BaenaApplication)getActivity().getApplication()).categoriasb);

        // One slot per category plus one extra at the end for monuments. With 25 categories the
        // array has 26 slots and slot 25 holds "monumentos". The menu handlers write fixed indexes
        // 0 to 25, one per category id, so slot id - 1 holds that category.
        categorias = new String[cat.size()+1];

        for(int i=0;i<cat.size();i++){
            // Placement is by id, not by list order: a category with id 10 and image
            // "cat_farmacia" lands in slot 9, the same slot the cat_farmacia menu case writes. Ids
            // are expected to run from 1 to the category count.
            categorias[cat.get(i).getIdCategoria() - 1] = cat.get(i).getImagen();
        }
        categorias[cat.size()] = "monumentos";
    }

    private GoogleMap getMap() {
        return mMap;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The mMap == null guard makes a call after the map is ready do nothing. Otherwise it requests
     * the map, which the callback delivers later on the main thread.
     */
    private void setUpMapIfNeeded() {


        if (mMap == null) {
            //Añadimos el mapa al fragment
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (googleMap == null){
                        // On this path mMap stays null, initMap never runs, no markers are drawn
                        // and the progress bar stays visible.
                        Log.d("MAPA_FRAGMENT","Sorry! unable to create maps");
                    }else{

                        mMap = googleMap;

                        mMap.setMyLocationEnabled(true);
                        // The blue location dot is shown, but the built-in recentre button is
                        // hidden; initMap repeats both settings.
                        mMap.getUiSettings().setMyLocationButtonEnabled(false);

                        initMap();
                    }

                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The progress bar is made visible here, before the map exists. It is hidden only by the
        // first onPostExecute that finds the map ready.
        View rootView = inflater.inflate(R.layout.fragment_mapa, container, false);

        //Indicamos el progressBar
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressMap);
        progressBar.setVisibility(View.VISIBLE);

        // Called after inflation because the child map fragment is declared in this layout.
        setUpMapIfNeeded();

        return rootView;
    }

    /**
     * Runs only from onMapReady, so mMap is non-null throughout. It must finish its setup before
     * the marker task's result is drawn.
     */
    private void initMap() {

        // The adapter fills the info window's contents from the application data, matched by
        // marker title.
        mMap.setInfoWindowAdapter(new PopupAdapter(getActivity().getLayoutInflater()));
        UiSettings settings = getMap().getUiSettings();
        // Centres the camera on the configured town point at zoom 14 before any markers are added.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(VariablesDeConfiguracion.CIUDAD_LAT_LNG,14.0F));
        settings.setAllGesturesEnabled(true);
        settings.setMyLocationButtonEnabled(false);
        getMap().setMyLocationEnabled(true);
        getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Started only once mMap is set, so this task's onPostExecute can draw. The empty
        // String[][] argument is ignored by doInBackground.
        tareaMarcadores = new setMarkersMap().execute(new String[][]{});
        // This anonymous listener is the one the map calls. It turns a tapped info window into a
        // detail screen with id and distance extras.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Log.d("CLIC","clic");
                for (ModelComercio comercio : comercios) {
                    // Shops are matched by LatLng equality with the marker's position. Each shop
                    // whose position equals it starts its own detail screen.
                    if (marker.getPosition().equals(comercio.getPosicion())) {
                        String nombreComercio = comercio.getNombre();

                        //Calculamos la distancia
                        Location pos = new Location("distance");
                        pos.setLatitude(comercio.getPosicion().latitude);
                        pos.setLongitude(comercio.getPosicion().longitude);
                        String textoDistancia = null;

                        // With no stored position the distance extra stays null.
                        if(posicionActual!=null) {
                            GetDistance getDistancia = new GetDistance();
                            float distancia = getDistancia.getDistance(posicionActual,pos);
                            // Worked example: 1234.5 is divided to 1.2345, multiplied to 123.45,
                            // rounded to 123 and divided to 1.23, giving "1.23 KM.". Values up to
                            // 999 stay in metres.
                            if (distancia > 999) {
                                distancia = distancia / 1000;
                                distancia = Math.round(distancia * 100) / (float) 100;
                                textoDistancia = distancia + " KM.";
                            } else {
                                // The cast truncates, so 456.7 becomes "456 M.".
                                int distanciaInt = (int) distancia;
                                textoDistancia = distanciaInt + " M.";
                            }
                        }

                        Intent i = new Intent(getActivity(), FichaComercioActivity.class);
                        // The id is sent as a String through concatenation, not as a number.
                        i.putExtra("COMERCIO_ID", "" + comercio.getComercioId());
                        i.putExtra("COMERCIO_DISTANCIA", textoDistancia);
                        getActivity().startActivity(i);

                    }
                }

                for (ModelMonumento monumento : monumentos) {
                    // Monuments are matched by marker title, not by position. This loop runs even
                    // when a shop already matched.
                    if (marker.getTitle().equals(monumento.getNombre())) {
                        String nombreMonumento = monumento.getNombre();

                        //Calculamos la distancia
                        Location pos = new Location("distance");
                        pos.setLatitude(monumento.getPosicion().latitude);
                        pos.setLongitude(monumento.getPosicion().longitude);
                        String textoDistancia = null;

                        // Same metre and kilometre text as the shop branch: 2500 gives "2.5 KM."
                        // and 80.9 gives "80 M.".
                        if(posicionActual!=null) {
                            GetDistance getDistancia = new GetDistance();
                            float distancia = getDistancia.getDistance(posicionActual, pos);
                            if (distancia > 999) {
                                distancia = distancia / 1000;
                                distancia = Math.round(distancia * 100) / (float) 100;
                                textoDistancia = distancia + " KM.";
                            } else {
                                int distanciaInt = (int) distancia;
                                textoDistancia = distanciaInt + " M.";
                            }
                        }

                        // The monument screen receives the name as well as the id and the
                        // distance.
                        Intent i = new Intent(getActivity(), FichaMonumentoActivity.class);
                        i.putExtra("MONUMENTO_NOMBRE", "" + nombreMonumento);
                        i.putExtra("MONUMENTO_ID", "" + monumento.getMonumentoId());
                        i.putExtra("MONUMENTO_DISTANCIA", textoDistancia);
                        getActivity().startActivity(i);
                    }
                }
            }
        });
    }

    /**
     * Must run on the main thread, as it does from onPostExecute. clear() removes every marker
     * first, so the map shows exactly the current list and toggles never stack duplicates.
     */
    private void addPuntosMap(){

        mMap.clear();
        for (int i = 0 ; i<markers.size() ; i++){
            mMap.addMarker(markers.get(i));
        }
    }

    /**
     * Runs on the background thread. It reads categorias, comercios and monumentos and writes only
     * markers.
     */
    private void createMarkerList(){

        // A fresh list is built on each run, in the background, and replaces markers only once
        // full, so addPuntosMap never reads a list that another run is still filling.
        ArrayList<MarkerOptions> lista = new ArrayList<MarkerOptions>();
        for (ModelComercio comercio : comercios){
            for(int i=0;i<categorias.length;i++) {
                // A hidden slot holds "", which never equals a real category name. A shop whose
                // category name appears in two slots gets two markers.
                if(categorias[i].equals(comercio.getNombreCat())) {
                    // The icon comes from returnDrawable, which looks up the drawable named after
                    // the category with "_map" appended.
                    lista.add(new MarkerOptions().position(comercio.getPosicion()).title(comercio.getNombre())
                            .snippet(comercio.getDescripcion()).icon(BitmapDescriptorFactory.fromResource(returnDrawable(comercio.getNombreCat()))));
                }
            }
        }
        // Monuments are shown, once each, only while the last slot still holds "monumentos".
        if(categorias[categorias.length-1].equals("monumentos")){
            for(ModelMonumento monumento : monumentos){
                // Every monument uses the same drawable, whatever its kind.
                lista.add(new MarkerOptions().position(monumento.getPosicion())
                        .title(monumento.getNombre())
                        .snippet(monumento.getDescripcion()).icon(BitmapDescriptorFactory.fromResource(R.drawable.mon_museos)));

            }
        }
        markers = lista;
    }

    /**
     * Each run shows the progress bar on the main thread, builds the marker list in the background
     * and then redraws the map on the main thread.
     */
    private class setMarkersMap extends AsyncTask< String[], Integer, String > {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String[]... params) {

            // Building MarkerOptions and looking up drawables is done off the main thread. Only
            // the drawing is left for onPostExecute.
            createMarkerList();
            return "Success";
        }

        @Override
        protected void onPostExecute(String resultado) {
            // The fragment may be detached, or the map not ready yet, by the time the task
            // finishes. Touching the map or the progress bar then is skipped; initMap draws the
            // markers once the map is ready.
            if(isAdded() && mMap != null) {
                addPuntosMap();
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progreso) {
            super.onProgressUpdate(progreso);
            progressBar.setProgress(progreso[0]);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    public static MapaFragment getInstance() {
        MapaFragment fragmentMapa = new MapaFragment();
        return fragmentMapa;
    }

    //INFO WINDOW

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    /**
     * Supplies the body of the default info window. The marker title is the key into the
     * application's shop and monument lists.
     */
    class PopupAdapter implements GoogleMap.InfoWindowAdapter {
        LayoutInflater inflater=null;

        PopupAdapter(LayoutInflater inflater) {
            this.inflater=inflater;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null here tells the map to keep its default window frame and ask
            // getInfoContents for the inner view.
            return(null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            // A new view is inflated on every call. It is not attached to a parent, so the map can
            // measure it on its own.
            View popup=inflater.inflate(R.layout.balloon_overlay, null);

            //Obtenemos el nombre
            String nombre = marker.getTitle();

            //Reccoremos todos los comercios y monumentos, al encontrarlo recuperamos su foto y actualizamos el LAYOUT del Popup
            ArrayList<ModelComercio> arrayComercios = new ArrayList<ModelComercio>(((BaenaApplication)getActivity().getApplication()).comerciosb);
            for(ModelComercio comercio:arrayComercios) {
                // A monument is found through the else branch, which scans the monument list for
                // each shop whose name differs. Every pass writes the same values.
                if (comercio.getNombre().equals(nombre)) {

                    LoadImageFromAssets loadImg = new LoadImageFromAssets(getActivity());
                    // The image path joins a folder name with the shop's image field, e.g.
                    // "comercios/" followed by the stored file name.
                    loadImg.loadImage((ImageView) popup.findViewById(R.id.imagen), "comercios/"+comercio.getImagen());
                    ((TextView) popup.findViewById(R.id.nombre)).setText(comercio.getNombre());
                    ((TextView) popup.findViewById(R.id.descripcion)).setText((comercio.getDescripcion().length() >= 60) ? (comercio.getDescripcion().substring(0, 59) + "...") : comercio.getDescripcion());
                }else{
                    // The application's monument list is copied again on each pass of the else
                    // branch.
                    ArrayList<ModelMonumento> arrayMonumentos = new ArrayList<ModelMonumento>(((BaenaApplication)getActivity().getApplication()).monumentosb);

                    for(ModelMonumento monumento: arrayMonumentos){
                        if (monumento.getNombre().equals(nombre)) {

                            LoadImageFromAssets loadImg = new LoadImageFromAssets(getActivity());
                            loadImg.loadImage((ImageView) popup.findViewById(R.id.imagen), "monumentos/"+monumento.getImagen());
                            ((TextView) popup.findViewById(R.id.nombre)).setText(monumento.getNombre());
                            ((TextView) popup.findViewById(R.id.descripcion)).setText((monumento.getDescripcion().length() >= 60) ? (monumento.getDescripcion().substring(0, 59) + "...") : monumento.getDescripcion());
                        }
                    }
                }
            }
            return(popup);
        }
    }

    //DRAWABLES PARA MAPA
    public int returnDrawable(String cat) {
        // Returns 0 when the fragment is detached or when getIdentifier finds no drawable with
        // that name. For example, "cat_farmacia" is looked up as drawable "cat_farmacia_map".
        int resId = 0;

        // getResources and getActivity need an attached activity. This check matters because the
        // method is called from the background marker task.
        if (isAdded()) {
            resId = getResources().getIdentifier(cat + "_map", "drawable", getActivity().getPackageName());
        }
        return resId;
    }


    //MENU
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each filter case changes categorias and starts a fresh marker task, so the map follows
        // every toggle.
        int idItem = item.getItemId();

        switch (idItem) {

            case R.id.change_type_map:
                // Until the map is ready there is no type to change.
                if (getMap() == null) {
                    return true;
                }
                // Flips between the normal and satellite map types; any other type switches back
                // to normal.
                if (getMap().getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                    getMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else {
                    getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                return true;


            //MENU FILTRAR

            case R.id.todos:
                // A checked all-toggle means every slot was blanked. Unchecking it restores every
                // category and the monuments slot.
                if (item.isChecked()){
                    item.setChecked(false);
                    filtroDesactivar=false;

                    //GUARDAR LAS CATEGORIAS A BUSCAR
                    categorias = new String[cat.size()+1];
                    // Rebuilt exactly as in onCreate, so each category returns to slot id - 1 and
                    // the last slot holds "monumentos" again.
                    cat = new ArrayList<ModelCategoria>(((BaenaApplication)getActivity().getApplication()).categoriasb);

                    for(int i=0;i<cat.size();i++){
                        categorias[cat.get(i).getIdCategoria() - 1] = cat.get(i).getImagen();
                    }
                    categorias[cat.size()] = "monumentos";

                    // Starts at position 1 so the all-toggle keeps the state just set on it.
                    for (int i=1;i<menuFiltrar.size();i++){
                        menuFiltrar.getItem(i).setChecked(true);
                    }
                }else{
                    item.setChecked(true);
                    // Checking the all-toggle hides everything: every slot becomes the literal "",
                    // so createMarkerList produces an empty list.
                    filtroDesactivar=true;
                    for(int i=0;i<cat.size();i++){
                        categorias[i] = "";
                    }
                    categorias[cat.size()] = "";

                    for (int i=1;i<menuFiltrar.size();i++){
                        menuFiltrar.getItem(i).setChecked(false);
                    }
                }

                // Re-syncing through onPrepareOptionsMenu sets each submenu check from the slots
                // just written.
                onPrepareOptionsMenu(menuPrincipal);
                new setMarkersMap().execute(new String[][]{});
                return true;

            // Each category case flips its own check mark, writes its name or "" into one fixed
            // slot (category id - 1) and starts a new marker task. The written name must equal
            // that category's getImagen value to match any shops.
            case R.id.cat_agencia:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[0]="";
                }else {
                    item.setChecked(true);
                    categorias[0]="cat_agencia";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_alimentacion:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[1]="";
                }else {
                    item.setChecked(true);
                    categorias[1]="cat_alimentacion";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_varios:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[2]="";
                }else {
                    item.setChecked(true);
                    categorias[2]="cat_varios";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_cafeteria:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[3]="";
                }else {
                    item.setChecked(true);
                    categorias[3]="cat_cafeteria";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_clinicas:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[4]="";
                }else {
                    item.setChecked(true);
                    categorias[4]="cat_clinicas";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_coches_oc:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[5]="";
                }else {
                    item.setChecked(true);
                    categorias[5]="cat_coches_oc";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_comida_llevar:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[6]="";
                }else {
                    item.setChecked(true);
                    categorias[6]="cat_comida_llevar";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_cosmetica:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[7]="";
                }else {
                    item.setChecked(true);
                    categorias[7]="cat_cosmetica";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_electrod:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[8]="";
                }else {
                    item.setChecked(true);
                    categorias[8]="cat_electrod";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_farmacia:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[9]="";
                }else {
                    item.setChecked(true);
                    categorias[9]="cat_farmacia";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_formacion:
                if (item.isChecked()){
                    item.setChecked(false);
                    // Formación writes slot 24, out of the alphabetical run of the other cases, so
                    // its category id is 25.
                    categorias[24]="";
                }else {
                    item.setChecked(true);
                    categorias[24]="cat_formacion";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_gestoria:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[10]="";
                }else {
                    item.setChecked(true);
                    categorias[10]="cat_gestoria";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_hoteles:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[11]="";
                }else {
                    item.setChecked(true);
                    categorias[11]="cat_hoteles";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_imprenta:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[12]="";
                }else {
                    item.setChecked(true);
                    categorias[12]="cat_imprenta";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_informatica:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[13]="";
                }else {
                    item.setChecked(true);
                    categorias[13]="cat_informatica";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_inmobiliaria:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[14]="";
                }else {
                    item.setChecked(true);
                    categorias[14]="cat_inmobiliaria";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_laboratorio:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[15]="";
                }else {
                    item.setChecked(true);
                    categorias[15]="cat_laboratorio";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_librerias:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[16]="";
                }else {
                    item.setChecked(true);
                    categorias[16]="cat_librerias";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_materiales_construccion:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[17]="";
                }else {
                    item.setChecked(true);
                    categorias[17]="cat_materiales_construccion";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_muebles:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[18]="";
                }else {
                    item.setChecked(true);
                    categorias[18]="cat_muebles";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_limpieza:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[19]="";
                }else {
                    item.setChecked(true);
                    categorias[19]="cat_limpieza";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_taller:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[20]="";
                }else {
                    item.setChecked(true);
                    categorias[20]="cat_taller";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_textil:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[21]="";
                }else {
                    item.setChecked(true);
                    categorias[21]="cat_textil";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_tintoreria:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[22]="";
                }else {
                    item.setChecked(true);
                    categorias[22]="cat_tintoreria";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_zapatero:
                if (item.isChecked()){
                    item.setChecked(false);
                    categorias[23]="";
                }else {
                    item.setChecked(true);
                    categorias[23]="cat_zapatero";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;
            case R.id.cat_monumentos:
                if (item.isChecked()){
                    item.setChecked(false);
                    // Slot 25 is the monument flag that createMarkerList reads as the last slot.
                    // The two agree when the array has 26 slots.
                    categorias[25]="";
                }else {
                    item.setChecked(true);
                    categorias[25]="monumentos";
                }
                new setMarkersMap().execute(new String[][]{});
                return true;

            default:
                // Items this fragment does not handle, such as action_filtrar itself, go to the
                // default handling.
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        menuPrincipal = menu;

        // The menu may still be empty here; the submenu lookup is skipped until it has items.
        if(menu.size()!=0) {
            MenuItem filtrar = menu.findItem(R.id.action_filtrar);
            menuFiltrar = filtrar.getSubMenu();

            menuFiltrar.getItem(0).setChecked(filtroDesactivar);

            for (int i = 0; i < categorias.length; i++) {

                // Blank slots are always assigned the literal "", which Java interns. Any code
                // that clears a slot has to use that same literal for this reference test to
                // uncheck the item.
                if (categorias[i] != "") {
                    menuFiltrar.getItem(i + 1).setChecked(true);
                } else {
                    menuFiltrar.getItem(i + 1).setChecked(false);
                }
            }
        }
    }
}
