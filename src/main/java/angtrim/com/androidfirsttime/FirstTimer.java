/*
 * Stores, per class and method name, whether each FirstTimeOnly method has already run, in private
 * SharedPreferences. Each marked method runs once, on the first invoke for that class, and not on
 * later invokes, even across launches.
 */
package angtrim.com.androidfirsttime;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runs the {@link FirstTimeOnly} methods of a class once, on the first call only, across launches.
 * SharedPreferences remember which methods have run.
 */
public class FirstTimer {
    private static final String PREFERENCES = "angtrim.com.androidfirsttime";

    /**
     * Only methods declared on the target's own class are scanned, not inherited ones. The
     * reflection API returns them in no fixed order.
     */
    public static void invoke(Context target) {
        SharedPreferences preferences = target.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        for (Method method : target.getClass().getDeclaredMethods()) {
            // The key joins the class and method names, so overloads of one name share a flag.
            String key = target.getClass().getName() + "#" + method.getName();
            if (method.isAnnotationPresent(FirstTimeOnly.class) && !preferences.getBoolean(key, false)) {
                // Needed so private methods can be called.
                method.setAccessible(true);
                try {
                    method.invoke(target);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new RuntimeException(e);
                }
                // The flag is written only after the call returns, so a method that throws is
                // tried again on the next invoke; commit writes synchronously.
                preferences.edit().putBoolean(key, true).commit();
            }
        }
    }
}
