/*
 * Drives MainActivity through Launch.start() and checks what the player screen does: the restored
 * track, the play modes, list taps, next and previous, saved progress, visited tracks, media keys,
 * the notification and the drawer. The helpers read state through Robolectric shadows: drawable
 * resource ids, posted notifications, and the activity's MediaPlayer, reached by reflection. Time
 * moves only inside idle(), which advances the paused main looper, so playback progress and track
 * endings happen there. Preferences saved by one start() within a test are read back by a later
 * start() in the same test.
 */
package pt.draretor.gestaodetempo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import pt.draretor.gestaodetempo.app_helper_classes.Faixa;
import pt.draretor.gestaodetempo.app_helper_classes.Player;
import pt.draretor.gestaodetempo.app_helper_classes.Resources;

/** The player screen's jobs, each through MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The private preference file that holds the LAST_POSITION and LAST_FAIXAPROGRESS keys these
     * tests seed and read.
     */
    private SharedPreferences controls() {
        return context.getSharedPreferences("AUDIO_CONTRLL", Context.MODE_PRIVATE);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Background and image drawables are compared by the resource id they were inflated from, so a
     * check reads as an R.drawable constant.
     */
    private static int resId(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static int icon(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the first notification the manager holds. get(0) throws if nothing has been posted.
     */
    private Notification notification() {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    /** The MediaPlayer that the activity's Player holds now. */
    private static MediaPlayer mediaPlayer(MainActivity activity) throws Exception {
        // Goes two levels deep: MainActivity's field "player", then that Player's own field
        // "player". Both field names must match for this to work.
        Field player = MainActivity.class.getDeclaredField("player"), media = Player.class.getDeclaredField("player");
        player.setAccessible(true);
        media.setAccessible(true);
        return (MediaPlayer) media.get(player.get(activity));
    }

    private static void assertReleased(MediaPlayer old) {
        // END is the shadow state a MediaPlayer reaches after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
    }

    private static void idle(double seconds) {
        // idleFor advances the main looper clock by the span, running every posted task and media
        // event due within it. For example, 0.1 s becomes 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    @Test
    public void startRestoresTheSavedTrackPreparedButPaused() throws Exception {
        // commit() writes synchronously, so the saved position 5 and progress 3000 ms are in place
        // before the activity reads them.
        controls().edit().putInt("LAST_POSITION", 5).putInt("LAST_FAIXAPROGRESS", 3000).commit();
        MainActivity activity = Launch.start().get();

        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
        ListView list = activity.findViewById(R.id.listview1);
        // The count includes the module and unit header rows as well as the tracks.
        assertEquals(13, list.getAdapter().getCount());
        assertEquals("Módulo 1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.modulo)).getText());
        assertEquals("Unidade 1 - O tempo", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.unidade)).getText());
        assertEquals(5, activity.getActualposition());
        assertEquals(1, activity.resources.getResFrom(5).getStatus());
        assertEquals(R.drawable.ic_play, resId(activity.findViewById(R.id.button4)));
        // The duration comes from the registered WAV length, and "00:03" is the restored 3000 ms
        // shown in mm:ss.
        assertEquals("00:08", text(activity, R.id.during));
        assertEquals("00:03", text(activity, R.id.during_counter));
        assertEquals(3000, activity.seekBar.getProgress());
        assertEquals(R.drawable.ic_linear_repro, icon(activity.findViewById(R.id.imageButton)));
        assertEquals("Publicidade", text(activity, R.id.adView));
        assertEquals("Definir prioridades", title(notification()));
        assertEquals("Unidade 2 - Prioridades", notification().extras.getString(Notification.EXTRA_TEXT));

        // prepared at the saved progress: playing goes on from there
        activity.findViewById(R.id.button4).performClick();
        // Playing for one second from the restored 3000 ms reaches 4000 ms, shown as "00:04".
        idle(1);
        assertEquals("00:04", text(activity, R.id.during_counter));
    }

    @Test
    public void theModeCyclesIsKeptForTheNextStartAndRulesTheEndOfATrack() throws Exception {
        // One click moves the mode from normal to repeat-current. The second start() reads that
        // choice back and shows its icon.
        Launch.start().get().findViewById(R.id.imageButton).performClick();
        assertEquals("Repetir atual", ShadowToast.getTextOfLatestToast());

        MainActivity activity = Launch.start().get();
        ImageButton mode = activity.findViewById(R.id.imageButton);
        assertEquals(R.drawable.ic_repeat_arrows, icon(mode));
        activity.findViewById(R.id.button4).performClick();
        MediaPlayer ended = mediaPlayer(activity);
        // Track 2 ends at 6 s and is replaced by a new MediaPlayer at the same position. That
        // player has played 1.5 s, which shows as "00:01" because times are truncated to whole
        // seconds.
        idle(7.5); // track 2 lasts 6 s, then plays again
        assertEquals(2, activity.getActualposition());
        assertReleased(ended);
        assertEquals("00:01", text(activity, R.id.during_counter));

        // The next click gives stop-after-current. The new player has 4.5 s left, so within 5 s it
        // ends and is released, the play icon returns and the bar stays at the full 6000 ms.
        mode.performClick();
        assertEquals(R.drawable.ic_arrow_left_box, icon(mode));
        assertEquals("Parar após ao atual", ShadowToast.getTextOfLatestToast());
        ended = mediaPlayer(activity);
        idle(5);
        assertReleased(ended);
        assertEquals(R.drawable.ic_play, resId(activity.findViewById(R.id.button4)));
        assertEquals(6000, activity.seekBar.getProgress());

        // The third click wraps back to normal. In that mode the track's end marks it visited and
        // playback moves on to position 3.
        mode.performClick();
        assertEquals(R.drawable.ic_linear_repro, icon(mode));
        assertEquals("Reprodução normal", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.button4).performClick();
        idle(6.5);
        assertTrue(activity.resources.getResFrom(2).isVisited());
        assertEquals(3, activity.getActualposition());
    }

    @Test
    public void tappingATrackRowPlaysItAndOtherRowsDoNothing() throws Exception {
        MainActivity activity = Launch.start().get();
        ListView list = activity.findViewById(R.id.listview1);
        for (int other : new int[] {0, 4, 12}) {
            // Rows 0, 4 and 12 are not playable tracks, so tapping them leaves track 2 current.
            list.performItemClick(null, other, 0);
            assertEquals(2, activity.getActualposition());
        }
        list.performItemClick(null, 3, 0);
        Faixa left = activity.resources.getResFrom(2), current = activity.resources.getResFrom(3);
        assertEquals(3, activity.getActualposition());
        // The track left behind goes back to status 0 with the play arrow and plain text colour.
        // The tapped track takes status 1, the pause arrow and the primary colour.
        assertEquals(0, left.getStatus());
        assertEquals(R.drawable.ic_play_arrow, left.getIconId());
        assertEquals(R.color.textOnBlack, left.getColor());
        assertEquals(1, current.getStatus());
        assertEquals(R.drawable.ic_pause_arrow, current.getIconId());
        assertEquals(R.color.colorPrimary, current.getColor());
        assertEquals(R.drawable.ic_pause, resId(activity.findViewById(R.id.button4)));
        // The new position is saved at once, without waiting for the activity to pause.
        assertEquals(3, controls().getInt("LAST_POSITION", -1));
        assertEquals("O valor do tempo", title(notification()));

        View rowButton = list.getAdapter().getView(3, null, list).findViewById(R.id.button);
        // The current row's own button toggles playback, and the main button4 mirrors each toggle.
        rowButton.performClick();
        assertEquals(R.drawable.ic_play, resId(activity.findViewById(R.id.button4)));
        rowButton.performClick();
        assertEquals(R.drawable.ic_pause, resId(activity.findViewById(R.id.button4)));
    }

    @Test
    public void nextAndPreviousSkipHeadersAndStopAtTheEnds() throws Exception {
        MainActivity activity = Launch.start().get();
        // From 2, next skips the header rows at 4, 7 and 8, stopping on 3, 5, 6, 9, 10 and 11.
        for (int expected : new int[] {3, 5, 6, 9, 10, 11}) {
            activity.next(null);
            assertEquals(expected, activity.getActualposition());
        }
        // At the last track, next keeps the position, stops playback and fills the seek bar to its
        // maximum.
        activity.next(null);
        assertEquals(11, activity.getActualposition());
        assertEquals(R.drawable.ic_play, resId(activity.findViewById(R.id.button4)));
        assertEquals(activity.seekBar.getMax(), activity.seekBar.getProgress());

        // Previous walks back over the same skipped rows.
        for (int expected : new int[] {10, 9, 6, 5, 3, 2}) {
            activity.prevoius(null);
            assertEquals(expected, activity.getActualposition());
        }
        idle(5.5);
        // At the first track previous has nowhere to go, so it keeps position 2 with the progress
        // back under a second.
        activity.prevoius(null);
        idle(0.1);
        assertEquals(2, activity.getActualposition());
        assertTrue(activity.seekBar.getProgress() < 1000);
    }

    @Test
    public void progressFollowsThePlayerIsSavedAndSeekingMovesIt() throws Exception {
        MainActivity activity = Launch.start().get();
        activity.findViewById(R.id.button4).performClick();
        idle(2.5);
        // After 2.5 s the progress is about 2500 ms, which integer division turns into 2. The
        // saved progress follows the same count.
        assertEquals(2, activity.seekBar.getProgress() / 1000);
        assertEquals("00:02", text(activity, R.id.during_counter));
        assertEquals(2, controls().getInt("LAST_FAIXAPROGRESS", 0) / 1000);

        activity.seekBar.setProgress(3000);
        // Firing onStopTrackingTouch by hand is what makes the activity seek to the bar's new
        // value. Setting the progress alone does not fire it.
        shadowOf(activity.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(activity.seekBar);
        idle(2);
        assertEquals("00:04", text(activity, R.id.during_counter));
        // A fresh start restores the progress saved after the seek, so its counter matches the
        // running one.
        assertEquals("00:04", text(Launch.start().get(), R.id.during_counter));
    }

    @Test
    public void visitedTracksAreSavedShownAtTheNextStartAndListedUnderTheirHeaders() throws Exception {
        MainActivity activity = Launch.start().get();
        ListView list = activity.findViewById(R.id.listview1);
        list.performItemClick(null, 9, 0);
        activity.addToVisited(null);
        list.performItemClick(null, 3, 0);
        // Visited tracks are stored in the default preferences as a JSON array of position
        // strings. Only track 9 was marked, so only "9" is stored.
        assertEquals("[\"9\"]", PreferenceManager.getDefaultSharedPreferences(context).getString("VISITED_FAIXAS", null));

        activity = Launch.start().get();
        list = activity.findViewById(R.id.listview1);
        // The visited row shows its marker and the visitedFaixa text colour. An unvisited row
        // keeps the marker invisible.
        View visited = list.getAdapter().getView(9, null, list), other = list.getAdapter().getView(5, null, list);
        assertEquals(View.VISIBLE, visited.findViewById(R.id.viseted_faixa).getVisibility());
        assertEquals(context.getColor(R.color.visitedFaixa), ((TextView) visited.findViewById(R.id.textView4)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, other.findViewById(R.id.viseted_faixa).getVisibility());

        Resources resources = activity.resources;
        // getVisited lists each visited track under its module and unit header rows, and that list
        // becomes the playlist until restorePlayList puts all 13 rows back.
        List<Faixa> rows = resources.getVisited();
        assertEquals(3, rows.size());
        assertEquals("Módulo 2", rows.get(0).getName());
        assertEquals("Unidade 3 - Planeamento", rows.get(1).getName());
        assertEquals("Planear a semana", rows.get(2).getName());
        assertEquals(rows, resources.getPlaylist());
        resources.restorePlayList();
        assertEquals(13, resources.getPlaylist().size());
    }

    private void press(ActivityController<MainActivity> controller, int action, int keycode) {
        // Sends a media-button broadcast carrying the key event. idle(0) then runs the receiver.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keycode)));
        idle(0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Any activity the receiver started is delivered to the running activity through
        // newIntent.
        if (started != null) controller.newIntent(started);
    }

    @Test
    public void headsetAndMediaKeysReachTheRunningPlayer() throws Exception {
        ActivityController<MainActivity> controller = Launch.start();
        MainActivity activity = controller.get();
        // From paused, the headset hook starts playback. Play/pause then toggles it back.
        press(controller, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(R.drawable.ic_pause, resId(activity.findViewById(R.id.button4)));
        press(controller, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(R.drawable.ic_play, resId(activity.findViewById(R.id.button4)));
        press(controller, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(3, activity.getActualposition());
        press(controller, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(2, activity.getActualposition());

        // A key release is ignored, so only ACTION_DOWN moves the track.
        press(controller, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(2, activity.getActualposition());
    }

    @Test
    public void theNotificationFollowsTheTrackAndTapsBackIntoThePlayer() throws Exception {
        ActivityController<MainActivity> controller = Launch.start();
        controller.get().next(null);
        assertEquals("O valor do tempo", title(notification()));
        assertEquals("Unidade 1 - O tempo", notification().extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent targets MainActivity with only FLAG_ACTIVITY_SINGLE_TOP, so it reaches
        // the running instance.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());
        // Sending twice checks that the pending intent still starts the same intent after its
        // first use.
        for (int i = 0; i < 2; i++) {
            notification().contentIntent.send();
            assertEquals(tap, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }

        context.getSystemService(NotificationManager.class).cancelAll();
        // After every notification is cancelled, a pause and resume posts it again for the current
        // track.
        controller.pause().resume();
        assertEquals("O valor do tempo", title(notification()));
    }

    @Test
    public void theSiteOpensInABrowserAndBackClosesTheDrawerFirst() throws Exception {
        MainActivity activity = Launch.start().get();
        activity.openEduSite(null);
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://studio.example", browse.getDataString());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The last argument opens the drawer without animation.
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back closes it instead of finishing. The close slide needs the
        // looper idled and computeScroll() called before the drawer reports closed, and only the
        // second back finishes the activity.
        activity.onBackPressed();
        idle(1);
        drawer.computeScroll(); // the closing slide moves on when the drawer is drawn
        idle(0);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
