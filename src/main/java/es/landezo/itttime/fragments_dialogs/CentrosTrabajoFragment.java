/*
 * Builds a list dialog of the work centres of Comun.concesionActual. The centres are copied into a
 * new ArrayList for CentrosAdapter, and the list is empty when there is no current concession. A
 * tap casts the host activity to SelectCentroListener and passes it the chosen CentroTrabajo.
 */
package es.landezo.itttime.fragments_dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import es.landezo.itttime.adapters.CentrosAdapter;
import es.landezo.itttime.entities.Comun;
import es.landezo.itttime.rest.entities.CentroTrabajo;

import java.util.ArrayList;

/**
 * Lists the work centres of the current concession and hands the one picked to the activity.
 */
public class CentrosTrabajoFragment extends DialogFragment {

    public interface SelectCentroListener {
        void onSelectCentro(CentroTrabajo centro);
    }

    public static CentrosTrabajoFragment newInstance(String titulo) {
        CentrosTrabajoFragment frag = new CentrosTrabajoFragment();
        Bundle args = new Bundle();
        // The title is kept in the arguments so it survives when the fragment is recreated.
        args.putString("titulo", titulo);
        frag.setArguments(args);
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CentrosAdapter adapter = new CentrosAdapter(requireContext(), Comun.concesionActual == null ? new ArrayList<>()
                : new ArrayList<>(Comun.concesionActual.getCentroTrabajoCollection()));
        return new AlertDialog.Builder(requireActivity())
                .setTitle(getArguments().getString("titulo"))
                .setAdapter(adapter, (dialog, which) ->
                        ((SelectCentroListener) requireActivity()).onSelectCentro((CentroTrabajo) adapter.getItem(which)))
                .create();
    }
}
