/*
 * Main screen that lists the stored timers. On first run it writes an empty JSON list to the
 * shared file, then builds a RecyclerView backed by TimersAdapter, which reads that file itself.
 * onResume reloads the list so timers saved in InsertActivity appear on return. The menu opens the
 * insert and info screens or reloads the list.
 */
package angtrim.com.sheltertimer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import angtrim.com.androidfirsttime.FirstTimeOnly;
import angtrim.com.androidfirsttime.FirstTimer;
import angtrim.com.fivestarslibrary.FiveStarsDialog;

import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    private RecyclerView timersList;
    private TimersAdapter adapter;
    private FileHelper fileHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        FirstTimer.invoke(this);
        // createFileOnFirstAccess has to run before initList, because the TimersAdapter
        // constructor reads and sorts the file's contents.
        fileHelper = new FileHelper(this, Constants.JSON_FILE_NAME);

        createFileOnFirstAccess();
        Log.d(TAG,fileHelper.readFromFile());
        initList();
        new FiveStarsDialog(this,"developer@mail.example").showAfter(3);
    }

    private void initList() {
        timersList = findViewById(R.id.timers_list);
        adapter = new TimersAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        timersList.setLayoutManager(layoutManager);
        timersList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @FirstTimeOnly
    public void provaFirstTime() {
        Toast.makeText(this,"Prima volta solo",Toast.LENGTH_LONG).show();
    }

    /**
     * The flag defaults to true when absent, so the empty list "[]" is written only until the flag
     * is committed as false. Later launches keep the existing file.
     */
    private void createFileOnFirstAccess() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isFirstTime = sharedPref.getBoolean(Constants.FIRST_TIME, true);
        if (isFirstTime) {
            Gson gson = new Gson();
            List<Timer> timers = new ArrayList<Timer>();
            String s = gson.toJson(timers);
            fileHelper.writeToFile(s);

            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(Constants.FIRST_TIME, false);
            editor.commit();
        }
    }

    /**
     * This also runs right after onCreate, so the list is loaded twice on launch. Reloading here
     * is what shows timers added or removed while another screen was in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adapter.reloadData();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add) {
            Log.d(TAG, "Insert button clicked");
            Intent intent = new Intent(MainActivity.this,InsertActivity.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.action_refresh) {
            adapter.reloadData();
            adapter.notifyDataSetChanged();
            return true;
        }
        else if(id == R.id.action_info){
            Intent intent = new Intent(MainActivity.this,InfoActivity.class);
            startActivity(intent);
            return true;
        }
        // Returning false leaves any other menu item to default handling.
        return false;
    }
}
