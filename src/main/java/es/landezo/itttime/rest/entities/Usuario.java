/*
 * Describes the logged-in account: its numeric id, username, password, superuser flag and linked
 * Persona, plus the codes it can identify itself with (barcode, NFC, Mifare and pin). Only
 * idPersona and codigoNfc can be set from outside; every other field is read-only in this class.
 */
package es.landezo.itttime.rest.entities;

/**
 * The user that the login answer returns; password and pin are SHA-256 digests in hex.
 */
public class Usuario {
    private long idUsuario;
    private String username;
    private String password;
    private boolean superusuario;
    /**
     * Despite its name, this field holds a whole Persona object, not a number.
     */
    private Persona idPersona;
    private String codigoBarras;
    private String codigoNfc;
    private String codigoMifare;
    private String pin;

    public long getIdUsuario() {
        return idUsuario;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public boolean getSuperusuario() {
        return superusuario;
    }

    public Persona getIdPersona() {
        return idPersona;
    }

    public void setIdPersona(Persona idPersona) {
        this.idPersona = idPersona;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public String getCodigoNfc() {
        return codigoNfc;
    }

    public void setCodigoNfc(String codigoNfc) {
        this.codigoNfc = codigoNfc;
    }

    public String getCodigoMifare() {
        return codigoMifare;
    }

    public String getPin() {
        return pin;
    }
}
