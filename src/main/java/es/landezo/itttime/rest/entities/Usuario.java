package es.landezo.itttime.rest.entities;

/**
 * The user that the login answer returns; password and pin are SHA-256 digests in hex.
 */
public class Usuario {
    private long idUsuario;
    private String username;
    private String password;
    private boolean superusuario;
    private Persona idPersona;
    private String codigoBarras;
    private String codigoNfc;
    private String codigoMifare;
    private String pin;

    public long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(long idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean getSuperusuario() {
        return superusuario;
    }

    public void setSuperusuario(boolean superusuario) {
        this.superusuario = superusuario;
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

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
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

    public void setCodigoMifare(String codigoMifare) {
        this.codigoMifare = codigoMifare;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
