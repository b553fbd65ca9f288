/*
 * Carries a concession country's name as a single readable and writable field.
 */
package es.landezo.itttime.rest.entities;

/**
 * Country of a concession.
 */
public class Pais {
    private String nombre;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
