/*
 * One entry of the flattened playlist: a track, a module header or a unit header, told apart by
 * the resource field (-1 module, -2 unit, -10 closing row, anything else a raw audio id). Name,
 * position, module and unit are fixed at load; status, icon, colour and visited are display state
 * changed later and read by ListViewAdapter.
 */
package pt.draretor.gestaodetempo.app_helper_classes;

import pt.draretor.gestaodetempo.R;

public class Faixa {
    private int resource;
    private int color;
    private int position;
    private String modulo;
    private int status;
    private int iconId;
    private String name;
    private boolean isVisited;

    private String unidade;

    /**
     * New entries start not visited, with status 0, the textOnBlack colour, the play-arrow icon
     * and a unit of a single space.
     */
    public Faixa(String name, int resource, int position, String modulo){
        this.name = name;
        this.resource = resource;
        this.position = position;
        this.isVisited = false;
        this.modulo = modulo;
        this.status=0;
        this.color =  R.color.textOnBlack;
        this.iconId = R.drawable.ic_play_arrow;
        // A single space matches the starting unit in CSVDatas.getDatas.
        unidade = " ";
    }

    public String getName() {
        return name;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public String getUnidade() {
        return unidade;
    }

    public int getResource() {
        return resource;
    }
    public int getPosition(){
        return position;
    }
    public String getModulo(){
        return modulo;
    }

    public void setStatus(int status){this.status = status;}

    public int getStatus(){return status;}

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getIconId(){
        return iconId;
    }

    public boolean isVisited() {
        return isVisited;
    }

    public void setVisited(boolean visited) {
        isVisited = visited;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Both checks look only at resource, so the -10 closing row counts as neither a module nor a
     * unit.
     */
    public boolean isModulo(){
        return resource==-1;
    }

    public boolean isUnidade(){
        return resource==-2;
    }
}
