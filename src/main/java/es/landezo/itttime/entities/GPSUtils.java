/*
 * Waits for a location through the Fused Location Provider before a clock-in. startGPS checks that
 * GPS is on and permission is granted, shows a GPSFragment and requests high-accuracy updates
 * every 1000 ms. The first non-null result stops updates and closes the fragment; the callback
 * then asks for the last location and, if it is not null, stores it and calls the FicharListener.
 * getLatitud, getLongitud and getFechaHora read that stored location.
 */
package es.landezo.itttime.entities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import es.landezo.itttime.R;
import es.landezo.itttime.fragments_dialogs.GPSFragment;
import es.landezo.itttime.utiles.Fecha;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GPSUtils {

    /**
     * The client, request and callback are created lazily and reused across starts, so stopGPS
     * removes the same callback instance that was registered.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    /**
     * Set only in the getLastLocation success handler; while null the getters return 0 and the
     * current date.
     */
    private Location mCurrentLocation;
    private LocationCallback mLocationCallback;
    private int idTipoFichaje;
    private AppCompatActivity activity;
    private GPSFragment frag;
    private FicharListener mListener;
    private Permisos mPermisos;
    private Utiles utiles;

    public interface FicharListener {
        public void onFichar(int idTipoFichaje);
    }

    public GPSUtils(AppCompatActivity activity, FicharListener listener, Utiles utiles){
        this.activity = activity;
        mListener = listener;
        this.utiles = utiles;
        mPermisos = new Permisos(this.activity);
    }

    @SuppressLint("MissingPermission")
    public void startGPS(int idTipoFichaje) {

        LocationManager locationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (mPermisos.checkPermisoConcedido(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    this.idTipoFichaje = idTipoFichaje;
                    initFrag();
                    if (mFusedLocationClient == null)
                        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
                    if (mLocationRequest == null)
                        mLocationRequest = LocationRequest.create();
                    // Reuses the existing callback when there is one.
                    initCallBack();
                    mLocationRequest.setInterval(1000);
                    mLocationRequest.setFastestInterval(1000);
                    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    try {
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                utiles.mostrarToast(activity.getApplicationContext(), activity.getResources().getString(R.string.connect_gps));
            }
        }
    }

    public void stopGPS() {
        // Nothing happens if startGPS never created the client and callback, and in that case the
        // fragment is not dismissed either.
        if (mFusedLocationClient != null && mLocationCallback != null){
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            dismissFrag();
        }
    }

    private void initCallBack(){
        if (mLocationCallback == null)
            mLocationCallback = new LocationCallback() {
                @SuppressLint("MissingPermission")
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // A null result is ignored and updates keep running.
                    if (locationResult == null) {
                        return;
                    }

                    // Stopping first means only one result leads to a clock-in; the coordinates
                    // themselves are taken from getLastLocation, not from locationResult.
                    stopGPS();

                    try {
                        mFusedLocationClient.getLastLocation().addOnSuccessListener(activity, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // If the last location is null, onFichar is not called, and since
                                // updates have already stopped, nothing more happens until
                                // startGPS runs again.
                                if (location != null) {
                                    mCurrentLocation = location;
                                    if (mListener != null)
                                        mListener.onFichar(idTipoFichaje);
                                }
                            }
                        });
                    }catch(SecurityException e){
                        e.printStackTrace();
                    }
                }
            };
    }





    public double getLatitud(){
        if(mCurrentLocation != null){
            return mCurrentLocation.getLatitude();
        }
        return 0;
    }

    public double getLongitud(){
        if(mCurrentLocation != null){
            return mCurrentLocation.getLongitude();
        }
        return 0;
    }

    /**
     * Same fallback as the latitude getter: Fecha.fechaEng() with no location, otherwise the fix
     * time formatted as yyyy/MM/dd HH:mm:ss.
     */
    public String getFechaHora(){
        String fechaIso = Fecha.fechaEng();
        if (mCurrentLocation != null) {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            fechaIso = sdf.format(new Date(mCurrentLocation.getTime()));
        }

        return fechaIso;
    }

    /**
     * The fragment is created once, reused, and shown on the UI thread because fragment
     * transactions must run there.
     */
    private void initFrag(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (frag == null)
                    frag = GPSFragment.newInstance("GPS", activity.getResources().getString(R.string.searching_location));
                frag.show(activity.getSupportFragmentManager(), "tagGPS");
            }
        });
    }

    public void dismissFrag(){
        if (frag != null)
            frag.dismiss();
    }

}
