/*
 * Shows the waiting message with a Cancel button. Every way of cancelling reaches onCancel, which
 * tells the host activity through GPSDismissListener.
 */
package es.landezo.itttime.fragments_dialogs;

import android.content.DialogInterface;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import es.landezo.itttime.R;

/**
 * Waits for the GPS reading; cancelling tells the activity.
 */
public class GPSFragment extends DialogFragment {

    public interface GPSDismissListener {
        void onCancelGPS();
    }

    public static GPSFragment newInstance(String titulo, String mensaje) {
        GPSFragment frag = new GPSFragment();
        frag.setArguments(MensajeSimpleSiNoFragment.argumentos(titulo, mensaje));
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancel calls dialog.cancel() rather than dismiss, so it goes through onCancel like back
        // or a tap outside.
        return MensajeSimpleSiNoFragment.dialogo(this)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel())
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // The host activity must implement GPSDismissListener, or this cast throws.
        super.onCancel(dialog);
        ((GPSDismissListener) requireActivity()).onCancelGPS();
    }
}
