package CustomComponents;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down to a time in the future, with a tick every interval on the way, on the main
 * thread. Unlike android.os.CountDownTimer it can be paused and resumed from the time left; a
 * cancelled or finished timer stays stopped.
 */
public abstract class CountDownTimer {

    private final long mCountdownInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mMillisLeft;
    private long mStopTimeInFuture;
    private boolean mRunning;
    private boolean mPaused;

    private final Runnable mTick = new Runnable() {
        public void run() {
            // Time left is measured on elapsedRealtime, which keeps counting in deep sleep and
            // does not jump when the wall clock is set.
            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                mRunning = false;
                onFinish();
            } else {
                onTick(millisLeft);
                // The wait is capped by the time left, so the last step lands on the stop time:
                // 300 ms left with a 1000 ms interval waits 300, not 1000.
                mHandler.postDelayed(this, Math.min(millisLeft, mCountdownInterval));
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisLeft = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Starts from mMillisLeft, so after a pause the new stop time is now plus the time that was
     * left.
     */
    public final CountDownTimer start() {
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisLeft;
        mRunning = true;
        // The first tick is posted, not run here, so onTick never comes before start returns.
        mHandler.post(mTick);
        return this;
    }

    public final void cancel() {
        mHandler.removeCallbacks(mTick);
        mRunning = false;
        mPaused = false;
    }

    /** Stops the countdown and keeps the time left for resume. */
    public final void pause() {
        if (mRunning) {
            // This can be zero or less if the stop time has already passed; resume then finishes
            // at its first tick.
            mMillisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            cancel();
            mPaused = true;
        }
    }

    public final void resume() {
        if (mPaused) {
            mPaused = false;
            start();
        }
    }
}
