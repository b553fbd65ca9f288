/*
 * Shows a list of CentroTrabajo items as single-line rows holding each item's name, with
 * alternating row backgrounds. getView inflates the simple text layout only when no view is
 * offered for reuse and keeps its label in a Holder saved as the view tag. It then rewrites the
 * text and background for the current position.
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
import es.landezo.itttime.rest.entities.CentroTrabajo;

import java.util.List;

public class CentrosAdapter extends BaseAdapter {

    private Context context;
    private List<CentroTrabajo> lista;

    public CentrosAdapter(Context context, List<CentroTrabajo> lista){
        this.context = context;
        this.lista = lista;
    }

    /**
     * Returns 0 while the list is null, so the list view just shows nothing.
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
        return  position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null){
            LayoutInflater layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layout.inflate(R.layout.list_simple_text, parent, false);
            holder = new Holder();
            holder.text = convertView.findViewById(R.id.lblListSimpleText);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        holder.text.setText(lista.get(position).getNombre());
        // The background is reset on each call because a reused row may come from a position of
        // the other parity.
        if (position%2 == 0)
            convertView.setBackgroundColor(Color.parseColor(Comun.COLOR_BACKGROUND_LIST));
        else
            convertView.setBackgroundColor(Color.TRANSPARENT);
        return convertView;
    }

    private class Holder{
        TextView text;
    }

}
