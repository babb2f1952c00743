// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics kit of the Fabric SDK, not served on
// Maven Central). Once Fabric starts it, it catches the crashes of every thread, as the real kit does, keeps
// each report (the exception) in memory instead of sending it, and hands the crash on to the handler that was
// there before.
package com.crashlytics.android;

import android.content.Context;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics extends Kit {

    private final List<Throwable> reports = new ArrayList<Throwable>();

    @Override
    protected void onStart(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable crash) {
                synchronized (reports) {
                    reports.add(crash);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, crash);
                }
            }
        });
    }

    /** The crashes caught so far (what the real kit would have sent). */
    public List<Throwable> getReports() {
        synchronized (reports) {
            return new ArrayList<Throwable>(reports);
        }
    }
}
