/*
 * Waits for a GPS fix through LocationManager before a clock-in. startUsingGPS shows a progress
 * dialog and registers this object for location updates and GPS status events. On the first fix,
 * onGpsStatusChanged calls the FicharListener and then stopUsingGPS unregisters both and closes
 * the dialogs. After more than 50 satellite-status events without a fix, it asks the user whether
 * to keep waiting. The location used by the getters is only assigned in getLocation, from the last
 * known GPS location, so it must be called before reading coordinates.
 */
package es.landezo.itttime.entities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import es.landezo.itttime.R;
import es.landezo.itttime.fragments_dialogs.MensajeSimpleSiNoFragment;
import es.landezo.itttime.utiles.Fecha;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GPSTracker implements LocationListener, GpsStatus.Listener {

    /**
     * Application context, used for the system service and toasts; the activity is kept separately
     * for resources, dialogs and fragments.
     */
    private final Context mContext;

    protected LocationManager locationManager;
    private Permisos mPermisos;
    private FicharListener mListener;
    private int idTipoFichaje;
    private AppCompatActivity activity;
    private Utiles utiles;
    /**
     * Cached by getLocation; while null the getters return 0 and the current date.
     */
    private Location location = null;
    private ProgressDialog dialog;
    /**
     * Counts satellite-status events since the last start, stop or prompt.
     */
    private int intentos = 0;
    private MensajeSimpleSiNoFragment fragEsperar = null;

    public interface FicharListener {
        public void onFichar(int idTipoFichaje);
    }

    public GPSTracker(AppCompatActivity activity, FicharListener listener, Utiles utiles){
        this.activity = activity;
        this.mContext = activity.getApplicationContext();
        this.mPermisos = new Permisos(this.activity);
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mListener = listener;
        this.utiles = utiles;
    }

    /**
     * Returns null after a toast when the GPS provider is off. Without the fine-location
     * permission it returns whatever was cached before, which may be null.
     */
    public Location getLocation() {
        try {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (mPermisos.checkPermisoConcedido(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    try {
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        }
                    }catch (SecurityException e){
                        e.printStackTrace();
                    }
                }
            } else {
                utiles.mostrarToast(this.mContext, this.activity.getResources().getString(R.string.connect_gps));
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    // Cierra el dialogo de busqueda y el mensaje de espera si estan abiertos
    private void dismissDialog(){
        // The progress dialog is only dismissed while it is showing; the wait prompt is dismissed
        // whenever it exists.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        if (fragEsperar != null)
            fragEsperar.dismiss();
    }

    private void createDialog(){
        // Created once and reused on later searches.
        if (dialog == null)
            dialog = utiles.rellenaDialog(false, this.activity.getResources().getString(R.string.searching_location));
        dialog.show();
    }

    /**
     * Unregisters both listeners, resets the event counter and closes any open dialog or prompt.
     */
    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(GPSTracker.this);
            locationManager.removeGpsStatusListener(GPSTracker.this);
        }
        intentos = 0;
        dismissDialog();
    }

    /**
     * Starts a fresh attempt: the counter is reset and old dialogs are cleared before the progress
     * dialog is shown again.
     */
    public void startUsingGPS(int idTipoFichaje) {
        intentos = 0;
        this.idTipoFichaje = idTipoFichaje;
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            dismissDialog();
            createDialog();

            if (locationManager != null) {
                if (mPermisos.checkPermisoConcedido(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    try {
                        // Zero minimum time and distance ask the provider for updates as often as
                        // it produces them.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, GPSTracker.this);
                        locationManager.addGpsStatusListener(GPSTracker.this);
                    }catch(SecurityException e){
                        e.printStackTrace();
                    }
                }
            }
        }else{
            // GPS no activo--> Lanzar ajustes
            utiles.mostrarToast(this.mContext, this.activity.getResources().getString(R.string.connect_gps));
            // With GPS off, opens the system location settings screen instead of searching.
            activity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    /**
     * Empty, so incoming updates never refresh the cached location field.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    public double getLatitud(){
        if(location != null){
            return location.getLatitude();
        }
        // 0 when there is no cached location.
        return 0;
    }

    public double getLongitud(){
        if(location != null){
            return location.getLongitude();
        }
        return 0;
    }

    /**
     * Without a location, returns Fecha.fechaEng(); otherwise formats the fix time, for example as
     * 2000/01/31 13:05:00, in the device's default time zone.
     */
    public String getFechaHora(){
        String fechaIso = Fecha.fechaEng();
        if (location != null) {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            fechaIso = sdf.format(new Date(location.getTime()));
        }
        return fechaIso;
    }

    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;
    private static final long MIN_TIME_BW_UPDATES = 0;

    // Pregunta al usuario si quiere seguir esperando la localizacion
    private void goEsperar(){
        // Posted to the UI thread because showing a fragment must happen there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The prompt is created once; if it is already added, it is not shown a second
                // time.
                if (fragEsperar == null)
                    fragEsperar = MensajeSimpleSiNoFragment.newInstance("Mensaje", activity.getResources().getString(R.string.location_is_taking_long_to_obtain_do_you_wish_to_continue));
                else if (fragEsperar.isAdded())
                    return;
                fragEsperar.show(activity.getSupportFragmentManager(), "tagMensaje");
            }
        });
    }

    @Override
    public void onGpsStatusChanged(int event) {
        switch (event) {
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                // The listener is notified before the listeners are removed. stopUsingGPS already
                // closes the dialogs, so the next dismissDialog call only repeats that.
                mListener.onFichar(idTipoFichaje);
                stopUsingGPS();
                dismissDialog();
                break;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                // Pre-increment means the 51st status event triggers the prompt; the reset then
                // lets it appear again after another 51 events.
                if (++intentos > 50){
                    intentos = 0;
                    goEsperar();
                }
                break;
        }
    }
}
