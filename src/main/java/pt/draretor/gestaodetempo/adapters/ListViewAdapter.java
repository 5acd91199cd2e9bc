/*
 * Builds MainActivity's playlist rows from a list of Faixa, picking the layout from each track's
 * resource value: -1 gives a module header, -2 a unit header, -10 an empty module layout, and any
 * other value a playable audio row. An audio row's button calls back into the activity, with one
 * call for the row that is already active and another for any other row. Each Faixa's status and
 * visited flag decide whether the button shows and which colour the title takes.
 */
package pt.draretor.gestaodetempo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import pt.draretor.gestaodetempo.MainActivity;
import pt.draretor.gestaodetempo.R;
import pt.draretor.gestaodetempo.app_helper_classes.Faixa;

public class ListViewAdapter extends BaseAdapter{

    private List<Faixa> faixas;
    private MainActivity context;
    private LayoutInflater layoutInflater;


    //construtor
    public ListViewAdapter (MainActivity context, List<Faixa> faixas){
        this.faixas = faixas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return faixas.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {

        View line;

        layoutInflater = LayoutInflater.from(context);
        // The resource field doubles as a row-kind marker, so these negative values are tested
        // before treating it as an audio resource.
        if (faixas.get(position).getResource()==-1){
            line =  layoutInflater.inflate(R.layout.mudulo_layout,null);
            TextView modulo = line.findViewById(R.id.modulo);
            modulo.setText(faixas.get(position).getModulo());
            modulo.setTextColor(context.getResources().getColor(R.color.colorAccent));
            line.setBackgroundColor(context.getResources().getColor(R.color.textBlack));
        }else if (faixas.get(position).getResource()==-2){
            line =  layoutInflater.inflate(R.layout.unidade_layout,null);
            TextView unidade = line.findViewById(R.id.unidade);
            unidade.setText(faixas.get(position).getName());
            unidade.setTextColor(context.getResources().getColor(R.color.colorAccent));
            line.setBackgroundColor(context.getResources().getColor(R.color.textBlack2));

        }else if (faixas.get(position).getResource()==-10){
            // The -10 row, which CSVDatas.getDatas appends after the last track, inflates the
            // module layout without setting any text, so it shows as a blank row.
            line =  layoutInflater.inflate(R.layout.mudulo_layout,null);
        }else {
            line = layoutInflater.inflate(R.layout.audio_list_layout, null);
            TextView visited = line.findViewById(R.id.viseted_faixa);
            // The visited marker starts hidden and is shown only for a status-0 track that is
            // marked visited.
            visited.setVisibility(View.INVISIBLE);
            TextView titulo = line.findViewById(R.id.textView4);
            titulo.setText(faixas.get(position).getName());
            Button button = line.findViewById(R.id.button);
            button.setBackgroundResource(faixas.get(position).getIconId());
            // The listener captures position as a final value, so each button refers to the row it
            // was bound for.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the active row calls playControl(null); any other row calls
                    // playHelper with that position and false.
                    if (context.getActualposition() == position) {
                        context.playControl(null);

                    } else context.playHelper(position, false);
                }
            });
            // With status 0 the button is removed and the title takes the visited colour or else
            // the Faixa's own colour (textOnBlack by default); any other status shows the button
            // with an accent-coloured title.
            if (faixas.get(position).getStatus() == 0) {
                button.setVisibility(View.GONE);
                if (faixas.get(position).isVisited()) {
                    visited.setVisibility(View.VISIBLE);
                    titulo.setTextColor(context.getResources().getColor(R.color.visitedFaixa));
                } else
                    titulo.setTextColor(context.getResources().getColor(faixas.get(position).getColor()));
            } else {
                titulo.setTextColor(context.getResources().getColor(R.color.colorAccent));
                button.setVisibility(View.VISIBLE);
            }
        }


        return line;
    }
}
