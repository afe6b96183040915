/* Stand-in for Google Play services (not available here): only the members the app calls. */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A map drawn as a plain list: a header with the map type, then one row per marker (icon and
 * title). Tapping a row shows that marker's info window below it; tapping the info window calls
 * the OnInfoWindowClickListener. Only one info window is shown at a time.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final LinearLayout lista;
    private final TextView cabecera;
    private final UiSettings uiSettings = new UiSettings();
    // Each marker's entry, in the order added: its row, with the info window slot below it.
    private final Map<Marker, LinearLayout> entradas = new LinkedHashMap<Marker, LinearLayout>();
    private int mapType = MAP_TYPE_NORMAL;
    private LatLng cameraTarget;
    private float cameraZoom;
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private View infoWindow;

    GoogleMap(LinearLayout lista) {
        this.lista = lista;
        cabecera = new TextView(lista.getContext());
        lista.addView(cabecera);
        mostrarTipo();
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options.getPosition(), options.getTitle());
        Context context = lista.getContext();

        LinearLayout fila = new LinearLayout(context);
        fila.setOrientation(LinearLayout.HORIZONTAL);
        ImageView icono = new ImageView(context);
        icono.setImageResource(options.getIcon() != null ? options.getIcon().getResourceId() : 0);
        fila.addView(icono);
        TextView titulo = new TextView(context);
        titulo.setText(options.getTitle());
        fila.addView(titulo);
        fila.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoWindow(marker);
            }
        });

        LinearLayout entrada = new LinearLayout(context);
        entrada.setOrientation(LinearLayout.VERTICAL);
        entrada.addView(fila);
        lista.addView(entrada);

        entradas.put(marker, entrada);
        return marker;
    }

    // Removes every marker, its row and any info window.
    public void clear() {
        for (LinearLayout entrada : entradas.values()) {
            lista.removeView(entrada);
        }
        entradas.clear();
        infoWindow = null;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        mostrarTipo();
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    // For tests: the markers in the order they were added.
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(entradas.keySet());
    }

    // For tests: the row of a marker (performClick shows its info window), or null.
    public View getRow(Marker marker) {
        LinearLayout entrada = entradas.get(marker);
        return entrada == null ? null : entrada.getChildAt(0);
    }

    // For tests: the info window shown now (performClick calls the listener), or null.
    public View getShownInfoWindow() {
        return infoWindow;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    private void showInfoWindow(final Marker marker) {
        Log.d("GOOGLEMAP", "showInfoWindow " + marker.getTitle());
        if (infoWindow != null) {
            ((ViewGroup) infoWindow.getParent()).removeView(infoWindow);
            infoWindow = null;
        }

        // The adapter's own window, else its contents, else the title.
        View contenido = null;
        if (infoWindowAdapter != null) {
            contenido = infoWindowAdapter.getInfoWindow(marker);
            if (contenido == null) {
                contenido = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (contenido == null) {
            TextView texto = new TextView(lista.getContext());
            texto.setText(marker.getTitle());
            contenido = texto;
        }
        ViewParent padre = contenido.getParent();
        if (padre instanceof ViewGroup) {
            ((ViewGroup) padre).removeView(contenido);
        }

        FrameLayout ventana = new FrameLayout(lista.getContext());
        ventana.addView(contenido);
        ventana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        entradas.get(marker).addView(ventana);
        infoWindow = ventana;
    }

    // The map type is shown as the header text and the list's background.
    private void mostrarTipo() {
        if (mapType == MAP_TYPE_SATELLITE) {
            cabecera.setText("Map: satellite");
            lista.setBackgroundColor(Color.rgb(60, 90, 60));
        } else {
            cabecera.setText("Map: normal");
            lista.setBackgroundColor(Color.rgb(235, 235, 225));
        }
    }
}
