/*
 * RecyclerView adapter over the timers in the shared JSON file. reloadData replaces the list from
 * the file and sorts it by remaining time, soonest first. Each row shows the title and the time
 * left as computed at bind time. A row's cancel button cancels that timer's alarm, removes it from
 * the file, and reloads the list.
 */
package angtrim.com.sheltertimer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TimersAdapter extends RecyclerView.Adapter<TimersAdapter.TimerViewHolder> {

    private final Context context;
    private final FileHelper fileHelper;
    private List<Timer> timers;

    public TimersAdapter(Context context) {
        this.context = context;
        // This call runs before fileHelper is assigned, which works because reloadData opens its
        // own FileHelper.
        reloadData();
        fileHelper = new FileHelper(context, Constants.JSON_FILE_NAME);
    }


    @Override
    public TimerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.timers_list_single_element, parent, false);
        TimerViewHolder vh = new TimerViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(TimerViewHolder holder, int position) {
        Timer timer = timers.get(position);
        holder.setTitle(timer.getTitle());
        holder.setId(timer.getId());
        // Remaining time is the end time minus now; it is negative once the end time has passed.
        holder.setTimeLeft(timer.getStartedTime() + timer.getCountDownInMillis() - System.currentTimeMillis());
    }

    @Override
    public int getItemCount() {
        return timers.size();
    }

    public class TimerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleTextView,timeLeftTextView;
        /**
         * Set at bind time; it selects both the alarm to cancel and the timer to remove.
         */
        int id;
        public TimerViewHolder(LinearLayout container) {
            super(container);
            this.titleTextView = container.findViewById(R.id.timer_title);
            this.timeLeftTextView = container.findViewById(R.id.timer_time_left);
            container.findViewById(R.id.cancel_button).setOnClickListener(this);
        }

        /**
         * Breaks milliseconds into days, hours, minutes and seconds using repeated division and
         * remainder. For example, 95,400,000 ms becomes 95,400 s, giving 0 s, 1,590 min, 30 min,
         * 26 h, 2 h and 1 day, shown as "1d 2h 30m 0s". Negative input gives negative parts,
         * because Java division truncates toward zero.
         */
        public void setTimeLeft(long timeLeft) {
            String s ="Time Left : ";
            long secondi = timeLeft/1000;
            long second = secondi%60;
            secondi = secondi/60;
            long minutes = secondi%60;
            secondi = secondi/60;
            long hours = secondi%24;
            secondi = secondi/24;
            long days =secondi;

            s+=days+"d "+hours+"h "+minutes+"m "+second+"s ";
            timeLeftTextView.setText(s);
        }

        public void setTitle(String title){
            this.titleTextView.setText(title);
        }

        public void setId(int id){
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            // Matching ignores extras, so the same component, action and request code id find the
            // PendingIntent created in InsertActivity. Both that intent and the alarm are then
            // cancelled.
            Intent intent = new Intent(context,NotificationService.class);
            intent.setAction(Constants.TIMER_END);

            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getService(context, id, intent,PendingIntent.FLAG_UPDATE_CURRENT);
            pendingIntent.cancel();
            alarmManager.cancel(pendingIntent);

            removeTimer();
        }

        /**
         * Reads the file, removes by id, and writes it back, then replaces the adapter's list from
         * the file so the row disappears.
         */
        private void removeTimer(){
            List<Timer> timers = getTimers();
            timers.remove(new Timer(id));
            String s = new Gson().toJson(timers);
            fileHelper.writeToFile(s);
            reloadData();
            notifyDataSetChanged();
        }
        @Nullable
        private List<Timer> getTimers() {
            String read = fileHelper.readFromFile();
            Type listType = new TypeToken<ArrayList<Timer>>(){}.getType();
            return new Gson().fromJson(read,listType);
        }

    }

    public void reloadData(){
        FileHelper fh = new FileHelper(context,Constants.JSON_FILE_NAME);
        String read = fh.readFromFile();
        Type listType = new TypeToken<ArrayList<Timer>>(){}.getType();
        timers = new Gson().fromJson(read,listType);
        // Both times are measured against the same now, so the order follows end times. For
        // example, one timer that ends at 1000 + 5000 = 6000 sorts after another that ends at 2000
        // + 3000 = 5000.
        Collections.sort(timers, new Comparator<Timer>() {
            @Override
            public int compare(Timer t1, Timer t2) {
                long current = System.currentTimeMillis();
                long left1 = t1.getStartedTime()+t1.getCountDownInMillis() - current;
                long left2 = t2.getStartedTime()+t2.getCountDownInMillis() - current;
                return Long.compare(left1, left2);
            }
        });
    }
}
