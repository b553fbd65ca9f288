/*
 * Tests the login screen against the test server. It covers password login through the privacy
 * consent dialog, login with a five-digit key, and local validation that blocks the call. It also
 * covers server error messages, kiosk entry without login, offline login from stored
 * configuration, and choosing among several concessions. Success is recognised by the MenuActivity
 * intent the screen starts and by the values left in Comun and in the local database.
 */
package es.landezo.itttime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import es.landezo.itttime.activities.LoginActivity;
import es.landezo.itttime.activities.MenuActivity;
import es.landezo.itttime.entities.Comun;
import es.landezo.itttime.entities.ConexionBD;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends PruebaBase {

    private static final int[] CLAVE = {R.id.txtLoginClave1, R.id.txtLoginClave2, R.id.txtLoginClave3, R.id.txtLoginClave4, R.id.txtLoginClave5};

    /**
     * Opens its own connection and closes both the cursor and the connection before returning, so
     * each count reflects what the login wrote to the local database.
     */
    private static int filas(String tabla) {
        ConexionBD bd = new ConexionBD(RuntimeEnvironment.getApplication());
        bd.openDataBase(true);
        Cursor c = bd.ejecutarConsulta("SELECT * FROM " + tabla);
        int n = c.getCount();
        c.close();
        bd.close();
        return n;
    }

    /**
     * peek leaves the intent in place for later checks. The default of !sinLogin makes a missing
     * extra fail either way: with sinLogin true, a missing extra reads false and the assertion
     * fails.
     */
    private static void esperarMenu(LoginActivity activity, boolean sinLogin) {
        esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(sinLogin, intent.getBooleanExtra("sinLogin", !sinLogin));
    }

    @Test
    public void entraConUsuarioYPasswordTrasAceptarLopd() {
        // With the location permission denied, the screen asks for it on creation. The test checks
        // that exactly that permission was requested and discards whatever the screen started. It
        // then grants the permission before logging in.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity activity = login();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        escribir(activity, R.id.txtLoginUsuario, "ana");
        escribir(activity, R.id.txtLoginPassword, "secreta");
        pulsar(activity, R.id.btnLoginEntrar);

        AlertDialog lopd = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.lopd), ((TextView) lopd.findViewById(R.id.lblMsgCustomDialog)).getText().toString());
        Button continuar = lopd.getButton(AlertDialog.BUTTON_POSITIVE);
        // The continue button is not clickable until the consent box is ticked.
        assertFalse(continuar.isClickable());
        ((CheckBox) lopd.findViewById(R.id.chkLodp)).setChecked(true);
        continuar.performClick();

        esperarMenu(activity, false);
        assertEquals("ana", Comun.usuario);
        assertEquals("Ana", Comun.nombre);
        assertEquals("100", Comun.idConcesion);
        // After a successful login the local database is expected to hold one configuration row,
        // one concession and two work centres.
        assertEquals(1, filas("Configuracion"));
        assertEquals(1, filas("Concesiones"));
        assertEquals(2, filas("CentroTrabajo"));
    }

    @Test
    public void entraConLaClaveDeCincoDigitos() {
        // These tests start with aceptarLopd, and the enter button leads straight to the menu
        // without a consent dialog.
        aceptarLopd();
        LoginActivity activity = login();
        // The key radio button switches the screen from username and password to the five digit
        // fields.
        activity.findViewById(R.id.rbLoginClave).performClick();
        escribirClave(activity, "12345", CLAVE);
        pulsar(activity, R.id.btnLoginEntrar);

        esperarMenu(activity, false);
        assertEquals("ana", Comun.usuario);
    }

    @Test
    public void camposVaciosYClaveCortaNoLlamanAlServidor() {
        aceptarLopd();
        LoginActivity activity = login();
        escribir(activity, R.id.txtLoginUsuario, "ana");
        // With the password left empty, the screen shows a toast and makes no request.
        pulsar(activity, R.id.btnLoginEntrar);
        assertEquals(activity.getString(R.string.input_user_and_password), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.rbLoginClave).performClick();
        // Three of the five digits are also rejected locally. Neither attempt starts an activity.
        escribirClave(activity, "123", CLAVE);
        pulsar(activity, R.id.btnLoginEntrar);
        assertEquals(activity.getString(R.string.input_key), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void credencialesErroneasMuestranElMensajeDelServidor() {
        aceptarLopd();
        LoginActivity activity = login();
        escribir(activity, R.id.txtLoginUsuario, "ana");
        escribir(activity, R.id.txtLoginPassword, "mala");
        pulsar(activity, R.id.btnLoginEntrar);
        // The toast text comes from the server's answer, so the test waits for it instead of
        // asserting at once.
        esperar(() -> "Usuario o contraseña incorrectos".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.rbLoginClave).performClick();
        escribirClave(activity, "99999", CLAVE);
        pulsar(activity, R.id.btnLoginEntrar);
        esperar(() -> "Clave incorrecta".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void entrarSinLoginReutilizaLasCredencialesGuardadas() {
        aceptarLopd();
        LoginActivity sinDatos = login();
        // With no stored credentials, the kiosk button fails with the server's message. After one
        // real login, the stored credentials let it reach the menu with sinLogin true.
        pulsar(sinDatos, R.id.btnLoginSinLogin);
        esperar(() -> "Usuario o contraseña incorrectos".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(entrar("ana", "secreta")).getNextStartedActivity();
        LoginActivity activity = login();
        pulsar(activity, R.id.btnLoginSinLogin);
        esperarMenu(activity, true);
        // Kiosk entry leaves idUsuario at -1 while still loading the person's name.
        assertEquals(-1, Comun.idUsuario);
        assertEquals("Ana", Comun.nombre);
    }

    @Test
    public void sinConexionValidaContraLaConfiguracionLocal() {
        shadowOf(entrar("ana", "secreta")).getNextStartedActivity();
        // One login stores the data, and stopping the server then forces the offline path.
        // Clearing Comun.usuario makes the later assertion prove that the offline login set it.
        servidor.parar();
        Comun.usuario = "";

        LoginActivity mala = login();
        escribir(mala, R.id.txtLoginUsuario, "ana");
        escribir(mala, R.id.txtLoginPassword, "otra");
        // A password that differs from the stored one is refused offline with two toasts: no
        // connection, and no previously loaded credentials.
        pulsar(mala, R.id.btnLoginEntrar);
        esperar(() -> mala.getString(R.string.without_connection).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast(mala.getString(R.string.user_and_password_not_previously_loaded)));
        assertNull(shadowOf(mala).getNextStartedActivity());

        LoginActivity activity = login();
        activity.findViewById(R.id.rbLoginClave).performClick();
        escribirClave(activity, "12345", CLAVE);
        // The stored key still works offline, and the stored concession supplies its first work
        // centre, id 1001.
        pulsar(activity, R.id.btnLoginEntrar);
        esperarMenu(activity, false);
        assertEquals("ana", Comun.usuario);
        assertEquals(1001, Comun.concesionActual.getCentroTrabajoCollection().iterator().next().getIdCentroTrabajo());
    }

    @Test
    public void conVariasConcesionesSeEligeUna() {
        // This account has two concessions, so the screen shows a list dialog instead of going
        // straight to the menu. Picking the second entry sets the current concession and its id
        // before the menu starts.
        LoginActivity activity = entrar("luis", "luis2024");
        AlertDialog dialogo = dialogo(activity, "tagConcesiones");
        assertEquals(2, dialogo.getListView().getAdapter().getCount());
        elegir(dialogo, 1);

        assertEquals("Jardines Toledo", Comun.concesionActual.getNombre());
        assertEquals("200", Comun.idConcesion);
        esperarMenu(activity, false);
    }
}
