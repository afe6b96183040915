package com.quamemex.baena;

import java.io.IOException;

import com.squareup.okhttp.ConnectionPool;

import tienda.TiendaServer;

/**
 * Test helper: starts the web-service stand-in once and points the app's URL at it through the
 * JVM proxy settings.
 */
public final class Servidor {

    private static TiendaServer servidor;

    private Servidor() {
    }

    public static TiendaServer arrancar() throws IOException {
        if (servidor == null) {
            servidor = TiendaServer.start(0, TiendaServer.DATOS);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + servidor.port());
        return servidor;
    }

    /**
     * Points the app's URL at a closed port, so every request fails (OkHttp's shared pool would
     * otherwise reuse a connection to the stand-in).
     */
    public static void sinConexion() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        ConnectionPool.getDefault().evictAll();
    }
}
