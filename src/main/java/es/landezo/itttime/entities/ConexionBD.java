/*
 * Wraps the app's SQLite file ITTTime.db through SQLiteOpenHelper. onCreate builds the Url,
 * Configuracion, Concesiones and CentroTrabajo tables and seeds one Url row. openDataBase must be
 * called first, because ejecutarConsulta, ejecutaSentencia and the transaction methods all use the
 * db field it sets. Query errors are logged and turned into a null cursor or a return code of 1
 * instead of being thrown.
 */
package es.landezo.itttime.entities;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ConexionBD extends SQLiteOpenHelper {
    /**
     * onCreate only runs when the file is first created, and onUpgrade does nothing, so existing
     * installs keep their current schema.
     */
    private final static int DB_VERSION = 1;
    /**
     * Null until openDataBase assigns it.
     */
    public SQLiteDatabase db;
    private final static String DB_NAME = "ITTTime.db";


    public ConexionBD(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creo la tabla donde se recuperará la url
        db.execSQL("CREATE TABLE Url"+
                "(url varchar, PRIMARY KEY (url))");
        // Seeds the single starting row of the Url table; url is its primary key, so inserting the
        // same value again fails.
        db.execSQL("INSERT INTO Url (url) VALUES('https://www.servicio-fichajes.example/webresources/')");
        db.execSQL("CREATE TABLE Configuracion"+
                "(idUsuario int, usuario varchar, " +
                "password varchar, superusuario int, nombre varchar, " +
                "apellidos varchar, codigo_barras varchar,"+
                "codigo_nfc varchar, codigo_mifare varchar, pin varchar,"+
                "lopd varchar, PRIMARY KEY (idUsuario))");

        // Creo la tabla de concesiones
        db.execSQL("CREATE TABLE Concesiones " +
                "(idUsuario int, idConcesion int, " +
                "nombre varchar, latitud decimal, " +
                "longitud decimal, poblacion varchar," +
                " pais varchar, calle varchar, logo blob,"+
                " mapa int, verFichaje int, PRIMARY KEY (idConcesion))");

        // Creo la tabla de centros de trabajo
        db.execSQL("CREATE TABLE CentroTrabajo " +
                "(idCentroTrabajo int, idConcesion int, " +
                "latitud double, longitud double, codigo_nfc varchar, " +
                "codigo_qr varchar, calle varchar, " +
                "numero varchar, poblacion varchar, " +
                "nombre varchar, codigo_centro varchar, " +
                "seccion varchar, idGrupoCT int, "+
                "nombreGrupoCT varchar, PRIMARY KEY (idCentroTrabajo))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * true gives a readable database; false a writable one.
     */
    public void openDataBase(boolean setReadOnly) throws SQLException {
        if (setReadOnly)
            db = getReadableDatabase();
        else
            db = getWritableDatabase();
    }

    //sentencia para una consulta
    public Cursor ejecutarConsulta(String query){
        // Stays null if rawQuery throws, so callers receive null instead of a cursor.
        Cursor cursor = null;
        try{
            cursor = db.rawQuery(query,null);
        }catch (Exception e){
            Log.e("Exception", e.getMessage());
        }
        return cursor;
    }

    // sentencia de accion
    //codRetorno: 0 si ok, 1 si error.
    public int ejecutaSentencia(String sentencia) {

        // Returns 0 when execSQL succeeds and 1 on any exception; only SQLException is logged.
        int codRetorno = 0;
        try {
            db.execSQL(sentencia);
        } catch (SQLException exSQL) {
            Log.e("SQLException", exSQL.getMessage());
            codRetorno = 1;
        } catch (Exception e) {
            codRetorno = 1;
        }

        return codRetorno;
    }

    /**
     * Must be paired with finalizarTransaccion on the same open db.
     */
    public void iniciarTransaccion(){
        db.beginTransaction();
    }

    public void finalizarTransaccion(){
        // The transaction is always marked successful before it ends, so these helpers offer no
        // rollback path.
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
