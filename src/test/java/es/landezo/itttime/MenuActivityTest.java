/*
 * Tests the main menu both after login and in kiosk mode without login. It covers header texts,
 * the work-centre chooser, clock-ins by GPS, NFC tag and scanned QR code, spoken confirmation in
 * kiosk mode, the info dialog, and the exit confirmation. Each clock-in test checks the
 * confirmation dialog text. With login, it also asks the server which centre today's latest
 * clock-in was booked to.
 */
package es.landezo.itttime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import es.landezo.itttime.activities.CambioPasswordActivity;
import es.landezo.itttime.activities.LoginActivity;
import es.landezo.itttime.activities.MenuActivity;
import es.landezo.itttime.entities.Comun;
import es.landezo.itttime.rest.entities.CallRest;
import es.landezo.itttime.rest.entities.FichajeRespuesta;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.math.BigInteger;

public class MenuActivityTest extends PruebaBase {

    /**
     * The full name the confirmation dialog is expected to show below the welcome line.
     */
    private static final String ANA = "Ana García López";

    private static MenuActivity menu(String usuario, String clave) {
        return abrirMenu(entrar(usuario, clave));
    }

    /** Kiosk menu after a first login has stored the credentials. */
    private static MenuActivity menuSinLogin() {
        // Stores the credentials with a normal login and discards its menu intent. It then opens a
        // fresh login screen and uses the kiosk button.
        shadowOf(entrar("ana", "secreta")).getNextStartedActivity();
        LoginActivity activity = login();
        pulsar(activity, R.id.btnLoginSinLogin);
        esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return abrirMenu(activity);
    }

    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens the clock-in type dialog and picks an entry by position; these tests use 0 for GPS, 1
     * for NFC and 2 for QR.
     */
    private static void elegirTipo(MenuActivity menu, int tipo) {
        pulsar(menu, R.id.btnMenuFichaje);
        elegir(dialogo(menu, "tagTiposFichaje"), tipo);
    }

    private static void acercarTag(MenuActivity menu, String id) {
        // BigInteger turns the hex text into the tag id bytes; 0A100200 becomes 0A 10 02 00. Text
        // whose first hex digit is 8 or higher would gain a leading zero sign byte.
        Tag tag = Tag.createMockTag(new BigInteger(id, 16).toByteArray(), new int[0], new Bundle[0], 0L);
        // Delivers the tag through the shadow of the default NFC adapter, as if it had been held
        // to the device.
        shadowOf(NfcAdapter.getDefaultAdapter(menu)).dispatchTagDiscovered(tag);
    }

    private static String confirmacion(MenuActivity menu) {
        return mensaje(dialogo(menu, "tagConfirmacionFichaje"));
    }

    /**
     * Queries today's clock-ins with the session credentials and takes the last list element as
     * the latest. This expects at least one entry for today.
     */
    private static String centroDelUltimoFichaje() {
        String hoy = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
        FichajeRespuesta r = (FichajeRespuesta) CallRest.get(RuntimeEnvironment.getApplication(), Comun.urlws, "consultaFichajes",
                Comun.usuario, Comun.password, Comun.idConcesion, "&fechaInicio=" + hoy + "&fechaFin=" + hoy, FichajeRespuesta.class, 5000);
        return r.getListaFichajes().get(r.getListaFichajes().size() - 1).getIdCentroTrabajo().getNombre();
    }

    /**
     * Registers an activity for the scanner's SCAN action, so the menu finds a handler for it. The
     * QR tests call this before building the menu.
     */
    private static Intent escaneo() {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.google.zxing.client.android";
        info.activityInfo.name = "CaptureActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
        return intent;
    }

    private static void escanear(MenuActivity menu, String codigo) {
        // Takes the intent the menu started for a result and replays an OK result whose
        // SCAN_RESULT extra is the given code.
        Intent pedido = shadowOf(menu).getNextStartedActivityForResult().intent;
        shadowOf(menu).receiveResult(pedido, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", codigo));
    }

    @Test
    public void muestraNombreConcesionYCentroYSusOpciones() {
        LoginActivity login = entrar("luis", "luis2024");
        elegir(dialogo(login, "tagConcesiones"), 1);
        MenuActivity menu = abrirMenu(login);
        assertEquals("Luis Martín Ruiz", texto(menu, R.id.lblMenuNombre));
        assertEquals("Jardines Toledo", texto(menu, R.id.lblMenuConcesion));
        // The centre label is shown inside parentheses.
        assertEquals("(Vivero Toledo)", texto(menu, R.id.lblMenuCentro));

        shadowOf(menu).clickMenuItem(R.id.cambiarPassword);
        assertEquals(CambioPasswordActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sinLoginConVariosCentrosSeEligeElCentro() {
        MenuActivity menu = menuSinLogin();
        // In kiosk mode with several centres, the menu asks for a centre first, and cambiarCentro
        // reopens the same chooser. The clock-in button then shows the scan-QR text.
        elegir(dialogo(menu, "tagCentros"), 1);
        assertEquals("(Nave Vallecas)", texto(menu, R.id.lblMenuCentro));
        shadowOf(menu).clickMenuItem(R.id.cambiarCentro);
        elegir(dialogo(menu, "tagCentros"), 0);
        assertEquals("(Sede Sol)", texto(menu, R.id.lblMenuCentro));
        assertEquals(menu.getString(R.string.scan_qr), texto(menu, R.id.btnMenuFichaje));
    }

    @Test
    public void fichaPorGpsEnElCentroMasCercano() {
        MenuActivity menu = menu("ana", "secreta");
        elegirTipo(menu, 0);
        dialogo(menu, "tagGPS");
        // The first position has no centre within 200 metres, so the dialog reports that and
        // nothing is booked. The second position is near a centre, and the clock-in goes through.
        situar(41.0, -3.65);
        assertEquals(menu.getString(R.string.no_workplace_in_200_meters), mensaje(ShadowDialog.getLatestDialog()));

        elegirTipo(menu, 0);
        dialogo(menu, "tagGPS");
        situar(40.3901, -3.6501);

        assertEquals(menu.getString(R.string.welcome) + "\n" + ANA, confirmacion(menu));
        assertEquals("Nave Vallecas", centroDelUltimoFichaje());
    }

    @Test
    public void fichaPorNfcConLoginTrasLaUbicacion() {
        MenuActivity menu = menu("ana", "secreta");
        elegirTipo(menu, 1);
        dialogo(menu, "tagNFC");
        // With login, the tag is read first and the location is supplied afterwards; the booked
        // centre is then checked on the server.
        acercarTag(menu, "0A100200");
        situar(40.4169, -3.7035);

        assertEquals(menu.getString(R.string.welcome) + "\n" + ANA, confirmacion(menu));
        assertEquals("Nave Vallecas", centroDelUltimoFichaje());
    }

    @Test
    public void fichaPorQrConLoginYCodigoDelCentro() {
        escaneo();
        MenuActivity menu = menu("ana", "secreta");
        elegirTipo(menu, 2);
        escanear(menu, "CT-SOL-QR");
        // This is the same position that booked a different centre in the GPS test, so the
        // expected result shows the scanned code decides the centre.
        situar(40.3901, -3.6501);

        assertEquals(menu.getString(R.string.welcome) + "\n" + ANA, confirmacion(menu));
        assertEquals("Sede Sol", centroDelUltimoFichaje());
    }

    @Test
    public void sinLoginLaTarjetaFichaYSeConfirmaEnVoz() {
        MenuActivity menu = menuSinLogin();
        elegir(dialogo(menu, "tagCentros"), 0);
        // In kiosk mode the card alone identifies the person, and the result is also spoken
        // through TextToSpeech.
        acercarTag(menu, "04A1B2C3");

        assertEquals(menu.getString(R.string.welcome) + "\n" + ANA, confirmacion(menu));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals(menu.getString(R.string.thanks), shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void sinLoginUnCodigoDesconocidoMuestraElErrorDelServidor() {
        escaneo();
        MenuActivity menu = menuSinLogin();
        elegir(dialogo(menu, "tagCentros"), 0);
        pulsar(menu, R.id.btnMenuFichaje);
        // An unknown code makes the dialog show the server's message, and the spoken text becomes
        // the not-valid string.
        escanear(menu, "QR-NADIE");

        assertEquals("Código desconocido", confirmacion(menu));
        assertEquals(menu.getString(R.string.clock_in_not_valid), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void muestraLaInformacionDeLaApp() {
        MenuActivity menu = menu("ana", "secreta");
        pulsar(menu, R.id.btnMenuInfo);
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        // The info dialog shows the version label followed by the build's version name.
        assertEquals(menu.getString(R.string.version) + " " + BuildConfig.VERSION_NAME, mensaje(info));
    }

    @Test
    public void saleSoloTrasConfirmar() {
        MenuActivity menu = menu("ana", "secreta");
        // Back does not close the menu; only confirming the exit dialog does.
        menu.onBackPressed();
        assertFalse(menu.isFinishing());

        pulsar(menu, R.id.btnMenuSalir);
        dialogo(menu, "tagSalir").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(menu::isFinishing);
    }
}
