package es.landezo.itttime.entities;

/**
 * An id with its name, the items of the clock-in type list.
 */
public class IdNombre {
    private long id;
    private String nombre;

    public IdNombre(long id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public long getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }
}
