/*
 * Robolectric tests of the recording flow: MainActivity's record button, the capture consent, the
 * countdown, recording, and stopping through the notification action or through the capture grant.
 * Every test first wires the service for binding and sets up MainActivity. record() answers the
 * consent request, and recordAndCountDown() follows a granted request through CountDownActivity
 * until its timer ends. The service's MediaRecorder is read by reflection to check its audio
 * source, size, frame rate, output path and state. ShadowDeviceRecorder makes prepare and stop
 * fail the way a device does, to cover a missing folder and an empty file.
 */
package com.solrevio.hdscreenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;

import com.solrevio.hdscreenrecorder.activity.CountDownActivity;
import com.solrevio.hdscreenrecorder.activity.MainActivity;
import com.solrevio.hdscreenrecorder.model.Settings;
import com.solrevio.hdscreenrecorder.service.CallRecorderService;
import com.solrevio.hdscreenrecorder.stubs.ScreenCaptureGrant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.Util;

/** Record from MainActivity's button, stop from the notification or by the system. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    private CallRecorderService mService;
    private MainActivity mMain;
    /**
     * One grant per test. toResult is the user's "allow" answer, and stop plays the system ending
     * the capture.
     */
    private ScreenCaptureGrant mGrant = new ScreenCaptureGrant();

    @Before
    public void openMain() {
        // The service must be registered for binding before MainActivity is built, so that the
        // activity's bindService connects to this same instance.
        mService = StartTest.startService();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The record button up to the capture request, answered with the result code. */
    private void record(int resultCode) {
        mMain.findViewById(R.id.btn_record).performClick();
        // The tap must have asked for consent, and must have done so with the service's request
        // code.
        IntentForResult request = shadowOf(mMain).getNextStartedActivityForResult();
        assertEquals(CallRecorderService.PERMISSION_CODE, request.requestCode);
        // Delivers the answer to MainActivity.onActivityResult, which hands it to the service or
        // holds it until the service is bound.
        shadowOf(mMain).receiveResult(request.intent, resultCode, mGrant.toResult());
    }

    /** Granted: the countdown opens; when it ends the service records. */
    private ShadowMediaRecorder recordAndCountDown() throws Exception {
        record(Activity.RESULT_OK);
        // Read right after the grant; every check that follows uses this same recorder object.
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(mService, "mMediaRecorder"));
        Intent countDown = shadowOf(mMain).getNextStartedActivity();
        assertEquals(CountDownActivity.class.getName(), countDown.getComponent().getClassName());
        // A granted request finishes MainActivity, while a refused one leaves it open.
        assertTrue(mMain.isFinishing());
        Activity counting = StartTest.open(countDown);
        // Three seconds of main-looper time cover the whole countdown, so onFinish starts
        // recording and finishes the countdown activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(counting.isFinishing());
        return recorder;
    }

    /** The recorder as on a device: prepare opens the output file, stop fails while no frame is in it. */
    @Implements(MediaRecorder.class)
    public static class ShadowDeviceRecorder extends ShadowMediaRecorder {
        /**
         * prepare creates the empty output file, so it throws when the folder does not exist. stop
         * throws while that file is still empty, since no frame has been written to it.
         */
        @Implementation
        protected void prepare() {
            try {
                // Opening the stream creates or truncates the file, and a missing parent folder
                // makes it throw FileNotFoundException.
                new FileOutputStream(getOutputPath()).close();
            } catch (IOException e) {
                // sneakyThrow rethrows the checked IOException unchanged from a method that cannot
                // declare it.
                throw Util.sneakyThrow(e);
            }
            super.prepare();
        }

        @Implementation
        protected void stop() {
            // A zero-length output file is how this shadow tells that no frame was recorded.
            if (new File(getOutputPath()).length() == 0) {
                throw new RuntimeException("stop failed.");
            }
            super.stop();
        }
    }

    private Notification ongoing() {
        NotificationManager manager = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification posted under id 100. It is null once that notification is
        // cancelled, which the stop tests rely on.
        return shadowOf(manager).getNotification(100);
    }

    @Test
    public void grantedRecordsWithSavedSettings() throws Exception {
        // Saved before the tap, so the service reads 60 fps when it configures the recorder.
        Settings settings = Settings.getSetting(mService);
        settings.setFps(60);
        settings.save(mService);

        ShadowMediaRecorder recorder = recordAndCountDown();

        // Audio is left at its saved default here, which these asserts expect to give the
        // microphone as the source.
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(settings.getResolution().getWidth(), recorder.getVideoWidth());
        assertEquals(settings.getResolution().getHeight(), recorder.getVideoHeight());
        assertEquals(60, recorder.getVideoFrameRate());
        // The output must be the settings folder, then "/screenrecord_" and digits and ".mp4", for
        // example ".../screenrecord_123.mp4".
        assertTrue(recorder.getOutputPath(), recorder.getOutputPath().matches(
                settings.getDataFolderPath() + "/screenrecord_\\d+\\.mp4"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertTrue(mService.isRecording());
        Notification notification = ongoing();
        // The ongoing flag keeps the notification in place while recording. Its first action is
        // the stop button.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(mMain.getString(R.string.stop_recording), notification.actions[0].title.toString());
    }

    @Test
    public void refusedShowsToastAndNothingRecords() {
        record(Activity.RESULT_CANCELED);

        assertEquals("Screen Cast Permission Denied", ShadowToast.getTextOfLatestToast());
        // A refused request leaves MainActivity open and starts no countdown.
        assertFalse(mMain.isFinishing());
        assertFalse(mService.isRecording());
    }

    @Test
    public void notificationStopActionStopsRecording() throws Exception {
        Settings settings = Settings.getSetting(mService);
        settings.setIsAudioRecord(false);
        settings.save(mService);
        ShadowMediaRecorder recorder = recordAndCountDown();
        // With audio recording turned off, the audio source must read 0 rather than MIC.
        assertEquals(0, recorder.getAudioSource());

        // Takes the intent wrapped in the stop action's PendingIntent and checks that it carries
        // ACTION_STOP. Opening the activity it names, as the system would, must end the recording.
        Intent stop = shadowOf(ongoing().actions[0].actionIntent).getSavedIntent();
        assertEquals(CallRecorderService.ACTION_STOP, stop.getStringExtra(CallRecorderService.ACTION));
        StartTest.open(stop);

        assertFalse(mService.isRecording());
        assertNull(ongoing());
        // After the stop, the recorder is back in its initial state.
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, recorder.getState());
    }

    @Test
    public void projectionStoppedBySystemReachesMainActivity() throws Exception {
        recordAndCountDown();
        // A second MainActivity binds and registers for stop notices. The toast checked at the end
        // must come from it.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Plays the system ending the capture: the grant calls onStop on each callback the
        // projection registered.
        mGrant.stop();
        // Runs the callbacks and toasts posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(mService.isRecording());
        assertNull(ongoing());
        assertEquals(reopened.getString(R.string.recording_stopped), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = ShadowDeviceRecorder.class)
    public void missingFolderShowsToastAndNothingRecords() throws Exception {
        Settings settings = Settings.getSetting(mService);
        // A subfolder that does not exist, so the shadow's prepare fails when it opens the output
        // file.
        settings.setDataFolderPath(settings.getDataFolderPath() + "/missing");
        settings.save(mService);

        record(Activity.RESULT_OK);

        assertEquals(mMain.getString(R.string.cannot_recording), ShadowToast.getTextOfLatestToast());
        assertFalse(mMain.isFinishing());
        // After the failure, the service keeps no projection, and MainActivity stays open.
        assertNull(ReflectionHelpers.getField(mService, "mMediaProjection"));
    }

    @Test
    @Config(shadows = ShadowDeviceRecorder.class)
    public void stopBeforeAnyFrameStillStops() throws Exception {
        // With the device shadow, the output file is still empty here, so the recorder's stop
        // throws. The asserts below show the service still ends the recording, the notification
        // and the projection.
        recordAndCountDown();

        StartTest.open(shadowOf(ongoing().actions[0].actionIntent).getSavedIntent());

        assertFalse(mService.isRecording());
        assertNull(ongoing());
        assertNull(ReflectionHelpers.getField(mService, "mMediaProjection"));
    }

    /** MainActivity made again while the consent is shown: its service isn't bound yet. */
    @Test
    public void beforeBindingTapDoesNothingAndResultWaits() {
        mMain.findViewById(R.id.btn_record).performClick();
        IntentForResult request = shadowOf(mMain).getNextStartedActivityForResult();
        // Created and started without idling, so this new instance's service connection has not
        // been delivered yet.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).create().start().get();

        // mService is still null in the new instance, so this tap asks for nothing, as the assert
        // below checks.
        again.findViewById(R.id.btn_record).performClick();
        // The result reaches the unbound instance and is stored as mPendingResult instead of being
        // passed on.
        shadowOf(again).callOnActivityResult(request.requestCode, Activity.RESULT_OK, mGrant.toResult());
        assertNull(shadowOf(again).getNextStartedActivityForResult());

        // Idling delivers the connection, and onServiceConnected runs the stored result.
        shadowOf(Looper.getMainLooper()).idle();
        // Bound now: the service goes on from the activity that asked
        assertEquals(CountDownActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backingOutOfCountDownRecordsNothing() {
        record(Activity.RESULT_OK);
        // Built from the intent MainActivity started, then set up so that the timer begins once
        // the service connects.
        ActivityController<CountDownActivity> counting =
                Robolectric.buildActivity(CountDownActivity.class, shadowOf(mMain).getNextStartedActivity()).setup();

        // Finishing and destroying runs onDestroy, which cancels the timer. Idling past three
        // seconds then shows that onFinish never fired.
        counting.get().finish();
        counting.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(mService.isRecording());
    }
}
