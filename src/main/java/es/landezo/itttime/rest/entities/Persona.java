/*
 * Identifies a person by numeric id, first name and surnames. The id and the name can be set,
 * while apellidos can only be read through this class.
 */
package es.landezo.itttime.rest.entities;

/**
 * The person behind a user or a clock-in.
 */
public class Persona {
    private long idPersona;
    private String nombre;
    private String apellidos;

    public long getIdPersona() {
        return idPersona;
    }

    public void setIdPersona(long idPersona) {
        this.idPersona = idPersona;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getApellidos() {
        return apellidos;
    }
}
