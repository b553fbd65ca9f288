/*
 * Builds Concesion objects from the local SQLite database and looks up concesiones and common
 * attribute values. rellenaConcesion maps the current row of a Concesiones cursor, then runs a
 * second query on the caller's already opened ConexionBD to attach that concesion's CentroTrabajo
 * rows. findConcesion searches the in-memory list in Comun rather than the database.
 * getValorListaValoresComun opens and closes its own read-only connection from the stored context,
 * so it needs an instance built with the Context constructor.
 */
package es.landezo.itttime.entities;

import android.content.Context;
import android.database.Cursor;

import es.landezo.itttime.rest.entities.CentroTrabajo;
import es.landezo.itttime.rest.entities.Concesion;
import es.landezo.itttime.rest.entities.GrupoCentroTrabajo;
import es.landezo.itttime.rest.entities.PGpoint;
import es.landezo.itttime.rest.entities.Pais;
import es.landezo.itttime.rest.entities.Rol;

import java.util.ArrayList;
import java.util.List;

public class ConcesionController {
    /**
     * Null when the no-argument constructor is used; getValorListaValoresComun passes it to
     * ConexionBD.
     */
    private Context context;

    public ConcesionController(){
    }

    public ConcesionController(Context context){
        this.context = context;
    }

    /**
     * The cursor must already sit on a row with the Concesiones columns, and bd must have been
     * opened, because ejecutarConsulta uses its db field. Neither the passed cursor nor bd is
     * closed here; only the inner CentroTrabajo cursor is.
     */
    public Concesion rellenaConcesion(Cursor cursor, ConexionBD bd){
        double latitud = cursor.getDouble(cursor.getColumnIndex("latitud"));
        double longitud = cursor.getDouble(cursor.getColumnIndex("longitud"));
        String poblacion = cursor.getString(cursor.getColumnIndex("poblacion"));
        long idConcesion = cursor.getInt(cursor.getColumnIndex("idConcesion"));
        String nombre = cursor.getString(cursor.getColumnIndex("nombre"));
        String paisNombre = cursor.getString(cursor.getColumnIndex("pais"));
        String calle = cursor.getString(cursor.getColumnIndex("calle"));
        int mapa = cursor.getInt(cursor.getColumnIndex("mapa"));
        long verFichaje = cursor.getInt(cursor.getColumnIndex("verFichaje"));

        Concesion concesion = new Concesion();
        // The point stores latitude as X and longitude as Y, and the same values are also set
        // directly on the concesion.
        PGpoint punto = new PGpoint();
        punto.setX(latitud);
        punto.setY(longitud);
        Pais pais = new Pais();
        pais.setNombre(paisNombre);
        Rol rol = new Rol();
        // The verFichaje column becomes the Rol fichajes flag after narrowing to short.
        rol.setFichajes((short)verFichaje);
        concesion.setIdConcesion(idConcesion);
        concesion.setNombre(nombre);
        concesion.setLatitud(latitud);
        concesion.setLongitud(longitud);
        concesion.setPoblacion(poblacion);
        concesion.setLocalizacionInicial(punto);
        concesion.setIdPais(pais);
        concesion.setCalle(calle);
        concesion.setMapa(mapa);
        concesion.setRolAndroid(rol);



        // RECUPERO LOS CENTROS DE TRABAJO DE LA CONCESIÓN
        String sentencia = "SELECT * FROM CentroTrabajo WHERE idConcesion = "+idConcesion;
        // Only centros whose idConcesion equals the id just read from this row are returned.
        Cursor curCentroTrabajo = bd.ejecutarConsulta(sentencia);
        List<CentroTrabajo> centroTrabajoList = new ArrayList<>();

        // On an empty result moveToFirst is false, so the concesion gets an empty list, never
        // null.
        if(curCentroTrabajo.moveToFirst()) {
            do {
                long idCentroTrabajo = curCentroTrabajo.getInt(curCentroTrabajo.getColumnIndex("idCentroTrabajo"));
                double latitudCentroTrabajo = curCentroTrabajo.getDouble(curCentroTrabajo.getColumnIndex("latitud"));
                double longitudCentroTrabajo = curCentroTrabajo.getDouble(curCentroTrabajo.getColumnIndex("longitud"));
                String codigoNFCCentroTrabajo = curCentroTrabajo.getString(curCentroTrabajo.getColumnIndex("codigo_nfc"));
                String codigoQRCentroTrabajo = curCentroTrabajo.getString(curCentroTrabajo.getColumnIndex("codigo_qr"));
                String calleCentroTrabajo  = curCentroTrabajo.getString(curCentroTrabajo.getColumnIndex("calle"));
                String numeroCentroTrabajo = curCentroTrabajo.getString(curCentroTrabajo.getColumnIndex("numero"));
                String poblacionCentroTrabajo = curCentroTrabajo.getString(curCentroTrabajo.getColumnIndex("poblacion"));
                String nombreCentroTrabajo = curCentroTrabajo.getString(curCentroTrabajo.getColumnIndex("nombre"));
                String codigoCentroCT = curCentroTrabajo.getString(curCentroTrabajo.getColumnIndex("codigo_centro"));
                String seccionCentroTrabajo = curCentroTrabajo.getString(curCentroTrabajo.getColumnIndex("seccion"));
                // Group data is stored in the same CentroTrabajo row, so each centro gets its own
                // GrupoCentroTrabajo instance even when several share one group id.
                long idGrupoCentroTrabajo = curCentroTrabajo.getLong(curCentroTrabajo.getColumnIndex("idGrupoCT"));
                String nombreGrupoCT = curCentroTrabajo.getString(curCentroTrabajo.getColumnIndex("nombreGrupoCT"));

                CentroTrabajo centroTrabajo = new CentroTrabajo();
                GrupoCentroTrabajo grupoCentroTrabajo = new GrupoCentroTrabajo();
                grupoCentroTrabajo.setIdGrupoCentroTrabajo(idGrupoCentroTrabajo);
                grupoCentroTrabajo.setNombre(nombreGrupoCT);
                centroTrabajo.setIdCentroTrabajo(idCentroTrabajo);
                centroTrabajo.setLatitud(latitudCentroTrabajo);
                centroTrabajo.setLongitud(longitudCentroTrabajo);
                centroTrabajo.setCodigoNfc(codigoNFCCentroTrabajo);
                centroTrabajo.setCodigoQr(codigoQRCentroTrabajo);
                centroTrabajo.setCalle(calleCentroTrabajo);
                centroTrabajo.setNumero(numeroCentroTrabajo);
                centroTrabajo.setPoblacion(poblacionCentroTrabajo);
                centroTrabajo.setNombre(nombreCentroTrabajo);
                centroTrabajo.setCodigoCentro(codigoCentroCT);
                centroTrabajo.setSeccion(seccionCentroTrabajo);
                centroTrabajo.setIdGrupoCentroTrabajo(grupoCentroTrabajo);

                centroTrabajoList.add(centroTrabajo);
            }while(curCentroTrabajo.moveToNext());
        }
        curCentroTrabajo.close();

        concesion.setCentroTrabajoCollection(centroTrabajoList);

        return concesion;
    }

    /**
     * Linear search returning the first concesion whose id matches, or null when the list is null
     * or nothing matches.
     */
    public Concesion findConcesion(long idConcesion){
        if (Comun.concesiones != null)
            for (Concesion concesion : Comun.concesiones){
                // getIdConcesion returns a wrapper type, unboxed with longValue() for a numeric
                // comparison.
                if (concesion.getIdConcesion().longValue() == idConcesion)
                    return concesion;
            }
        return null;
    }

    /*
        Este metodo recibe por parametro idValor que es el id de un valor de AtributoFijoValores y recupera el
        valor que tiene.
    */
    public String getValorListaValoresComun(int tipoAtributo, String idValor,int idAtributoFijo ){
        // Null, empty, or the literal text "null" become "-1", so Integer.parseInt below gets a
        // number; any other non-numeric text still makes parseInt throw NumberFormatException.
        if (idValor == null || idValor.equals("null") || idValor.isEmpty())
            idValor = "-1";
        String valor = "";
        String sentencia = "";
        // Without a current concesion, no query runs and the empty string is returned.
        if (Comun.concesionActual != null) {
                // Any tipoAtributo other than 1, 2 or 3 leaves sentencia empty, so the method
                // returns "".
                switch (tipoAtributo) {
                    // incidencia
                    case 1:
                        sentencia = "SELECT valor FROM AtributoIncidenciaValoresComunes WHERE " +
                                "idConcesion = " + Comun.concesionActual.getIdConcesion() +
                                " AND idAtributoFijo = " + idAtributoFijo +
                                " AND idAtributoComunIncidenciaValores = " + Integer.parseInt(idValor);
                        break;
                    // actuacion
                    case 2:
                        sentencia = "SELECT valor FROM AtributoActuacionValoresComunes WHERE " +
                                "idConcesion = " + Comun.concesionActual.getIdConcesion() +
                                " AND idAtributoFijo = " + idAtributoFijo +
                                " AND idAtributoComunActuacionValores = " + Integer.parseInt(idValor);
                        break;
                    // elemento
                    case 3:
                        // Selects every column, but only valor is read from the result.
                        sentencia = "SELECT * FROM AtributoElementoValoresComunes WHERE " +
                                "idConcesion = " + Comun.concesionActual.getIdConcesion() +
                                " AND idAtributoFijo = " + idAtributoFijo +
                                " AND idAtributoComunElementoValores = " + Integer.parseInt(idValor);
                        break;
                }
                // An empty sentencia here means no case matched.
                if (!sentencia.isEmpty()) {
                    ConexionBD bd = new ConexionBD(context);
                    bd.openDataBase(true);
                    Cursor curValor = bd.ejecutarConsulta(sentencia);
                    // Each matching row overwrites valor, so with several matches the last row
                    // read wins; with none, valor stays "".
                    if (curValor.moveToFirst()) {
                        do {
                            valor = curValor.getString(curValor.getColumnIndex("valor"));
                        } while (curValor.moveToNext());
                    }
                    curValor.close();
                    // Closes the connection this method opened; it does not touch any connection
                    // the caller holds.
                    bd.close();
                }
        }

        return  valor;
    }


}
