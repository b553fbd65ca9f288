/*
 * Web service operation names that Llamadas passes to EjecucionAsyncTask, one per request.
 */
package es.landezo.itttime.entities;

public class Metodos {
    public static final String LOGIN = "login";
    public static final String ACTUALIZA_PASSWORD = "actualizarPasswordPin";
    public static final String FICHAJES = "fichajes";
    public static final String FICHAJE_NFC = "fichajenfc";
    public static final String CONSULTA_FICHAJES = "consultaFichajes";

}
