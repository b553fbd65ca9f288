/*
 * Lets the user change either their password or a five-box clave, which is sent to the server as a
 * PIN. Two radio buttons pick the form that is shown, and switching forms clears the other one.
 * The button reads both forms, checks the selected one with checkPasswordOrClave, and then
 * cambiarPassword hashes the values and hex-encodes them. CambiarPasswordTask sends the chosen
 * pair to the "actualizarPasswordPin" operation off the UI thread. A reply id of 1 ends the
 * activity with RESULT_OK, and any other reply is shown as a toast.
 */
package es.landezo.itttime.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;

import es.landezo.itttime.R;
import es.landezo.itttime.entities.Comun;
import es.landezo.itttime.entities.Utiles;
import es.landezo.itttime.rest.entities.CallRest;
import es.landezo.itttime.rest.entities.LoginRespuesta;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.Objects;

public class CambioPasswordActivity extends AppCompatActivity {
    private final int REQ_PASSWORD = 110;

    /**
     * Text input layouts for the password form; their inner EditTexts are reached through
     * getEditText(), and Objects.requireNonNull makes a layout without one throw at once instead
     * of failing later.
     */
    private TextInputLayout txtOldPassword;
    private TextInputLayout txtNewPassword;
    private TextInputLayout txtConfirmPassword;
    /**
     * Containers for the two forms; the radio listeners keep exactly one of them visible.
     */
    private ConstraintLayout lytPassword;
    private ConstraintLayout lytClave;

    /**
     * Fifteen one-character boxes: five for the current clave, five for the new one and five for
     * its confirmation, read and concatenated left to right.
     */
    private EditText etOldClave1;
    private EditText etOldClave2;
    private EditText etOldClave3;
    private EditText etOldClave4;
    private EditText etOldClave5;
    private EditText etNewClave1;
    private EditText etNewClave2;
    private EditText etNewClave3;
    private EditText etNewClave4;
    private EditText etNewClave5;
    private EditText etConfirmClave1;
    private EditText etConfirmClave2;
    private EditText etConfirmClave3;
    private EditText etConfirmClave4;
    private EditText etConfirmClave5;

    private Button btnCambiar;
    /**
     * rbPassword is bound to the view rbCambioUsuario in loadActivity; which of the two is checked
     * decides the rules checkPasswordOrClave applies.
     */
    private RadioButton rbClave;
    private RadioButton rbPassword;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cambio_password);

        // Must run before any listener is attached, because every view field is null until
        // loadActivity assigns it.
        loadActivity();

        // Called before the listeners exist, so it does not fire them and no input is cleared at
        // start-up; the password form is the default.
        rbPassword.setChecked(true);

        // Switching to password mode hides the clave boxes and empties them. cambiarPassword
        // relies on this, because it sends the password pair only when the joined clave is empty.
        rbPassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                lytPassword.setVisibility(View.VISIBLE);
                lytClave.setVisibility(View.GONE);
                limpiarInputClave();
            }
        });

        // Switching to clave mode empties the password fields so values left in the hidden form
        // are not kept.
        rbClave.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                lytPassword.setVisibility(View.GONE);
                lytClave.setVisibility(View.VISIBLE);
                limpiarInputPassword();
            }
        });

        // Both forms are read on every click whatever the mode; checkPasswordOrClave decides from
        // the radio state which values matter.
        btnCambiar.setOnClickListener(v -> {
            String actual = Objects.requireNonNull(txtOldPassword.getEditText()).getText().toString();
            String nuevo = Objects.requireNonNull(txtNewPassword.getEditText()).getText().toString();
            String confirmar = Objects.requireNonNull(txtConfirmPassword.getEditText()).getText().toString();

            String actualClave1 = etOldClave1.getText().toString();
            String actualClave2 = etOldClave2.getText().toString();
            String actualClave3 = etOldClave3.getText().toString();
            String actualClave4 = etOldClave4.getText().toString();
            String actualClave5 = etOldClave5.getText().toString();

            String nuevoClave1 = etNewClave1.getText().toString();
            String nuevoClave2 = etNewClave2.getText().toString();
            String nuevoClave3 = etNewClave3.getText().toString();
            String nuevoClave4 = etNewClave4.getText().toString();
            String nuevoClave5 = etNewClave5.getText().toString();

            String confirmarClave1 = etConfirmClave1.getText().toString();
            String confirmarClave2 = etConfirmClave2.getText().toString();
            String confirmarClave3 = etConfirmClave3.getText().toString();
            String confirmarClave4 = etConfirmClave4.getText().toString();
            String confirmarClave5 = etConfirmClave5.getText().toString();

            if (checkPasswordOrClave(actual, nuevo, confirmar, actualClave1, actualClave2, actualClave3, actualClave4,
                    actualClave5, nuevoClave1, nuevoClave2, nuevoClave3, nuevoClave4, nuevoClave5, confirmarClave1,
                    confirmarClave2, confirmarClave3, confirmarClave4, confirmarClave5)) {
                // The five boxes of each clave are joined in order, so boxes holding 1, 2, 3, 4, 5
                // become the string "12345" before hashing.
                cambiarPassword(actual, nuevo, (actualClave1 + actualClave2 + actualClave3 + actualClave4 + actualClave5),
                        (nuevoClave1 + nuevoClave2 + nuevoClave3 + nuevoClave4 + nuevoClave5));
            }

        });


        // Clears the field's error once the user types into it; clearing the text back to empty
        // leaves any error set.
        Objects.requireNonNull(txtOldPassword.getEditText()).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    txtOldPassword.setError(null);
                }
            }
        });
        Objects.requireNonNull(txtNewPassword.getEditText()).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    txtNewPassword.setError(null);
                }
            }
        });
        Objects.requireNonNull(txtConfirmPassword.getEditText()).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    txtConfirmPassword.setError(null);
                }
            }
        });

        // The clave watchers move focus to the next box as soon as one holds a single character.
        // The chain runs old 1 to 5, then new 1 to 5, then confirm 1 to 5, so a clave can be typed
        // without tapping each box.
        etOldClave1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    etOldClave2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etOldClave2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    etOldClave3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etOldClave3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    etOldClave4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etOldClave4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    etOldClave5.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The last box of the current clave passes focus to the first box of the new clave, so
        // entry flows across groups.
        etOldClave5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    etNewClave1.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etNewClave1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    etNewClave2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etNewClave2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    etNewClave3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etNewClave3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    etNewClave4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etNewClave4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    etNewClave5.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The last box of the new clave passes focus to the first confirmation box.
        etNewClave5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    etConfirmClave1.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etConfirmClave1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    etConfirmClave2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etConfirmClave2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    etConfirmClave3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etConfirmClave3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    etConfirmClave4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The watcher on the fourth confirmation box is the last link of the chain; focus goes to
        // the fifth box and no further.
        etConfirmClave4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    etConfirmClave5.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Empties all fifteen clave boxes. Each setText("") fires the box's watcher with length 0, so
     * no focus moves during clearing.
     */
    private void limpiarInputClave() {
        etOldClave1.setText("");
        etOldClave2.setText("");
        etOldClave3.setText("");
        etOldClave4.setText("");
        etOldClave5.setText("");

        etNewClave1.setText("");
        etNewClave2.setText("");
        etNewClave3.setText("");
        etNewClave4.setText("");
        etNewClave5.setText("");

        etConfirmClave1.setText("");
        etConfirmClave2.setText("");
        etConfirmClave3.setText("");
        etConfirmClave4.setText("");
        etConfirmClave5.setText("");
    }

    /**
     * Empties the three password fields; their watchers see length 0 and leave existing errors
     * untouched.
     */
    private void limpiarInputPassword() {
        Objects.requireNonNull(txtOldPassword.getEditText()).setText("");
        Objects.requireNonNull(txtNewPassword.getEditText()).setText("");
        Objects.requireNonNull(txtConfirmPassword.getEditText()).setText("");
    }

    /**
     * Returns true only when the inputs of the selected mode pass. In password mode the checks run
     * in order (old empty, new empty, confirm empty, new differs from confirm, new equals old),
     * and only the first failure is flagged. In clave mode each of the fifteen boxes must hold
     * something and the new clave must match its confirmation.
     */
    private boolean checkPasswordOrClave(String actual, String nuevo, String confirmar, String actualClave1, String actualClave2,
                                         String actualClave3, String actualClave4, String actualClave5, String nuevoClave1,
                                         String nuevoClave2, String nuevoClave3, String nuevoClave4, String nuevoClave5,
                                         String confirmarClave1, String confirmarClave2, String confirmarClave3, String confirmarClave4,
                                         String confirmarClave5
                                         ) {
        // Password mode stops at the first failing check and marks only that field. Example: old
        // "a", new "b", confirm "c" flags both new and confirm as different, while old "a", new
        // "a", confirm "a" passes the match check and is then rejected because new equals old.
        if (rbPassword.isChecked()) {
            if (actual.isEmpty()) {
                txtOldPassword.setError(getString(R.string.campo_obligatorio));
                return false;
            } else if (nuevo.isEmpty()) {
                txtNewPassword.setError(getString(R.string.campo_obligatorio));
                return false;
            } else if (confirmar.isEmpty()) {
                txtConfirmPassword.setError(getString(R.string.campo_obligatorio));
                return false;
            } else if (!nuevo.equals(confirmar)) {
                txtConfirmPassword.setError(getString(R.string.password_no_equals));
                txtNewPassword.setError(getString(R.string.password_no_equals));
                return false;
            } else if (actual.equals(nuevo)) {
                txtNewPassword.setError(getString(R.string.password_equals));
                return false;
            } else {
                return true;
            }
        } else if (rbClave.isChecked()) {
            // Clave mode only shows toasts and never sets field errors. A failure in this branch
            // drops through to the final return false.
            if (actualClave1.isEmpty() || actualClave2.isEmpty() || actualClave3.isEmpty() ||
                    actualClave4.isEmpty() || actualClave5.isEmpty() || nuevoClave1.isEmpty() ||
                    nuevoClave2.isEmpty() || nuevoClave3.isEmpty() || nuevoClave4.isEmpty() ||
                    nuevoClave5.isEmpty() || confirmarClave1.isEmpty() || confirmarClave2.isEmpty() ||
                    confirmarClave3.isEmpty() || confirmarClave4.isEmpty() || confirmarClave5.isEmpty()) {
                Toast.makeText(this, "Fatan campos por introducir", Toast.LENGTH_LONG).show();
            } else if (!(nuevoClave1 + nuevoClave2 + nuevoClave3 + nuevoClave4 + nuevoClave5).equals(
                    confirmarClave1 + confirmarClave2 + confirmarClave3 + confirmarClave4 + confirmarClave5)) {
                Toast.makeText(this, R.string.password_no_equals, Toast.LENGTH_LONG).show();
            } else {
                return true;
            }
        } else {
            // Neither radio button checked means nothing is sent and no message is shown.
            return false;
        }

        return false;
    }

    /**
     * Both the password pair and the clave pair are hashed on every call, but only one pair is
     * passed to the task; which one depends on whether the joined old clave is empty.
     */
    private void cambiarPassword(String antigua, String nueva, String antigua_clave, String nueva_clave) {
        byte[] antigua1 = antigua.getBytes(), nueva1 = nueva.getBytes(), antigua_clave1 = antigua_clave.getBytes(), nueva_clave1 = nueva_clave.getBytes();
        byte[] s_antigua1 = new byte[0], s_nueva1 = new byte[0], s_antigua_clave1 = new byte[0], s_nueva_clave1 = new byte[0];

        try {
            // Each input is run through Utiles.encryptSHA with "SHA-256"; an exception is only
            // printed, and the code goes on to build the strings below.
            s_antigua1 = Utiles.encryptSHA(antigua1, "SHA-256");
            s_nueva1 = Utiles.encryptSHA(nueva1, "SHA-256");
            s_antigua_clave1 = Utiles.encryptSHA(antigua_clave1, "SHA-256");
            s_nueva_clave1 = Utiles.encryptSHA(nueva_clave1, "SHA-256");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Signum 1 makes BigInteger read the bytes as a positive number, so a first byte of 0x80
        // or above does not give a minus sign in the hex text.
        BigInteger antFinal = new BigInteger(1, s_antigua1);
        BigInteger nuevoFinal = new BigInteger(1, s_nueva1);
        BigInteger actClaFinal = new BigInteger(1, s_antigua_clave1);
        BigInteger nueClaFinal = new BigInteger(1, s_nueva_clave1);

        // toString(16) drops leading zeros. A value whose first byte is 0x0a comes out with 63 hex
        // digits instead of 64.
        String antFinalString = antFinal.toString(16);
        String nuevFinalString = nuevoFinal.toString(16);
        String actClaFinalString = actClaFinal.toString(16);
        String nueClaFinalString = nueClaFinal.toString(16);

        // Left-pads to 64 characters, the hex length of a 32-byte value. "%64s" pads with spaces
        // and replace turns them into zeros, so the 63-digit example gains one leading '0'.
        if (antFinalString.length() < 64) {
            antFinalString = String.format("%64s", antFinalString).replace(' ', '0');
        }
        if (nuevFinalString.length() < 64) {
            nuevFinalString = String.format("%64s", nuevFinalString).replace(' ', '0');
        }
        if (actClaFinalString.length() < 64) {
            actClaFinalString = String.format("%64s", actClaFinalString).replace(' ', '0');
        }
        if (nueClaFinalString.length() < 64) {
            nueClaFinalString = String.format("%64s", nueClaFinalString).replace(' ', '0');
        }

        // In password mode the clave boxes are empty, and checkPasswordOrClave requires every
        // clave box in clave mode, so this test matches the selected mode. The unused pair is sent
        // as empty strings.
        if (antigua_clave.isEmpty()) {
            new CambiarPasswordTask().execute(antFinalString, nuevFinalString, "", "");
        } else {
            new CambiarPasswordTask().execute("", "", actClaFinalString, nueClaFinalString);
        }


    }

    /**
     * Sets up the back arrow and title and binds every view field. Each id must exist in
     * activity_cambio_password, or the field stays null and the first use in onCreate throws.
     */
    private void loadActivity() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(R.string.cambiar_password);
        }

        txtOldPassword = findViewById(R.id.txtOldPassword);
        txtNewPassword = findViewById(R.id.txtNewPassword);
        txtConfirmPassword = findViewById(R.id.txtConfirmPassword);

        etOldClave1 = findViewById(R.id.txtCambiarClave1);
        etOldClave2 = findViewById(R.id.txtCambiarClave2);
        etOldClave3 = findViewById(R.id.txtCambiarClave3);
        etOldClave4 = findViewById(R.id.txtCambiarClave4);
        etOldClave5 = findViewById(R.id.txtCambiarClave5);

        etNewClave1 = findViewById(R.id.txtCambiarNewClave1);
        etNewClave2 = findViewById(R.id.txtCambiarNewClave2);
        etNewClave3 = findViewById(R.id.txtCambiarNewClave3);
        etNewClave4 = findViewById(R.id.txtCambiarNewClave4);
        etNewClave5 = findViewById(R.id.txtCambiarNewClave5);

        etConfirmClave1 = findViewById(R.id.txtCambiarConfirmClave1);
        etConfirmClave2 = findViewById(R.id.txtCambiarConfirmClave2);
        etConfirmClave3 = findViewById(R.id.txtCambiarConfirmClave3);
        etConfirmClave4 = findViewById(R.id.txtCambiarConfirmClave4);
        etConfirmClave5 = findViewById(R.id.txtCambiarConfirmClave5);

        lytPassword = findViewById(R.id.lytNuevoPassword);
        lytClave = findViewById(R.id.lytNuevaClave);

        rbClave = findViewById(R.id.rbCambioClave);
        rbPassword = findViewById(R.id.rbCambioUsuario);

        btnCambiar = findViewById(R.id.btnCambiarPassword);

        progressBar = findViewById(R.id.pbCambiarPassword);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home arrow closes the screen without setting a result; super is still
        // called for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the change request. onPreExecute and onPostExecute run on the UI thread and may touch
     * views, while doInBackground does the network call.
     */
    private class CambiarPasswordTask extends AsyncTask<String, Void, LoginRespuesta> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar is shown before the request starts and hidden again in
            // onPostExecute.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected LoginRespuesta doInBackground(String... params) {
            // Parameter order matches the execute calls: old password hash, new password hash, old
            // PIN hash, new PIN hash. Hex digits and empty strings come out of URLEncoder
            // unchanged. The body starts with '&' and is passed to CallRest.get as is.
            String body = "&antiguaPassword=" + URLEncoder.encode(params[0]) + "&nuevaPassword=" + URLEncoder.encode(params[1]) + "&antiguoPin=" + URLEncoder.encode(params[2]) + "&nuevoPin=" + URLEncoder.encode(params[3]);
            // The stored Comun.usuario and Comun.password are passed with the request; 40000 is
            // the last argument CallRest.get receives.
            return (LoginRespuesta) CallRest.get(getApplicationContext(), Comun.urlws, "actualizarPasswordPin", Comun.usuario, Comun.password, "", body, LoginRespuesta.class, 40000);
        }

        @Override
        protected void onPostExecute(LoginRespuesta loginRespuesta) {
            super.onPostExecute(loginRespuesta);
            progressBar.setVisibility(View.GONE);
            // A reply without a respuesta gets the generic call_error toast. Otherwise only id 1
            // counts as success, and any other id shows the server's own mensaje.
            if (loginRespuesta.getRespuesta() != null) {
                if (loginRespuesta.getRespuesta().getId() == 1) {
                    // RESULT_OK tells the calling activity that the change went through before
                    // this screen closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(CambioPasswordActivity.this, loginRespuesta.getRespuesta().getMensaje(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(CambioPasswordActivity.this, getString(R.string.call_error), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
