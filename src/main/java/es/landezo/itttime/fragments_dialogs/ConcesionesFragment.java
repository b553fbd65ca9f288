/*
 * Each time the dialog is built, it reloads Comun.concesiones from the local Concesiones table for
 * Comun.idUsuario and shows them. Rows are turned into Concesion objects by ConcesionController
 * while the database is still open. Picking one stores it in Comun.concesionActual and fills the
 * id and role flags through Utiles.rellenarConcesion. It then opens the menu, passing the sinLogin
 * argument on.
 */
package es.landezo.itttime.fragments_dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import es.landezo.itttime.adapters.ConcesionesAdapter;
import es.landezo.itttime.entities.Comun;
import es.landezo.itttime.entities.ConcesionController;
import es.landezo.itttime.entities.ConexionBD;
import es.landezo.itttime.entities.Utiles;
import es.landezo.itttime.rest.entities.Concesion;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * Lists the user's concessions from the local database; the one picked becomes the current
 * concession and the menu opens.
 */
public class ConcesionesFragment extends DialogFragment {

    public static ConcesionesFragment newInstance(String titulo, boolean sinLogin) {
        ConcesionesFragment frag = new ConcesionesFragment();
        Bundle args = new Bundle();
        args.putString("titulo", titulo);
        args.putBoolean("sinLogin", sinLogin);
        frag.setArguments(args);
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean sinLogin = getArguments().getBoolean("sinLogin");
        // A fresh list each time, so reopening the dialog does not add the rows twice.
        Comun.concesiones = new ArrayList<>();
        ConexionBD bd = new ConexionBD(requireContext());
        bd.openDataBase(true);
        // The user id is bound as a query argument rather than joined into the SQL.
        Cursor cursor = bd.db.rawQuery("SELECT * FROM Concesiones WHERE idUsuario = ?", new String[]{String.valueOf(Comun.idUsuario)});
        ConcesionController controller = new ConcesionController(requireContext());
        // rellenaConcesion receives the open bd, so the cursor and database are closed only after
        // the loop.
        while (cursor.moveToNext()) {
            Comun.concesiones.add(controller.rellenaConcesion(cursor, bd));
        }
        cursor.close();
        bd.close();
        ConcesionesAdapter adapter = new ConcesionesAdapter(requireContext(), Comun.concesiones);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(getArguments().getString("titulo"))
                .setAdapter(adapter, (dialog, which) -> {
                    // The concession must be set before rellenarConcesion reads it, and both
                    // before goMenu opens the menu.
                    Comun.concesionActual = (Concesion) adapter.getItem(which);
                    Utiles utiles = new Utiles(requireActivity());
                    utiles.rellenarConcesion();
                    utiles.goMenu(sinLogin);
                })
                .create();
    }
}
