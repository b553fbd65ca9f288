/*
 * Starts a ServidorFichajes on the port given as the first argument, loaded from a JSON data file,
 * and keeps its port in a static field. It then runs the Pantalla test class through JUnitCore.
 * That test rewrites the stored Url row so the app talks to this server, builds LoginActivity, and
 * prints the title and every visible text view. Finally it prints failure traces, stops the server
 * and exits.
 */
package es.landezo.itttime;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.landezo.itttime.activities.LoginActivity;
import es.landezo.itttime.entities.ConexionBD;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servidor.ServidorFichajes;

/**
 * The start: the clock-in server stand-in on this machine, then LoginActivity under Robolectric,
 * its host here, with the app's Url setting pointed at the stand-in; prints what the screen shows.
 */
public class Inicio {

    /**
     * Set in main before the tests run, and read by Pantalla.login to build the server address.
     */
    static int puerto;

    public static void main(String[] args) throws Exception {
        ServidorFichajes servidor = new ServidorFichajes(Integer.parseInt(args[0]), "stubs/server/datos.json");
        puerto = servidor.getPuerto();
        System.out.println("Servidor de fichajes: http://127.0.0.1:" + puerto + "/");
        Result resultado = new JUnitCore().run(Pantalla.class);
        resultado.getFailures().forEach(f -> System.out.println(f.getTrace()));
        servidor.parar();
        // The exit code is 0 when every test passed and 1 otherwise. System.exit also ends any
        // threads still running.
        System.exit(resultado.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Pantalla {

        @Test
        public void login() {
            ConexionBD bd = new ConexionBD(RuntimeEnvironment.getApplication());
            bd.openDataBase(false);
            // Every row of the Url table is updated. The connection is closed before the activity
            // is built, so the activity opens the database with the new address in place.
            bd.db.execSQL("UPDATE Url SET url = ?", new Object[]{"http://127.0.0.1:" + puerto + "/"});
            bd.close();
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            System.out.println("== " + activity.getTitle() + " ==");
            imprimir(activity.getWindow().getDecorView());
        }

        private static void imprimir(View vista) {
            // An invisible or gone view is skipped together with its whole subtree.
            if (vista.getVisibility() != View.VISIBLE) {
                return;
            }
            if (vista instanceof TextView) {
                TextView texto = (TextView) vista;
                // Empty text falls back to the hint in brackets, so empty fields are still listed.
                // A view without a hint prints [null], because string concatenation turns null
                // into that text.
                String valor = texto.getText().length() > 0 ? texto.getText().toString() : "[" + texto.getHint() + "]";
                System.out.println(vista.getClass().getSimpleName() + ": " + valor);
            }
            if (vista instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                    imprimir(((ViewGroup) vista).getChildAt(i));
                }
            }
        }
    }
}
