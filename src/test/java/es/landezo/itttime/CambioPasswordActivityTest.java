/*
 * Tests the change-password screen opened from the menu, in both of its modes: typed passwords,
 * and a five-digit key spread over fifteen single-digit fields. A successful change must finish
 * the screen with RESULT_OK, make the menu show a toast, and let the new password log in. Bad
 * input must produce field errors or toasts and leave the screen open.
 */
package es.landezo.itttime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.textfield.TextInputLayout;

import es.landezo.itttime.activities.CambioPasswordActivity;
import es.landezo.itttime.activities.MenuActivity;
import es.landezo.itttime.entities.Comun;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CambioPasswordActivityTest extends PruebaBase {

    /**
     * Five field ids per row, in digit order, for the current, new and confirmation key.
     */
    private static final int[] ACTUAL = {R.id.txtCambiarClave1, R.id.txtCambiarClave2, R.id.txtCambiarClave3, R.id.txtCambiarClave4, R.id.txtCambiarClave5};
    private static final int[] NUEVA = {R.id.txtCambiarNewClave1, R.id.txtCambiarNewClave2, R.id.txtCambiarNewClave3, R.id.txtCambiarNewClave4, R.id.txtCambiarNewClave5};
    private static final int[] CONFIRMAR = {R.id.txtCambiarConfirmClave1, R.id.txtCambiarConfirmClave2, R.id.txtCambiarConfirmClave3, R.id.txtCambiarConfirmClave4, R.id.txtCambiarConfirmClave5};

    /**
     * Kept as fields so a test can deliver the result back to the same menu, using the same
     * request intent.
     */
    private MenuActivity menu;
    private Intent pedido;

    private CambioPasswordActivity cambio() {
        // Logs in with the account the later assertions expect and opens the menu. It then
        // launches the screen through the menu item, capturing the intent the menu started for a
        // result.
        menu = abrirMenu(entrar("ana", "secreta"));
        shadowOf(menu).clickMenuItem(R.id.cambiarPassword);
        pedido = shadowOf(menu).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CambioPasswordActivity.class, pedido).setup().get();
    }

    private static void passwords(CambioPasswordActivity activity, String actual, String nueva, String confirmar) {
        escribir(activity, R.id.txtOldPassword, actual);
        escribir(activity, R.id.txtNewPassword, nueva);
        escribir(activity, R.id.txtConfirmPassword, confirmar);
        // All three fields are filled on every call, so later calls in one test overwrite earlier
        // values before pressing the button.
        pulsar(activity, R.id.btnCambiarPassword);
    }

    private static CharSequence error(CambioPasswordActivity activity, int id) {
        return ((TextInputLayout) activity.findViewById(id)).getError();
    }

    @Test
    public void cambiaLaPasswordYLoAvisaElMenu() {
        CambioPasswordActivity activity = cambio();
        passwords(activity, "secreta", "nueva1", "nueva1");
        esperar(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The result is not routed to the menu automatically; receiveResult replays it into the
        // menu with the captured request intent.
        shadowOf(menu).receiveResult(pedido, Activity.RESULT_OK, null);
        assertEquals(menu.getString(R.string.change_password_susscces), ShadowToast.getTextOfLatestToast());
        // Clearing the stored user makes the next assertion prove that the second login, with the
        // new password, set it again.
        Comun.usuario = "";
        entrar("ana", "nueva1");
        assertEquals("ana", Comun.usuario);
    }

    @Test
    public void validaLosCamposAntesDeEnviar() {
        CambioPasswordActivity activity = cambio();
        // Each call checks one rule: an empty current password, a confirmation that differs, and a
        // new password equal to the current one. The last call passes the local checks but is
        // rejected by the server, which must leave the screen open.
        passwords(activity, "", "nueva1", "nueva1");
        assertEquals(activity.getString(R.string.campo_obligatorio), error(activity, R.id.txtOldPassword));

        passwords(activity, "secreta", "nueva1", "nueva2");
        assertEquals(activity.getString(R.string.password_no_equals), error(activity, R.id.txtConfirmPassword));

        passwords(activity, "secreta", "secreta", "secreta");
        assertEquals(activity.getString(R.string.password_equals), error(activity, R.id.txtNewPassword));

        passwords(activity, "mala", "nueva1", "nueva1");
        esperar(() -> "La contraseña actual no es correcta".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cambiaLaClaveConLosQuinceCampos() {
        CambioPasswordActivity activity = cambio();
        // Switches the screen to key mode before the digit rows are filled.
        activity.findViewById(R.id.rbCambioClave).performClick();
        escribirClave(activity, "12345", ACTUAL);
        // Only four digits go into the new key and the confirmation row is still empty, so the
        // screen reports missing fields.
        escribirClave(activity, "1111", NUEVA);
        pulsar(activity, R.id.btnCambiarPassword);
        assertEquals("Fatan campos por introducir", ShadowToast.getTextOfLatestToast());

        escribirClave(activity, "11111", NUEVA);
        // All fifteen fields are now filled, but the new and confirmation rows differ, so the
        // mismatch toast appears instead of a request.
        escribirClave(activity, "22222", CONFIRMAR);
        pulsar(activity, R.id.btnCambiarPassword);
        assertEquals(activity.getString(R.string.password_no_equals), ShadowToast.getTextOfLatestToast());

        escribirClave(activity, "11111", CONFIRMAR);
        pulsar(activity, R.id.btnCambiarPassword);
        esperar(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
