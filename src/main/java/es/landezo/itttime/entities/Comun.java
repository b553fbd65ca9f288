/*
 * Holds process-wide static state shared by the app: the session user's identity and codes, the
 * loaded concesiones with the current concesion and centro, per-section view flags, and the web
 * service base address.
 */
package es.landezo.itttime.entities;

import es.landezo.itttime.rest.entities.CentroTrabajo;
import es.landezo.itttime.rest.entities.Concesion;

import java.util.List;

public class Comun {
    public static final String COLOR_BACKGROUND_LIST = "#F6F8F9";
    public static final int TIME_OUT = 10000;
    public static String version = "1.0.14";
    public static long idUsuario;
    public static long idZona;
    public static String usuario = "";
    public static String password = "";
    public static long superUsuario;
    public static String nombre = "";
    public static String apellidos = "";
    public static String codigoBarrasUsuario = "";
    public static String codigoNFCUsuario = "";
    public static String codigoMiFareUsuario = "";
    public static String lopd = "";
    /**
     * Read by ConcesionController.findConcesion, which treats null as "no concesiones loaded".
     */
    public static List<Concesion> concesiones;
    /**
     * When null, ConcesionController.getValorListaValoresComun skips its query and returns an
     * empty string.
     */
    public static Concesion concesionActual;
    public static CentroTrabajo centroActual;
    /**
     * Stored as a String, unlike the long ids above.
     */
    public static String idConcesion = "";
    public static long verFichaje;
    public static long verIncidencias;
    public static long verActuaciones;
    public static long verElementos;
    public static int isInterno;
    public static String urlws = "http://";
}
