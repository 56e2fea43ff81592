/*
 * Stand-in for the Hourglass countdown library, which no registry here serves (see README).
 * It counts down on the main looper: after each interval onTimerTick gets the time left, and when
 * none is left onTimerFinish runs.
 */
package com.ankushgrover.hourglass;

import android.os.Handler;
import android.os.Looper;

public abstract class Hourglass {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remaining;
    private long interval = 1000;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining -= interval;
            if (remaining > 0) {
                handler.postDelayed(this, interval);
                onTimerTick(remaining);
            } else {
                running = false;
                remaining = 0;
                onTimerFinish();
            }
        }
    };

    public abstract void onTimerTick(long timeRemaining);

    public abstract void onTimerFinish();

    /** The time to count down from, in ms. */
    public void setTime(long time) {
        remaining = time;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** Starts counting from the time left; a timer that already runs goes on as it is. */
    public void startTimer() {
        if (running) return;
        running = true;
        handler.postDelayed(tick, interval);
    }

    public void pauseTimer() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void resumeTimer() {
        startTimer();
    }

    public void stopTimer() {
        pauseTimer();
        remaining = 0;
    }
}
