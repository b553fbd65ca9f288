/*
 * Holds four short-valued permission flags, for fichajes, incidencias, actuaciones and elementos.
 * Only fichajes has a setter, so the other three can only be read through this class.
 */
package es.landezo.itttime.rest.entities;

/**
 * The user's permissions in a concession (the ver* flags of Comun).
 */
public class Rol {
    private short fichajes;
    private short incidencias;
    private short actuaciones;
    private short elementos;

    public short getFichajes() {
        return fichajes;
    }

    public void setFichajes(short fichajes) {
        this.fichajes = fichajes;
    }

    public short getIncidencias() {
        return incidencias;
    }

    public short getActuaciones() {
        return actuaciones;
    }

    public short getElementos() {
        return elementos;
    }
}
