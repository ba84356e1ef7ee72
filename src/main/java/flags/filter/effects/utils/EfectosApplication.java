/*
 * Builds the Analytics tracker from the global_tracker XML config on the first call and hands that
 * same instance to every later caller.
 */
package flags.filter.effects.utils;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import flags.filter.effects.R;

/**
 * Holds the one Analytics tracker that the screens share.
 */
public class EfectosApplication extends Application {
    private Tracker mTracker;

    /**
     * Synchronized so that two threads asking at once cannot each build a tracker.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
