/*
 * Wraps a single MediaPlayer for MainActivity. play releases any current player, creates one for
 * the raw resource, sizes the activity's seek bar to the duration and starts it; initialize only
 * prepares one. When a track finishes, the current Mode decides what happens: stop mode
 * re-prepares the same track and puts the activity in its stopped state, repeat mode plays it
 * again, and any other mode marks it visited and moves to the next one. The mode comes from
 * preferences at construction and is saved on each change.
 */
package pt.draretor.gestaodetempo.app_helper_classes;

import android.content.Context;
import android.media.MediaPlayer;

import pt.draretor.gestaodetempo.MainActivity;

public class Player {

    private MediaPlayer player;
    private Context context;
    private MainActivity mainActivity;

    private Mode mode;

    public Player(Context context, MainActivity mainActivity){
        this.context = context;
        this.mainActivity = mainActivity;
        this.mode = Resources.getLastMode(context);
    }

    public void play(final int resource){
        // The old player, playing or not, is released before a new one is created.
        stop();
        player = MediaPlayer.create(context, resource);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                controlPlay(resource);
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                mainActivity.seekBar.setProgress(mp.getCurrentPosition());
            }
        });
        // The seek bar maximum is in milliseconds, the same unit as the position set after a seek.
        mainActivity.seekBar.setMax(player.getDuration());
        player.start();
    }
    public void stop(){
            if(player!=null){

                player.release();
                player = null;
            }
    }

    /**
     * This does not release an existing player, so callers must call stop first, as controlPlay
     * does. It also sets no seek listener.
     */
    public void initialize(final int resource){
        player = MediaPlayer.create(context, resource); // criado o player
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                controlPlay(resource);
            }
        });
    }

    //get player duration
    public int getDuration(){
        // These accessors require a player: before play or initialize, or after stop, they throw
        // NullPointerException.
        return player.getDuration();
    }
    public int getCurrentPosition(){
        return player.getCurrentPosition();
    }
    public boolean isPlaying(){return player.isPlaying();}
    public void seekTo(int seek){player.seekTo(seek);}

    public Mode getMode(){ return mode;}
    public void setMode(Mode mode){
        // The mode number is saved to preferences before it replaces the one in memory.
        Resources.saveMode(mode.getMode(),mainActivity);
        this.mode = mode;
    }
    /**
     * Returns the resulting state: true when playback has resumed, false when paused or when there
     * is no player.
     */
    public boolean pauseOrPlay(){       // true-> play; false -> pause
        if(player!= null){
            if(player.isPlaying()) {
                player.pause();
                return false;
            }else{
                player.start();
                return true;
            }
        }
        return false;
    }
    public void pause(){
            player.pause();
    }

    private void controlPlay(int resource){
        // In stop mode, the finished player is released and a fresh one is prepared on the same
        // track so it can be played again from the start.
        if(mode.getMode()==Resources.MODE_PLAY_AND_STOP) {
            stop();
            initialize(resource);
            mainActivity.stopState();
        }else
        if(mode.getMode()==Resources.MODE_REPEAT_CURRENT){
            play(resource);
        }else{
            // The finished track is added to visited before next is called.
            mainActivity.addToVisited(null);
            mainActivity.next(null);
        }
    }
}
