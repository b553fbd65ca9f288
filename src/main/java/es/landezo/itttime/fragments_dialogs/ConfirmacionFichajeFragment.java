/*
 * Builds an OK-only dialog from the title and message arguments shared with
 * MensajeSimpleSiNoFragment. An "error" flag adds the alert icon.
 */
package es.landezo.itttime.fragments_dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Shows the server's answer to a clock-in; an error gets the alert icon.
 */
public class ConfirmacionFichajeFragment extends DialogFragment {

    public static ConfirmacionFichajeFragment newInstance(String titulo, String mensaje, boolean error) {
        ConfirmacionFichajeFragment frag = new ConfirmacionFichajeFragment();
        // The same argument keys are used so MensajeSimpleSiNoFragment.dialogo can read the title
        // and message.
        Bundle args = MensajeSimpleSiNoFragment.argumentos(titulo, mensaje);
        args.putBoolean("error", error);
        frag.setArguments(args);
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = MensajeSimpleSiNoFragment.dialogo(this)
                .setPositiveButton(android.R.string.ok, null);
        if (getArguments().getBoolean("error")) {
            builder.setIcon(android.R.drawable.ic_dialog_alert);
        }
        return builder.create();
    }
}
