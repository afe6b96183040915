/*
 * Downloads the current offers for the device language from the web service, sending the local
 * time as a date string, and passes them newest first to ofertasListener. The listener is read
 * only when the asynchronous response arrives, and it receives null on failure.
 */
package com.quamemex.baena.utils;

import android.util.Log;

import com.quamemex.baena.clasesBase.ModelOferta;
import com.quamemex.baena.webServices.CompraBaenaService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetOfertas {

    public GetOfertasListener ofertasListener;

    public void getOfertas() {
        CompraBaenaService compraBaenaService=new CompraBaenaService();

            String fecha = getFecha();

            Log.d("fechaenviada", ""+fecha);

            compraBaenaService.getOfertas(VariablesDeConfiguracion.getIdIdioma(), fecha, new Callback<ArrayList<ModelOferta>>() {
                @Override
                public void success(ArrayList<ModelOferta> modelOfertas, Response response) {
                    Log.d("OFERTASFRAGMENT", "OFERTAS NUEVAS" + modelOfertas.size());
                    // Sorting by start date ascending and then reversing gives descending order:
                    // offers starting on days 3, 1 and 2 come out as 3, 2, 1.
                    Collections.sort(modelOfertas, new Comparator<ModelOferta>() {
                        @Override
                        public int compare(ModelOferta lhs, ModelOferta rhs) {
                            return (lhs.getFechaInicio().compareTo(rhs.getFechaInicio()));
                        }
                    });
                    Collections.reverse(modelOfertas);

                    if(ofertasListener !=null) ofertasListener.ofertasDescargadas(modelOfertas);

                }

                @Override
                public void failure(RetrofitError error) {
                    if (ofertasListener !=null) ofertasListener.ofertasDescargadas(null);
                }
            });
    }

    private String getFecha() {
        Calendar c = Calendar.getInstance();
        // Fields are not zero-padded, and the month is shifted from Calendar's 0-based value, so
        // month index 2, day 5, 9 h 7 min 3 s gives "<year>-3-5 9:7:3".
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
    }


    public interface GetOfertasListener {
        void ofertasDescargadas(ArrayList<ModelOferta> modelOfertas);
    }
}
