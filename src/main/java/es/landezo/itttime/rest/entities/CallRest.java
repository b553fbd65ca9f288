package es.landezo.itttime.rest.entities;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET calls to the clock-in web service. The answer's JSON is read into the given class.
 */
public class CallRest {

    public static final String FORMATO_FECHA = "yyyy-MM-dd HH:mm:ss";

    /**
     * When parametros starts with "?" it is the whole query; otherwise the credentials and the
     * concession (url) go first and parametros, starting with "&", follows. Returns null when the
     * server can't be reached or doesn't answer 200 with valid JSON.
     */
    public static Object get(Context context, String urlws, String metodo, String usuario, String password, String url, String parametros, Class clase, int timeout) {
        String consulta = parametros.startsWith("?") ? parametros
                : "?usuario=" + usuario + "&password=" + password + "&idConcesion=" + url + parametros;
        HttpURLConnection conexion = null;
        try {
            conexion = (HttpURLConnection) new URL(urlws + metodo + consulta).openConnection();
            conexion.setConnectTimeout(timeout);
            conexion.setReadTimeout(timeout);
            conexion.setRequestProperty("Accept", "application/json");
            if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            Gson gson = new GsonBuilder().setDateFormat(FORMATO_FECHA).create();
            try (Reader lector = new InputStreamReader(conexion.getInputStream(), "UTF-8")) {
                return gson.fromJson(lector, clase);
            }
        } catch (Exception e) {
            Log.e("CallRest", metodo + ": " + e);
            return null;
        } finally {
            if (conexion != null) {
                conexion.disconnect();
            }
        }
    }
}
