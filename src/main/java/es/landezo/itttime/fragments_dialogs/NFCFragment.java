/*
 * Shows the NFC waiting message with a Cancel button, and every cancel path tells the host through
 * NFCDismissListener. NfcUtils shows it as "tagNFC" and dismisses it after a read. Dismissing does
 * not call onCancel, so the listener hears only of a cancel by the user.
 */
package es.landezo.itttime.fragments_dialogs;

import android.content.DialogInterface;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import es.landezo.itttime.R;

/**
 * Waits for the NFC reading; cancelling tells the activity.
 */
public class NFCFragment extends DialogFragment {

    public interface NFCDismissListener {
        void onCancelNFC();
    }

    public static NFCFragment newInstance(String titulo, String mensaje) {
        NFCFragment frag = new NFCFragment();
        frag.setArguments(MensajeSimpleSiNoFragment.argumentos(titulo, mensaje));
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancel calls dialog.cancel() so onCancel runs; dismiss would close the dialog silently.
        return MensajeSimpleSiNoFragment.dialogo(this)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel())
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // The host activity must implement NFCDismissListener, or this cast throws.
        super.onCancel(dialog);
        ((NFCDismissListener) requireActivity()).onCancelNFC();
    }
}
