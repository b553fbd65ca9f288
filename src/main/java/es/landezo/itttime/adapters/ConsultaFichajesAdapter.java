/*
 * Fills a list view with Fichaje records, each row giving the work centre, a date or date range,
 * entry and exit times, and the time between them as computed by the shared Utiles. getView
 * inflates the row layout once per view and caches its five labels in a Holder kept in the view
 * tag. It then derives every text from the current record on each call. A missing exit time is
 * replaced by a string resource, and a date range is shown only when the exit date falls after the
 * entry date.
 */
package es.landezo.itttime.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.landezo.itttime.R;
import es.landezo.itttime.entities.Comun;
import es.landezo.itttime.entities.Utiles;
import es.landezo.itttime.rest.entities.Fichaje;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConsultaFichajesAdapter extends BaseAdapter {

    private Context context;
    private List<Fichaje> lista;
    /**
     * Supplies the hours-difference text shown in the last column.
     */
    private Utiles utiles;

    public ConsultaFichajesAdapter(Context context, List<Fichaje> lista, Utiles utiles) {
        this.context = context;
        this.lista = lista;
        this.utiles = utiles;
    }

    public int getCount() {
        if (lista != null) {
            return lista.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null){
            LayoutInflater layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layout.inflate(R.layout.list_consulta_fichajes, parent, false);
            holder = new Holder();
            holder.centroTrabajo = convertView.findViewById(R.id.lblListConsultaFichajesCentro);
            holder.fecha = convertView.findViewById(R.id.lblListConsultaFichajesFecha);
            holder.entrada = convertView.findViewById(R.id.lblListConsultaFichajesEntrada);
            holder.salida = convertView.findViewById(R.id.lblListConsultaFichajesSalida);
            holder.diferencia = convertView.findViewById(R.id.lblListConsultaFichajesDiferencia);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        // Obtener los datos del ítem actual para mostrarlos en la lista
        String centroTrabajo = lista.get(position).getIdCentroTrabajo().getNombre();
        String horaEntrada = lista.get(position).getHoraEntradaRealFormateada();
        String horaSalida = lista.get(position).getHoraSalidaRealFormateada();

        // An empty exit time is shown as the without_exit_clock_in resource text rather than left
        // blank.
        if (horaSalida.isEmpty()) {
            horaSalida = context.getString(R.string.without_exit_clock_in);
        }

        // The whole record is passed, not the formatted times, so the difference is computed
        // independently of the replacement text set above.
        String diferenciaHoras = utiles.getDiferenciaHoras(lista.get(position));

        // Obtener las fechas de entrada y salida del fichaje
        String fechaEntradaString = lista.get(position).getFechaEntradaRealFormateada();
        String fechaSalidaString = lista.get(position).getFechaSalidaRealFormateada();

        Date fechaEntrada = null;
        Date fechaSalida = null;
        try {
            // The dd/MM/yyyy pattern must match the formatted strings. A string that does not
            // parse stops the block, leaving that date and any later one null.
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            // Convertir el String a un objeto Date
            fechaEntrada = dateFormat.parse(fechaEntradaString);
            fechaSalida = dateFormat.parse(fechaSalidaString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String fecha;

        // An exit on a later day than the entry shows both dates joined by " - ". A same-day
        // record, or any date that failed to parse, shows only the entry date.
        if (fechaEntrada != null && fechaSalida != null && fechaSalida.after(fechaEntrada)) {
            fecha = fechaEntradaString + " - " + fechaSalidaString;
        } else {
            fecha = fechaEntradaString;
        }

        holder.fecha.setText(fecha);
        holder.entrada.setText(horaEntrada);
        holder.centroTrabajo.setText(centroTrabajo);
        holder.salida.setText(horaSalida);
        holder.diferencia.setText(diferenciaHoras);

        // Para tener efecto cebreado en la lista
        if (position%2 == 0) {
            convertView.setBackgroundColor(Color.parseColor(Comun.COLOR_BACKGROUND_LIST));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Devolvemos la variable convertView
        return convertView;
    }

    private class Holder {
        TextView centroTrabajo;
        TextView fecha;
        TextView entrada;
        TextView salida;
        TextView diferencia;
    }

}
