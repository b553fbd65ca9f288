/*
 * Pairs the status Respuesta with the list of Fichaje records; only the status has a setter.
 */
package es.landezo.itttime.rest.entities;

import java.util.List;

/**
 * Answer of consultaFichajes.
 */
public class FichajeRespuesta {
    private Respuesta respuesta;
    private List<Fichaje> listaFichajes;

    public Respuesta getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(Respuesta respuesta) {
        this.respuesta = respuesta;
    }

    public List<Fichaje> getListaFichajes() {
        return listaFichajes;
    }
}
