/*
 * A data holder for one work centre, with plain getters and setters. It has the centre's position,
 * its NFC and QR codes, its address parts and its group.
 */
package es.landezo.itttime.rest.entities;

/**
 * A work centre where one clocks in, with its position and its NFC and QR codes.
 */
public class CentroTrabajo {
    private long idCentroTrabajo;
    /**
     * latitud and longitud are in degrees, the unit that Utiles.distanciaCoordenadas takes.
     */
    private double latitud;
    private double longitud;
    private String codigoNfc;
    private String codigoQr;
    private String calle;
    private String numero;
    private String poblacion;
    private String nombre;
    private String codigoCentro;
    private String seccion;
    /**
     * Holds the whole GrupoCentroTrabajo object, with its id and name, not just an id.
     */
    private GrupoCentroTrabajo idGrupoCentroTrabajo;

    public long getIdCentroTrabajo() {
        return idCentroTrabajo;
    }

    public void setIdCentroTrabajo(long idCentroTrabajo) {
        this.idCentroTrabajo = idCentroTrabajo;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public String getCodigoNfc() {
        return codigoNfc;
    }

    public void setCodigoNfc(String codigoNfc) {
        this.codigoNfc = codigoNfc;
    }

    public String getCodigoQr() {
        return codigoQr;
    }

    public void setCodigoQr(String codigoQr) {
        this.codigoQr = codigoQr;
    }

    public String getCalle() {
        return calle;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getPoblacion() {
        return poblacion;
    }

    public void setPoblacion(String poblacion) {
        this.poblacion = poblacion;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getCodigoCentro() {
        return codigoCentro;
    }

    public void setCodigoCentro(String codigoCentro) {
        this.codigoCentro = codigoCentro;
    }

    public String getSeccion() {
        return seccion;
    }

    public void setSeccion(String seccion) {
        this.seccion = seccion;
    }

    public GrupoCentroTrabajo getIdGrupoCentroTrabajo() {
        return idGrupoCentroTrabajo;
    }

    public void setIdGrupoCentroTrabajo(GrupoCentroTrabajo idGrupoCentroTrabajo) {
        this.idGrupoCentroTrabajo = idGrupoCentroTrabajo;
    }
}
