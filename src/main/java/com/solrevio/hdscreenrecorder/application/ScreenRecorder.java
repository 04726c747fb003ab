/*
 * Application class that fills the shared list of recording resolutions when the process starts,
 * and creates the analytics tracker on first request.
 */
package com.solrevio.hdscreenrecorder.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.solrevio.hdscreenrecorder.R;

import java.util.ArrayList;

public class ScreenRecorder extends Application {

    /**
     * Static and cleared on each onCreate, so it always holds exactly three sizes, with index 0
     * being the full real screen size.
     */
    public static ArrayList<Point> mListResolution = new ArrayList<>();
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();

        /**
         * The screen's real size first (the default of Settings), then 3/4 and 1/2 of it, sides even
         * **/

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        mListResolution.clear();
        mListResolution.add(size);
        // Dividing before doubling keeps both sides even. For example, 1080x1920 gives 810x1440
        // here and 540x960 on the next line, and an odd width such as 1081 still gives 1081*3/8*2
        // = 810.
        mListResolution.add(new Point(size.x * 3 / 8 * 2, size.y * 3 / 8 * 2));
        mListResolution.add(new Point(size.x / 4 * 2, size.y / 4 * 2));
    }

    /**
     * Synchronized so that callers on two threads get the same tracker, which is built only once
     * from the resource id.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return mTracker;
    }
}
