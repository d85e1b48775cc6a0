/*
 * Form screen for creating a timer from a title and a duration given in days, hours and minutes.
 * On save it takes a new id from a counter in shared preferences and schedules an RTC_WAKEUP alarm
 * that starts NotificationService when the duration has elapsed. It then appends the timer to the
 * JSON list in the shared file and closes. The id serves as both the alarm's PendingIntent request
 * code and the stored timer's id, which lets NotificationService and TimersAdapter later remove
 * the timer that matches it.
 */
package angtrim.com.sheltertimer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hugo.weaving.DebugLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class InsertActivity extends AppCompatActivity {
    private static final String TAG = InsertActivity.class.getSimpleName();

    @Bind(R.id.insert_title_spinner)
    Spinner spinner;

    @Bind(R.id.insert_save_timer_button)
    Button saveButton;
    @Bind(R.id.insert_days)
    EditText days;
    @Bind(R.id.inser_hours)
    EditText hours;
    @Bind(R.id.insert_minutes)
    EditText minutes;
    @Bind(R.id.insert_title_edittext)
    EditText customTitle;

    /**
     * Opens the same JSON file that MainActivity, NotificationService and TimersAdapter read and
     * write.
     */
    private FileHelper fileHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert);
        ButterKnife.bind(this);

        // Spinner choices come from the titles_array resource and are used only when no custom
        // title is typed.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.titles_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        fileHelper = new FileHelper(this, Constants.JSON_FILE_NAME);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
    }

    @OnClick(R.id.insert_save_timer_button)
    @DebugLog
    void createNewTimer(){
        String title = getNotificationTitle();
        long totalTime = getTotalTime();

        // The id is taken before the alarm is set because sendIntent uses it as the request code.
        int id = getNewId();
        long startedTime = sendIntent(title, totalTime, id);

        // The whole list is read, one timer is appended, and the whole file is rewritten. The
        // stored startedTime is the same base time the alarm used, so the remaining time can be
        // computed later.
        List<Timer> timers = getTimers();
        Log.d(TAG, "Timer precedenti : " + timers.toString());
        timers.add(new Timer(id,title,totalTime,startedTime));

        String s = new Gson().toJson(timers);
        Log.d(TAG, s);
        fileHelper.writeToFile(s);
        Log.d(TAG, "Read dopo inserimento : " + fileHelper.readFromFile());

        finish();
    }

    @Nullable
    private List<Timer> getTimers() {
        String read = fileHelper.readFromFile();
        Log.d(TAG, "Letto precedenti : " + read);
        // The anonymous TypeToken subclass keeps the generic type ArrayList<Timer>, so Gson builds
        // Timer objects rather than maps.
        Type listType = new TypeToken<ArrayList<Timer>>(){}.getType();
        return new Gson().fromJson(read,listType);
    }

    private String getNotificationTitle() {
        String title;
        // An empty custom title falls back to the spinner's current selection.
        if (customTitle.getText().toString().equals("")) {
            title = spinner.getSelectedItem().toString();
            Log.d(TAG, title);
        } else title = customTitle.getText().toString();
        return title;
    }

    /**
     * Each empty field counts as zero. Multiplying by a long literal makes the arithmetic long, so
     * large day counts do not overflow int. For example, 1 day, 2 hours and 30 minutes gives
     * 86,400,000 + 7,200,000 + 1,800,000 = 95,400,000 ms. Text that parseInt cannot read makes it
     * throw NumberFormatException.
     */
    private long getTotalTime() {
        long millis = 0, d = 0,h = 0,m = 0;
        if (days.getText().toString().equals("")) d = 0;
        else d = Integer.parseInt(days.getText().toString()) * 24L * 3600 * 1000;
        if (hours.getText().toString().equals("")) h = 0;
        else h = Integer.parseInt(hours.getText().toString()) * 3600L * 1000;
        if (minutes.getText().toString().equals("")) m = 0;
        else m = Integer.parseInt(minutes.getText().toString()) * 60L * 1000;
        millis = d + h + m;
        return millis;
    }

    /**
     * The alarm is due at startedTime + totalTime in wall-clock time, and the start time is
     * returned so the stored timer uses that same base.
     */
    private long sendIntent(String title, long totalTime,int id) {
        Intent intent = new Intent(this, NotificationService.class);
        intent.putExtra(Timer.ID, id);
        intent.putExtra(Timer.TITLE, title);
        intent.putExtra(Timer.TIME, totalTime);
        intent.setAction(Constants.TIMER_END);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // PendingIntents that share a component and action differ only by request code. Using the
        // timer id keeps each timer's alarm separate, and TimersAdapter can rebuild it to cancel
        // it.
        PendingIntent pendingIntent = PendingIntent.getService(this, id, intent, 0);
        Log.d(TAG, "Millis : " + totalTime);
        long startedTime = System.currentTimeMillis();
        alarm.set(AlarmManager.RTC_WAKEUP, totalTime + startedTime, pendingIntent);
        return startedTime;
    }

    /**
     * Returns the stored counter, or 0 if none is stored, and commits counter + 1 synchronously.
     * The first call returns 0 and stores 1; ids increase and are not reused.
     */
    private int getNewId() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        int newId = sharedPref.getInt(Constants.TIMER_ID, 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(Constants.TIMER_ID, newId + 1);//Todo evitare uso naive di id, riusando quelli che sono stati cancellati
        editor.commit();
        return newId;
    }

}
