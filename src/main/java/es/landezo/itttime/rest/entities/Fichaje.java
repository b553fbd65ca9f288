package es.landezo.itttime.rest.entities;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One clock-in record: its centre, the real entry and the real exit (null while still open).
 */
public class Fichaje {
    private long idFichaje;
    private CentroTrabajo idCentroTrabajo;
    private Date fechaEntradaReal;
    private Date fechaSalidaReal;

    public CentroTrabajo getIdCentroTrabajo() {
        return idCentroTrabajo;
    }

    public Date getFechaEntradaReal() {
        return fechaEntradaReal;
    }

    public Date getFechaSalidaReal() {
        return fechaSalidaReal;
    }

    public String getFechaEntradaRealFormateada() {
        return formatea(fechaEntradaReal, "dd/MM/yyyy");
    }

    public String getFechaSalidaRealFormateada() {
        return formatea(fechaSalidaReal, "dd/MM/yyyy");
    }

    public String getHoraEntradaRealFormateada() {
        return formatea(fechaEntradaReal, "HH:mm");
    }

    public String getHoraSalidaRealFormateada() {
        return formatea(fechaSalidaReal, "HH:mm");
    }

    // "" when there is no date, as for a record without exit.
    private static String formatea(Date fecha, String formato) {
        return fecha == null ? "" : new SimpleDateFormat(formato).format(fecha);
    }
}
