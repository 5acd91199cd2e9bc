/*
 * Holds a playback mode's icon drawable, number and display name; Resources.getMode builds them,
 * and Player reads the number when a track ends.
 */
package pt.draretor.gestaodetempo.app_helper_classes;

public class Mode {
    private int icon_ref;
    private int mode_number;
    private String modeName;

    public Mode(int icon_ref, int mode_number, String modeName){
        this.icon_ref = icon_ref;
        this.mode_number = mode_number;
        this.modeName = modeName;
    }
    public int getIcon(){ return icon_ref;}
    public int getMode(){return mode_number;}
    public String getModeName(){return modeName;}
}
