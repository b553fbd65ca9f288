/*
 * Asks a yes/no question built from the shared title and message arguments. Only yes calls the
 * host's SiListener.onSi.
 */
package es.landezo.itttime.fragments_dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import es.landezo.itttime.R;

/**
 * A yes/no question; yes tells the activity.
 */
public class MensajeSimpleSiFragment extends DialogFragment {

    public interface SiListener {
        void onSi();
    }

    public static MensajeSimpleSiFragment newInstance(String titulo, String mensaje) {
        MensajeSimpleSiFragment frag = new MensajeSimpleSiFragment();
        frag.setArguments(MensajeSimpleSiNoFragment.argumentos(titulo, mensaje));
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No, back and a tap outside only close the dialog; the activity must implement SiListener
        // for yes.
        return MensajeSimpleSiNoFragment.dialogo(this)
                .setPositiveButton(R.string.si, (dialog, which) -> ((SiListener) requireActivity()).onSi())
                .setNegativeButton(R.string.no, null)
                .create();
    }
}
