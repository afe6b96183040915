// Stand-in for the shop's web service (http://tienda.example/api/v1): a small local server that
// answers the app's six form-encoded POST endpoints from a data file and serves the images in img/.
package tienda;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TiendaServer {

    public static final String RAIZ = "/api/v1";
    public static final Path DATOS = Paths.get("stubs/server/tienda/datos.json");
    // Formato de las fechas que devuelve el servicio
    static final DateTimeFormatter FORMATO = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    // La app manda las fechas sin ceros ("2026-3-9 7:5:3"); este patrón acepta ambas formas
    static final DateTimeFormatter FORMATO_LIBRE = DateTimeFormatter.ofPattern("yyyy-M-d H:m:s");

    /** Una fila de oferta (una por idioma), con los nombres de ModelOferta. */
    public static class Oferta {
        public int id_oferta;
        public String titulo;
        public String descripcion;
        public String fecha_creacion;
        public String fecha_inicio;
        public String fecha_fin;
        public int id_comercio;
        public int id_idioma;
        public int publicada;
        public int visitas;
        public String nombre_comercio;
        public int id_categoria;
        public List<String> imagenes = new ArrayList<>();
        public String imagen_destacada;
        transient LocalDateTime desde, hasta;
    }

    /** Una fila de producto (una por idioma), con los nombres de ModelProducto. */
    public static class Producto {
        public int id_producto;
        public int id_comercio;
        public int id_idioma;
        public int id_categoria;
        public String titulo;
        public String descripcion;
        public double precio;
        public String imagen_destacada;
        public List<String> imagenes = new ArrayList<>();
    }

    // Forma del fichero: las ofertas llevan "inicio" y "fin" en días desde hoy
    static class Fichero {
        List<JsonObject> ofertas = new ArrayList<>();
        List<Producto> productos = new ArrayList<>();
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final List<Oferta> ofertas = new ArrayList<>();
    private final List<Producto> productos = new ArrayList<>();
    private final Path carpetaImagenes;
    private HttpServer server;
    private boolean registro = false;

    private TiendaServer(Path datos) throws IOException {
        Fichero f = gson.fromJson(new String(Files.readAllBytes(datos), StandardCharsets.UTF_8), Fichero.class);
        LocalDate hoy = LocalDate.now();
        for (JsonObject o : f.ofertas) {
            int inicio = o.remove("inicio").getAsInt();
            int fin = o.remove("fin").getAsInt();
            Oferta oferta = gson.fromJson(o, Oferta.class);
            oferta.desde = hoy.plusDays(inicio).atStartOfDay();
            oferta.hasta = hoy.plusDays(fin).atTime(23, 59, 59);
            oferta.fecha_inicio = FORMATO.format(oferta.desde);
            oferta.fecha_fin = FORMATO.format(oferta.hasta);
            oferta.fecha_creacion = oferta.fecha_inicio;
            if (oferta.imagenes == null) oferta.imagenes = new ArrayList<>();
            ofertas.add(oferta);
        }
        for (Producto p : f.productos) {
            if (p.imagenes == null) p.imagenes = new ArrayList<>();
            productos.add(p);
        }
        productos.sort(Comparator.comparingInt(p -> p.id_producto));
        carpetaImagenes = datos.toAbsolutePath().getParent().resolve("img");
    }

    /** Arranca en 127.0.0.1 (port 0 = cualquier puerto libre). */
    public static TiendaServer start(int port, Path datos) throws IOException {
        TiendaServer tienda = new TiendaServer(datos);
        tienda.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        tienda.server.createContext("/", tienda::atender);
        tienda.server.start();
        return tienda;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- Consultas (las usan los endpoints; también sirven a los tests) ----

    /** Ofertas publicadas del idioma vigentes en esa fecha. */
    public synchronized List<Oferta> ofertas(int idioma, LocalDateTime fecha) {
        List<Oferta> lista = new ArrayList<>();
        for (Oferta o : ofertas) {
            if (o.id_idioma == idioma && o.publicada == 1 && !o.desde.isAfter(fecha) && !o.hasta.isBefore(fecha)) {
                lista.add(o);
            }
        }
        return lista;
    }

    /** {"activas", "nuevas"} para las categorías dadas; ultima null = todas son nuevas. */
    public synchronized Map<String, Integer> nOfertas(int idioma, LocalDateTime fecha, LocalDateTime ultima,
                                                     Set<Integer> categorias) {
        int activas = 0, nuevas = 0;
        for (Oferta o : ofertas(idioma, fecha)) {
            if (!categorias.contains(o.id_categoria)) continue;
            activas++;
            if (ultima == null || o.desde.isAfter(ultima)) nuevas++;
        }
        Map<String, Integer> r = new LinkedHashMap<>();
        r.put("activas", activas);
        r.put("nuevas", nuevas);
        return r;
    }

    /** Suma una visita a la oferta (en todos sus idiomas); false si no existe. */
    public synchronized boolean incrementarVisita(int idOferta) {
        boolean hay = false;
        for (Oferta o : ofertas) {
            if (o.id_oferta == idOferta) {
                o.visitas++;
                hay = true;
            }
        }
        return hay;
    }

    /** Visitas actuales de la oferta, o -1 si no existe. */
    public synchronized int visitas(int idOferta) {
        for (Oferta o : ofertas) {
            if (o.id_oferta == idOferta) return o.visitas;
        }
        return -1;
    }

    public synchronized List<String> imagenesOferta(int idOferta) {
        for (Oferta o : ofertas) {
            if (o.id_oferta == idOferta) return o.imagenes;
        }
        return new ArrayList<>();
    }

    public synchronized List<Producto> catalogoComercio(int idComercio, int idioma) {
        List<Producto> lista = new ArrayList<>();
        for (Producto p : productos) {
            if (p.id_comercio == idComercio && p.id_idioma == idioma) lista.add(p);
        }
        return lista;
    }

    /** Página [offset, offset + n) de los productos de esas categorías, por id_producto. */
    public synchronized List<Producto> catalogo(int offset, int n, int idioma, Set<Integer> categorias) {
        List<Producto> lista = new ArrayList<>();
        for (Producto p : productos) {
            if (p.id_idioma == idioma && categorias.contains(p.id_categoria)) lista.add(p);
        }
        int desde = Math.min(Math.max(offset, 0), lista.size());
        int hasta = (int) Math.min((long) desde + Math.max(n, 0), lista.size());
        return new ArrayList<>(lista.subList(desde, hasta));
    }

    // ---- HTTP ----

    private void atender(HttpExchange ex) throws IOException {
        // Por el proxy llega la URI absoluta (http://tienda.example/api/v1/...): vale su ruta
        String ruta = ex.getRequestURI().getPath();
        int codigo = 200;
        try {
            if (ruta.startsWith("/img/") && "GET".equals(ex.getRequestMethod())) {
                codigo = servirImagen(ex, ruta.substring("/img/".length()));
                return;
            }
            String json = null;
            if (ruta.startsWith(RAIZ + "/") && "POST".equals(ex.getRequestMethod())) {
                json = responderApi(ruta.substring(RAIZ.length()), leerFormulario(ex));
            }
            if (json == null) {
                codigo = 404;
                json = gson.toJson("no encontrado");
            }
            enviar(ex, codigo, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            codigo = 400;
            enviar(ex, codigo, "application/json; charset=UTF-8", gson.toJson(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            codigo = 500;
            enviar(ex, codigo, "application/json; charset=UTF-8", gson.toJson(String.valueOf(e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            if (registro) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + codigo);
        }
    }

    // JSON de respuesta, o null si la ruta (o la oferta) no existe
    private String responderApi(String ruta, Map<String, List<String>> p) {
        switch (ruta) {
            case "/ofertas/ofertas":
                return gson.toJson(ofertas(entero(p, "id_idioma"), fecha(p, "fecha")));
            case "/ofertas/nOfertas": {
                String ultima = texto(p, "ultimaActualizacion");
                Set<Integer> categorias = new HashSet<>();
                for (String c : texto(p, "categorias").split(",")) {
                    if (!c.trim().isEmpty()) categorias.add(numero("categorias", c.trim()));
                }
                return gson.toJson(nOfertas(entero(p, "id_idioma"), fecha(p, "fecha"),
                        ultima.trim().isEmpty() ? null : fecha("ultimaActualizacion", ultima), categorias));
            }
            case "/ofertas/incrementVisita":
                // Callback<String> con Gson: la respuesta es una cadena JSON entre comillas
                return incrementarVisita(entero(p, "id_oferta")) ? gson.toJson("ok") : null;
            case "/ofertas/imagenesoferta":
                return gson.toJson(imagenesOferta(entero(p, "id_oferta")));
            case "/catalogo/catalogocomercio":
                return gson.toJson(catalogoComercio(entero(p, "id_comercio"), entero(p, "id_idioma")));
            case "/catalogo/catalogo": {
                Set<Integer> categorias = new HashSet<>();
                List<String> valores = new ArrayList<>(p.getOrDefault("id_categorias[]", new ArrayList<>()));
                valores.addAll(p.getOrDefault("id_categorias", new ArrayList<>()));
                for (String c : valores) categorias.add(numero("id_categorias[]", c.trim()));
                return gson.toJson(catalogo(entero(p, "offset"), entero(p, "n_productos"), entero(p, "id_idioma"), categorias));
            }
            default:
                return null;
        }
    }

    private int servirImagen(HttpExchange ex, String nombre) throws IOException {
        Path fichero = carpetaImagenes.resolve(nombre);
        if (!nombre.matches("[A-Za-z0-9_-][A-Za-z0-9_.-]*") || !Files.isRegularFile(fichero)) {
            enviar(ex, 404, "application/json; charset=UTF-8", gson.toJson("no encontrado").getBytes(StandardCharsets.UTF_8));
            return 404;
        }
        enviar(ex, 200, "image/jpeg", Files.readAllBytes(fichero));
        return 200;
    }

    private static void enviar(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, cuerpo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(cuerpo);
        }
    }

    // Cuerpo application/x-www-form-urlencoded (UTF-8); un campo puede repetirse
    private static Map<String, List<String>> leerFormulario(HttpExchange ex) throws IOException {
        String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, List<String>> campos = new HashMap<>();
        for (String par : cuerpo.split("&")) {
            if (par.isEmpty()) continue;
            int igual = par.indexOf('=');
            String clave = URLDecoder.decode(igual < 0 ? par : par.substring(0, igual), StandardCharsets.UTF_8);
            String valor = igual < 0 ? "" : URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8);
            campos.computeIfAbsent(clave, k -> new ArrayList<>()).add(valor);
        }
        return campos;
    }

    // Campo ausente = cadena vacía
    private static String texto(Map<String, List<String>> p, String campo) {
        List<String> v = p.get(campo);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    private static int entero(Map<String, List<String>> p, String campo) {
        return numero(campo, texto(p, campo).trim());
    }

    private static int numero(String campo, String valor) {
        try {
            return Integer.parseInt(valor);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("campo " + campo + " no numérico: '" + valor + "'");
        }
    }

    private static LocalDateTime fecha(Map<String, List<String>> p, String campo) {
        return fecha(campo, texto(p, campo));
    }

    private static LocalDateTime fecha(String campo, String valor) {
        try {
            return LocalDateTime.parse(valor.trim(), FORMATO_LIBRE);
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("campo " + campo + " no es una fecha: '" + valor + "'");
        }
    }

    /** Uso: TiendaServer [puerto=8089] [datos=stubs/server/tienda/datos.json]; corre hasta que lo maten. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path datos = args.length > 1 ? Paths.get(args[1]) : DATOS;
        TiendaServer tienda = start(port, datos);
        tienda.registro = true;
        System.out.println("TiendaServer en http://127.0.0.1:" + tienda.port() + RAIZ + " (datos: " + datos + ")");
        Thread.currentThread().join();
    }
}
