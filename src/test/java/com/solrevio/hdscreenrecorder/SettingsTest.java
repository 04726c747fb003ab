package com.solrevio.hdscreenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private Settings saved() throws Exception {
        return Settings.getSetting(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eachChangeIsSavedAndShownAgain() throws Exception {
        SettingsActivity settings = open();
        settings.mBtnAudioRecord.performClick();
        settings.mSpFps.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(saved().isIsAudioRecord());
        assertEquals(60, saved().getFps());

        SettingsActivity again = open();
        assertFalse(again.mChbAudioRecord.isChecked());
        assertEquals(4, again.mSpFps.getSelectedItemPosition());
        assertEquals("60 FPS", ((TextView) again.mSpFps.getSelectedView()).getText().toString());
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

        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void offlineHidesAdContainer() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        assertEquals(View.GONE, open().findViewById(R.id.adViewContainer).getVisibility());
    }

    private void touch(SettingsActivity settings, int action, float x) {
        long now = SystemClock.uptimeMillis();
        settings.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 200, 0));
    }

    private int contentX(SettingsActivity settings) {
        int[] location = new int[2];
        settings.findViewById(R.id.toolbar).getLocationInWindow(location);
        return location[0];
    }

    @Test
    public void slideFromLeftEdgeClosesPastAQuarter() {
        SettingsActivity settings = open();
        int width = settings.getWindow().getDecorView().getWidth();

        touch(settings, MotionEvent.ACTION_DOWN, 2);
        touch(settings, MotionEvent.ACTION_MOVE, 52);
        assertEquals(50, contentX(settings));
        touch(settings, MotionEvent.ACTION_UP, 52);
        assertFalse(settings.isFinishing());
        assertEquals(0, contentX(settings));

        touch(settings, MotionEvent.ACTION_DOWN, 2);
        touch(settings, MotionEvent.ACTION_MOVE, width / 2f);
        touch(settings, MotionEvent.ACTION_UP, width / 2f);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void fragmentInMainActivityHidesToolbarAndSaves() throws Exception {
        StartTest.startService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);

        assertEquals(View.GONE, fragment.getView().findViewById(R.id.toolbar).getVisibility());
        fragment.getView().findViewById(R.id.btn_show_touches).performClick();
        assertTrue(saved().isIsShowTouches());
    }
}
