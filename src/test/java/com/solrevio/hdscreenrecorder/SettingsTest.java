/*
 * Robolectric tests of the settings screen. SettingsActivity must save each change and show it
 * again when reopened, open the store page from the rate row, and close on the up item or after a
 * long slide from the left edge. It must also hide its ad container when offline. The last test
 * covers the same fragment inside MainActivity, where the toolbar is hidden and the show-touches
 * switch writes the system setting as well as the saved settings.
 */
package com.solrevio.hdscreenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solrevio.hdscreenrecorder.activity.MainActivity;
import com.solrevio.hdscreenrecorder.activity.SettingsActivity;
import com.solrevio.hdscreenrecorder.fragment.SettingsFragment;
import com.solrevio.hdscreenrecorder.model.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SettingsActivity, and SettingsFragment inside MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * setup takes the activity through create, start and resume, so its views are laid out and
     * filled from the saved settings.
     */
    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private Settings saved() throws Exception {
        return Settings.getSetting(RuntimeEnvironment.getApplication());
    }

    /** The system's touch display setting */
    private int showTouches() throws Exception {
        // Reads the system value that the show-touches switch writes. getInt throws
        // SettingNotFoundException if that value was never set.
        return android.provider.Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), "show_touches");
    }

    @Test
    public void eachChangeIsSavedAndShownAgain() throws Exception {
        SettingsActivity settings = open();
        settings.mBtnAudioRecord.performClick();
        // Position 4 of the fps list is 60 FPS, and position 0 is 20 FPS, as the asserts below
        // check.
        settings.mSpFps.setSelection(4);
        settings.findViewById(R.id.btn_show_touches).performClick();
        // Idling runs the posted selection callback, which saves the new fps.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(saved().isIsAudioRecord());
        assertEquals(1, showTouches());
        assertEquals(60, saved().getFps());

        SettingsActivity again = open();
        assertFalse(again.mChbAudioRecord.isChecked());
        assertEquals(4, again.mSpFps.getSelectedItemPosition());
        assertEquals("60 FPS", ((TextView) again.mSpFps.getSelectedView()).getText().toString());
        // Both the selected view and the first drop-down row must show the label text.
        assertEquals("20 FPS", ((TextView) again.mSpFps.getAdapter().getDropDownView(0, null, again.mSpFps)).getText().toString());
    }

    @Test
    public void toolbarUpAndRateRow() {
        SettingsActivity settings = open();
        assertEquals("Settings", settings.getSupportActionBar().getTitle().toString());

        settings.mBtnRateForUS.performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.solrevio.hdscreenrecorder", rate.getDataString());
        // From here on, an intent that no activity can handle cannot be started. The second tap on
        // the rate row must then start nothing instead of crashing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.mBtnRateForUS.performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());

        // android.R.id.home is the toolbar's up arrow, and selecting it must finish the activity.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void offlineHidesAdContainer() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity check reports false.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        assertEquals(View.GONE, open().findViewById(R.id.adViewContainer).getVisibility());
    }

    /**
     * Sends one touch event at y = 200 and the given x through the decor view, as a finger on the
     * screen would.
     */
    private void touch(SettingsActivity settings, int action, float x) {
        long now = SystemClock.uptimeMillis();
        settings.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 200, 0));
    }

    /**
     * The toolbar's x position in the window shows how far the content has been slid.
     */
    private int contentX(SettingsActivity settings) {
        int[] location = new int[2];
        settings.findViewById(R.id.toolbar).getLocationInWindow(location);
        return location[0];
    }

    @Test
    public void slideFromLeftEdgeClosesPastAQuarter() {
        SettingsActivity settings = open();
        int width = settings.getWindow().getDecorView().getWidth();

        // A slide from x = 2 to x = 52 moves the content 50 px. Letting go there snaps it back to
        // 0 and leaves the activity open.
        touch(settings, MotionEvent.ACTION_DOWN, 2);
        touch(settings, MotionEvent.ACTION_MOVE, 52);
        assertEquals(50, contentX(settings));
        touch(settings, MotionEvent.ACTION_UP, 52);
        assertFalse(settings.isFinishing());
        assertEquals(0, contentX(settings));

        // A slide to half the width goes past the closing limit, so letting go finishes the
        // activity.
        touch(settings, MotionEvent.ACTION_DOWN, 2);
        touch(settings, MotionEvent.ACTION_MOVE, width / 2f);
        touch(settings, MotionEvent.ACTION_UP, width / 2f);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void fragmentInMainActivityHidesToolbarSavesAndRates() throws Exception {
        // Registers the service for binding before MainActivity is built.
        StartTest.startService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);

        // Inside MainActivity, the fragment hides its own toolbar.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.toolbar).getVisibility());
        fragment.getView().findViewById(R.id.btn_show_touches).performClick();
        assertTrue(saved().isIsShowTouches());
        assertEquals(1, showTouches());
        // A second click turns the system setting back to 0.
        fragment.getView().findViewById(R.id.btn_show_touches).performClick();
        assertEquals(0, showTouches());

        // No store handler is available here, so the fragment's rate row must start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        fragment.getView().findViewById(R.id.ll_rate_for_us).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
