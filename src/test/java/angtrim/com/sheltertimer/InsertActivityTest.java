/*
 * Robolectric tests for the insert screen: typed fields become a stored timer, an alarm and a list
 * row. The static helpers insert, save and alarms are shared with the other test classes to build
 * timers and inspect scheduled alarms. Results are read back from the JSON file and from the
 * shadowed AlarmManager.
 */
package angtrim.com.sheltertimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class InsertActivityTest {

    /** Opens the insert screen and types a title, days, hours and minutes. */
    static InsertActivity insert(String title, String days, String hours, String minutes) {
        // setup drives the activity through create, start and resume, so its views exist before
        // text is typed.
        InsertActivity activity = Robolectric.buildActivity(InsertActivity.class).setup().get();
        activity.customTitle.setText(title);
        activity.days.setText(days);
        activity.hours.setText(hours);
        activity.minutes.setText(minutes);
        return activity;
    }

    /** Taps Save, then lets the button's debounce run out. */
    static void save(InsertActivity activity) {
        activity.saveButton.performClick();
        // Runs the main-looper tasks that the click posted, so the save finishes before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ShadowAlarmManager alarms() {
        // The shadow records each alarm set on the app's AlarmManager so tests can inspect or fire
        // it.
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static Timer firstStored() {
        String json = new FileHelper(RuntimeEnvironment.getApplication(), Constants.JSON_FILE_NAME).readFromFile();
        // Parses the file as a Timer array and takes element 0; an empty array would throw here.
        return new Gson().fromJson(json, Timer[].class)[0];
    }

    @Test
    public void menuAddOpensTheInsertScreen() {
        MainActivity activity = MainActivityTest.launch().get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_add));
        assertEquals(InsertActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveStoresTheTimerSetsItsAlarmAndTheListShowsIt() {
        ActivityController<MainActivity> list = MainActivityTest.launch();
        // Empty days plus 1 hour and 30 minutes give 90 minutes, so 5,400,000 ms.
        InsertActivity activity = insert("Raid", "", "1", "30");
        save(activity);

        assertTrue(activity.isFinishing());
        Timer timer = firstStored();
        assertEquals(0, timer.getId());
        assertEquals("Raid", timer.getTitle());
        assertEquals(5400000, timer.getCountDownInMillis());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm fires exactly the countdown after the stored start time.
        assertEquals(timer.getStartedTime() + 5400000, alarm.triggerAtTime);
        assertEquals(0, shadowOf(alarm.operation).getRequestCode());
        assertEquals(NotificationService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Pausing and resuming makes the list show the new timer. Some milliseconds have passed
        // since the save, so under 1h 30m is left and the row shows 29m.
        list.pause().resume();
        assertTrue(MainActivityTest.rows(list.get()).get(0).startsWith("Raid | Time Left : 0d 1h 29m "));
    }

    @Test
    public void emptyTitleTakesTheSpinnerSelectionAndEmptyFieldsCountAsZero() {
        MainActivityTest.launch();
        InsertActivity activity = insert("", "", "", "5");
        // Position 2 gives the title "Crafting" because the title field is empty; 5 minutes give
        // 300,000 ms.
        activity.spinner.setSelection(2);
        save(activity);
        Timer timer = firstStored();
        assertEquals("Crafting", timer.getTitle());
        assertEquals(300000, timer.getCountDownInMillis());
    }

    @Test
    public void upArrowReturnsToTheList() {
        InsertActivity activity = Robolectric.buildActivity(InsertActivity.class).setup().get();
        // The home item is the up arrow; the parent activity comes from the manifest.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(),
                activity.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
