package es.landezo.itttime.fragments_dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import es.landezo.itttime.R;

/**
 * A yes/no question whose answer only closes it (GPSTracker asks whether to keep waiting).
 */
public class MensajeSimpleSiNoFragment extends DialogFragment {

    public static MensajeSimpleSiNoFragment newInstance(String titulo, String mensaje) {
        MensajeSimpleSiNoFragment frag = new MensajeSimpleSiNoFragment();
        frag.setArguments(argumentos(titulo, mensaje));
        return frag;
    }

    static Bundle argumentos(String titulo, String mensaje) {
        Bundle args = new Bundle();
        args.putString("titulo", titulo);
        args.putString("mensaje", mensaje);
        return args;
    }

    /** A dialog builder with the title and message that argumentos put in the fragment. */
    static AlertDialog.Builder dialogo(DialogFragment frag) {
        return new AlertDialog.Builder(frag.requireActivity())
                .setTitle(frag.getArguments().getString("titulo"))
                .setMessage(frag.getArguments().getString("mensaje"));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return dialogo(this)
                .setPositiveButton(R.string.si, null)
                .setNegativeButton(R.string.no, null)
                .create();
    }
}
