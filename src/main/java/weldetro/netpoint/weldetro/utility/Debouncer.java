package weldetro.netpoint.weldetro.utility;

import android.os.SystemClock;

/**
 * Runs a call at once and drops the calls that follow within the interval.
 */
public class Debouncer {
    private final long intervalMillis;
    private long lastCallTime = Long.MIN_VALUE;

    public Debouncer(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public synchronized void DebounceCall(Runnable call) {
        long now = SystemClock.elapsedRealtime();
        if (lastCallTime != Long.MIN_VALUE && now - lastCallTime < intervalMillis)
            return;

        lastCallTime = now;
        call.run();
    }
}
