/*
 * Timer record stored in the JSON file through Gson's field serialization, holding a start time, a
 * countdown length, a title and an id. Equality and hash code depend only on the id, which lets an
 * id-only instance act as a removal key for a list. The static strings are the intent extra keys
 * used when scheduling and handling alarms.
 */
package angtrim.com.sheltertimer;

public class Timer {
    private long start;
    private long startedTime;
    private int id;
    private String title;
    private long countDownInMillis;

    public static final String ID = "timerId";
    public static final String TIME ="timerTime";
    public static final String TITLE = "timerTitle";
    private static final String TAG = Timer.class.getSimpleName();

    public Timer(int id,String title,long countDownInMillis, long startedTime) {
        this.startedTime = startedTime;
        this.id = id;
        this.title = title;
        this.countDownInMillis = countDownInMillis;
    }

    /**
     * Builds a lookup key only; the title is null and the times are 0.
     */
    public Timer(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public long getStartedTime() {
        return startedTime;
    }

    public String getTitle() {
        return title;
    }

    public long getCountDownInMillis() {
        return countDownInMillis;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Timer timer = (Timer) o;

        if (id != timer.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
