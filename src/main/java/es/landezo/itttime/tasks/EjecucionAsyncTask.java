/*
 * Wraps one REST call in an AsyncTask. onPreExecute shows the optional progress dialog on the UI
 * thread, and doInBackground performs the request on a worker thread. onPostExecute then hides the
 * dialog and hands the method name and result to the listener, back on the UI thread.
 */
package es.landezo.itttime.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import es.landezo.itttime.entities.Comun;
import es.landezo.itttime.rest.entities.CallRest;

import java.net.URLEncoder;

/**
 * Runs one CallRest.get off the UI thread with the logged user's credentials and reports the
 * method name and its result to the listener.
 */
public class EjecucionAsyncTask extends AsyncTask<Void, Void, Object> {

    public interface AsyncTaskListener {
        void onAsyncTaskReturn(String metodo, Object resultado);
    }

    private AppCompatActivity activity;
    private AsyncTaskListener mListener;
    private String url, metodo, parametros;
    private Class clase;
    private ProgressDialog dialog;
    private int timeout;

    public EjecucionAsyncTask(AppCompatActivity activity, AsyncTaskListener listener, String url, String metodo, String parametros, Class clase, ProgressDialog dialog, int timeout) {
        this.activity = activity;
        mListener = listener;
        this.url = url;
        this.metodo = metodo;
        this.parametros = parametros;
        this.clase = clase;
        this.dialog = dialog;
        this.timeout = timeout;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is not shown when the activity is already finishing, so it is never attached
        // to a window that is going away.
        if (dialog != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    protected Object doInBackground(Void... voids) {
        // The credentials are read from Comun when the task runs, not when it is built. They are
        // URL-encoded before being passed, so characters such as & or = arrive escaped. The base
        // address is Comun.urlws, and the url field is passed as a separate argument.
        return CallRest.get(activity.getApplicationContext(), Comun.urlws, metodo, URLEncoder.encode(Comun.usuario), URLEncoder.encode(Comun.password), url, parametros, clase, timeout);
    }

    @Override
    protected void onPostExecute(Object resultado) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Passing the method name lets one listener tell apart the results of several tasks. A
        // null result is passed through unchanged.
        if (mListener != null) {
            mListener.onAsyncTaskReturn(metodo, resultado);
        }
    }
}
