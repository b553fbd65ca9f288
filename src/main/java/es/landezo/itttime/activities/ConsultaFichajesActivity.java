/*
 * Lets the user pick a date range, asks the server for the clock-in records of the current
 * concession within it, and lists them with a count. The date buttons record in tipoFecha which
 * field is being edited before handing off to utiles.goFecha, and onGetFecha uses that value to
 * decide which side of the range the returned date fills, checking it against the other side. The
 * query button checks that both fields and Comun.concesionActual are set, then calls
 * llamadas.consultaFichajes with a shared progress dialog. The reply arrives in onAsyncTaskReturn
 * and refills the single fichajes list that the adapter displays.
 */
package es.landezo.itttime.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import es.landezo.itttime.R;
import es.landezo.itttime.adapters.ConsultaFichajesAdapter;
import es.landezo.itttime.entities.Comun;
import es.landezo.itttime.entities.Llamadas;
import es.landezo.itttime.entities.Utiles;
import es.landezo.itttime.fragments_dialogs.DatePickerFragment;
import es.landezo.itttime.rest.entities.Fichaje;
import es.landezo.itttime.rest.entities.FichajeRespuesta;
import es.landezo.itttime.tasks.EjecucionAsyncTask;
import es.landezo.itttime.utiles.Fecha;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as listener for both async server results and date-picker selections, so both callbacks
 * run against the fields set up in loadActivity.
 */
public class ConsultaFichajesActivity extends AppCompatActivity implements EjecucionAsyncTask.AsyncTaskListener, DatePickerFragment.DatePickerListener {

    private Utiles utiles;
    /**
     * Built in loadActivity with this activity passed twice, so server replies come back through
     * onAsyncTaskReturn here.
     */
    private Llamadas llamadas;

    //elementos
    private TextView lblNumero;
    private EditText txtDesde, txtHasta;
    private ImageButton btnDesde, btnHasta;
    private Button btnConsultar;
    private ListView lv;

    //listas y adaptadores
    private List<Fichaje> fichajes;
    private ConsultaFichajesAdapter adapter;

    //dialog
    private ProgressDialog dialog;

    //variables
    private int tipoFecha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta_fichajes);

        //cargamos la actividad
        if (!isFinishing()) {
            //cargamos todos los parámetros de la actividad
            loadActivity();

            //elegir la primea fecha
            btnDesde.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    goFecha(1, txtDesde.getText().toString());
                }
            });

            //elegir la última fecha
            btnHasta.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    goFecha(2, txtHasta.getText().toString());
                }
            });

            //consultar los fichajes entre las fechas elegidas
            btnConsultar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    consultarFichajes();
                }
            });
        }
    }

    private void loadActivity() {
        //instanciamos las variables filas
        utiles = new Utiles(this);

        llamadas = new Llamadas(this, this);

        //actionBar
        utiles.rellenaActionBar(getString(R.string.consult_clock_in));

        //elementos
        lblNumero = findViewById(R.id.lblConsultaFichajesNumero);
        txtDesde = findViewById(R.id.txtConsultaFichajesDesde);
        txtHasta = findViewById(R.id.txtConsultaFichajesHasta);
        btnDesde = findViewById(R.id.btnConsultaFichajesDesde);
        btnHasta = findViewById(R.id.btnConsultaFichajesHasta);
        btnConsultar = findViewById(R.id.btnConsultaFichajesConsultar);
        lv = findViewById(R.id.lvConsultaFichajes);
    }

    /**
     * Stores which field is being edited before the picker opens, because onGetFecha receives only
     * the date string.
     */
    private void goFecha(int tipo, String fecha) {
        tipoFecha = tipo;
        utiles.goFecha(fecha);
    }

    /**
     * Writes the picked date only when it keeps the range ordered; equal dates pass because after
     * and before are strict. For example, picking a from-date later than the current to-date shows
     * a toast and leaves the from-field unchanged.
     */
    private void comprobarFechas(String desde, String hasta) {
        if(desde != null && hasta != null) {
            Date dateDesde = null;
            Date dateHasta = null;
            if (!desde.isEmpty())
                dateDesde = Fecha.convierteFecha(desde);
            if (!hasta.isEmpty())
                dateHasta = Fecha.convierteFecha(hasta);

            // With no from-date to compare against, a picked to-date is written as is; a pick for
            // the from side that came back empty is simply dropped.
            if (dateDesde == null) {
                if (tipoFecha == 2)
                    txtHasta.setText(hasta);
            } else if (dateHasta == null) {
                if (tipoFecha == 1)
                    txtDesde.setText(desde);
            } else {
                if (tipoFecha == 1) {
                    if (dateDesde.after(dateHasta)) {
                        String mensaje = getString(R.string.date_from_must_before) + " " + hasta;
                        Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
                        return;
                    } else
                        txtDesde.setText(desde);
                } else {
                    if (dateHasta.before(dateDesde)) {
                        String mensaje = getString(R.string.date_to_must_after) + " " + desde;
                        Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
                        return;
                    } else
                        txtHasta.setText(hasta);
                }
            }
        }
    }

    /**
     * Creates the list on first use and afterwards clears it in place, keeping the adapter's
     * reference valid.
     */
    private void limpiarLista() {
        if (fichajes == null)
            fichajes = new ArrayList<>();
        else
            fichajes.clear();
    }

    /**
     * The adapter is created only on the first successful result; later results just notify it
     * that the shared list changed.
     */
    private void refrescarLista() {
        if (adapter == null) {
            adapter = new ConsultaFichajesAdapter(getApplicationContext(), fichajes, utiles);
            lv.setAdapter(adapter);
        }
        else
            adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing at all when no current concession is set, and stops with a toast if either date
     * field is blank.
     */
    private void consultarFichajes() {
        if (Comun.concesionActual != null) {
            String desde = txtDesde.getText().toString();
            String hasta = txtHasta.getText().toString();
            if (desde.isEmpty()) {
                Toast.makeText(getApplicationContext(), R.string.insert_start_date, Toast.LENGTH_LONG).show();
                return;
            } else if (hasta.isEmpty()) {
                Toast.makeText(getApplicationContext(), R.string.insert_end_date, Toast.LENGTH_LONG).show();
                return;
            }

            //mostrar el dialog
            if (dialog == null)
                dialog = utiles.rellenaDialog(false, getString(R.string.consulting_clock_in));
            else
                dialog.setMessage(getString(R.string.consulting_clock_in));

            //llamada al servidor
            llamadas.consultaFichajes(String.valueOf(Comun.concesionActual.getIdConcesion()), desde, hasta, dialog);
        }
    }

    /**
     * A reply whose inner id is 1 counts as success. For example, three records give a three-row
     * list and a label starting with "3" with no toast, while an empty list clears the rows, shows
     * "0" and a no-records toast. Any other id shows the server's message and leaves the list as
     * it was.
     */
    private void validarConsultarFichajes(Object resultado) {
        String mensaje = "";

        if (resultado != null) {
            // The cast assumes the consultaFichajes task always delivers a FichajeRespuesta.
            FichajeRespuesta fichajeRespuesta = (FichajeRespuesta) resultado;

            if (fichajeRespuesta.getRespuesta() != null) {
                if (fichajeRespuesta.getRespuesta().getId() == 1) {
                    limpiarLista();

                    //si la respuesta no contiene lista de fichajes
                    if (fichajeRespuesta.getListaFichajes() == null || fichajeRespuesta.getListaFichajes().isEmpty())
                        mensaje = getString(R.string.without_clock_in);
                    else
                        fichajes.addAll(fichajeRespuesta.getListaFichajes());

                    refrescarLista();
                    lblNumero.setText(fichajes.size() + " " + getString(R.string.clock_in_s));
                }
                else
                    mensaje = fichajeRespuesta.getRespuesta().getMensaje();
            } else
                mensaje = getString(R.string.error_consult_clock_in);
        } else
            mensaje = getString(R.string.error_consult_clock_in);

        // An empty message means a success with records, so no toast is shown.
        if (!mensaje.isEmpty())
            Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
    }

    /**
     * Dismisses only a dialog that exists and is still visible.
     */
    private void dismissDialogs() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /*
     * ----------------------------------------------------------------------------------------------------
     * listeners
     * ----------------------------------------------------------------------------------------------------
     */

    @Override
    public void onAsyncTaskReturn(String tarea, Object resultado) {
        // Only the "consultaFichajes" task name is handled; results for any other task name are
        // ignored.
        switch(tarea) {
            case "consultaFichajes":
                validarConsultarFichajes(resultado);
                break;
        }
    }

    @Override
    public void onGetFecha(String fecha) {
        // A tipoFecha of 0, with no button pressed yet, matches neither case, so the date is
        // discarded.
        switch(tipoFecha) {
            case 1:
                comprobarFechas(fecha, txtHasta.getText().toString());
                break;
            case 2:
                comprobarFechas(txtDesde.getText().toString(), fecha);
                break;
        }
    }

    /*
     * -------------------------------------------------------------------------------------------------
     * orden de la vida
     * -------------------------------------------------------------------------------------------------
     */

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes a progress dialog still showing when the activity goes away, so it is not left
        // attached to a destroyed window.
        dismissDialogs();
    }

}
