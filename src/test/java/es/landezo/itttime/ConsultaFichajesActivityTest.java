/*
 * Tests the clock-in history screen: picking the from and to dates through the date dialog, the
 * ordering checks between them, and the query that fills the list and the count label. Before
 * querying, the list test records two clock-ins for today through CallRest, so there is a known
 * entry and exit to show.
 */
package es.landezo.itttime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import es.landezo.itttime.activities.ConsultaFichajesActivity;
import es.landezo.itttime.entities.Comun;
import es.landezo.itttime.rest.entities.CallRest;
import es.landezo.itttime.rest.entities.PersonaRespuesta;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ConsultaFichajesActivityTest extends PruebaBase {

    /**
     * Formats today plus the offset in days the way the screen shows dates; an offset of -1 gives
     * yesterday as dd/MM/yyyy.
     */
    private static String dia(int desplazamiento) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, desplazamiento);
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    /** Picks the date through the screen's button and its DatePickerFragment. */
    private static void elegirFecha(ConsultaFichajesActivity activity, int boton, int desplazamiento) {
        pulsar(activity, boton);
        // The fragment is added asynchronously, so the test waits until its tag can be found
        // before casting it.
        esperar(() -> activity.getSupportFragmentManager().findFragmentByTag("tagFecha") != null);
        DialogFragment frag = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tagFecha");
        DatePickerDialog dialog = (DatePickerDialog) frag.getDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, desplazamiento);
        // updateDate takes a zero-based month, the same as Calendar.MONTH, so the month needs no
        // adjustment.
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Dismissing the fragment and idling the main looper lets the screen's date callbacks run.
        // It also means the next call finds no leftover tagFecha fragment.
        frag.dismissAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    private static ConsultaFichajesActivity consulta() {
        // Logging in fills the shared credentials. The menu intent it started is consumed, and the
        // history screen is built directly.
        shadowOf(entrar("ana", "secreta")).getNextStartedActivity();
        return Robolectric.buildActivity(ConsultaFichajesActivity.class).setup().get();
    }

    @Test
    public void listaLosFichajesEntreDosFechas() {
        ConsultaFichajesActivity activity = consulta();
        // Two calls for centre 1001 with origen=3. The list assertions expect one row with equal
        // entry and exit times and a difference of 00:00, so the first call is booked as an entry
        // and the second as an exit.
        for (int i = 0; i < 2; i++) {
            CallRest.get(activity, Comun.urlws, "fichajes", Comun.usuario, Comun.password, Comun.idConcesion,
                    "&latitud=0&longitud=0&idCentroTrabajo=1001&origen=3", PersonaRespuesta.class, 5000);
        }
        elegirFecha(activity, R.id.btnConsultaFichajesDesde, 0);
        elegirFecha(activity, R.id.btnConsultaFichajesHasta, 0);
        pulsar(activity, R.id.btnConsultaFichajesConsultar);
        // The query runs asynchronously, and the count label stays empty until the answer arrives.
        esperar(() -> texto(activity.getWindow().getDecorView(), R.id.lblConsultaFichajesNumero).length() > 0);

        // The entry and exit form a single row, so the label reads 1 followed by the plural
        // string.
        assertEquals("1 " + activity.getString(R.string.clock_in_s), texto(activity.getWindow().getDecorView(), R.id.lblConsultaFichajesNumero));
        ListView lista = activity.findViewById(R.id.lvConsultaFichajes);
        View fila = lista.getAdapter().getView(0, null, lista);
        assertEquals("Sede Sol", texto(fila, R.id.lblListConsultaFichajesCentro));
        assertEquals(dia(0), texto(fila, R.id.lblListConsultaFichajesFecha));
        assertEquals(texto(fila, R.id.lblListConsultaFichajesEntrada), texto(fila, R.id.lblListConsultaFichajesSalida));
        assertEquals("00:00", texto(fila, R.id.lblListConsultaFichajesDiferencia));
    }

    @Test
    public void exigeFechasEnOrdenYAvisaSinFichajes() {
        ConsultaFichajesActivity activity = consulta();
        // With no dates picked, the query is refused with a toast before any call is made.
        pulsar(activity, R.id.btnConsultaFichajesConsultar);
        assertEquals(activity.getString(R.string.insert_start_date), ShadowToast.getTextOfLatestToast());

        // The to date is set to yesterday and the from date to today. Today is after the to date,
        // so the from date is rejected, the toast names yesterday, and the from field stays empty.
        elegirFecha(activity, R.id.btnConsultaFichajesHasta, -1);
        elegirFecha(activity, R.id.btnConsultaFichajesDesde, 0);
        assertEquals(activity.getString(R.string.date_from_must_before) + " " + dia(-1), ShadowToast.getTextOfLatestToast());
        assertEquals("", texto(activity.getWindow().getDecorView(), R.id.txtConsultaFichajesDesde));

        // A from date two days ago is accepted because it is before yesterday. A to date three
        // days ago is then before it, so the toast names the from date and the to field keeps
        // yesterday.
        elegirFecha(activity, R.id.btnConsultaFichajesDesde, -2);
        elegirFecha(activity, R.id.btnConsultaFichajesHasta, -3);
        assertEquals(activity.getString(R.string.date_to_must_after) + " " + dia(-2), ShadowToast.getTextOfLatestToast());
        assertEquals(dia(-1), texto(activity.getWindow().getDecorView(), R.id.txtConsultaFichajesHasta));

        // The assertions expect no clock-ins between two days ago and yesterday, so the screen
        // shows the without-clock-in toast and a count of 0.
        pulsar(activity, R.id.btnConsultaFichajesConsultar);
        esperar(() -> activity.getString(R.string.without_clock_in).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0 " + activity.getString(R.string.clock_in_s), texto(activity.getWindow().getDecorView(), R.id.lblConsultaFichajesNumero));
    }
}
