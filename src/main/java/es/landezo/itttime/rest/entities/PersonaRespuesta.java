package es.landezo.itttime.rest.entities;

/**
 * Answer of fichajes and fichajenfc: mensaje 1 is an entry, 2 an exit.
 */
public class PersonaRespuesta {
    private Respuesta respuesta;
    private Persona personaReducido;

    public Respuesta getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(Respuesta respuesta) {
        this.respuesta = respuesta;
    }

    public Persona getPersonaReducido() {
        return personaReducido;
    }
}
