/*
 * Animates a simulated progress bar: start shows 1%, then a Tick raises it by one every 40 ms up
 * to 95; finish jumps to 100% and hides both views 250 ms later, while stop hides them at once.
 * One static main-thread handler and the static tick and hide fields are shared by all callers, so
 * only one bar animates at a time and each call cancels what the previous call scheduled.
 */
package com.milerix.ultra.helper;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class FakeProgressHelper {

    private static final long STEP_MS = 40;      // akış tikleri arası süre
    private static final int CREEP_LIMIT = 95;   // 1'den buraya kadar kademeli artış; 100 yalnız finish'te

    /**
     * Bound to the main looper, so ticks and hides run on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The runnables currently scheduled, kept so stopCallbacks can remove exactly those.
     */
    private static Runnable tick, hide;

    public static void start(ProgressBar bar, TextView percent) {
        if (bar == null) return;
        // Cancels any running tick and pending hide, so a restart doesn't leave two loops stepping
        // the bar or an earlier finish hiding it.
        stopCallbacks();

        bar.setMax(100);
        bar.setProgress(1);
        bar.setVisibility(View.VISIBLE);
        if (percent != null) {
            percent.setVisibility(View.VISIBLE);
            percent.setText("1%");
        }

        tick = new Tick(bar, percent);
        handler.postDelayed(tick, STEP_MS);
    }

    public static void stop(ProgressBar bar, TextView percent) {
        stopCallbacks();
        if (bar != null) bar.setVisibility(View.GONE);
        if (percent != null) percent.setVisibility(View.GONE);
    }

    public static void finish(ProgressBar bar, TextView percent) {
        if (bar == null) return;
        stopCallbacks();

        bar.setProgress(100);
        if (percent != null) percent.setText("100%");

        hide = new Hide(bar, percent);
        // The delay keeps 100% visible briefly before Hide runs.
        handler.postDelayed(hide, 250);
    }

    private static void stopCallbacks() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
        if (hide != null) {
            handler.removeCallbacks(hide);
            hide = null;
        }
    }

    static class Tick implements Runnable {
        private final ProgressBar bar;
        private final TextView percent;

        Tick(ProgressBar b, TextView p) {
            bar = b;
            percent = p;
        }

        @Override
        public void run() {
            try {
                if (bar == null) return;

                int progress = bar.getProgress();
                // Stops rescheduling at 95; from 1 it takes 94 ticks, about 3.8 seconds, then the
                // bar waits for finish.
                if (progress >= CREEP_LIMIT) {
                    return;
                }

                progress += 1;
                bar.setProgress(progress);
                if (percent != null) percent.setText(progress + "%");

                // Reposts the same object that the tick field holds, which is what lets
                // stopCallbacks remove it by reference.
                handler.postDelayed(this, STEP_MS);
            } catch (Throwable ignored) {}
        }
    }

    static class Hide implements Runnable {
        private final ProgressBar bar;
        private final TextView percent;

        Hide(ProgressBar b, TextView p) {
            bar = b;
            percent = p;
        }

        @Override
        public void run() {
            try {
                if (bar != null) bar.setVisibility(View.GONE);
                if (percent != null) percent.setVisibility(View.GONE);
            } catch (Throwable ignored) {}
        }
    }
}
