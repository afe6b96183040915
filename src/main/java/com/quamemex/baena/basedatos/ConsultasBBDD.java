/*
 * Reads shops, monuments and categories from a local SQLite database and builds model lists from
 * them. The single-query methods each return a Cursor that is still open, and the caller closes
 * it. The three list builders walk a main cursor and, for each row, run further lookups by id to
 * add coordinates, a category id and the category's text, closing each inner cursor once read.
 * Columns are read by index, so each builder depends on the column order its query returns. cerrar
 * closes the helper itself.
 */
package com.quamemex.baena.basedatos;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.quamemex.baena.clasesBase.ModelCategoria;
import com.quamemex.baena.clasesBase.ModelComercio;
import com.quamemex.baena.clasesBase.ModelMonumento;
import com.quamemex.baena.utils.VariablesDeConfiguracion;

import java.util.ArrayList;

/**
 * Clase encargada de atacar a la BD
 */
public class ConsultasBBDD {
    /**
     * Every query helper opens the database through this helper and returns its cursor still open.
     * The list-building methods close each cursor once read, and the database at the end.
     */
    DataBaseHelper sqlHelper;

    /**
     * Shared by every query in the class.
     */
    public ConsultasBBDD(DataBaseHelper dataSQLHelper) {
        this.sqlHelper = dataSQLHelper;
    }

    /**
     * Método encargado de coger por idioma todos los comercios
     * @param idioma
     * @param context
     * @return
     */
    public ArrayList<ModelComercio> obtenerComercios (int idioma, Context context)
    {
        ArrayList<ModelComercio> comercios = new ArrayList<>();
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        ModelComercio comercio;
        Cursor cursorCat;

        // Rows are ordered by nombre. Indices 0–10 follow the campos array in getComerciosIdioma,
        // and index 7 (id_idioma) is skipped because the idioma argument is passed to the model
        // instead.
        Cursor cur = getComerciosIdioma(idioma);



        while (cur.moveToNext())
        {
            int idComercio = cur.getInt(0);
            String nombre = cur.getString(1);
            String desc = cur.getString(2);
            String direccion = cur.getString(3);
            String horario = cur.getString(4);
            String web = cur.getString(5);
            String telf = cur.getString(6);
            String twitter = cur.getString(8);
            String email = cur.getString(9);
            String fb = cur.getString(10);

            Double lat = null;
            Double lon = null;
            int idCat = 0;

            // A second query on the comercio table gives latitude, longitude and category id. If
            // several rows matched, the loop keeps the last one.
            Cursor curComer = getComercioFromId(idComercio);

            while (curComer.moveToNext())
            {
                lat = curComer.getDouble(0);
                lon = curComer.getDouble(1);
                idCat = curComer.getInt(2);
            }
            curComer.close();

            // getCategoriaCNombre selects only the imagen column of categoria_comercio, so that
            // value becomes the category text. It stays null when no row matches.
            cursorCat = getCategoriaCNombre(idCat);

            String nombreCat = null;

            while (cursorCat.moveToNext())
            {
                nombreCat = cursorCat.getString(0);
            }
            cursorCat.close();

            // The image path is built from the id; for example, shop 12 gets "12/imagen0.jpg".
            comercio = new ModelComercio(idComercio, nombre, desc, direccion, horario, web, idioma, new LatLng(lat, lon), idCat, idComercio+"/imagen0.jpg", nombreCat, telf, twitter, email, fb);

            comercios.add(comercio);

        }
        // The database is closed only after every nested query has finished and its cursor is
        // closed.
        cur.close();
        db.close();
        return comercios;
    }

    /**
     * Método encargado de coger por idioma todos los monumentos
     * @param idioma
     * @param context
     * @return
     */
    public ArrayList<ModelMonumento> obtenerMonumentos (int idioma, Context context)
    {
        ArrayList<ModelMonumento> monumentos = new ArrayList<>();
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        ModelMonumento monumento;

        String twitter;
        String email;
        String fb;

        Cursor cur = getMonumentosIdioma(idioma);

        Cursor cursorCat;

        // getCount makes the cursor run the whole query before the loop starts.
        Log.d("Cursor", "Antes del While"+cur.getColumnCount()+'-'+cur.getCount());

        while (cur.moveToNext())
        {
            Log.d("Cursor","Entra en el while");

            int monId = cur.getInt(0);
            String nombre = cur.getString(1);
            String text = cur.getString(2);
            String direccion = cur.getString(3);
            String horario = cur.getString(4);
            String web = cur.getString(5);
            String telf = cur.getString(6);
            // Unlike shops, the monument's language is read from the row itself.
            int idiom = cur.getInt(7);
            twitter = cur.getString(8);
            email =  cur.getString(9);
            fb = cur.getString(10);

            // getMonumentoFromId asks for every column, so indices 1, 2 and 3 below depend on the
            // column order of the monumento table.
            Cursor curComer = getMonumentoFromId(monId);
            // If no monument row matches, these defaults remain, giving LatLng(0, 0) and category
            // 0.
            Double lat = 0.0;
            Double lng = 0.0;
            int catId = 0;

            while (curComer.moveToNext())
            {
                lat = curComer.getDouble(1);
                lng = curComer.getDouble(2);
                catId = curComer.getInt(3);
            }
            curComer.close();



            // As for shops, the category text is the imagen column, here from categoria_monumento.
            cursorCat = getCategoriaMNombre(catId);

            String nombreCat = null;

            while (cursorCat.moveToNext())
            {
                nombreCat = cursorCat.getString(0);
            }
            cursorCat.close();

            monumento = new ModelMonumento(monId,
                    nombre,
                    text,
                    direccion,
                    horario,
                    web,
                    idiom,
                    new LatLng(lat, lng),
                    catId,
                    monId+"/imagen0.jpg",
                    nombreCat,
                        telf,
                        twitter,
                        email,
                        fb);

            monumentos.add(monumento);


        }
        cur.close();
        db.close();
        return monumentos;
    }

    /**
     * Método encargado de coger todas las categorías
     * @param idioma
     * @return
     */
    public ArrayList<ModelCategoria> getCategorias (int idioma)
    {
        ArrayList<ModelCategoria> categorias = new ArrayList<>();
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        ModelCategoria categoria;

        // Categories come in imagen order, and the list keeps that order.
        Cursor cur = getCategoriasComercio();

        while (cur.moveToNext())
        {
            int catId = cur.getInt(0);
            String imagen = cur.getString(1);
            String color = cur.getString(2);
            int idiom = 0;
            String nombre = null;

            // The translation is looked up with the language from VariablesDeConfiguracion.
            // Columns 1 and 2 of the full row are language and name. With no match, idiom stays 0
            // and nombre stays null.
            Cursor cat = getCategoriasFromIdIdioma(catId, VariablesDeConfiguracion.getIdIdioma());

            while (cat.moveToNext())
            {
                idiom = cat.getInt(1);
                nombre = cat.getString(2);
            }
            cat.close();

            categoria = new ModelCategoria(catId, imagen, color, idiom, nombre);

            categorias.add(categoria);

        }

        cur.close();
        db.close();
        return categorias;
    }

    /**
     * Returns every translation row for every language, unordered; the caller must close the
     * cursor.
     */
    public Cursor getCategorias()
    {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        Cursor cursor = db.query("categoria_comercio_traduccion", null, null, null, null, null, null);

        return cursor;
    }

    public Cursor getCategoriasFromIdIdioma(int id, int idioma)
    {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        // Values are concatenated as quoted literals. For example, id 4 with idioma 2 gives the
        // selection "id_categoria_comercio='4' and id_idioma='2'".
        Cursor cursor = db.query("categoria_comercio_traduccion", null, "id_categoria_comercio" + "=\'" + id +"\' and " + "id_idioma" + "=\'" + idioma +"\'", null, null, null, null);
        return cursor;
    }

    public Cursor getCategoriasComercio()
    {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        // Ordered by imagen; the caller closes the cursor.
        Cursor cursor = db.query("categoria_comercio", null, null, null, null, null, "imagen");
        return cursor;
    }

    public Cursor getCategoriaCNombre (int id)
    {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String[] campos = new String[] {"imagen"};
        // Returns at most the imagen column for the given category id.
        Cursor cursor = db.query("categoria_comercio", campos, "id_categoria_comercio" + "=\'" + id +"\'", null, null, null, null);
        return cursor;
    }

    public Cursor getCategoriaMNombre (int id)
    {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String[] campos = new String[] {"imagen"};
        Cursor cursor = db.query("categoria_monumento", campos, "id_categoria_monumento" + "=\'" + id +"\'", null, null, null, null);
        return cursor;
    }

    public Cursor getMonumentosIdioma(int idioma)
    {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String[] campos = new String[] {"id_monumento",
                "nombre",
                "descripcion",
                "direccion",
                "horario",
                "web",
                "telefono",
                "id_idioma",
                "twitter",
                "email",
                "facebook"};
        // Filtered to one language and sorted by nombre; the column order in campos is what
        // obtenerMonumentos reads by index.
        Cursor cursor = db.query("monumento_traduccion", campos, "id_idioma" + "=\'" + idioma +"\'", null, null, null, "nombre");
        return cursor;

    }

    public Cursor getComerciosIdioma(int idioma)
    {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String[] campos = new String[] {"id_comercio",
                "nombre",
                "descripcion",
                "direccion",
                "horario",
                "web",
                "telefono",
                "id_idioma",
                "twitter",
                "email",
                "facebook"};
        Cursor cursor = db.query("comercio_traduccion", campos, "id_idioma" + "=\'" + idioma +"\'", null, null, null, "nombre");

        return cursor;
    }

    public Cursor getComercioFromId(int id)
    {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String[] campos = new String[] {"latitud",
                "longitud",
                "id_categoria_comercio"};
        // Only latitud, longitud and id_categoria_comercio are returned, in that order, matching
        // indices 0–2 in obtenerComercios.
        Cursor cursor = db.query("comercio", campos, "id_comercio" + "=\'" + id +"\'", null, null, null, null);

        return cursor;
    }

    public Cursor getMonumentoFromId(int id)
    {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        // Returns all columns of the matching rows, with a null projection.
        Cursor cursor = db.query("monumento", null, "id_monumento" + "=\'" + id +"\'", null, null, null, null);

        return cursor;
    }

    /**
     * SQLiteOpenHelper.close closes any database the helper has open. A later getReadableDatabase
     * call opens it again.
     */
    public void cerrar (){
        sqlHelper.close();
    }

}
