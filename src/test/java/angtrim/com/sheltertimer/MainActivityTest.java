/*
 * Robolectric tests for the timer list screen, which all go through launch(). They cover what it
 * writes on first run, the order of its rows, refresh and cancel, and the toast and rate dialog
 * tied to launch counts. Rows are read as text after a forced layout. Timers are put in place
 * either by writing JSON straight to the shared file or through the insert screen's helpers.
 */
package angtrim.com.sheltertimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One hour in milliseconds, 3,600,000.
     */
    private static final long HOUR = 3600 * 1000;
    private final FileHelper file = new FileHelper(RuntimeEnvironment.getApplication(), Constants.JSON_FILE_NAME);

    /** Starts MainActivity as the launcher does. */
    static ActivityController<MainActivity> launch() {
        // setup runs create, start and resume, so each call counts as one more launch of the app.
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    }

    /** Lays the list out and returns each row as "title | time left". */
    static List<String> rows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.timers_list);
        // A fixed 480x800 measure and layout make the RecyclerView create its rows; without it
        // getChildCount is 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.timer_title)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.timer_time_left)).getText());
        }
        return rows;
    }

    private void store(Timer... timers) {
        // Overwrites the file with the timers as a JSON array.
        file.writeToFile(new Gson().toJson(Arrays.asList(timers)));
    }

    @Test
    public void firstLaunchWritesAnEmptyArrayAndShowsNoRows() {
        MainActivity activity = launch().get();
        // The first launch writes an empty JSON array.
        assertEquals("[]", file.readFromFile());
        assertTrue(rows(activity).isEmpty());
    }

    @Test
    public void storedTimersShowSoonestEndFirst() {
        // Launches once first, since the first launch writes the file (see above), and only then
        // stores the timers.
        launch();
        long now = System.currentTimeMillis();
        // 26h plus 30s reads as 1d 2h 0m plus seconds, and 2h plus 30s as 0d 2h 0m. The seconds
        // drift during the test, hence the \d+s in the patterns.
        store(new Timer(1, "Quest", 26 * HOUR + 30000, now), new Timer(2, "Training", 2 * HOUR + 30000, now));
        List<String> rows = rows(launch().get());
        assertEquals(2, rows.size());
        // Training is stored second but ends first, so it comes first.
        assertTrue(rows.get(0), rows.get(0).matches("Training \\| Time Left : 0d 2h 0m \\d+s "));
        assertTrue(rows.get(1), rows.get(1).matches("Quest \\| Time Left : 1d 2h 0m \\d+s "));
    }

    @Test
    public void refreshShowsATimerWrittenAfterLaunch() {
        MainActivity activity = launch().get();
        store(new Timer(3, "Crafting", HOUR, System.currentTimeMillis()));
        // Refresh rereads the file written after launch.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_refresh));
        List<String> rows = rows(activity);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).startsWith("Crafting | "));
    }

    @Test
    public void cancelRemovesTheTimerItsAlarmAndItsRow() {
        launch();
        // The two saves get ids 0 and 1; Quest (1 hour) ends before Crafting (2 hours).
        InsertActivityTest.save(InsertActivityTest.insert("Quest", "", "1", ""));
        InsertActivityTest.save(InsertActivityTest.insert("Crafting", "", "2", ""));
        MainActivity activity = launch().get();
        // Lays the list out so row 0, Quest, exists to be clicked.
        rows(activity);
        ((RecyclerView) activity.findViewById(R.id.timers_list)).getChildAt(0)
                .findViewById(R.id.cancel_button).performClick();

        assertEquals(1, InsertActivityTest.alarms().getScheduledAlarms().size());
        // Only Crafting's alarm, request code 1, is left.
        assertEquals(1, shadowOf(InsertActivityTest.alarms().peekNextScheduledAlarm().operation).getRequestCode());
        assertTrue(file.readFromFile().contains("Crafting"));
        assertTrue(!file.readFromFile().contains("Quest"));
        List<String> rows = rows(activity);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).startsWith("Crafting | "));
    }

    @Test
    public void onlyTheFirstLaunchShowsTheToast() {
        launch();
        launch();
        // Two launches, but only one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Prima volta solo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateDialogComesOnTheThirdLaunchAndSendsTwoStarsByEmail() {
        launch();
        launch();
        // Nothing shows on launches one and two; the third shows the dialog.
        assertNull(ShadowDialog.getLatestDialog());
        MainActivity activity = launch().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup custom = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        ((RatingBar) ((ViewGroup) custom.getChildAt(0)).getChildAt(0)).setRating(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the posted click handling run before reading the started activity.
        shadowOf(Looper.getMainLooper()).idle();

        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:developer@mail.example", email.getDataString());
    }

    @Test
    public void menuInfoOpensTheInfoScreen() {
        MainActivity activity = launch().get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_info));
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The intent MainActivity started is used to build the info screen, which must show the
        // info text.
        assertEquals(info.getString(R.string.info_text),
                ((TextView) info.findViewById(R.id.info_text)).getText().toString());
    }
}
