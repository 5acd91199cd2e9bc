/*
 * Renders each entry of a map of string lists as one block: the first string becomes a bold title
 * and every later string becomes a plain text line added below it. Row i is looked up under the
 * key made from the number i, so the map must hold the keys "0" up to its size minus one, as
 * CSVDatas.getDocsInfo and getObInfo build them.
 */
package pt.draretor.gestaodetempo.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import pt.draretor.gestaodetempo.R;

public class ListDocsAdapter extends BaseAdapter{
    private Context context;
    private HashMap<String, List<String>> dados;

    public ListDocsAdapter(Context context, HashMap<String, List<String>> dados){
        super();
        this.context = context;
        this.dados = dados;
    }
    @Override
    public int getCount() {
        // Rows 0 to size minus one are requested, so every key in that range must be present for
        // the lookup in getView to find a list.
        return dados.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh view is inflated on every call and the passed-in view is ignored, so subtitle
        // lines added for one row never carry over into another.
        View sub_view=LayoutInflater.from(context).inflate(R.layout.docs_layout, null);
        LinearLayout sublayout = sub_view.findViewById(R.id.subtitulos);
        TextView titulo = sub_view.findViewById(R.id.titulo);
        // o primeiro elemento é o título, os restantes são subtítulos
        List<String> dadosHash = dados.get(""+i);
        titulo.setText(dadosHash.get(0));
        titulo.setTypeface(Typeface.DEFAULT_BOLD);
        for(int j=1; j<dadosHash.size(); j++){
            TextView sub_texto = new TextView(context);
            sub_texto.setText(dadosHash.get(j));
            sublayout.addView(sub_texto);
        }
        return sub_view;
    }
}
