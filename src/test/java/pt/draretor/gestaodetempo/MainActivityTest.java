package pt.draretor.gestaodetempo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.shadows.ShadowToast;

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

    private static int icon(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private Notification notification() {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static void idle(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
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
        assertEquals(R.drawable.ic_linear_repro, icon(activity.findViewById(R.id.imageButton)));
        assertEquals("Publicidade", text(activity, R.id.adView));
        assertEquals("Definir prioridades", notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Unidade 2 - Prioridades", notification().extras.getString(Notification.EXTRA_TEXT));

        // prepared at the saved progress: playing goes on from there
        activity.findViewById(R.id.button4).performClick();
        idle(1);
        assertEquals("00:04", text(activity, R.id.during_counter));
    }

    @Test
    public void theModeCyclesIsKeptForTheNextStartAndRulesTheEndOfATrack() throws Exception {
        Launch.start().get().findViewById(R.id.imageButton).performClick();
        assertEquals("Repetir atual", ShadowToast.getTextOfLatestToast());

        MainActivity activity = Launch.start().get();
        ImageButton mode = activity.findViewById(R.id.imageButton);
        assertEquals(R.drawable.ic_repeat_arrows, icon(mode));
        activity.findViewById(R.id.button4).performClick();
        idle(7.5); // track 2 lasts 6 s, then plays again
        assertEquals(2, activity.getActualposition());
        assertEquals("00:01", text(activity, R.id.during_counter));

        mode.performClick();
        assertEquals(R.drawable.ic_arrow_left_box, icon(mode));
        assertEquals("Parar após ao atual", ShadowToast.getTextOfLatestToast());
        idle(5);
        assertEquals(R.drawable.ic_play, resId(activity.findViewById(R.id.button4)));
        assertEquals(6000, activity.seekBar.getProgress());

        mode.performClick();
        assertEquals(R.drawable.ic_linear_repro, icon(mode));
        assertEquals("Reprodução normal", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.button4).performClick();
        idle(6.5);
        assertTrue(activity.resources.getResFrom(2).isVisited());
        assertEquals(3, activity.getActualposition());
    }
}
