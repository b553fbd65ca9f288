/*
 * Holds the server's reply to a login or password/pin update: the outcome in respuesta, plus the
 * user and the concession list. Those last two have getters but no setters here.
 */
package es.landezo.itttime.rest.entities;

import java.util.List;

/**
 * Answer of login and actualizarPasswordPin.
 */
public class LoginRespuesta {
    private Respuesta respuesta;
    private Usuario usuario;
    private List<Concesion> listaConcesiones;

    public Respuesta getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(Respuesta respuesta) {
        this.respuesta = respuesta;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public List<Concesion> getListaConcesiones() {
        return listaConcesiones;
    }
}
