/*
 * Runs the clocking-in screen: it shows the user, concession and work centre held in the static
 * Comun fields, lets the user pick a clocking type (GPS, NFC or QR), validates the position or
 * scanned code against the concession's work centres, and sends the result through Llamadas.
 * Control runs from the button to TiposFragment, then onSelectTipo and selectTipoFichaje, then
 * GPSUtils, NfcUtils or the ZXing scanner, whose callbacks (onFichar, onAsignarNFC,
 * onActivityResult) reach fichar or ficharNfc. The server reply comes back through
 * onAsyncTaskReturn into validarFichajes, which shows it and, in sinLogin mode, speaks it. The
 * fields codigo, tipoSeleccionado and dialog carry state between these asynchronous steps.
 */
package es.landezo.itttime.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import es.landezo.itttime.R;
import es.landezo.itttime.entities.Comun;
import es.landezo.itttime.entities.GPSUtils;
import es.landezo.itttime.entities.IdNombre;
import es.landezo.itttime.entities.Llamadas;
import es.landezo.itttime.entities.NfcUtils;
import es.landezo.itttime.entities.TTS;
import es.landezo.itttime.entities.Utiles;
import es.landezo.itttime.fragments_dialogs.CentrosTrabajoFragment;
import es.landezo.itttime.fragments_dialogs.ConfirmacionFichajeFragment;
import es.landezo.itttime.fragments_dialogs.GPSFragment;
import es.landezo.itttime.fragments_dialogs.MensajeSimpleSiFragment;
import es.landezo.itttime.fragments_dialogs.NFCFragment;
import es.landezo.itttime.fragments_dialogs.TiposFragment;
import es.landezo.itttime.rest.entities.CentroTrabajo;
import es.landezo.itttime.rest.entities.PersonaRespuesta;
import es.landezo.itttime.tasks.EjecucionAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends AppCompatActivity implements NfcUtils.NFCListener, GPSUtils.FicharListener, EjecucionAsyncTask.AsyncTaskListener, MensajeSimpleSiFragment.SiListener, TiposFragment.TiposListener, NFCFragment.NFCDismissListener, GPSFragment.GPSDismissListener, CentrosTrabajoFragment.SelectCentroListener {

    /**
     * Request code for the password change screen; onActivityResult matches it and shows a success
     * toast when the result is RESULT_OK.
     */
    public static final int REQ_PASSWORD = 110;
    private static final int PENDING_INTENT_TECH_DISCOVERED = 10;
    private final int DISTANCIA_MINIMA_CT = 900000000;
    private Utiles utiles;
    private GPSUtils gps;
    private Llamadas llamadas;
    private ProgressDialog dialog;
    private Button btnFichar, btnConsulta;
    private ImageButton btnSalir, btnInfo;
    private TTS tts;
    /**
     * Type chosen in TiposFragment; after an NFC tag or QR code arrives in logged-in mode, its id
     * is handed to GPSUtils so a position is obtained before fichar runs.
     */
    private IdNombre tipoSeleccionado;
    /**
     * Last NFC tag or QR content read; fichar compares it case-insensitively with each centre's
     * codes, while ficharNfc sends it unchanged.
     */
    private String codigo;
    private NfcUtils nfc;
    private TextView lblConcesion, lblNombre, lblCentro;
    /**
     * Read from the "sinLogin" intent extra and false when there are no extras; it switches the
     * button to direct QR scanning, hides the consultation button, enables centre selection and
     * spoken replies.
     */
    private boolean sinLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);

        // The click listeners use fields created by loadActivity, so they are attached only when
        // the activity is not already finishing.
        if (!isFinishing()) {
            loadActivity();

            btnFichar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In sinLogin mode the type dialog is skipped and the QR scanner opens at
                    // once.
                    if (sinLogin) {
                        goScanQr();
                    } else {
                        goTipos();
                    }
                }
            });

            btnInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    utiles.infoApp(getApplicationContext());
                }
            });

            btnSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    salir();
                }
            });

            btnConsulta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goConsultarFichajes();
                }
            });
        }
    }

    /**
     * Order matters here: sinLogin must be read from the extras before NfcUtils is built, because
     * it is passed to it, and lblCentro must be found before comprobarCentros may write to it.
     */
    private void loadActivity() {
        utiles = new Utiles(this);


        llamadas = new Llamadas(this, this);
        tts = new TTS(this);

        utiles.rellenaActionBar(getResources().getString(R.string.menu));

        btnFichar = findViewById(R.id.btnMenuFichaje);
        btnConsulta = findViewById(R.id.btnMenuConsultaFichajes);
        btnSalir = findViewById(R.id.btnMenuSalir);
        btnInfo = findViewById(R.id.btnMenuInfo);
        lblConcesion = findViewById(R.id.lblMenuConcesion);
        lblNombre = findViewById(R.id.lblMenuNombre);
        lblCentro = findViewById(R.id.lblMenuCentro);
        lblNombre.setText(Comun.nombre + " " + Comun.apellidos);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sinLogin = extras.getBoolean("sinLogin");
            if (sinLogin) {
                btnFichar.setText(getString(R.string.scan_qr));
                btnConsulta.setVisibility(View.GONE);

                btnFichar.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_qr_blanco), null, null, null);
            }
        }

        gps = new GPSUtils(this, this, utiles);

        // Receives the sinLogin flag set just above.
        nfc = new NfcUtils(this, this, utiles, sinLogin);

        cargarConcesion();
        comprobarCentros();
    }

    private void speak(String mensaje) {
        if (tts != null) {
            tts.speak(mensaje);
        }
    }

    private void pauseTTS() {
        if (tts != null) {
            tts.stop();
        }
    }

    /**
     * With exactly one centre in the current concession it is selected automatically; with several
     * the picker is offered (only in sinLogin mode); with none, or no concession,
     * Comun.centroActual stays as it was.
     */
    private void comprobarCentros() {
        if (Comun.concesionActual != null) {

            List<CentroTrabajo> listaCT = new ArrayList<>(Comun.concesionActual.getCentroTrabajoCollection());
            if (!listaCT.isEmpty()) {
                if (listaCT.size() == 1) {
                    rellenarCentro(listaCT.get(0));
                } else {
                    goCentros();
                }
            }
        }
    }

    /**
     * A null centre leaves both Comun.centroActual and the label unchanged.
     */
    private void rellenarCentro(CentroTrabajo centro) {
        if (centro != null) {
            Comun.centroActual = centro;
            lblCentro.setText("(" + Comun.centroActual.getNombre() + ")");
        }
    }

    /**
     * Shows the centre picker only in sinLogin mode; posting to the UI thread lets it be called
     * from any thread.
     */
    private void goCentros() {
        if (sinLogin) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CentrosTrabajoFragment.newInstance(getString(R.string.select_job_center)).show(getSupportFragmentManager(), "tagCentros");
                }
            });
        }
    }

    private void goCambiarPassword() {
        Intent intent = new Intent(this, CambioPasswordActivity.class);
        startActivityForResult(intent, REQ_PASSWORD);
    }

    private void goConsultarFichajes() {
        Intent intent = new Intent(this, ConsultaFichajesActivity.class);
        startActivity(intent);
    }

    private void goTipos() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TiposFragment.newInstance(getResources().getString(R.string.clocking_in_types)).show(getSupportFragmentManager(), "tagTiposFichaje");
            }
        });
    }

    private void salir() {
        MensajeSimpleSiFragment.newInstance(getResources().getString(R.string.exit), getResources().getString(R.string.do_you_wish_to_log_out)).show(getSupportFragmentManager(), "tagSalir");
    }

    @Override
    public void onSelectTipo(IdNombre tipoFichaje) {
        if (tipoFichaje != null) {
            if (Comun.centroActual == null && sinLogin) {
                Toast.makeText(getApplicationContext(), R.string.select_job_center, Toast.LENGTH_LONG).show();
            } else {
                tipoSeleccionado = tipoFichaje;
                selectTipoFichaje((int) tipoFichaje.getId());
            }
        }
    }

    // 0: GPS, 1: NFC, 2: QR
    private void selectTipoFichaje(int idTipoFichaje) {
        // Ids other than 0, 1 and 2 fall through the switch and do nothing.
        switch (idTipoFichaje) {
            case 0:
                comprobarGPS(0);
                break;
            case 1:
                goNFC();
                break;
            case 2:
                goScanQr();
                break;
        }
    }

    private void comprobarGPS(int tipo) {
        if (gps != null) {
            gps.startGPS(tipo);
        }
    }

    private void goScanQr() {
        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
        scanIntegrator.initiateScan();
    }

    private void goNFC() {
        if (nfc != null) {
            nfc.goNFC();
        }
    }

    @Override
    public void onAsignarNFC(String codigo) {
        this.codigo = codigo;
        if (sinLogin) {
            ficharNfc(1);
        } else {
            if (tipoSeleccionado != null) {
                comprobarGPS((int) tipoSeleccionado.getId());
            }
        }
    }

    /**
     * Handles both the ZXing scan result and the password change result, told apart by request
     * code.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Resultado del escaneo del código QR
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (scanResult != null) {
                // Null contents means the scan gave no code, so an error toast is shown and codigo
                // keeps its previous value.
                if (scanResult.getContents() != null) {
                    this.codigo = scanResult.getContents();
                    if (sinLogin) {
                        ficharNfc(2);
                    } else {
                        if (tipoSeleccionado != null) {
                            comprobarGPS((int) tipoSeleccionado.getId());
                        }
                    }
                } else {
                    utiles.mostrarToast(getApplicationContext(), getResources().getString(R.string.error_reading_barcode));
                }
            }
        }
        if (requestCode == REQ_PASSWORD) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, R.string.change_password_susscces, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onFichar(int tipoFichaje) {
        fichar(tipoFichaje);
    }

    /**
     * Needs gps and Comun.concesionActual; if either is null it returns silently. The progress
     * dialog is built once and reused for later attempts.
     */
    private void fichar(int tipoFichaje) {
        if (dialog == null) {
            dialog = utiles.rellenaDialog(false, getResources().getString(R.string.clocking_in));
        }
        if (gps != null) {
            if (Comun.concesionActual != null) {
                List<CentroTrabajo> listaCT = new ArrayList<>(Comun.concesionActual.getCentroTrabajoCollection());
                CentroTrabajo fichajeCorrecto = null;
                String mensajeError = getString(R.string.no_workplace_in_200_meters);
                // Reset for every centre and set only by the NFC and QR cases, so those stop at
                // the first matching centre while GPS mode examines them all.
                boolean validacion;
                // -1 marks "no center yet". In GPS mode only centers within 200 metres are taken,
                // the nearest of them; with none the error message below is shown.
                double distanciaMinima = -1;
                for (CentroTrabajo centro : listaCT) {
                    double latitudCT = centro.getLatitud();
                    double longitudCT = centro.getLongitud();
                    validacion = false;
                    // Distance from the last GPS fix to this centre, computed for every type; it
                    // is only used in GPS mode.
                    double distancia = utiles.distanciaCoordenadas(gps.getLatitud(), gps.getLongitud(), latitudCT, longitudCT);
                    switch (tipoFichaje) {
                        case 0:
                            // Example: centres at 150 m and 80 m both qualify and the 80 m one
                            // wins; a lone centre at 250 m leaves fichajeCorrecto null and the
                            // error message is shown.
                            if (distancia <= 200 && (distanciaMinima == -1 || distancia < distanciaMinima)) {
                                distanciaMinima = distancia;
                                fichajeCorrecto = centro;
                            }
                            break;
                        case 1:
                            if (centro.getCodigoNfc() != null && centro.getCodigoNfc().equalsIgnoreCase(codigo)) {
                                fichajeCorrecto = centro;
                                validacion = true;
                            }
                            break;
                        case 2:
                            if (centro.getCodigoQr() != null && centro.getCodigoQr().equalsIgnoreCase(codigo)) {
                                fichajeCorrecto = centro;
                                validacion = true;
                            }
                            break;
                    }
                    if (validacion) {
                        break;
                    }
                }
                if (fichajeCorrecto != null) {
                    // Se puede fichar
                    String tipo = "";
                    // Maps the local type (0, 1, 2) to the type code sent to the server ("3", "4",
                    // "7"); any other type leaves tipo empty, so no request is made.
                    switch (tipoFichaje) {
                        case 0:
                            tipo = "3";
                            break;
                        case 1:
                            tipo = "4";
                            break;
                        case 2:
                            tipo = "7";
                            break;
                    }
                    if (!tipo.isEmpty()) {
                        // Sends the concession id, current coordinates, matched centre id and type
                        // code, handing over the shared dialog; the reply arrives in
                        // onAsyncTaskReturn.
                        llamadas.fichar(String.valueOf(Comun.concesionActual.getIdConcesion()), String.valueOf(gps.getLatitud()), String.valueOf(gps.getLongitud()), String.valueOf(fichajeCorrecto.getIdCentroTrabajo()), tipo, dialog);

                    }
                } else {
                    if (!mensajeError.isEmpty()) {
                        utiles.mensajeSimple(mensajeError, false);
                    }
                }
            }
        }
    }

    /**
     * Path used in sinLogin mode: no distance or code matching is done locally, the code goes to
     * the server with the centre already chosen, and nothing is sent without a centre or with an
     * empty code. A reused dialog has its message reset.
     */
    private void ficharNfc(int tipoFichaje) {
        if (Comun.centroActual != null && !codigo.isEmpty()) {
            if (dialog == null) {
                dialog = utiles.rellenaDialog(false, getString(R.string.clocking_in));
            } else {
                dialog.setMessage(getString(R.string.clocking_in));
            }
            String tipo = "";
            switch (tipoFichaje) {
                case 1:
                    tipo = "4";
                    break;
                case 2:
                    tipo = "7";
                    break;
            }
            if (!tipo.isEmpty()) {
                llamadas.ficharNFC("", codigo, String.valueOf(Comun.centroActual.getIdCentroTrabajo()), tipo, dialog);
            }
        }
    }

    /**
     * Dismisses the progress dialog first. A reply with id 1 counts as success only when its
     * message parses as an integer: 1 adds a welcome line, 2 a farewell line, any other number
     * shows just the person's name. If parsing fails, respuesta stays -1, mensaje stays empty so
     * no dialog opens, and the not-valid phrase is spoken. For a reply id other than 1, the
     * server's message is shown as an error.
     */
    private void validarFichajes(Object fichajeRespuesta) {
        PersonaRespuesta personaRespuesta = (PersonaRespuesta) fichajeRespuesta;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String mensaje = "";
        String mensajeVoz = getString(R.string.clock_in_not_valid);
        boolean error = true;
        if (personaRespuesta != null && personaRespuesta.getRespuesta() != null) {
            int respuesta = -1;
            if (personaRespuesta.getRespuesta().getId() == 1) {
                try {
                    String valorRespuesta = personaRespuesta.getRespuesta().getMensaje();
                    respuesta = Integer.parseInt(valorRespuesta);

                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                if (respuesta != -1) {
                    mensajeVoz = getString(R.string.thanks);
                    switch (respuesta) {
                        case 1:
                            mensaje = getResources().getString(R.string.welcome) + "\n";
                            break;
                        case 2:
                            mensaje = getResources().getString(R.string.see_you_soon) + "\n";
                            break;
                    }
                    mensaje += personaRespuesta.getPersonaReducido().getNombre() + " " + personaRespuesta.getPersonaReducido().getApellidos();
                    error = false;
                }
            } else {
                mensaje = personaRespuesta.getRespuesta().getMensaje();
            }
        } else {
            mensaje = getResources().getString(R.string.error_performing_clocking_in);
        }
        // An empty message skips the confirmation dialog, as in the parse-failure case above.
        if (!mensaje.isEmpty()) {
            goMensajeConfirmacionFichaje(mensaje, error);
        }
        if (!mensajeVoz.isEmpty() && sinLogin) {
            speak(mensajeVoz);
        }
    }

    /**
     * Posted to the UI thread because it is reached from the asynchronous call's callback.
     */
    private void goMensajeConfirmacionFichaje(String mensaje, boolean error) {
        String titulo = "Confirmación";

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConfirmacionFichajeFragment.newInstance(titulo, mensaje, error).show(getSupportFragmentManager(), "tagConfirmacionFichaje");
            }
        });
    }

    /**
     * Shows the change-centre item only in sinLogin mode and the change-password item only when
     * logged in.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        if (sinLogin) {
            menu.findItem(R.id.cambiarCentro).setVisible(true);
            menu.findItem(R.id.cambiarPassword).setVisible(false);
        } else {
            menu.findItem(R.id.cambiarCentro).setVisible(false);
            menu.findItem(R.id.cambiarPassword).setVisible(true);
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.cambiarCentro:
                goCentros();
                return true;
            case R.id.cambiarPassword:
                goCambiarPassword();
                return true;

            default:
                return false;
        }

    }

    /**
     * Both clocking actions share the same reply handling; other action names are ignored.
     */
    public void onAsyncTaskReturn(String accionServicio, Object resultado) {
        switch (accionServicio) {
            case "fichajes":
            case "fichajenfc":
                validarFichajes(resultado);
                break;
        }
    }


    /**
     * NFC reading is enabled only while the activity is in the foreground, paired with disable in
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (nfc != null) {
            nfc.enable();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (nfc != null) {
            nfc.disable();
        }
    }

    /**
     * Dismisses the dialog and stops speech, then kills the app's own process, so leaving this
     * screen ends the app and clears the static Comun state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        pauseTTS();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Método que interceptará la pulsación hardware del botón retroceso
     */
    @Override
    public void onBackPressed() {
        // Leave empty to disable hardware back button
    }

    /**
     * Confirmation from the logout dialog opened by salir; finish leads to onDestroy, which ends
     * the process.
     */
    @Override
    public void onSi() {
        finish();
    }

    /**
     * Fills the concession label only when a concession is loaded.
     */
    public void cargarConcesion() {
        if (Comun.concesionActual != null) {
            lblConcesion.setText(utiles.getNombreConcesion());
        }
    }

    /**
     * Closes the NFC prompt and clears NfcUtils' waiting flag.
     */
    @Override
    public void onCancelNFC() {
        if (nfc != null) {
            nfc.dismissDialog();
            nfc.setWaitingTag(false);
        }

    }

    /**
     * Cancelling the GPS dialog stops location tracking in GPSUtils.
     */
    @Override
    public void onCancelGPS() {
        if (gps != null) {
            gps.stopGPS();
        }
    }

    /**
     * The picker's choice becomes the current centre through rellenarCentro, which ignores null.
     */
    @Override
    public void onSelectCentro(CentroTrabajo centro) {
        rellenarCentro(centro);
    }
}
