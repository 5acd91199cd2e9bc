/*
 * Checks the rules the player relies on: the CSV-built rows in Resources, time formatting, mode
 * numbering, and how the list adapter draws each kind of row. The first two tests call the helpers
 * directly, and only the adapter test starts the activity through Launch.start().
 */
package pt.draretor.gestaodetempo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import pt.draretor.gestaodetempo.app_helper_classes.CSVDatas;
import pt.draretor.gestaodetempo.app_helper_classes.Faixa;
import pt.draretor.gestaodetempo.app_helper_classes.Resources;

/** The rules that the player's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void theCsvGivesHeaderRowsUnitsAndPositionsThatAreIndices() {
        // Each row's position equals its index in the list, so a saved position can index the
        // playlist directly.
        Resources resources = new CSVDatas(RuntimeEnvironment.getApplication()).getDatas();
        List<Faixa> rows = resources.getPlaylist();
        for (int i = 0; i < 12; i++) assertEquals(i, rows.get(i).getPosition());
        assertTrue(rows.get(0).isModulo() && rows.get(7).isModulo());
        assertTrue(rows.get(1).isUnidade() && rows.get(4).isUnidade() && rows.get(8).isUnidade());
        assertEquals("Introdução à gestão do tempo", rows.get(2).getName());
        assertEquals("Módulo 1", rows.get(2).getModulo());
        assertEquals(R.raw.faixa1, rows.get(2).getResource());
        // a 3-field line keeps the unit of the 4-field line before it
        assertEquals("Unidade 1 - O tempo", rows.get(3).getUnidade());
        assertEquals(R.raw.faixa2, rows.get(3).getResource());
        assertEquals(-10, rows.get(12).getResource());

        // nothing visited: an empty list, and the playlist stays whole
        assertEquals(0, resources.getVisited().size());
        // With nothing visited, getVisited is empty and the playlist stays the same list object.
        assertSame(rows, resources.getPlaylist());
    }

    @Test
    public void timesAndModeNumbers() {
        // int2Time writes minutes and seconds and truncates the milliseconds: 75000 ms gives 1 min
        // 15 s, 5999 ms gives 5 s, and 3600000 ms stays at 60 minutes without rolling into hours.
        assertEquals("01:15", Resources.int2Time(75000));
        assertEquals("00:05", Resources.int2Time(5999));
        assertEquals("60:00", Resources.int2Time(3600000));
        assertEquals(R.drawable.ic_linear_repro, Resources.getMode(0).getIcon());
        assertEquals(R.drawable.ic_arrow_left_box, Resources.getMode(2).getIcon());
        // Mode numbers outside 0–2 wrap: 7 gives mode 1, as 7 mod 3 would.
        assertEquals(1, Resources.getMode(7).getMode());
    }

    @Test
    public void theAdapterDrawsEachKindOfRow() throws Exception {
        MainActivity activity = Launch.start().get();
        ListView list = activity.findViewById(R.id.listview1);
        // The final row, at index 12, draws with empty module text.
        TextView end = list.getAdapter().getView(12, null, list).findViewById(R.id.modulo);
        assertEquals("", end.getText().toString());
        // The current track, row 2, shows its button and the accent colour. Any other track hides
        // the button as GONE and uses textOnBlack.
        View current = list.getAdapter().getView(2, null, list), other = list.getAdapter().getView(3, null, list);
        assertEquals(View.VISIBLE, current.findViewById(R.id.button).getVisibility());
        assertEquals(activity.getColor(R.color.colorAccent), ((TextView) current.findViewById(R.id.textView4)).getCurrentTextColor());
        assertEquals(View.GONE, other.findViewById(R.id.button).getVisibility());
        assertEquals(activity.getColor(R.color.textOnBlack), ((TextView) other.findViewById(R.id.textView4)).getCurrentTextColor());
    }
}
