/*
 * Lists entries as rows of a name and an icon picked by the entry's id, where 0, 1 and 2 map to
 * the ic_location_tipo, ic_nfc and ic_qr images. getView inflates the list_tipo_fichaje layout
 * only when no view is offered for reuse and caches its label and image in a Holder kept as the
 * view tag. Unlike the zebra-striped lists, it leaves row backgrounds untouched.
 */
package es.landezo.itttime.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.landezo.itttime.R;
import es.landezo.itttime.entities.IdNombre;

import java.util.List;

public class TipoFichajeAdapter extends BaseAdapter {
    private Context context;
    private List<IdNombre> lista;

    public TipoFichajeAdapter(Context context, List<IdNombre> lista){
        this.context = context;
        this.lista = lista;
    }

    /**
     * A null list counts as zero rows.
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
        // The row position doubles as the item id.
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
        // The long id is cast to int for the switch; ids outside 0 to 2 make no setImageResource
        // call at all.
        switch ((int)lista.get(position).getId()){
            case 0:
                holder.img.setImageResource(R.mipmap.ic_location_tipo);
                break;
            case 1:
                holder.img.setImageResource(R.mipmap.ic_nfc);
                break;
            case 2:
                holder.img.setImageResource(R.mipmap.ic_qr);
                break;
        }
        return convertView;
    }

    private class Holder{
        TextView nombre;
        ImageView img;
    }
}
