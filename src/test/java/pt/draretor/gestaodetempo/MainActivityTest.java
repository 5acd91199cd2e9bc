package pt.draretor.gestaodetempo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The player screen's jobs, each through MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences controls() {
        return context.getSharedPreferences("AUDIO_CONTRLL", Context.MODE_PRIVATE);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int resId(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private Notification notification() {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void startRestoresTheSavedTrackPreparedButPaused() throws Exception {
        controls().edit().putInt("LAST_POSITION", 5).putInt("LAST_FAIXAPROGRESS", 3000).commit();
        MainActivity activity = Launch.start().get();

        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
        ListView list = activity.findViewById(R.id.listview1);
        assertEquals(13, list.getAdapter().getCount());
        assertEquals("Módulo 1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.modulo)).getText());
        assertEquals("Unidade 1 - O tempo", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.unidade)).getText());
        assertEquals(5, activity.getActualposition());
        assertEquals(1, activity.resources.getResFrom(5).getStatus());
        assertEquals(R.drawable.ic_play, resId(activity.findViewById(R.id.button4)));
        assertEquals("00:08", text(activity, R.id.during));
        assertEquals("00:03", text(activity, R.id.during_counter));
        assertEquals(3000, activity.seekBar.getProgress());
        assertEquals(R.drawable.ic_linear_repro, shadowOf(((ImageButton) activity.findViewById(R.id.imageButton)).getDrawable()).getCreatedFromResId());
        assertEquals("Publicidade", text(activity, R.id.adView));
        assertEquals("Definir prioridades", notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Unidade 2 - Prioridades", notification().extras.getString(Notification.EXTRA_TEXT));

        // prepared at the saved progress: playing goes on from there
        activity.findViewById(R.id.button4).performClick();
        idle(1);
        assertEquals("00:04", text(activity, R.id.during_counter));
    }
}
