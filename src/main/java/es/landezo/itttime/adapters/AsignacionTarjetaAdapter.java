/*
 * Feeds a list view with IdNombre entries, one row each showing the name and an icon chosen from
 * the entry's id. The list view asks getCount for the row count and getView for each row. getView
 * inflates the row layout once, keeps its two child views in a Holder stored as the view tag, and
 * refills them on every call, so recycled rows skip the findViewById lookups. Rows alternate
 * between the Comun list colour and transparent.
 */
package es.landezo.itttime.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.landezo.itttime.R;
import es.landezo.itttime.entities.Comun;
import es.landezo.itttime.entities.IdNombre;

import java.util.List;

public class AsignacionTarjetaAdapter extends BaseAdapter {

    private Context context;
    private List<IdNombre> lista;

    public AsignacionTarjetaAdapter(Context context, List<IdNombre> lista){
        this.context = context;
        this.lista = lista;
    }

    /**
     * A null list is reported as zero rows rather than failing.
     */
    public int getCount(){
        if(lista != null){
            return lista.size();
        }else{
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, not the entries' own ids.
        return  position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null){
            LayoutInflater layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layout.inflate(R.layout.list_tipo_fichaje, parent, false);
            holder = new Holder();
            holder.nombre = convertView.findViewById(R.id.lblListTipoFichaje);
            holder.img = convertView.findViewById(R.id.imgListTipoFichaje);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        holder.nombre.setText(lista.get(position).getNombre());
        holder.img.setImageResource(getImagen(lista.get(position).getId()));
        // Even positions (0, 2, 4...) get the shaded colour and odd ones are cleared. Both colours
        // are set on every call because a recycled row may still carry the other one.
        if (position%2 == 0)
            convertView.setBackgroundColor(Color.parseColor(Comun.COLOR_BACKGROUND_LIST));
        else
            convertView.setBackgroundColor(Color.TRANSPARENT);
        return convertView;
    }

    private class Holder{
        TextView nombre;
        ImageView img;
    }

    /**
     * Maps id 0 and id 1 to their icons; any other id yields -1.
     */
    private int getImagen(long id){
        switch ((int)id){
            case 0:
                return R.mipmap.ic_usuario;
            case 1:
                return R.mipmap.ic_centro_trabajo;
            default:return -1;
        }
    }

}
