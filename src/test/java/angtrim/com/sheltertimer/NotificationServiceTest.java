/*
 * Robolectric tests for NotificationService, which handles a timer's end: it posts a notification
 * that opens the game and removes that timer from the JSON file. Setup registers a launcher
 * activity for the game's package and saves two timers through the insert screen. Each test then
 * starts the service with a given intent and checks the notifications and the file.
 */
package angtrim.com.sheltertimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    /**
     * The Robolectric application, where started services and activities are recorded.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final FileHelper file = new FileHelper(app, Constants.JSON_FILE_NAME);
    /** Stand-in for the shelter game's launcher activity; the game is another app. */
    private final ComponentName game = new ComponentName(Constants.SHELTER_PACKAGE, Constants.SHELTER_PACKAGE + ".Launcher");

    @Before
    public void installGameAndSaveTwoTimers() {
        // Registers the game as an activity with a MAIN/LAUNCHER filter, so a launch intent for
        // its package can resolve.
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(game, launcher);

        // The first launch comes before the saves, so its write of the file can't erase them.
        MainActivityTest.launch();
        // Quest gets id 0 and 1 hour; Crafting gets id 1 and 2 hours.
        InsertActivityTest.save(InsertActivityTest.insert("Quest", "", "1", ""));
        InsertActivityTest.save(InsertActivityTest.insert("Crafting", "", "2", ""));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void deliver(Intent intent) {
        // Creates the service and calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void timerEndPostsItsNotificationAndRemovesItFromTheFile() throws PendingIntent.CanceledException {
        // The earliest alarm is Quest's; firing it records a service start instead of running the
        // service, so the recorded intent is delivered by hand.
        InsertActivityTest.alarms().fireAlarm(InsertActivityTest.alarms().peekNextScheduledAlarm());
        deliver(shadowOf(app).getNextStartedService());

        // Notification id 0 matches Quest's timer id.
        Notification notification = notifications().getNotification(0);
        assertEquals("Quest", notification.extras.getString(Notification.EXTRA_TITLE));
        // Sending the content intent must start the registered game launcher.
        notification.contentIntent.send();
        assertEquals(game, shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(file.readFromFile().contains("Crafting"));
        assertTrue(!file.readFromFile().contains("Quest"));
    }

    @Test
    public void unknownIdLeavesTheFileUnchanged() {
        String before = file.readFromFile();
        // Id 42 matches neither stored timer (0 or 1).
        deliver(new Intent(app, NotificationService.class).setAction(Constants.TIMER_END)
                .putExtra(Timer.ID, 42).putExtra(Timer.TITLE, "Gone"));
        assertEquals(before, file.readFromFile());
    }

    @Test
    public void nullIntentDoesNothing() {
        String before = file.readFromFile();
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // A null intent still returns START_STICKY and posts nothing.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
        assertEquals(before, file.readFromFile());
        assertEquals(0, notifications().size());
    }
}
