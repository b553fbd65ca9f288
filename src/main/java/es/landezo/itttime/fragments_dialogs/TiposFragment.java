/*
 * Lists the three clock-in methods as IdNombre items in TipoFichajeAdapter. The one tapped is
 * passed to the host activity through TiposListener.
 */
package es.landezo.itttime.fragments_dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import es.landezo.itttime.adapters.TipoFichajeAdapter;
import es.landezo.itttime.entities.IdNombre;

import java.util.Arrays;

/**
 * The clock-in types: GPS (0), NFC (1) and QR (2).
 */
public class TiposFragment extends DialogFragment {

    public interface TiposListener {
        void onSelectTipo(IdNombre tipoFichaje);
    }

    public static TiposFragment newInstance(String titulo) {
        TiposFragment frag = new TiposFragment();
        Bundle args = new Bundle();
        args.putString("titulo", titulo);
        frag.setArguments(args);
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The ids are fixed and listed in order, so the tapped position equals the id: tapping the
        // second row gives id 1, "NFC".
        TipoFichajeAdapter adapter = new TipoFichajeAdapter(requireContext(),
                Arrays.asList(new IdNombre(0, "GPS"), new IdNombre(1, "NFC"), new IdNombre(2, "QR")));
        return new AlertDialog.Builder(requireActivity())
                .setTitle(getArguments().getString("titulo"))
                .setAdapter(adapter, (dialog, which) ->
                        ((TiposListener) requireActivity()).onSelectTipo((IdNombre) adapter.getItem(which)))
                .create();
    }
}
