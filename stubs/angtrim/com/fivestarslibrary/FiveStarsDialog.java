/*
 * Stand-in for the outside rate-prompt library angtrim.com.fivestarslibrary, which is not fetched
 * here: a small working replacement with only the members this app calls.
 */
package angtrim.com.fivestarslibrary;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;

/**
 * Asks for a rating from the n-th launch on, until the user answers with OK. Four or five stars
 * open the app's store page; fewer open an email to the given address.
 */
public class FiveStarsDialog {
    private static final String PREFERENCES = "angtrim.com.fivestarslibrary";
    private static final String LAUNCHES = "launches";
    private static final String ANSWERED = "answered";

    private final Context context;
    private final String email;
    private final SharedPreferences preferences;

    public FiveStarsDialog(Context context, String email) {
        this.context = context;
        this.email = email;
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Counts this launch and shows the dialog when it is the n-th or a later one.
     */
    public void showAfter(int launches) {
        int count = preferences.getInt(LAUNCHES, 0) + 1;
        preferences.edit().putInt(LAUNCHES, count).commit();
        if (count >= launches && !preferences.getBoolean(ANSWERED, false)) {
            show();
        }
    }

    private void show() {
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(ratingBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setView(frame)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putBoolean(ANSWERED, true).commit();
                        Intent intent = ratingBar.getRating() >= 4
                                ? new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
                                : new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("Not now", null)
                .show();
    }
}
