package angtrim.com.sheltertimer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows how the app is used. The manifest names MainActivity as its parent for the up arrow.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
    }
}
