/*
 * Runs the sign-in screen, which takes either a username and password or a five-part key, or signs
 * in with credentials held in preferences through a second button. A typed secret is hashed with
 * SHA-256 into 64 hex characters. A legal notice must be accepted once, and then LoginTask calls
 * the login web service at the URL read from the local Url table. A successful reply rewrites the
 * local Concesiones, CentroTrabajo and Configuracion tables and fills the static fields of Comun;
 * a null reply falls back to checking the same values against Configuracion. Either path ends in
 * utiles.goMenu when there is one concession, or in the ConcesionesFragment chooser when there are
 * several.
 */
package es.landezo.itttime.activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import es.landezo.itttime.R;
import es.landezo.itttime.entities.Comun;
import es.landezo.itttime.entities.ConcesionController;
import es.landezo.itttime.entities.ConexionBD;
import es.landezo.itttime.entities.Permisos;
import es.landezo.itttime.entities.Utiles;
import es.landezo.itttime.fragments_dialogs.ConcesionesFragment;
import es.landezo.itttime.rest.entities.CallRest;
import es.landezo.itttime.rest.entities.CentroTrabajo;
import es.landezo.itttime.rest.entities.Concesion;
import es.landezo.itttime.rest.entities.LoginRespuesta;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LoginActivity extends AppCompatActivity {

    /**
     * Request code used by every permission request in checkPermisos; onRequestPermissionsResult
     * ignores results that carry any other code.
     */
    private static final int PERMISSION_REQ = 110;
    /**
     * Progress dialog for LoginTask; each onPreExecute replaces it with a new one, and
     * onPostExecute dismisses it.
     */
    private ProgressDialog dialog;
    private Utiles utiles;
    private Button btnEntrar;
    private MaterialButton btnSinLogin;
    private RelativeLayout lytUsuarioPassword;
    private LinearLayout lytClave;
    private RadioButton rbUsuarioPassword, rbClave;
    private EditText txtClave1, txtClave2, txtClave3, txtClave4, txtClave5;
    private TextInputLayout txtUsuario, txtPassword;
    /**
     * Used by cargarUsuarioPassword to turn a cached Concesiones row into Comun.concesionActual.
     */
    private ConcesionController cCon;
    private Permisos mPermisos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (!isFinishing()) {

            // loadActivity must run first because it binds every view used below. The listeners
            // are attached only after setUsuarioPulsado has already checked rbUsuarioPassword, so
            // that first check fires no listener.
            loadActivity();

            // Only a change to checked is acted on; an unchecked event does nothing, so setCheck
            // runs only for the button that became selected.
            rbUsuarioPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (checked) {
                        setCheck(compoundButton.getId());
                    }

                }
            });
            rbClave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (checked) {
                        setCheck(compoundButton.getId());
                    }

                }
            });

            // Each key box moves focus to the next as soon as it holds one character, so the key
            // can be typed in one go; the fifth box hides the keyboard instead.
            txtClave1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (charSequence.length() == 1) {
                        txtClave2.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            txtClave2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (charSequence.length() == 1) {
                        txtClave3.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            txtClave3.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (charSequence.length() == 1) {
                        txtClave4.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            txtClave4.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (charSequence.length() == 1) {
                        txtClave5.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            txtClave5.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (charSequence.length() == 1) {
                        utiles.hideTeclado(getCurrentFocus(), LoginActivity.this);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // Both buttons go through login, which checks permissions first; true selects the path
            // that takes stored credentials instead of the form.
            btnEntrar.setOnClickListener(v -> login(false));

            btnSinLogin.setOnClickListener(v -> login(true));
        }
    }


    /**
     * Binds views and helpers, asks for the two permissions, loads the service URL and shows the
     * username and password form as the starting mode.
     */
    private void loadActivity() {
        utiles = new Utiles(this);
        mPermisos = new Permisos(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        txtUsuario = findViewById(R.id.txtLoginUsuario);
        txtPassword = findViewById(R.id.txtLoginPassword);
        btnEntrar = findViewById(R.id.btnLoginEntrar);
        btnSinLogin = findViewById(R.id.btnLoginSinLogin);
        lytUsuarioPassword = findViewById(R.id.lytLoginUsuarioPassword);
        lytClave = findViewById(R.id.lytLoginClave);
        txtClave1 = findViewById(R.id.txtLoginClave1);
        txtClave2 = findViewById(R.id.txtLoginClave2);
        txtClave3 = findViewById(R.id.txtLoginClave3);
        txtClave4 = findViewById(R.id.txtLoginClave4);
        txtClave5 = findViewById(R.id.txtLoginClave5);
        rbUsuarioPassword = findViewById(R.id.rbLoginUsuario);
        rbClave = findViewById(R.id.rbLoginClave);
        cCon = new ConcesionController(this.getApplicationContext());

        // Order matters in this array: checkPermisos treats index 0 as storage and index 1 as
        // location.
        checkPermisos(new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
        });

        cargarConfiguracion();
        setUsuarioPulsado();
    }

    /**
     * Maps the id of the radio button that became checked to the matching form; any other id does
     * nothing.
     */
    private void setCheck(int id) {
        switch (id) {
            case R.id.rbLoginClave:
                setClavePulsado();
                break;
            case R.id.rbLoginUsuario:
                setUsuarioPulsado();
                break;
        }
    }

    /**
     * Proceeds only when both the storage and the location permission are granted; otherwise a
     * long toast is shown and nothing else happens.
     */
    private void login(boolean sinLogin) {
        boolean permisoExternal = mPermisos.checkPermisoConcedido(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean permisoLocation = mPermisos.checkPermisoConcedido(android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (permisoExternal && permisoLocation) {
            entrar(sinLogin);
        } else {
            Toast.makeText(getApplicationContext(), R.string.cant_continue_if_permissions_arent_accepted, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Collects the credentials for the chosen mode, then starts LoginTask or first shows the legal
     * notice. On the sinLogin path, user and password come unchanged from preferences, with the
     * text 0 when a key is absent, and they are not hashed again.
     */
    private void entrar(boolean sinLogin) {
        String usuario = "";
        String clave = "";
        if (sinLogin) {
            SharedPreferences sharedPreferences = utiles.getPreferences(LoginActivity.this);
            usuario = sharedPreferences.getString("user", "0");
            clave = sharedPreferences.getString("password", "0");
        } else {
            // The dialog built here is not shown; LoginTask.onPreExecute builds and shows its own.
            if (dialog == null) {
                dialog = utiles.rellenaDialog(false, getResources().getString(R.string.validating_user));
            }

            // In username mode both fields must be non-empty. The username is sent as typed, and
            // only the password is hashed below.
            if (rbUsuarioPassword.isChecked()) {
                usuario = Objects.requireNonNull(txtUsuario.getEditText()).getText().toString();
                System.out.println(usuario);
                clave = txtPassword.getEditText().getText().toString();

                if (usuario.equals("") || clave.equals("")) {
                    utiles.mostrarToast(getApplicationContext(), getResources().getString(R.string.input_user_and_password));
                    return;
                }
            } else if (rbClave.isChecked()) {
                // In key mode the five boxes are joined and usuario stays empty. Fewer than five
                // characters in total, for example one blank box, stops with a toast.
                clave = txtClave1.getText().toString() +
                        txtClave2.getText().toString() +
                        txtClave3.getText().toString() +
                        txtClave4.getText().toString() +
                        txtClave5.getText().toString();
                if (clave.length() < 5) {
                    utiles.mostrarToast(getApplicationContext(), getResources().getString(R.string.input_key));
                    return;
                }
            }

            //encodear Clave
            byte[] valorBytes = clave.getBytes();
            // If encryptSHA throws, the stack trace is printed and digesta keeps this empty array.
            byte[] digesta = new byte[0];

            try {
                digesta = Utiles.encryptSHA(valorBytes, "SHA-256");

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Signum 1 makes the digest read as a non-negative number, so the hex text has no
            // minus sign, but it drops leading zero digits.
            BigInteger number = new BigInteger(1, digesta);
            clave = number.toString(16);
            // Restores the dropped zeros to reach 64 characters. A digest starting with byte 0x0a
            // gives 63 hex digits; %64s pads one space on the left, and the replace turns it into
            // 0. The format already yields 64 characters, so the body runs at most once.
            while (clave.length() < 64) {
                clave = String.format("%64s", clave).replace(' ', '0');
            }
        }

        // LoginTask runs only once the notice flag is set. Otherwise getLopd shows the notice and
        // calls entrar again on continue, which recomputes the credentials from the form; the form
        // is still filled because nothing clears it in between.
        if (checkLodp()) {
            // The constructor copies feed onPostExecute and the offline check, and the varargs
            // feed the web call.
            new LoginTask(usuario, clave, sinLogin).execute(usuario, clave);
        } else {
            getLopd(sinLogin);
        }
    }

    /**
     * Switches to key mode. It clears both forms so no value from the other mode is reused, hides
     * the username layout while keeping its space, and opens the keyboard on the first box when it
     * gets focus.
     */
    private void setClavePulsado() {
        rbClave.setChecked(true);
        clear();
        lytUsuarioPassword.setVisibility(View.INVISIBLE);
        lytClave.setVisibility(View.VISIBLE);
        txtClave1.requestFocus();
        if (getCurrentFocus() != null) {
            utiles.showTeclado(getCurrentFocus(), this);
        }

    }

    /**
     * Loads the web-service base URL into Comun.urlws. Only a table with exactly one row changes
     * it; zero or several rows, or a null cursor, leave the previous value.
     */
    private void cargarConfiguracion() {
        ConexionBD db = new ConexionBD(getApplicationContext());
        db.openDataBase(true);
        Cursor c = db.ejecutarConsulta("SELECT url FROM Url");
        if (c != null) {
            if (c.getCount() == 1) {
                if (c.moveToFirst()) {
                    do {
                        Comun.urlws = c.getString(c.getColumnIndex("url"));
                    } while (c.moveToNext());
                }
            }
            c.close();
        }
        db.close();
    }

    /**
     * Switches to username mode, the mirror of setClavePulsado, except that no keyboard is opened
     * here.
     */
    private void setUsuarioPulsado() {
        rbUsuarioPassword.setChecked(true);
        clear();
        lytClave.setVisibility(View.INVISIBLE);
        lytUsuarioPassword.setVisibility(View.VISIBLE);
        txtUsuario.requestFocus();
    }

    /**
     * Empties all seven inputs; requireNonNull throws if a TextInputLayout has no inner EditText.
     */
    private void clear() {
        Objects.requireNonNull(txtUsuario.getEditText()).setText("");
        Objects.requireNonNull(txtPassword.getEditText()).setText("");
        txtClave1.setText("");
        txtClave2.setText("");
        txtClave3.setText("");
        txtClave4.setText("");
        txtClave5.setText("");
    }

    /**
     * Reads the accepted-notice flag from the MySharedPref file. It defaults to false, so the
     * first attempt with no stored flag shows the notice.
     */
    private Boolean checkLodp() {
        SharedPreferences preferences = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        return preferences.getBoolean(getString(R.string.lodp_preference), false);
    }

    /**
     * Shows the legal notice. Its positive button stays inert until the checkbox is ticked.
     * Continuing stores a flag through utiles.setPreferences and re-enters entrar with the same
     * sinLogin value; cancel only closes the dialog.
     */
    public void getLopd(boolean sinLogin) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View customLayout = getLayoutInflater().inflate(R.layout.dialog_lopd, null);// se inicializa el custom layout
        builder.setTitle("Aviso legal");
        builder.setPositiveButton(getString(R.string.continuar_upper), (dialog1, which) -> {
            utiles.setPreferences(LoginActivity.this, true);
            entrar(sinLogin);
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setView(customLayout);
        AlertDialog dialog = builder.create();
        dialog.show();
        // AlertDialog buttons can be fetched only after show(), so the button is made unclickable
        // and greyed here, after the dialog appears.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(android.R.color.darker_gray));

        TextView textView = customLayout.findViewById(R.id.lblMsgCustomDialog);
        textView.setText(R.string.lopd);

        CheckBox checkBox = customLayout.findViewById(R.id.chkLodp);
        // Ticking restores the colour and clickability; unticking greys the button and makes it
        // unclickable again, so continuing works only while the box is ticked.
        checkBox.setOnCheckedChangeListener((compoundButton, checked) -> {
            if(compoundButton.isChecked()){
                Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPositive.setTextColor(getResources().getColor(R.color.azul_sando));
                buttonPositive.setClickable(true);
            } else {
                Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPositive.setClickable(false);
                buttonPositive.setTextColor(getResources().getColor(android.R.color.darker_gray));
            }
        });
    }

    /**
     * Requests only what is missing. Both permissions are asked for when neither is granted, only
     * storage when only storage is missing, and only location when storage is granted but location
     * is not. Nothing is requested when both are granted. The array must hold at least two
     * entries.
     */
    private void checkPermisos(String[] permissions) {
        if ((ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQ);
        } else if ((ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{permissions[0]}, PERMISSION_REQ);
        } else if (ContextCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permissions[1]}, PERMISSION_REQ);
        }
    }

    /**
     * Replaces the cached concessions and work centres with the server list. It runs from
     * doInBackground, off the UI thread. A null or empty list leaves both tables untouched.
     */
    private void guardarConcesiones(List<Concesion> concesiones, long idUsuario, boolean sinLogin) {
        if (concesiones != null) {
            if (concesiones.size() > 0) {
                ConexionBD con = new ConexionBD(getApplicationContext());
                con.openDataBase(false);
                con.iniciarTransaccion();
                // Both tables are emptied for every user, so only the concessions of the latest
                // successful login remain.
                con.ejecutaSentencia("DELETE FROM Concesiones");
                con.ejecutaSentencia("DELETE FROM CentroTrabajo");
                for (Concesion c : concesiones) {
                    long idConcesion = c.getIdConcesion();
                    // Doubling single quotes keeps a value such as can't from ending the SQL
                    // string literal early.
                    String nombre = c.getNombre().replace("'", "''");
                    // X of the initial location is stored as latitude and Y as longitude.
                    double latitud = c.getLocalizacionInicial().getX();
                    double longitud = c.getLocalizacionInicial().getY();
                    String poblacion = c.getPoblacion().replace("'", "''");
                    String pais = c.getIdPais().getNombre().replace("'", "''");
                    int mapa = c.getMapa();
                    String calle = c.getCalle().replace("'", "''");
                    long verFichaje;
                    // Without login, verFichaje is fixed at 3; otherwise it comes from the
                    // concession's Android role.
                    if (sinLogin) {
                        verFichaje = 3;
                    } else {
                        verFichaje = c.getRolAndroid().getFichajes();
                    }
                    con.ejecutaSentencia("INSERT INTO Concesiones (" +
                            "idUsuario, idConcesion, nombre, latitud, " +
                            "longitud, poblacion, pais, calle, mapa, verFichaje)" +
                            "VALUES(" + idUsuario + "," + idConcesion + ",'" + nombre + "'," + latitud + "," + longitud + ",'" + poblacion + "','" + pais + "','" + calle + "'," + mapa + "," + verFichaje + ")");
                    List<CentroTrabajo> centrosTrabajo = new ArrayList<>(c.getCentroTrabajoCollection());
                    for (CentroTrabajo ct : centrosTrabajo) {
                        long idCentroTrabajo = ct.getIdCentroTrabajo();
                        latitud = ct.getLatitud();
                        longitud = ct.getLongitud();
                        // Comillas escapadas para el literal SQL
                        String codigoNfc = String.valueOf(ct.getCodigoNfc()).replace("'", "''");
                        String codigoQr = String.valueOf(ct.getCodigoQr()).replace("'", "''");
                        String calleCT = String.valueOf(ct.getCalle()).replace("'", "''");
                        String numero = String.valueOf(ct.getNumero()).replace("'", "''");
                        poblacion = String.valueOf(ct.getPoblacion()).replace("'", "''");
                        nombre = String.valueOf(ct.getNombre()).replace("'", "''");
                        String codigoCentro = String.valueOf(ct.getCodigoCentro()).replace("'", "''");
                        // Seccion and the group name map null to an empty string. The fields above
                        // go through String.valueOf instead, which turns a null reference into the
                        // text null.
                        String seccion = (ct.getSeccion() == null ? "" : ct.getSeccion()).replace("'", "''");
                        // Each work centre must have a group object, since its id is read directly
                        // from it.
                        long idGrupoCentroTrabajo = ct.getIdGrupoCentroTrabajo().getIdGrupoCentroTrabajo();
                        String nombreGrupoCT = (ct.getIdGrupoCentroTrabajo().getNombre() == null ? "" : ct.getIdGrupoCentroTrabajo().getNombre()).replace("'", "''");
                        con.ejecutaSentencia(
                                "INSERT INTO CentroTrabajo " +
                                        "(idCentroTrabajo, idConcesion, latitud, longitud, codigo_nfc, codigo_qr, calle, numero, poblacion, nombre, codigo_centro, seccion, idGrupoCT, nombreGrupoCT) " +
                                        "VALUES " +
                                        "(" +
                                        idCentroTrabajo + "," +
                                        idConcesion + "," +
                                        latitud + "," +
                                        longitud + ",'" +
                                        codigoNfc + "','" +
                                        codigoQr + "','" +
                                        calleCT + "','" +
                                        numero + "','" +
                                        poblacion + "','" +
                                        nombre + "','" +
                                        codigoCentro + "','" +
                                        seccion + "'," +
                                        idGrupoCentroTrabajo + ",'" +
                                        nombreGrupoCT + "'" +
                                        ")");
                    }
                }
                con.finalizarTransaccion();
                con.close();
            }
        }
    }

    /**
     * Deletes every Configuracion row before inserting, so the table holds only the latest user.
     * Null strings become empty and single quotes are doubled.
     */
    private void guardarUsuarioPassword(String usuario, String password, long idUsuario, long superUsuario, String nombre,
                                        String apellidos, String codigoBarras, String codigoNfc, String codigoMifare, String pin) {
        ConexionBD db = new ConexionBD(getApplicationContext());
        db.openDataBase(false);
        db.ejecutaSentencia("DELETE FROM Configuracion");

        if (usuario == null) {
            usuario = "";
        }
        if (password == null) {
            password = "";
        }
        if (nombre == null) {
            nombre = "";
        }
        if (apellidos == null) {
            apellidos = "";
        }
        if (codigoBarras == null) {
            codigoBarras = "";
        }
        if (codigoNfc == null) {
            codigoNfc = "";
        }
        if (codigoMifare == null) {
            codigoMifare = "";
        }

        usuario = usuario.replace("'", "''");
        password = password.replace("'", "''");
        nombre = nombre.replace("'", "''");
        apellidos = apellidos.replace("'", "''");
        codigoBarras = codigoBarras.replace("'", "''");
        codigoNfc = codigoNfc.replace("'", "''");
        codigoMifare = codigoMifare.replace("'", "''");
        // String.valueOf stores a null pin as the text null, and that stored value is what the
        // key-mode offline check later compares with.
        pin = String.valueOf(pin).replace("'", "''");

        db.ejecutaSentencia("INSERT INTO Configuracion (" +
                "idUsuario,usuario,password,superUsuario,nombre," +
                "apellidos,codigo_barras,codigo_nfc,codigo_mifare,pin" +
                ") VALUES (" +
                idUsuario + ",'" +
                usuario + "','" +
                password + "'," +
                superUsuario + ",'" +
                nombre + "','" +
                apellidos + "','" +
                codigoBarras + "','" +
                codigoNfc + "','" +
                codigoMifare + "','" +
                pin +
                "')");
        db.close();
    }

    /**
     * Offline check used when the web call returned nothing. It looks up the cached Configuracion
     * row for the current mode, verifies it, loads it into Comun and routes by the number of
     * cached concessions for that user.
     */
    private void cargarUsuarioPassword(String usuario, String password, boolean sinLogin) {
        ConexionBD db = new ConexionBD(getApplicationContext());
        db.openDataBase(true);

        String consulta = "SELECT * FROM Configuracion";
        if (rbUsuarioPassword.isChecked()) {
            // Password here is the 64-character hash from entrar, compared with the stored
            // password column; key mode compares the hash with the pin column. When neither button
            // is checked, every row is read.
            consulta = "SELECT * FROM Configuracion WHERE usuario = '" + String.valueOf(usuario).replace("'", "''") + "' AND password = '" + password + "'";
        } else if (rbClave.isChecked()) {
            consulta = "SELECT * FROM Configuracion WHERE pin = '" + password + "'";
        }
        Cursor c = db.ejecutarConsulta(consulta);
        if (c == null) {
            utiles.mostrarToast(getApplicationContext(), getResources().getString(R.string.user_and_password_not_previously_loaded));
            db.close();
            return;
        }
        if (c.getCount() == 0) {
            utiles.mostrarToast(getApplicationContext(), getResources().getString(R.string.user_and_password_not_previously_loaded));
            c.close();
            db.close();
            return;
        }
        // Exactly one matching row is required; two or more fall through to the incorrect-login
        // toast at the end.
        if (c.getCount() == 1) {
            if (c.moveToFirst()) {
                do {
                    // A row with both usuario and password null counts as never loaded.
                    if (c.getString(c.getColumnIndex("usuario")) == null
                            && c.getString(c.getColumnIndex("password")) == null) {
                        utiles.mostrarToast(getApplicationContext(), getResources().getString(R.string.user_and_password_not_previously_loaded));
                        c.close();
                        db.close();
                        return;
                    }
                    // Repeats the match in Java, ignoring case, so hex letters compare equal in
                    // either case. The row passes in username mode when both username and password
                    // match, or in key mode when the pin matches. Otherwise the toast names the
                    // failing mode.
                    if (!(rbUsuarioPassword.isChecked()
                            && usuario.equalsIgnoreCase(c.getString(c.getColumnIndex("usuario")))
                            && password.equalsIgnoreCase(c.getString(c.getColumnIndex("password"))))
                            && !(rbClave.isChecked()
                            && password.equalsIgnoreCase(c.getString(c.getColumnIndex("pin"))))) {
                        if (rbUsuarioPassword.isChecked()) {
                            utiles.mostrarToast(getApplicationContext(), getResources().getString(R.string.incorrect_user_password));
                        } else {
                            utiles.mostrarToast(getApplicationContext(), getResources().getString(R.string.incorrect_key));
                        }
                        c.close();
                        db.close();
                        return;
                    }

                    Comun.idUsuario = c.getInt(c.getColumnIndex("idUsuario"));
                    Comun.usuario = c.getString(c.getColumnIndex("usuario"));
                    Comun.password = c.getString(c.getColumnIndex("password"));
                    Comun.superUsuario = c.getInt(c.getColumnIndex("superusuario"));
                    Comun.nombre = c.getString(c.getColumnIndex("nombre"));
                    Comun.apellidos = c.getString(c.getColumnIndex("apellidos"));
                    Comun.codigoBarrasUsuario = c.getString(c.getColumnIndex("codigo_barras"));
                    Comun.codigoNFCUsuario = c.getString(c.getColumnIndex("codigo_nfc"));
                    Comun.codigoMiFareUsuario = c.getString(c.getColumnIndex("codigo_mifare"));
                    Comun.lopd = c.getString(c.getColumnIndex("lopd"));

                } while (c.moveToNext());
            }

            // Concessions are looked up by the id just loaded. A sinLogin session saves -1 in both
            // Configuracion and Concesiones, so it finds its own rows.
            Cursor cConcesiones = db.ejecutarConsulta("SELECT * FROM Concesiones WHERE idUsuario = " + Comun.idUsuario);
            if (cConcesiones.getCount() == 0) {
                utiles.mostrarToast(getApplicationContext(), getResources().getString(R.string.concessions_not_loaded));
                c.close();
                cConcesiones.close();
                db.close();
                return;
            } else if (cConcesiones.getCount() == 1) {
                if (cConcesiones.moveToFirst()) {
                    do {
                        Comun.concesiones = new ArrayList<>();
                        Comun.concesionActual = cCon.rellenaConcesion(cConcesiones, db);
                        Comun.concesiones.add(Comun.concesionActual);
                        utiles.rellenarConcesion();
                    } while (cConcesiones.moveToNext());
                    utiles.goMenu(sinLogin);
                }
            } else if (cConcesiones.getCount() > 1) {
                FragmentManager fm = getSupportFragmentManager();
                ConcesionesFragment concesionesFragment = ConcesionesFragment.newInstance("Concesiones", sinLogin);
                concesionesFragment.show(fm, "tagConcesiones");
            }
            c.close();
            cConcesiones.close();
            db.close();

            // Inputs are cleared only after a successful offline match, so a failed attempt keeps
            // what was typed.
            txtUsuario.getEditText().setText("");
            txtPassword.getEditText().setText("");
            txtClave1.setText("");
            txtClave2.setText("");
            txtClave3.setText("");
            txtClave4.setText("");
            txtClave5.setText("");
            return;
        }
        utiles.mostrarToast(getApplicationContext(), getResources().getString(R.string.incorrect_login));
        c.close();
        db.close();
    }

    /**
     * Reloads the URL each time the screen returns to the foreground, so a URL changed elsewhere
     * is used by the next login.
     */
    @Override
    public void onResume() {
        super.onResume();
        cargarConfiguracion();
    }

    /**
     * Only the first grant result is read. When it is granted, entrar(false) runs directly without
     * login's two-permission check and validates whatever the form holds at that moment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQ) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    entrar(false);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Online login: shows progress, calls the service off the UI thread, saves concessions there,
     * then caches the user and routes on the UI thread.
     */
    private class LoginTask extends AsyncTask<String, Void, LoginRespuesta> {
        private String usuario, password;
        private boolean sinLogin;

        public LoginTask(String usuario, String password, boolean sinLogin) {
            this.usuario = usuario;
            this.password = password;
            this.sinLogin = sinLogin;
        }

        @Override
        protected void onPreExecute() {
            // The field is replaced on every run, so onPostExecute dismisses the dialog shown
            // here.
            dialog = utiles.rellenaDialog(false, getResources().getString(R.string.validating_user));
            dialog.show();
        }

        @Override
        protected LoginRespuesta doInBackground(String... param) {
            // Each value is URL-encoded. The version parameter is passed to CallRest.get together
            // with the service name, the encoded user and password, an empty string, the reply
            // class and 40000.
            String version = "&version=" + URLEncoder.encode(Comun.version);
            LoginRespuesta loginRespuesta = (LoginRespuesta) CallRest.get(getApplicationContext(), Comun.urlws, "login", URLEncoder.encode(param[0]), URLEncoder.encode(param[1]), "", version, LoginRespuesta.class, 40000);
            if (loginRespuesta != null) {
                // Id 1 is the success code, checked again in onPostExecute. Only then are
                // concessions saved, here on the background thread so the database writes stay off
                // the UI thread.
                if (loginRespuesta.getRespuesta().getId() == 1) {
                    if (loginRespuesta.getListaConcesiones() != null) {
                        List<Concesion> concesiones = new ArrayList<>(loginRespuesta.getListaConcesiones());

                        long idUsuario;
                        if (sinLogin) {
                            // Without login, concessions are saved under user id -1, the same
                            // value onPostExecute puts in Comun.idUsuario.
                            idUsuario = -1;
                        } else {
                            idUsuario = loginRespuesta.getUsuario().getIdUsuario();
                        }
                        guardarConcesiones(concesiones, idUsuario, sinLogin);
                        // With a single concession, Comun is filled here, so onPostExecute can go
                        // straight to the menu.
                        if (concesiones.size() == 1) {
                            Comun.concesionActual = concesiones.get(0);
                            Comun.concesiones = concesiones;
                            utiles.rellenarConcesion();
                        }
                    }
                }
            }
            return loginRespuesta;
        }

        @Override
        protected void onPostExecute(LoginRespuesta loginRespuesta) {
            String mensaje = "";
            if (loginRespuesta != null) {
                if (loginRespuesta.getRespuesta().getId() == 1) {

                    // Stores, through utiles, the credentials that were sent; in form mode that
                    // includes the hashed password.
                    utiles.setUserPreferences(LoginActivity.this, usuario, password);

                    Comun.usuario = loginRespuesta.getUsuario().getUsername();
                    Comun.password = loginRespuesta.getUsuario().getPassword();
                    Comun.idUsuario = sinLogin ? -1 : loginRespuesta.getUsuario().getIdUsuario();
                    // With sinLogin the value is 1; otherwise a true superuser flag gives 1 and
                    // false gives 0.
                    Comun.superUsuario = sinLogin ? 1 : loginRespuesta.getUsuario().getSuperusuario() ? 1 : 0;
                    Comun.nombre = loginRespuesta.getUsuario().getIdPersona().getNombre();
                    Comun.apellidos = loginRespuesta.getUsuario().getIdPersona().getApellidos();
                    Comun.codigoBarrasUsuario = sinLogin ? "" : loginRespuesta.getUsuario().getCodigoBarras();
                    Comun.codigoNFCUsuario = sinLogin ? "" : loginRespuesta.getUsuario().getCodigoNfc();
                    Comun.codigoMiFareUsuario = sinLogin ? "" : loginRespuesta.getUsuario().getCodigoMifare();
                    String pin = loginRespuesta.getUsuario().getPin();

                    // Caches the server's user so a later attempt without connection can be
                    // checked by cargarUsuarioPassword.
                    guardarUsuarioPassword(Comun.usuario, Comun.password, Comun.idUsuario, Comun.superUsuario, Comun.nombre,
                            Comun.apellidos, Comun.codigoBarrasUsuario, Comun.codigoNFCUsuario, Comun.codigoMiFareUsuario, pin);
                    if (loginRespuesta.getListaConcesiones() != null) {
                        // An empty list opens neither the menu nor the chooser.
                        if (loginRespuesta.getListaConcesiones().size() == 1) {
                            utiles.goMenu(sinLogin);
                        } else if (loginRespuesta.getListaConcesiones().size() > 1) {
                            FragmentManager fm = getSupportFragmentManager();
                            ConcesionesFragment concesionesFragment = ConcesionesFragment.newInstance(getResources().getString(R.string.concessions), sinLogin);
                            concesionesFragment.show(fm, "tagConcesiones");
                        }
                    }
                    txtUsuario.getEditText().setText("");
                    txtPassword.getEditText().setText("");
                } else {
                    mensaje = loginRespuesta.getRespuesta().getMensaje();
                }
            } else {
                // A null reply is treated as no connection. The offline check runs, and the
                // without-connection toast is shown as well, even when the cached login succeeds.
                cargarUsuarioPassword(usuario, password, sinLogin);
                mensaje = getResources().getString(R.string.without_connection);
            }
            if (!mensaje.equals("")) {
                utiles.mostrarToast(getApplicationContext(), mensaje);
            }
            // dialog is the one onPreExecute built and showed, so it is never null here.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

}
