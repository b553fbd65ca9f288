/*
 * Renders Concesion names as bold rows, built in code as plain TextViews instead of inflated
 * layouts. getView reuses the offered view as the TextView itself and sets the bolded name through
 * cambiarEstiloTexto. It applies padding from convertDpToPx and a medium text style, then shades
 * even rows. The two static helpers keep no state and take any Context.
 */
package es.landezo.itttime.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.landezo.itttime.entities.Comun;
import es.landezo.itttime.rest.entities.Concesion;

import java.util.List;

public class ConcesionesAdapter extends BaseAdapter{

    private Context context;
    private List<Concesion> lista;

    public ConcesionesAdapter(Context context, List<Concesion> lista){
        this.context = context;
        this.lista = lista;
    }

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
        TextView text;
        if (convertView == null) {
            text = new TextView(this.context);
            // Only new views get layout params; a recycled view already has them.
            text.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        } else {
            text = (TextView) convertView;
        }
        text.setText(cambiarEstiloTexto(lista.get(position).getNombre(), "negrita"));
        // This is 10 dp on each side: at a density of 1.5 it gives 15 px, and at 2.625 it gives
        // 26.25, rounded up to 27.
        text.setPadding(convertDpToPx(context, 10), convertDpToPx(context, 10),
                convertDpToPx(context, 10), convertDpToPx(context, 10));
        // The text appearance is applied before the colour, so the black set next overrides any
        // colour the style brings.
        text.setTextAppearance(this.context, android.R.style.TextAppearance_Medium);
        text.setTextColor(Color.BLACK);
        if (position%2 == 0)
            text.setBackgroundColor(Color.parseColor(Comun.COLOR_BACKGROUND_LIST));
        else
            text.setBackgroundColor(Color.TRANSPARENT);
        return text;
    }

    /**
     * Multiplies dp by the default display's density and rounds up, so with a positive density any
     * positive dp gives at least 1 px.
     */
    public static int convertDpToPx(Context context, int dp){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return (int) Math.ceil(dp * displayMetrics.density);
    }

    /**
     * Spans the whole text with bold, italic or both for the keys negrita, cursiva and
     * negrita_y_cursiva; any other key returns the text unstyled.
     */
    public static SpannableString cambiarEstiloTexto(String texto, String estilo){
        SpannableString spannableString = new SpannableString(texto);
        if(estilo.equals("negrita"))
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, texto.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        else if(estilo.equals("cursiva"))
            spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, texto.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        else if(estilo.equals("negrita_y_cursiva"))
            spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, texto.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
