/*
 * Wraps ContextCompat.checkSelfPermission for the activity given at construction.
 */
package es.landezo.itttime.entities;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Checks the runtime permissions of the activity.
 */
public class Permisos {
    private Activity activity;

    public Permisos(Activity activity) {
        this.activity = activity;
    }

    /**
     * True only when the permission, named as in the manifest, is currently granted; any other
     * state gives false.
     */
    public boolean checkPermisoConcedido(String permiso) {
        return ContextCompat.checkSelfPermission(activity, permiso) == PackageManager.PERMISSION_GRANTED;
    }
}
