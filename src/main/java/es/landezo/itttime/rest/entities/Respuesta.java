package es.landezo.itttime.rest.entities;

/**
 * Outcome of a server call: id 1 is success, any other id carries the error in mensaje.
 */
public class Respuesta {
    private long id;
    private String mensaje;

    public long getId() {
        return id;
    }

    public String getMensaje() {
        return mensaje;
    }
}
