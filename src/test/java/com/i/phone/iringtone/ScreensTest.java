package com.i.phone.iringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** The jobs of ../shared/JOBS.md, run on both list screens as a user starts them. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][] {{"general", R.id.mll, 56}, {"iring", R.id.ml, 26}});
    }

    private final String screen;
    private final int listId;
    private final int rows;
    private Activity activity;
    private ListView list;

    public ScreensTest(String screen, int listId, int rows) {
        this.screen = screen;
        this.listId = listId;
        this.rows = rows;
    }

    @Before
    public void start() throws Exception {
        activity = Robolectric.setupActivity(Class.forName(getClass().getPackage().getName() + "." + screen).asSubclass(Activity.class));
        list = activity.findViewById(listId);
    }

    private Object field(String name) throws Exception {
        return activity.getClass().getDeclaredField(name).get(activity);
    }

    @Test
    public void listShowsTheLabelsInOrder() throws Exception {
        String[] names = (String[]) field("ringtoneNames");
        assertEquals(rows, list.getCount());
        for (int i = 0; i < rows; i++) {
            assertEquals(names[i], list.getItemAtPosition(i));
        }
    }

    @Test
    public void backFinishesTheScreen() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
