/*
 * Opens the objectives and contents screens the way the player's navigation drawer does, then
 * checks their lists. It also checks that each screen closes from its own button. open() starts
 * MainActivity, fires the drawer menu item, and takes the intent the activity recorded as started.
 * It then checks which class that intent names and builds that screen from the same intent, so a
 * menu item that launches the wrong screen fails the test. DetalhesActivity is instead built
 * directly from an empty intent.
 */
package pt.draretor.gestaodetempo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer's screens: objectives and contents, each opened from the player and closed again. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Opens the drawer item's screen as the player starts it; returns its list's first block. */
    private static <T extends Activity> T open(int item, Class<T> screen) throws Exception {
        MainActivity main = Launch.start().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Robolectric only records activities started by the menu action. This takes the recorded
        // intent, which the next line builds into a running screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the captured intent passes along any extras the player put in it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View block(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static void assertClosesByItsButton(Activity screen) {
        // The close button is taken as the first child of the layout's root, so this relies on
        // that order in the screen's layout.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void objectivesListTheFirstInBoldAndTheRestBelow() throws Exception {
        ObjectivoActivity screen = open(R.id.nav_gallery, ObjectivoActivity.class);
        ListView list = screen.findViewById(R.id.objectivosList);
        // The objectives screen shows one block, with the main objective as its bold title.
        assertEquals(1, list.getAdapter().getCount());
        TextView title = block(list, 0).findViewById(R.id.titulo);
        assertEquals("Gerir o próprio tempo com eficácia", title.getText());
        assertEquals(Typeface.DEFAULT_BOLD, title.getTypeface());
        LinearLayout below = block(list, 0).findViewById(R.id.subtitulos);
        assertEquals(5, below.getChildCount()); // four objectives, then the blank entry
        assertEquals("Reconhecer o valor do tempo", ((TextView) below.getChildAt(0)).getText());
        assertClosesByItsButton(screen);
    }

    @Test
    public void contentsListOneBlockPerPartWithATitleAndItsParts() throws Exception {
        ConteudosActivity screen = open(R.id.nav_slideshow, ConteudosActivity.class);
        ListView list = screen.findViewById(R.id.cprog);
        // There are two blocks, one for each module. Each has a title and a list of its parts.
        assertEquals(2, list.getAdapter().getCount());
        View second = block(list, 1);
        assertEquals("Módulo 2 - Planeamento", ((TextView) second.findViewById(R.id.titulo)).getText());
        LinearLayout parts = second.findViewById(R.id.subtitulos);
        assertEquals(3, parts.getChildCount());
        assertEquals("Evitar a procrastinação", ((TextView) parts.getChildAt(1)).getText());
        assertClosesByItsButton(screen);

        // Built from an empty intent, the details screen still lists its two document blocks.
        DetalhesActivity details = Robolectric.buildActivity(DetalhesActivity.class, new Intent()).setup().get();
        ListView docs = details.findViewById(R.id.docslist);
        assertEquals(2, docs.getAdapter().getCount());
        assertEquals("Módulo 1 - O tempo e as prioridades", ((TextView) block(docs, 0).findViewById(R.id.titulo)).getText());
    }
}
