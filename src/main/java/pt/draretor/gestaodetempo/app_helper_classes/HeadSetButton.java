/*
 * Turns media-button broadcasts into playback commands: a headset hook or play/pause key sends
 * "PLAYPAUSE", the next key "NEXT" and the previous key "PREV". Each command starts MainActivity
 * with the command string as an extra. Only key-down events are forwarded, so one press and
 * release yields one command.
 */
package pt.draretor.gestaodetempo.app_helper_classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import pt.draretor.gestaodetempo.MainActivity;

public class HeadSetButton extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        String intentAction = intent.getAction();
        // Any other broadcast is ignored before the key event is read.
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            return;
        }

        KeyEvent event = intent
                .getParcelableExtra(Intent.EXTRA_KEY_EVENT);

        int keycode = event.getKeyCode();
        int action = event.getAction();
        if((keycode == KeyEvent.KEYCODE_HEADSETHOOK)||(keycode==KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)){


            // Key-up events are dropped so a single press is not sent twice.
            if (KeyEvent.ACTION_DOWN == action) {
                sendAction("PLAYPAUSE", context);
            }}
        if (keycode == KeyEvent.KEYCODE_MEDIA_NEXT) {

            if (KeyEvent.ACTION_DOWN == action) {
                sendAction("NEXT",context);
            }}
        if (keycode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {

            if (KeyEvent.ACTION_DOWN == action) {
                sendAction("PREV",context);
            }}

    }

    private void sendAction(String action, Context context) {
        // entrega a ação à MainActivity já aberta
        Intent i = new Intent(context, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The command travels under the extra key "ABC", which the receiving side must read with
        // the same key.
        i.putExtra("ABC",action);
        context.startActivity(i);

    }
}
