package es.landezo.itttime.utiles;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date conversions used by the screens and the location helpers.
 */
public class Fecha {

    /**
     * "dd/MM/yyyy" to a Date; null when the text is not such a date.
     */
    public static Date convierteFecha(String fecha) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        sdf.setLenient(false);
        try {
            return sdf.parse(fecha);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Now as "yyyy/MM/dd HH:mm:ss".
     */
    public static String fechaEng() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }
}
