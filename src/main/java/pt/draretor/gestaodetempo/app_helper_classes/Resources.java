/*
 * Holds the full track list and a current playlist. Both start as the same list; getVisited can
 * narrow the playlist to visited tracks with their headers, and restorePlayList puts the full list
 * back. The static helpers store visited positions as Gson JSON in the default shared preferences,
 * and the last position, mode and track progress as ints in the private "AUDIO_CONTRLL"
 * preferences.
 */
package pt.draretor.gestaodetempo.app_helper_classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import pt.draretor.gestaodetempo.R;

public class Resources {
    private List<Faixa> playlist;
    private ArrayList<Faixa> faixas; //masterPlaylist
    /**
     * These numbers are what saveMode stores, so changing them changes the meaning of
     * already-saved modes.
     */
    static int MODE_PLAY_AND_CONTINUE = 0;
    static int MODE_REPEAT_CURRENT = 1;
    static int MODE_PLAY_AND_STOP = 2;

    public Resources(ArrayList<Faixa> faixas){
        this.faixas = faixas;
        playlist = faixas;
    }

    public Faixa getResFrom(int index){
        // The index refers to the current playlist, so after getVisited the same index can point
        // to a different track.
        return playlist.get(index);
    }
    public List<Faixa> getPlaylist(){return playlist;}

    /**
     * Each header seen is remembered and flagged as not yet added; the first visited track after
     * it whose module name or unit matches adds that header once. Example: [Módulo 1, A, unit U, B
     * visited] gives [Módulo 1, U, B].
     */
    public List<Faixa>getVisited(){
        ArrayList<Faixa> visited = new ArrayList<>();
        Faixa modulo = new Faixa("", -1, 0, "");
        Faixa unidade = new Faixa(" ", -1, 0, "");
        // Both flags start true, so the placeholder headers are never added before a real header
        // has been seen.
        boolean moduloAdded= true;
        boolean unidadeAdded= true;
        for(int i=0; i<faixas.size(); i++){
            if(faixas.get(i).isModulo()) {
                modulo=faixas.get(i);
                moduloAdded = false;
                continue;
            }
            if(faixas.get(i).isUnidade()) {
                unidade=faixas.get(i);
                unidadeAdded = false;
                continue;
            }
            if(faixas.get(i).isVisited()) {
                Faixa aux = faixas.get(i);
                if(!moduloAdded && modulo.getModulo().equalsIgnoreCase(aux.getModulo())){
                    visited.add(modulo);
                    moduloAdded=true;
                }
                if(!unidadeAdded && unidade.getName().equalsIgnoreCase(aux.getUnidade())){
                    visited.add(unidade);
                    unidadeAdded=true;
                }
                visited.add(aux);
            }
        }
        // The playlist is replaced only when something was visited; an empty result leaves it
        // unchanged.
        if(visited.size()>0)
            playlist=visited;
        return visited.subList(0,visited.size());
    }

    public  void restorePlayList(){
        playlist = faixas;
    }


    public static  ArrayList<String> getVisitedFaixas(String key, Context context){

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = mPrefs.getString(key, null);
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        // With nothing stored, json is null and Gson returns null, hence the empty-list fallback.
        ArrayList<String> visited_faixas = gson.fromJson(json, type);

        if (visited_faixas == null)
            visited_faixas = new ArrayList<>();

        return visited_faixas;
    }

    public static void saveArrayList(ArrayList<String> list, String key, Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        // The list is saved as a JSON array of strings under the given key; apply writes it in the
        // background.
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();


    }
    public static void savePosition(int pos, Context context){

        SharedPreferences contrllPrefs = context.getSharedPreferences("AUDIO_CONTRLL",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = contrllPrefs.edit();
        edit.putInt("LAST_POSITION",pos);
        edit.apply();
    }
    public static int getLastPosition(Context context){
        SharedPreferences contrllPrefs = context.getSharedPreferences("AUDIO_CONTRLL",Context.MODE_PRIVATE);

        // When nothing has been saved, 2 is returned.
        return contrllPrefs.getInt("LAST_POSITION",2);
    }

    public static void saveMode(int mode, Context context){
        SharedPreferences contrllPrefs = context.getSharedPreferences("AUDIO_CONTRLL",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = contrllPrefs.edit();
        edit.putInt("LAST_MODE",mode);
        edit.apply();
    }
    public static Mode getLastMode(Context context){
        SharedPreferences contrllPrefs = context.getSharedPreferences("AUDIO_CONTRLL",Context.MODE_PRIVATE);
        // Falls back to the continue mode when no mode has been saved.
        return getMode(contrllPrefs.getInt("LAST_MODE",MODE_PLAY_AND_CONTINUE));
    }

    /**
     * Any number other than 0 or 2, including an unknown stored value, maps to the repeat mode.
     */
    public static Mode getMode(int n){
        if(n==MODE_PLAY_AND_CONTINUE) return new Mode(R.drawable.ic_linear_repro,MODE_PLAY_AND_CONTINUE,"Reprodução normal");
        else if(n==MODE_PLAY_AND_STOP) return new Mode(R.drawable.ic_arrow_left_box,MODE_PLAY_AND_STOP,"Parar após ao atual");
        else return new Mode(R.drawable.ic_repeat_arrows,MODE_REPEAT_CURRENT,"Repetir atual");
    }

    /**
     * Milliseconds to "mm:ss" with whole seconds; for example 125000 gives 125 s, so "02:05".
     * Minutes are not wrapped into hours: 3700000 gives "61:40".
     */
    public static String int2Time(int x){
        x/=1000;
        int min = x/60;
        int s =x % 60;
        return (min<10?"0"+min:min)+":"+(s<10?"0"+s:s);
    }
    public static void saveLastFaixaProgress(int progress, Context context){
        context.getSharedPreferences("AUDIO_CONTRLL",Context.MODE_PRIVATE).edit().putInt("LAST_FAIXAPROGRESS",progress).apply();
    }
    public static int getLastFaixaProgress(Context context){
        return context.getSharedPreferences("AUDIO_CONTRLL",Context.MODE_PRIVATE).getInt("LAST_FAIXAPROGRESS",0);
    }
}
