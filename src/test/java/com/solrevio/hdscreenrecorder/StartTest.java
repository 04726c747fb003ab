/*
 * Robolectric test that the launcher intent opens MainActivity with the settings fragment, and
 * that the first stored resolution equals the real screen size. It also holds two helpers shared
 * by the other tests. startService creates the service and registers its binder, so any later
 * bindService for that component connects to this instance. open builds and sets up whatever
 * activity an intent names.
 */
package com.solrevio.hdscreenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Point;

import com.solrevio.hdscreenrecorder.activity.MainActivity;
import com.solrevio.hdscreenrecorder.application.ScreenRecorder;
import com.solrevio.hdscreenrecorder.fragment.SettingsFragment;
import com.solrevio.hdscreenrecorder.service.CallRecorderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher intent, as a launcher sends it, opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The service as the system creates it for startService and hands its binder to bindService. */
    public static CallRecorderService startService() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService runs the service's onCreate. onBind(null) gives the binder that is handed
        // to later bindService calls.
        CallRecorderService service = Robolectric.setupService(CallRecorderService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CallRecorderService.class), service.onBind(null));
        return service;
    }

    /** Opens the activity that the intent names, as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        // The activity class comes from the intent's component. A name that cannot be loaded
        // throws ClassNotFoundException, and an intent with no component throws
        // NullPointerException.
        Class<T> activity = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    @Test
    public void launcherOpensMainActivityWithSettings() throws Exception {
        startService();
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest, the same way a launcher gets it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        MainActivity main = open(launch);

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
        Point real = new Point();
        main.getWindowManager().getDefaultDisplay().getRealSize(real);
        // Index 0 must equal the display's real size, since the application's onCreate stores that
        // size first.
        assertEquals(real, ScreenRecorder.mListResolution.get(0));
    }
}
