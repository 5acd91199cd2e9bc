/*
 * Loads the app's content from raw resources. getDatas reads dados line by line as semicolon
 * fields (name, module number, optional unit, audio resource name) and builds a flat Faixa list
 * with a module header before the first track of each new module number and a unit header before
 * any track whose line has four fields. Tracks whose position is in the visited list stored in
 * preferences are marked visited, and the list is wrapped in Resources. getDocsInfo and getObInfo
 * split the docs and objetivos text into map entries keyed "0", "1" and so on, for
 * ListDocsAdapter.
 */
package pt.draretor.gestaodetempo.app_helper_classes;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import pt.draretor.gestaodetempo.R;

public class CSVDatas {

    public static String visited_key = "VISITED_FAIXAS";

    private Context context;
    private ArrayList savedVisited;



    public CSVDatas(Context context) {
        this.context = context;
        // The stored visited positions are read once here, so getDatas sees them as they were when
        // this object was built.
        savedVisited = Resources.getVisitedFaixas(visited_key,context);
    }

    public Resources getDatas(){
        InputStream inputStream = context.getResources().openRawResource(R.raw.dados);
        ArrayList<Faixa> faixas = new ArrayList<Faixa>();

        // Module starts at 0, so the first line always emits a header unless its module field is
        // 0. Example: "A;1;x" then "B;1;U;y" gives Módulo 1 (position 0), A (1), unit U (2), B
        // (3).
        int modulo=0;
        int position = 0;
        // The unit carries over: every track after a four-field line keeps that unit until the
        // next four-field line, even across module changes.
        String unidade=" ";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "Cp1252"));// para ler acentos

            // do reading, usually loop until end of file reading
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                //process line
                String[] linha = mLine.split(";");
                // A non-numeric module field throws NumberFormatException, which the IOException
                // handler below does not catch.
                if(Integer.parseInt(linha[1])!=modulo){
                    faixas.add(new Faixa("Módulo "+linha[1], -1, position, "Módulo "+linha[1]));
                    modulo = Integer.parseInt(linha[1]);
                    position++;
                }
                int index = 2;
                if(linha.length ==4){
                    unidade = linha[2];
                    faixas.add(new Faixa(linha[2], -2, position, "Módulo "+linha[1]));
                    position++;
                    index ++;
                }

                // getIdentifier returns 0 when no raw resource has that name, and a 0 resource is
                // then treated as an ordinary audio row.
                int resourceId = getResourceId(context,linha[index],"raw");
                // Position is bumped after every add, headers included, so each Faixa's position
                // equals its index in the full list.
                Faixa f = new Faixa(linha[0],resourceId,position,"Módulo "+linha[1]);
                f.setUnidade(unidade);
                try {
                    // Visited positions are stored as strings, so the int position is turned into
                    // a string before the lookup.
                    if(savedVisited.contains(""+f.getPosition()))f.setVisited(true);
                }catch (Exception e){}
                faixas.add(f);
                position++;
            }
        } catch (IOException e) {
            throw new RuntimeException("Erro na leitura do Ficheiro: "+e    );
        }finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                throw new RuntimeException("Erro ao fechar input stream: "+e    );
            }
        }
        // Closing entry with resource -10 and position -5, shown as a blank row by
        // ListViewAdapter.
        faixas.add(new Faixa("",-10,-5,"Módulo "));

        return new Resources(faixas);
    }

    public static HashMap<String,List<String>>getDocsInfo(Context context){
        HashMap<String,List<String>> hmap = new HashMap<>();
        // readFile joins lines without separators, so only ";" and "<" structure the text. Line
        // breaks carry no meaning.
        String aux = readFile(context,R.raw.docs);
        // Example: the text "T1<s1<s2;T2" yields {"0": [T1, s1, s2], "1": [T2]}.
        String[] parts = aux.split(";");
        for (int i=0; i<parts.length; i++) {
            String[] parts2 = parts[i].split("<");
            if(parts2.length>0){
                ArrayList docs = new ArrayList(Arrays.asList(parts2));
                // Keys use the part index i, matching the row numbers ListDocsAdapter asks for.
                hmap.put(""+i,docs);
            }
        }
        return hmap;
    }

    public static HashMap<String,List<String>>getObInfo(Context context){
        HashMap<String,List<String>> hmap = new HashMap<>();
        String aux = readFile(context,R.raw.objetivos);
        String[] parts = aux.split(";");
        // All of the objetivos text goes into the single entry "0": the first part becomes the
        // title and the rest subtitles, followed by a trailing " " line.
        List<String> list = new ArrayList<>(Arrays.asList(parts));
        list.add(" ");
        hmap.put("0",list);
        return hmap;
    }

    /**
     * Lines are appended with no separator. On any exception the stack trace is printed and
     * whatever text was read so far is returned, which is an empty string if opening failed.
     */
    public static String  readFile(Context context, int id){
        StringBuilder string = new StringBuilder();
        try{
            InputStream ins = context.getResources().openRawResource(id);
            Scanner in = new Scanner(ins,"Cp1252");
            // hasNext looks for a token, so reading stops once only whitespace remains.
            while(in.hasNext()){
                string.append(in.nextLine());
            }
            in.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return string.toString();
    }


    /**
     * Looks a resource up by name and type within this app's package; 0 means no match.
     */
    public static int getResourceId(Context context, String pVariableName, String pResourceType){
        return context.getResources().getIdentifier(pVariableName,pResourceType, context.getPackageName());
    }

}
