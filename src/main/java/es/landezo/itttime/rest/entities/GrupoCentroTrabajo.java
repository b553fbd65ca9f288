/*
 * A data holder for the group a work centre belongs to, with its id and name. CentroTrabajo holds
 * it in its idGrupoCentroTrabajo field.
 */
package es.landezo.itttime.rest.entities;

/**
 * Group a work centre belongs to.
 */
public class GrupoCentroTrabajo {
    private long idGrupoCentroTrabajo;
    private String nombre;

    public long getIdGrupoCentroTrabajo() {
        return idGrupoCentroTrabajo;
    }

    public void setIdGrupoCentroTrabajo(long idGrupoCentroTrabajo) {
        this.idGrupoCentroTrabajo = idGrupoCentroTrabajo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
