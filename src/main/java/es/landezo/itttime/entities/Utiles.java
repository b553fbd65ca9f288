/*
 * Helpers bound to one Activity that the screens use for dialogs, toasts, the keyboard and a
 * single SharedPreferences file. They also read and write the static state in Comun.
 * ConcesionesFragment sets Comun.concesionActual, then calls rellenarConcesion, which copies the
 * concession id and the role flags into Comun, and goMenu. The class also computes haversine
 * distances and the length of a Fichaje.
 */
package es.landezo.itttime.entities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import es.landezo.itttime.BuildConfig;
import es.landezo.itttime.R;
import es.landezo.itttime.activities.MenuActivity;
import es.landezo.itttime.fragments_dialogs.DatePickerFragment;
import es.landezo.itttime.rest.entities.Fichaje;
import es.landezo.itttime.rest.entities.Rol;

import java.security.MessageDigest;

/**
 * Helpers shared by the screens: dialogs, toasts, keyboard, preferences, the current concession
 * and distances.
 */
public class Utiles {

    // The same file that LoginActivity.checkLodp reads.
    private static final String PREFERENCIAS = "MySharedPref";
    /**
     * Mean Earth radius, so distanciaCoordenadas returns metres.
     */
    private static final double RADIO_TIERRA_METROS = 6371000;
    private Activity activity;

    public Utiles(Activity activity) {
        this.activity = activity;
    }

    /**
     * The dialog is returned without being shown; the caller shows and dismisses it.
     */
    public ProgressDialog rellenaDialog(boolean cancelable, String mensaje) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(mensaje);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public void mostrarToast(Context context, String mensaje) {
        Toast.makeText(context, mensaje, Toast.LENGTH_LONG).show();
    }

    public void hideTeclado(View view, Activity activity) {
        // A null view means there is no focused view to take a window token from, so nothing is
        // hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showTeclado(View view, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Every preference method goes through this one file name in private mode, so values written
     * here can be read anywhere that opens the same name.
     */
    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the last credentials that logged in, which "entrar sin login" sends again.
     */
    public void setUserPreferences(Context context, String usuario, String password) {
        // apply updates memory at once and writes to disk in the background.
        getPreferences(context).edit().putString("user", usuario).putString("password", password).apply();
    }

    /**
     * Stores the consent to the legal notice (LOPD).
     */
    public void setPreferences(Context context, boolean aceptada) {
        getPreferences(context).edit().putBoolean(context.getString(R.string.lodp_preference), aceptada).apply();
    }

    /**
     * algoritmo is a MessageDigest name such as "SHA-256", which gives 32 bytes; an unknown name
     * throws.
     */
    public static byte[] encryptSHA(byte[] valor, String algoritmo) throws Exception {
        return MessageDigest.getInstance(algoritmo).digest(valor);
    }

    /**
     * Fills the concession id and the permission flags from the current concession.
     */
    public void rellenarConcesion() {
        // With no current concession nothing changes, and with a null role only the id changes, so
        // the flags keep the previous concession's values.
        if (Comun.concesionActual != null) {
            Comun.idConcesion = String.valueOf(Comun.concesionActual.getIdConcesion());
            Rol rol = Comun.concesionActual.getRolAndroid();
            if (rol != null) {
                Comun.verFichaje = rol.getFichajes();
                Comun.verIncidencias = rol.getIncidencias();
                Comun.verActuaciones = rol.getActuaciones();
                Comun.verElementos = rol.getElementos();
            }
        }
    }

    public void goMenu(boolean sinLogin) {
        Intent intent = new Intent(activity, MenuActivity.class);
        // The flag reaches MenuActivity as the "sinLogin" extra.
        intent.putExtra("sinLogin", sinLogin);
        activity.startActivity(intent);
    }

    public void infoApp(Context context) {
        new AlertDialog.Builder(activity)
                .setTitle(context.getString(R.string.app_name))
                .setMessage(context.getString(R.string.version) + " " + BuildConfig.VERSION_NAME)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void rellenaActionBar(String titulo) {
        // The cast requires an AppCompatActivity, and a theme without an action bar gives null
        // here.
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titulo);
        }
    }

    /**
     * Great-circle distance in metres (haversine).
     */
    public double distanciaCoordenadas(double latitud1, double longitud1, double latitud2, double longitud2) {
        // For two points on one meridian 0.01 degrees apart, dLat is about 0.00017453 rad, a is
        // about 7.615e-9, the arc is about 8.7266e-5 rad, and the result is about 1111.9 m.
        double dLat = Math.toRadians(latitud2 - latitud1);
        double dLon = Math.toRadians(longitud2 - longitud1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(latitud1)) * Math.cos(Math.toRadians(latitud2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * RADIO_TIERRA_METROS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * A message with one button; with cerrar the activity closes when it is accepted.
     */
    public void mensajeSimple(String mensaje, boolean cerrar) {
        // Back or a tap outside closes the dialog without the listener, so only OK can finish the
        // activity.
        new AlertDialog.Builder(activity)
                .setMessage(mensaje)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (cerrar) {
                        activity.finish();
                    }
                })
                .show();
    }

    public String getNombreConcesion() {
        // Returns "" rather than null so callers can show it directly.
        return Comun.concesionActual == null ? "" : Comun.concesionActual.getNombre();
    }

    public void goFecha(String fecha) {
        // The picked date comes back through DatePickerListener, which the activity must
        // implement.
        DatePickerFragment.newInstance(fecha).show(((AppCompatActivity) activity).getSupportFragmentManager(), "tagFecha");
    }

    /**
     * Time between entry and exit as "HH:mm"; "" when there is no exit yet.
     */
    public String getDiferenciaHoras(Fichaje fichaje) {
        if (fichaje.getFechaEntradaReal() == null || fichaje.getFechaSalidaReal() == null) {
            return "";
        }
        // Integer division drops the seconds, so 8 h 30 min 59 s gives 510 minutes and "08:30".
        long minutos = (fichaje.getFechaSalidaReal().getTime() - fichaje.getFechaEntradaReal().getTime()) / 60000;
        return String.format("%02d:%02d", minutos / 60, minutos % 60);
    }
}
