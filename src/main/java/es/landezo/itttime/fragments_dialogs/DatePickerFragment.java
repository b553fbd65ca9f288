/*
 * Opens a DatePickerDialog set to the "fecha" argument, or to today when that cannot be parsed.
 * The picked day goes back as "dd/MM/yyyy" through DatePickerListener, which the host activity
 * must implement.
 */
package es.landezo.itttime.fragments_dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import es.landezo.itttime.utiles.Fecha;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date, starting at the given "dd/MM/yyyy" or today, and hands it back in that form.
 */
public class DatePickerFragment extends DialogFragment {

    public interface DatePickerListener {
        void onGetFecha(String fecha);
    }

    public static DatePickerFragment newInstance(String fecha) {
        DatePickerFragment frag = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putString("fecha", fecha);
        frag.setArguments(args);
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        // String.valueOf turns a missing argument into the text "null" rather than null; whenever
        // convierteFecha returns null, the calendar stays at today.
        Date fecha = Fecha.convierteFecha(String.valueOf(getArguments().getString("fecha")));
        if (fecha != null) {
            calendar.setTime(fecha);
        }
        // The picker's months start at zero, so mes 2 becomes "03", and day 5 of that month reads
        // "05/03/" followed by the four-digit year.
        return new DatePickerDialog(requireActivity(), (view, anio, mes, dia) ->
                ((DatePickerListener) requireActivity()).onGetFecha(String.format("%02d/%02d/%04d", dia, mes + 1, anio)),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
