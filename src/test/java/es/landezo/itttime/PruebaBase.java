/*
 * Sets up Robolectric tests of the clock-in app and gives helpers that act as a user. Before each
 * test it starts a ServidorFichajes on a free port and writes that port's address into the app
 * database's Url table. It also clears the static session fields in Comun and grants location,
 * storage and NFC. The helpers accept the stored preference, open LoginActivity, type, click, pick
 * dialog list items and feed GPS fixes, and each one idles the main looper so that posted work
 * runs. esperar idles the looper again and again until a condition holds, which is how a test
 * waits for the server's reply to be handled.
 */
package es.landezo.itttime;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;

import es.landezo.itttime.activities.LoginActivity;
import es.landezo.itttime.activities.MenuActivity;
import es.landezo.itttime.entities.Comun;
import es.landezo.itttime.entities.ConexionBD;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.function.BooleanSupplier;

import servidor.ServidorFichajes;

/**
 * Starts the server stand-in, points the app's Url setting at it and drives the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

    protected ServidorFichajes servidor;

    @Before
    public void arrancar() throws Exception {
        // Port 0 lets the system choose a free port, which getPuerto reads back below. The data
        // path is relative, so it resolves against the working directory of the test run.
        servidor = new ServidorFichajes(0, "stubs/server/datos.json");
        ConexionBD bd = new ConexionBD(RuntimeEnvironment.getApplication());
        bd.openDataBase(false);
        bd.db.execSQL("UPDATE Url SET url = ?", new Object[]{"http://127.0.0.1:" + servidor.getPuerto() + "/"});
        bd.close();
        // Comun's fields are static and outlive a test, so they are reset here. entrar's wait
        // depends on usuario starting empty.
        Comun.usuario = "";
        Comun.password = "";
        Comun.idUsuario = 0;
        Comun.concesiones = null;
        Comun.concesionActual = null;
        Comun.centroActual = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This drops intents left from earlier, so getNextStartedActivity in abrirMenu returns
        // only one started in this test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // NFC is reported both as hardware and as a package feature.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    @After
    public void parar() {
        servidor.parar();
    }

    /**
     * Each pass idles the main looper, checks the condition and sleeps 20 ms so other threads can
     * progress, which gives about 750 passes within the 15000 ms limit. When time runs out it
     * throws AssertionError, so the test fails instead of hanging.
     */
    protected static void esperar(BooleanSupplier condicion) {
        long limite = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < limite) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("tiempo agotado");
    }

    protected static void aceptarLopd() {
        // commit writes the preference at once, so it is already stored when login() builds the
        // activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("MySharedPref", 0).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.lodp_preference), true).commit();
    }

    protected static LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    protected static void escribir(AppCompatActivity activity, int id, String texto) {
        View vista = activity.findViewById(id);
        // The id may name a TextInputLayout wrapper or the EditText itself. Any other view type
        // fails the cast.
        EditText editText = vista instanceof TextInputLayout ? ((TextInputLayout) vista).getEditText() : (EditText) vista;
        editText.setText(texto);
    }

    /**
     * Each character of clave goes into its own field in order; for example "1234" puts "1" in
     * ids[0] and "4" in ids[3]. More characters than ids throws ArrayIndexOutOfBoundsException.
     */
    protected static void escribirClave(AppCompatActivity activity, String clave, int... ids) {
        for (int i = 0; i < clave.length(); i++) {
            escribir(activity, ids[i], clave.substring(i, i + 1));
        }
    }

    protected static void pulsar(AppCompatActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in with user and password and waits for the menu (or a concession pick) to be asked for. */
    protected static LoginActivity entrar(String usuario, String clave) {
        aceptarLopd();
        LoginActivity activity = login();
        escribir(activity, R.id.txtLoginUsuario, usuario);
        escribir(activity, R.id.txtLoginPassword, clave);
        pulsar(activity, R.id.btnLoginEntrar);
        // The wait ends either when login has stored a user in Comun or when a fragment tagged
        // tagConcesiones appears.
        esperar(() -> !Comun.usuario.isEmpty() || activity.getSupportFragmentManager().findFragmentByTag("tagConcesiones") != null);
        return activity;
    }

    protected static MenuActivity abrirMenu(AppCompatActivity desde) {
        // The next intent started by the activity is the one passed to MenuActivity. If none was
        // started, the intent is null.
        Intent intent = shadowOf(desde).getNextStartedActivity();
        return Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
    }

    protected static AlertDialog dialogo(AppCompatActivity activity, String tag) {
        esperar(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        return (AlertDialog) dialog;
    }

    protected static void elegir(AlertDialog dialog, int posicion) {
        ListView lista = dialog.getListView();
        // getView builds a fresh row for the position, and the position is also passed as the item
        // id.
        lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, posicion);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String mensaje(Dialog dialog) {
        // android.R.id.message is the AlertDialog's message text. String.valueOf turns null text
        // into "null".
        return String.valueOf(((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    protected static void situar(double latitud, double longitud) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitud);
        location.setLongitude(longitud);
        location.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // The fix goes to the GPS provider, the one FusedLocationProviderClient listens on, and
        // the looper is then idled so the callbacks run.
        shadowOf(lm).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
