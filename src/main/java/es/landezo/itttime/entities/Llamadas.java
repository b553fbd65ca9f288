/*
 * Builds URL-encoded parameter strings for the web service calls and launches one
 * EjecucionAsyncTask per call. Each task gets the activity, the shared listener, a Metodos
 * operation name, the expected response class, the progress dialog and a timeout in milliseconds.
 * Results come back to the caller through that listener.
 */
package es.landezo.itttime.entities;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import es.landezo.itttime.rest.entities.FichajeRespuesta;
import es.landezo.itttime.rest.entities.PersonaRespuesta;
import es.landezo.itttime.tasks.EjecucionAsyncTask;

import java.net.URLEncoder;

public class Llamadas {

    private Utiles utiles;
    private AppCompatActivity activity;
    private EjecucionAsyncTask.AsyncTaskListener mListener;

    public Llamadas(AppCompatActivity act, EjecucionAsyncTask.AsyncTaskListener listener){
        activity = act;
        mListener = listener;
        utiles = new Utiles(activity);
    }

    /**
     * Parameters begin with "&" because they follow the given url. Single-argument
     * URLEncoder.encode uses the platform default charset and throws on a null argument.
     */
    public void fichar(String url, String latitud, String longitud, String idCentroTrabajo, String origen, ProgressDialog dialog){
        String parametros = "&latitud="+ URLEncoder.encode(latitud)+"&longitud="+URLEncoder.encode(longitud)+"&idCentroTrabajo="+URLEncoder.encode(idCentroTrabajo)+"&origen="+URLEncoder.encode(origen);
        EjecucionAsyncTask execute = new EjecucionAsyncTask(activity, mListener, url, Metodos.FICHAJES, parametros, PersonaRespuesta.class, dialog, 60000);
        execute.execute();
    }

    /**
     * Builds a query starting with "?" and passes an empty string instead of the url argument.
     */
    public void ficharNFC(String url, String codigo, String idCentroTrabajo, String tipoFichaje, ProgressDialog dialog){
        String consulta = "?codigo="+URLEncoder.encode(codigo)+"&idCentroTrabajo="+URLEncoder.encode(idCentroTrabajo)+"&tipoFichaje="+URLEncoder.encode(tipoFichaje);
        EjecucionAsyncTask execute = new EjecucionAsyncTask(activity, mListener, "", Metodos.FICHAJE_NFC, consulta, PersonaRespuesta.class, dialog, 60000);
        execute.execute();
    }

    /**
     * Expects a FichajeRespuesta and uses a 40000 ms timeout, compared with 60000 ms for the
     * clock-in calls.
     */
    public void consultaFichajes(String url, String fechaInicio, String fechaFin, ProgressDialog dialog){
        String parametros = "&fechaInicio="+ URLEncoder.encode(fechaInicio)+"&fechaFin="+URLEncoder.encode(fechaFin);
        EjecucionAsyncTask execute = new EjecucionAsyncTask(activity, mListener, url, Metodos.CONSULTA_FICHAJES, parametros, FichajeRespuesta.class, dialog, 40000);
        execute.execute();
    }

}
