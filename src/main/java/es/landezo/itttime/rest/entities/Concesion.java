/*
 * A data holder for one concession, with plain getters and setters. Utiles.rellenarConcesion reads
 * its id and role into Comun, and CentrosTrabajoFragment lists its work centres.
 */
package es.landezo.itttime.rest.entities;

import java.util.Collection;

/**
 * A concession (contract) of the user, with its work centres.
 */
public class Concesion {
    /**
     * A boxed Long that can be null; String.valueOf in rellenarConcesion would then store "null".
     */
    private Long idConcesion;
    private String nombre;
    private double latitud;
    private double longitud;
    private String poblacion;
    private PGpoint localizacionInicial;
    private Pais idPais;
    private String calle;
    private int mapa;
    /**
     * rellenarConcesion copies its four permission flags into Comun; when it is null, the previous
     * flags stay.
     */
    private Rol rolAndroid;
    /**
     * CentrosTrabajoFragment copies this collection into an ArrayList for its adapter.
     */
    private Collection<CentroTrabajo> centroTrabajoCollection;

    public Long getIdConcesion() {
        return idConcesion;
    }

    public void setIdConcesion(Long idConcesion) {
        this.idConcesion = idConcesion;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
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

    public String getPoblacion() {
        return poblacion;
    }

    public void setPoblacion(String poblacion) {
        this.poblacion = poblacion;
    }

    public PGpoint getLocalizacionInicial() {
        return localizacionInicial;
    }

    public void setLocalizacionInicial(PGpoint localizacionInicial) {
        this.localizacionInicial = localizacionInicial;
    }

    public Pais getIdPais() {
        return idPais;
    }

    public void setIdPais(Pais idPais) {
        this.idPais = idPais;
    }

    public String getCalle() {
        return calle;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public int getMapa() {
        return mapa;
    }

    public void setMapa(int mapa) {
        this.mapa = mapa;
    }

    public Rol getRolAndroid() {
        return rolAndroid;
    }

    public void setRolAndroid(Rol rolAndroid) {
        this.rolAndroid = rolAndroid;
    }

    public Collection<CentroTrabajo> getCentroTrabajoCollection() {
        return centroTrabajoCollection;
    }

    public void setCentroTrabajoCollection(Collection<CentroTrabajo> centroTrabajoCollection) {
        this.centroTrabajoCollection = centroTrabajoCollection;
    }
}
