/*
 * Drives the lamp screen against the connected device. A tap on a grid cell switches that lamp. In
 * setting mode a tap opens a naming dialog instead; the name chosen there is shown in the cell and
 * saved to Room under house H0001. Each test starts from Fixture.connect, which leaves every lamp
 * off, and from an empty lamp-name table, then builds the screen anew. Lamp state is read back
 * from the drawable each cell's icon was made from.
 */
package com.ixbetro.smartcam.safe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.lamp.LampActivity;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.ixbetro.smartcam.room.LampNameEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LampTest {
    private LampActivity screen;
    private GridView grid;

    @Before
    public void open() {
        Fixture.connect();
        Fixture.off(() -> DeviceDatabase.getDatabase(RuntimeEnvironment.getApplication()).getLampNameEntityDao().deleteLampName("H0001"));
        start();
    }

    private void start() {
        // setup() takes the activity through create, start and resume, so the grid and its adapter
        // exist by the time the grid is looked up.
        screen = Robolectric.buildActivity(LampActivity.class).setup().get();
        grid = screen.findViewById(R.id.gridview);
    }

    /**
     * Builds a new view from the adapter with nothing to reuse, so the result follows the
     * adapter's current data even if the grid has not laid out again.
     */
    private View cell(int i) {
        return grid.getAdapter().getView(i, null, grid);
    }

    private void tap(int i) {
        grid.performItemClick(cell(i), i, i);
    }

    /**
     * One character per lamp for the twelve cells: '1' when the icon was made from set_after_9,
     * else '0'. For example, only lamp 5 on gives 000010000000.
     */
    private String lit() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            ImageView icon = cell(i).findViewById(R.id.activity_lamp_imagebutton);
            b.append(shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.set_after_9 ? '1' : '0');
        }
        return b.toString();
    }

    private void waitLit(String expected) {
        Fixture.waitEquals(expected, this::lit);
    }

    @Test
    public void switchEachLamp() {
        assertEquals("000000000000", lit());
        StringBuilder want = new StringBuilder("000000000000");
        for (int i = 0; i < 12; i++) {
            tap(i);
            want.setCharAt(i, '1');
            waitLit(want.toString());
        }
        // Tapping lamp 5 a second time switches it back off, so only its character returns to 0.
        tap(4);
        waitLit("111101111111");
    }

    @Test
    public void renameLamp() {
        // After this, a tap on a cell opens the LampSetting dialog rather than switching the lamp;
        // the all-off check further down confirms no lamp changed.
        screen.findViewById(R.id.tv_lamp_setting).performClick();
        tap(4);
        Stage.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("LampSetting") != null);
        View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("LampSetting")).getView();
        // Pressing OK before any name is picked must leave the cell's name empty.
        dialog.findViewById(R.id.btn_lamp_name_ok).performClick();
        assertEquals("", ((TextView) cell(4).findViewById(R.id.activity_lamp_name)).getText().toString());
        ListView names = dialog.findViewById(R.id.lv_lamp_name);
        names.performItemClick(names.getAdapter().getView(2, null, names), 2, 2);
        dialog.findViewById(R.id.btn_lamp_name_ok).performClick();
        assertEquals("廚房燈", ((TextView) cell(4).findViewById(R.id.activity_lamp_name)).getText().toString());
        assertEquals("000000000000", lit());
        screen.findViewById(R.id.LampActivity_back).performClick();
        // A one-slot array, since the lambda cannot assign a local; the query is repeated until
        // the row for H0001 has been written.
        List<LampNameEntity>[] rows = new List[1];
        Stage.waitFor(() -> {
            Fixture.off(() -> rows[0] = DeviceDatabase.getDatabase(RuntimeEnvironment.getApplication()).getLampNameEntityDao().getLampName("H0001"));
            return rows[0].size() == 1;
        });
        // Cell index 4 is the fifth lamp, so its name is kept in the sLamp5 column.
        assertEquals("廚房燈", rows[0].get(0).getsLamp5());
        // The stored names may load after the grid is shown; they still reach it.
        Fixture.late(this::start);
        // getChildAt reads the view actually on screen, not a new adapter view, so the name loaded
        // late must have reached the displayed grid.
        Stage.waitFor(() -> ((TextView) grid.getChildAt(4).findViewById(R.id.activity_lamp_name)).getText().toString().equals("廚房燈"));
    }
}
