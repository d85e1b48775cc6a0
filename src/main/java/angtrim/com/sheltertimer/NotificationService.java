/*
 * Started service that alarms reach with the TIMER_END action. It posts a notification titled with
 * the timer's title, whose tap opens the launcher intent of Constants.SHELTER_PACKAGE. It then
 * removes the finished timer from the shared JSON file by id. The service returns START_STICKY and
 * does not support binding.
 */
package angtrim.com.sheltertimer;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NotificationService extends Service {
    private static final String TAG = NotificationService.class.getSimpleName();

    private FileHelper fileHelper;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through
        // startService-style intents.
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        fileHelper = new FileHelper(this,Constants.JSON_FILE_NAME);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a sticky restart the system can deliver a null intent, and that case does no work.
        if(intent!=null){
            if(intent.getAction().equals(Constants.TIMER_END)){
                Log.i(TAG, "Received start id " + startId + ": " + intent);
                Log.d(TAG, "End : " + System.currentTimeMillis());

                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(Constants.SHELTER_PACKAGE);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_stat_statusbaricon)
                        .setContentTitle(intent.getStringExtra(Timer.TITLE))
                        .setContentText("Tap to check you shelter")
                        .setContentIntent(resultPendingIntent)
                        .setAutoCancel(true)
                        .setSound(alarmSound);

                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The timer id doubles as the notification id, so each timer's notification is
                // separate. A missing extra falls back to 0.
                mNotificationManager.notify(intent.getIntExtra(Timer.ID, 0), mBuilder.build());

                List<Timer> timers = getTimers();
                // Timer.equals compares only ids, so this id-only key removes the stored timer
                // with the same id. Nothing is removed if no timer matches.
                timers.remove(new Timer(intent.getIntExtra(Timer.ID, 0)));
                String s = new Gson().toJson(timers);
                fileHelper.writeToFile(s);
            }
        }
        return START_STICKY;
    }
    private List<Timer> getTimers() {
        String read = fileHelper.readFromFile();
        Type listType = new TypeToken<ArrayList<Timer>>(){}.getType();
        return new Gson().fromJson(read,listType);
    }

}
