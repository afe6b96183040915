/*
 * Opens a local SQLite database and, when it is first created, fills it by running SQL statements
 * read from an asset file. onCreate reads the file line by line. It gathers lines into one
 * statement until a line ends in a semicolon, then executes it and starts over.
 */
package com.quamemex.baena.basedatos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Crea la BD local a partir del fichero assets/baena.sql (esquema y datos)
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String NOMBRE_BD = "baena.db";
    private static final int VERSION_BD = 1;
    private static final String FICHERO_SQL = "baena.sql";

    private final Context context;

    public DataBaseHelper(Context context) {
        super(context, NOMBRE_BD, null, VERSION_BD);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Cada sentencia termina en ";" al final de una línea
        try (BufferedReader lector = new BufferedReader(new InputStreamReader(
                context.getAssets().open(FICHERO_SQL), StandardCharsets.UTF_8))) {
            StringBuilder sentencia = new StringBuilder();
            String linea;
            // A statement may span lines. "CREATE TABLE t (" followed by "  id INTEGER);" are
            // joined with newlines and run once, at the second line. Lines after the last
            // semicolon are never executed.
            while ((linea = lector.readLine()) != null) {
                String limpia = linea.trim();
                // Se saltan líneas vacías y comentarios
                if (limpia.isEmpty() || limpia.startsWith("--")) {
                    continue;
                }
                // The untrimmed line is kept, so indentation inside the statement is preserved.
                sentencia.append(linea).append('\n');
                if (limpia.endsWith(";")) {
                    db.execSQL(sentencia.toString());
                    sentencia.setLength(0);
                }
            }
        } catch (IOException e) {
            Log.d("BASEDATOS", "No se pudo leer " + FICHERO_SQL, e);
            // Rethrown unchecked so creation fails. SQLiteOpenHelper runs onCreate inside a
            // transaction, so the failure rolls it back, the version stays unset, and the next
            // open tries again.
            throw new RuntimeException(e);
        }
        Log.d("BASEDATOS", "BD creada");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Sin migraciones: la única versión es la 1
    }
}
