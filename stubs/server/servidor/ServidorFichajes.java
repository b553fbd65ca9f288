/*
 * Stand-in for the clock-in web service that Comun.urlws points at, which can't be had here.
 * A JDK HttpServer on the given port serving, from stubs/server/datos.json and the requests,
 * login, actualizarPasswordPin, fichajes, fichajenfc and consultaFichajes with the query strings
 * that the app builds, answering JSON shaped as es.landezo.itttime.rest.entities (Gson).
 * Passwords and keys travel and are kept as SHA-256 hex digests; clock-ins live in memory.
 */
package servidor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServidorFichajes {

    private static final DateTimeFormatter FORMATO_FECHA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter FORMATO_DIA = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private final HttpServer servidor;
    private final JsonArray usuarios;
    private final JsonArray concesiones;
    private final List<Registro> registros = new ArrayList<>();

    /** One clock-in: an entry and, once the person clocks in again, its exit. */
    private static class Registro {
        long idFichaje;
        JsonObject usuario;
        JsonObject centro;
        LocalDateTime entrada;
        LocalDateTime salida;
    }

    public ServidorFichajes(int puerto, String ficheroDatos) throws IOException {
        JsonObject datos = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(ficheroDatos)), StandardCharsets.UTF_8)).getAsJsonObject();
        usuarios = datos.getAsJsonArray("usuarios");
        concesiones = datos.getAsJsonArray("concesiones");
        for (JsonElement e : usuarios) {
            JsonObject u = e.getAsJsonObject();
            u.addProperty("password", sha256(u.remove("clave").getAsString()));
            u.addProperty("pin", sha256(u.get("pin").getAsString()));
        }
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        servidor.createContext("/", this::atender);
        servidor.start();
    }

    public int getPuerto() {
        return servidor.getAddress().getPort();
    }

    public void parar() {
        servidor.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ServidorFichajes s = new ServidorFichajes(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/server/datos.json");
        System.out.println("Servidor de fichajes en http://127.0.0.1:" + s.getPuerto() + "/");
    }

    private synchronized void atender(HttpExchange exchange) throws IOException {
        String metodo = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> p = parametros(exchange.getRequestURI().getRawQuery());
        JsonObject respuesta;
        switch (metodo) {
            case "login":
                respuesta = login(p);
                break;
            case "actualizarPasswordPin":
                respuesta = actualizarPasswordPin(p);
                break;
            case "fichajes":
                respuesta = fichajes(p);
                break;
            case "fichajenfc":
                respuesta = fichajeNfc(p);
                break;
            case "consultaFichajes":
                respuesta = consultaFichajes(p);
                break;
            default:
                respuesta = null;
        }
        byte[] cuerpo = respuesta == null ? new byte[0] : new Gson().toJson(respuesta).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(respuesta == null ? 404 : 200, cuerpo.length == 0 ? -1 : cuerpo.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(cuerpo);
        }
    }

    private JsonObject login(Map<String, String> p) {
        String usuario = p.getOrDefault("usuario", "");
        String password = p.getOrDefault("password", "");
        JsonObject u = null;
        for (JsonElement e : usuarios) {
            JsonObject candidato = e.getAsJsonObject();
            boolean valido = usuario.isEmpty()
                    ? candidato.get("pin").getAsString().equalsIgnoreCase(password)
                    : candidato.get("username").getAsString().equalsIgnoreCase(usuario) && candidato.get("password").getAsString().equalsIgnoreCase(password);
            if (valido) {
                u = candidato;
            }
        }
        if (u == null) {
            return error(usuario.isEmpty() ? "Clave incorrecta" : "Usuario o contraseña incorrectos");
        }
        JsonObject r = respuesta(1, "OK");
        JsonObject datos = u.deepCopy();
        datos.remove("concesiones");
        r.add("usuario", datos);
        JsonArray lista = new JsonArray();
        for (JsonElement id : u.getAsJsonArray("concesiones")) {
            lista.add(concesion(id.getAsLong()));
        }
        r.add("listaConcesiones", lista);
        return r;
    }

    private JsonObject actualizarPasswordPin(Map<String, String> p) {
        JsonObject u = autenticar(p);
        if (u == null) {
            return error("Usuario o contraseña incorrectos");
        }
        String antigua = p.getOrDefault("antiguaPassword", "");
        String campo = antigua.isEmpty() ? "pin" : "password";
        String actual = antigua.isEmpty() ? p.getOrDefault("antiguoPin", "") : antigua;
        String nueva = antigua.isEmpty() ? p.getOrDefault("nuevoPin", "") : p.getOrDefault("nuevaPassword", "");
        if (!u.get(campo).getAsString().equalsIgnoreCase(actual)) {
            return error(antigua.isEmpty() ? "La clave actual no es correcta" : "La contraseña actual no es correcta");
        }
        if (nueva.isEmpty()) {
            return error("Falta el nuevo valor");
        }
        u.addProperty(campo, nueva.toLowerCase());
        return respuesta(1, "Datos actualizados");
    }

    private JsonObject fichajes(Map<String, String> p) {
        JsonObject u = autenticar(p);
        if (u == null) {
            return error("Usuario o contraseña incorrectos");
        }
        JsonObject concesion = null;
        for (JsonElement id : u.getAsJsonArray("concesiones")) {
            if (id.getAsString().equals(p.get("idConcesion"))) {
                concesion = concesion(id.getAsLong());
            }
        }
        JsonObject centro = concesion == null ? null : centro(concesion, p.get("idCentroTrabajo"));
        if (centro == null) {
            return error("Centro de trabajo no válido");
        }
        return fichar(u, centro);
    }

    private JsonObject fichajeNfc(Map<String, String> p) {
        String codigo = p.getOrDefault("codigo", "");
        JsonObject u = null;
        for (JsonElement e : usuarios) {
            JsonObject candidato = e.getAsJsonObject();
            for (String campo : new String[]{"codigoNfc", "codigoBarras", "codigoMifare"}) {
                if (!codigo.isEmpty() && codigo.equalsIgnoreCase(candidato.get(campo).getAsString())) {
                    u = candidato;
                }
            }
        }
        if (u == null) {
            return error("Código desconocido");
        }
        JsonObject centro = null;
        for (JsonElement c : concesiones) {
            if (centro == null) {
                centro = centro(c.getAsJsonObject(), p.get("idCentroTrabajo"));
            }
        }
        if (centro == null) {
            return error("Centro de trabajo no válido");
        }
        return fichar(u, centro);
    }

    /** An exit when the person has an open entry, else a new entry; mensaje 2 or 1. */
    private JsonObject fichar(JsonObject u, JsonObject centro) {
        Registro abierto = null;
        for (Registro r : registros) {
            if (r.usuario == u && r.salida == null) {
                abierto = r;
            }
        }
        JsonObject respuesta;
        if (abierto != null) {
            abierto.salida = LocalDateTime.now();
            respuesta = respuesta(1, "2");
        } else {
            Registro r = new Registro();
            r.idFichaje = registros.size() + 1;
            r.usuario = u;
            r.centro = centro;
            r.entrada = LocalDateTime.now();
            registros.add(r);
            respuesta = respuesta(1, "1");
        }
        respuesta.add("personaReducido", u.get("idPersona"));
        return respuesta;
    }

    private JsonObject consultaFichajes(Map<String, String> p) {
        JsonObject u = autenticar(p);
        if (u == null) {
            return error("Usuario o contraseña incorrectos");
        }
        LocalDate inicio, fin;
        try {
            inicio = LocalDate.parse(p.getOrDefault("fechaInicio", ""), FORMATO_DIA);
            fin = LocalDate.parse(p.getOrDefault("fechaFin", ""), FORMATO_DIA);
        } catch (DateTimeParseException e) {
            return error("Fechas no válidas");
        }
        JsonArray lista = new JsonArray();
        for (Registro r : registros) {
            LocalDate dia = r.entrada.toLocalDate();
            if (r.usuario == u && !dia.isBefore(inicio) && !dia.isAfter(fin)) {
                JsonObject f = new JsonObject();
                f.addProperty("idFichaje", r.idFichaje);
                f.add("idCentroTrabajo", r.centro);
                f.addProperty("fechaEntradaReal", r.entrada.format(FORMATO_FECHA));
                if (r.salida != null) {
                    f.addProperty("fechaSalidaReal", r.salida.format(FORMATO_FECHA));
                }
                lista.add(f);
            }
        }
        JsonObject respuesta = respuesta(1, "OK");
        respuesta.add("listaFichajes", lista);
        return respuesta;
    }

    private JsonObject autenticar(Map<String, String> p) {
        for (JsonElement e : usuarios) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("username").getAsString().equalsIgnoreCase(p.getOrDefault("usuario", ""))
                    && u.get("password").getAsString().equalsIgnoreCase(p.getOrDefault("password", ""))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject concesion(long id) {
        for (JsonElement c : concesiones) {
            if (c.getAsJsonObject().get("idConcesion").getAsLong() == id) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject centro(JsonObject concesion, String idCentro) {
        for (JsonElement c : concesion.getAsJsonArray("centroTrabajoCollection")) {
            if (c.getAsJsonObject().get("idCentroTrabajo").getAsString().equals(idCentro)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject respuesta(long id, String mensaje) {
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("mensaje", mensaje);
        JsonObject contenedor = new JsonObject();
        contenedor.add("respuesta", r);
        return contenedor;
    }

    private static JsonObject error(String mensaje) {
        return respuesta(0, mensaje);
    }

    private static Map<String, String> parametros(String query) {
        Map<String, String> p = new HashMap<>();
        if (query != null) {
            for (String par : query.split("&")) {
                int igual = par.indexOf('=');
                if (igual > 0) {
                    p.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                            URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return p;
    }

    static String sha256(String texto) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(texto.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
