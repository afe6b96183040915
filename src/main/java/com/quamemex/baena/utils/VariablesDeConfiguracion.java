/*
 * Fixed map and category settings, plus the language id sent with database and web requests.
 */
package com.quamemex.baena.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public class VariablesDeConfiguracion {


    public static final LatLng CIUDAD_LAT_LNG = new LatLng(37.6179036, -4.3245063);

    //categorias predefinidas
    public static final int ID_TODOS = 42;

    //Todos los monumentos
    public static int ID_MONUMENTOS = 2;
    //IdiomasDisponibles
    public static final int IDIOMA_EN=1, IDIOMA_ES=3;



    /**
     * This value is read once at class load, so later locale changes are ignored; getIdIdioma
     * gives 1 for "español" in any case, and 2 otherwise.
     */
    public static final String IDIOMA = Locale.getDefault().getDisplayLanguage();
    public static int getIdIdioma(){
        return (IDIOMA.compareToIgnoreCase("español") == 0 ? 1 : 2);
    }

}
