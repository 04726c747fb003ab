/*
 * Records the screen as a bound service: a MediaProjection mirrors the screen into a
 * VirtualDisplay, whose surface feeds a MediaRecorder that writes an MP4 into the folder named in
 * Settings. A client binds through LocalBinder and calls shareScreen with its activity; the
 * consent result must then be handed to onActivityResult. Both paths configure the recorder in
 * initRecorder, prepare it, attach the display and open CountDownActivity. startRecord then starts
 * encoding and posts a foreground notification, and stopRecord or the projection's onStop stops
 * encoding and releases everything. The recorder, projection, settings and the static video size
 * are shared state, and a configuration-change receiver can adjust the orientation hint.
 */
package com.solrevio.hdscreenrecorder.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.solrevio.hdscreenrecorder.R;
import com.solrevio.hdscreenrecorder.activity.CountDownActivity;
import com.solrevio.hdscreenrecorder.activity.MainActivity;
import com.solrevio.hdscreenrecorder.model.ScreenRecord;
import com.solrevio.hdscreenrecorder.model.Settings;
import com.solrevio.hdscreenrecorder.notify.OnStopRecorderListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;

public class CallRecorderService extends Service {

    public static final String FILE_DIRECTORY = "ScreenRecorder";
    /**
     * Request code for the screen-capture consent screen; onActivityResult ignores results that
     * carry any other code.
     */
    public static final int PERMISSION_CODE = 1;
    public static final int STATE_RECORD_START = 1;
    public static final int STATE_RECORD_END = 2;
    /**
     * Written by initRecorder from Settings and read by createVirtualDisplay, so initRecorder must
     * run before a display is created.
     */
    private static int VIDEO_SIZE_WIDTH = 0;
    private static int VIDEO_SIZE_HEIGHT = 0;
    private static final String BCAST_CONFIGCHANGED = Intent.ACTION_CONFIGURATION_CHANGED;
    private static final String TAG = "CallRecorderService";

    private MediaProjectionManager mProjectionManager;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    private int mScreenDensity;
    private MediaRecorder mMediaRecorder;
    private MediaProjectionCallback mMediaProjectionCallback;
    private Handler mHandler;
    private Activity mActivity;
    private boolean isRecording = false;

    private OnStopRecorderListener mOnStopRecorderListener;
    private String mDirPath;
    private Settings mSetting;
    /**
     * Extra name and value carried by the notification's stop action.
     */
    public static String ACTION = "action";
    public static String ACTION_STOP = "action_stop";
    public static String ACTION_SHOW = "action_show";
    private NotificationManager mNotificationManager;
    private boolean isStopNotifycation = false;

    /**
     * Only one listener is kept, and a later call replaces the earlier one; it is notified from
     * the projection's onStop.
     */
    public void regisOnStopRecorderListener(OnStopRecorderListener onStopRecorderListener) {
        mOnStopRecorderListener = onStopRecorderListener;
    }

    /**
     * Pairs with the registerReceiver call in onCreate.
     */
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * A Service gets no activity results of its own, so the caller must forward the result of the
     * consent screen that shareScreen opened.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PERMISSION_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(this, "Screen Cast Permission Denied", Toast.LENGTH_LONG).show();
            } else {
                // The recorder is configured and prepared before the projection is taken, because
                // createVirtualDisplay needs the prepared recorder's surface; if prepare fails,
                // the granted result is dropped and no projection is created.
                mMediaProjectionCallback.initRecorder(this);
                if (!prepareRecorder()) {
                    return;
                }
                mMediaProjection = mProjectionManager.getMediaProjection(resultCode, data);
                // A null handler delivers the callbacks on the calling thread's looper.
                mMediaProjection.registerCallback(mMediaProjectionCallback, null);
                mVirtualDisplay = createVirtualDisplay();

                startCountDownActivity();

            }
        }
    }

    /**
     * Stops encoding, resets the recorder, releases the display and projection, and removes the
     * notification. If the settings turned touch display on, it is switched back off.
     */
    public void stopRecord() {
        // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, e.g. when
        // stopping right after start; catching it lets the reset and cleanup below still run.
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        isRecording = false;
        mMediaRecorder.reset();
        stopScreenSharing();
        showNotifyWhenStopRecord();
        if (mSetting.isIsShowTouches()) {
            android.provider.Settings.System.putInt(getContentResolver(), "show_touches", 0);
        }
    }

    /**
     * Posts the ongoing notification and moves the service to the foreground under id 100, the
     * same id that showNotifyWhenStopRecord cancels.
     */
    public void showNotifyWhenStartRecord() {
        isStopNotifycation = false;
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent broadcastIntent = new Intent(this, MainActivity.class);
        broadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        broadcastIntent.putExtra(ACTION, ACTION_STOP);
        // Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // ACTION_STOP extra; the content intent uses code 0, so the two stay separate.
        PendingIntent pIntent = PendingIntent.getActivity(this, 100, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notifycation)
                .setContentTitle(getString(R.string.app_name))
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.notification_ticker)))
                .setContentText(getString(R.string.notification_ticker))
                .setLights(Color.GREEN, 300, 300)
                .setOnlyAlertOnce(true)
                .addAction(R.drawable.ic_stop, getResources().getString(R.string.stop_recording), pIntent)
                .setContentIntent(PendingIntent.getActivity(this, 0,
                        new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT)).build();
        // The ongoing and no-clear flags stop the user from swiping the notification away during
        // recording.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        startForeground(100, notification);
    }

    /**
     * Copies the text to the clipboard, then appends it as one line to log.txt at the external
     * storage root, creating the file if needed; I/O failures are only printed.
     */
    public void appendLog(String text) {

        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);

        File logFile = new File(Environment.getExternalStorageDirectory(), "log.txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    Notification notification;

    /**
     * Builds the same notification as showNotifyWhenStartRecord, but sets its timestamp to nowTime
     * and adds the default sound; setOnlyAlertOnce keeps the sound from repeating while the
     * notification under id 100 is already showing.
     */
    private void updateNotifycation(long nowTime) {

        Intent broadcastIntent = new Intent(this, MainActivity.class);
        broadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        broadcastIntent.putExtra(ACTION, ACTION_STOP);
        PendingIntent pIntent = PendingIntent.getActivity(this, 100, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notifycation)
                .setContentTitle(getString(R.string.app_name))
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.notification_ticker)))
                .setContentText(getString(R.string.notification_ticker))
                .setLights(Color.GREEN, 300, 300)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setOnlyAlertOnce(true)
                .addAction(R.drawable.ic_stop, getResources().getString(R.string.stop_recording), pIntent)
                .setContentIntent(PendingIntent.getActivity(this, 0,
                        new Intent(this, MainActivity.class),
                        PendingIntent.FLAG_UPDATE_CURRENT)).build();
        notification.when = nowTime;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        startForeground(100, notification);
    }

    /**
     * The cancel runs only after a start notification has set mNotificationManager;
     * stopForeground(true) also removes the notification.
     */
    public void showNotifyWhenStopRecord() {
        isStopNotifycation = true;
        if (mNotificationManager != null) {
            mNotificationManager.cancel(100);
            stopForeground(true);
        }
    }

    /**
     * The activity is kept for startCountDownActivity. With no projection held, the consent screen
     * is requested and setup continues in onActivityResult; with one still held, the recorder is
     * rebuilt and attached directly.
     */
    public void shareScreen(Activity activity) {
        mActivity = activity;
        if (mMediaProjection == null) {
            activity.startActivityForResult(mProjectionManager.createScreenCaptureIntent(), PERMISSION_CODE);
        } else {
            mMediaProjectionCallback.initRecorder(this);
            if (!prepareRecorder()) {
                return;
            }
            mVirtualDisplay = createVirtualDisplay();
            startCountDownActivity();
        }
    }

    /**
     * Opens the countdown screen and finishes the stored activity; recording only begins when
     * startRecord is called.
     */
    public void startCountDownActivity() {
        Intent intentCountDown = new Intent(mActivity, CountDownActivity.class);
        mActivity.overridePendingTransition(R.anim.f_in_next, R.anim.f_out_next);
        mActivity.startActivity(intentCountDown);
        mActivity.finish();
    }

    /**
     * Needs a prepared recorder and a live projection. If the projection is gone, it shows a toast
     * and stops and resets the prepared recorder, swallowing any failure.
     */
    public void startRecord() {
        if (mMediaProjection != null) {
            isRecording = true;
            mMediaRecorder.start();
            showNotifyWhenStartRecord();
        } else {
            Toast.makeText(this, getResources().getString(R.string.cannot_recording), Toast.LENGTH_LONG).show();
            try {
                mMediaRecorder.stop();
                mMediaRecorder.reset();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The projection is stopped and cleared only when a display exists; clearing it makes the next
     * shareScreen ask for consent again.
     */
    private void stopScreenSharing() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            if (mMediaProjection != null) {
                mMediaProjection.stop();
                mMediaProjection = null;
            }
        }
    }

    /**
     * Mirrors the screen onto the recorder's surface. An undefined or -1 orientation uses width by
     * height; any other value swaps them, e.g. 1080X1920 gives a 1920 by 1080 display, matching
     * the size choice in initRecorder.
     */
    private VirtualDisplay createVirtualDisplay() {

        if (mSetting.getOrientation() == Configuration.ORIENTATION_UNDEFINED || mSetting.getOrientation() == -1) {
            return mMediaProjection.createVirtualDisplay("MainActivity",
                    VIDEO_SIZE_WIDTH, VIDEO_SIZE_HEIGHT, mScreenDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mMediaRecorder.getSurface(), null, null);
        } else {
            return mMediaProjection.createVirtualDisplay("MainActivity",
                    VIDEO_SIZE_HEIGHT, VIDEO_SIZE_WIDTH, mScreenDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mMediaRecorder.getSurface(), null, null);
        }

    }


    /**
     * Walks the codec list in order and maps the first encoder whose lowercase name contains h264
     * or h263 to H264, mpeg4 to MPEG_4_SP, or vp8 to VP8, so list order decides the result; if
     * none match, it falls back to DEFAULT.
     */
    public int getVideoEncoder() {
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] listCodecInfo = mediaCodecList.getCodecInfos();
        for (MediaCodecInfo mediaCodecInfo : listCodecInfo) {
            if (mediaCodecInfo.isEncoder()) {
                if (mediaCodecInfo.getName().toLowerCase().contains("h264") ||
                        mediaCodecInfo.getName().toLowerCase().contains("h263")) {
                    return MediaRecorder.VideoEncoder.H264;
                } else if (mediaCodecInfo.getName().toLowerCase().contains("mpeg4")) {
                    return MediaRecorder.VideoEncoder.MPEG_4_SP;
                } else if (mediaCodecInfo.getName().toLowerCase().contains("vp8")) {
                    return MediaRecorder.VideoEncoder.VP8;
                }
            }
        }
        return MediaRecorder.VideoEncoder.DEFAULT;
    }

    /**
     * Shows a toast and returns false when prepare fails with an illegal state or an I/O error, so
     * callers stop before creating a display.
     */
    private boolean prepareRecorder() {
        try {
            mMediaRecorder.prepare();
            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, getResources().getString(R.string.cannot_recording), Toast.LENGTH_LONG).show();
        return false;
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    /**
     * Lets a client bound in the same process get the service instance and call its methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public CallRecorderService getService() {
            return CallRecorderService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Density is read once here and used for every virtual display.
        mScreenDensity = getApplicationContext().getResources().getDisplayMetrics().densityDpi;
        // This first recorder exists before any setup; initRecorder replaces it with a fresh one
        // for each recording.
        mMediaRecorder = new MediaRecorder();
        mProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mMediaProjectionCallback = new MediaProjectionCallback();

        mHandler = new Handler();

        // Listens for configuration changes such as rotation to update the orientation hint; the
        // receiver is unregistered in onDestroy.
        IntentFilter itf = new IntentFilter();
        itf.addAction(BCAST_CONFIGCHANGED);
        registerReceiver(mBroadcastReceiver, itf);


    }

    public BroadcastReceiver mBroadcastReceiver = new ConfigurationReceiver();

    /**
     * On each configuration change it reloads Settings into the shared mSetting. Only when the
     * orientation setting is -1 does it set the hint, 90 degrees for landscape and 0 otherwise;
     * MediaRecorder may refuse a hint in its current state, so each call is caught.
     */
    class ConfigurationReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent myIntent) {
            try {
                mSetting = Settings.getSetting(context);

                if (mSetting.getOrientation() == -1) {
                    if (myIntent.getAction().equals(BCAST_CONFIGCHANGED))

                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            Log.d(TAG, "LANDSCAPE");

                            if (mMediaRecorder != null) {
                                try {
                                    mMediaRecorder.setOrientationHint(90);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                        } else {
                            if (mMediaRecorder != null) {
                                try {
                                    mMediaRecorder.setOrientationHint(0);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }


    /**
     * Reacts to the projection ending and also holds initRecorder, which configures the shared
     * recorder from the current Settings.
     */
    private class MediaProjectionCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            isRecording = false;
            showNotifyWhenStopRecord();
            if (mSetting.isIsShowTouches()) {
                android.provider.Settings.System.putInt(getContentResolver(), "show_touches", 0);
            }
            try {
                mMediaRecorder.stop();
                mMediaRecorder.reset();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (mOnStopRecorderListener != null) {
                mOnStopRecorderListener.onStopRecorder();
            }

            stopScreenSharing();
        }

        /**
         * MediaRecorder needs its sources set before the output format, and the encoders, bit
         * rate, frame rate, size and output file after it; calling these in another order makes
         * them throw.
         */
        private void initRecorder(CallRecorderService callRecorderService) {
            mMediaRecorder = new MediaRecorder();

            // If the stored settings fail to parse, the mSetting loaded earlier is kept.
            try {
                mSetting = Settings.getSetting(callRecorderService);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Turns on the system touch indicator; stopRecord and onStop switch it back off.
            if (mSetting.isIsShowTouches()) {
                android.provider.Settings.System.putInt(getContentResolver(), "show_touches", 1);
            }

            mDirPath = mSetting.getDataFolderPath();

            // The name uses uptime in milliseconds, e.g. uptime 5234567 gives
            // folder/screenrecord_5234567.mp4, which the ScreenRecord path constructor parses back
            // into a start time of 5234567.
            String name = mDirPath + "/" + new ScreenRecord(SystemClock.uptimeMillis()).toString() + ".mp4";

            // With audio off, both the audio source and the audio encoder are skipped, so the file
            // holds only video.
            if (mSetting.isIsAudioRecord()) {
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            }
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            if (mSetting.isIsAudioRecord()) {
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            }
            mMediaRecorder.setVideoEncoder(getVideoEncoder());
            mMediaRecorder.setVideoEncodingBitRate(mSetting.getmBitRate());
            mMediaRecorder.setVideoFrameRate(mSetting.getFps());

            VIDEO_SIZE_WIDTH = mSetting.getResolution().getWidth();
            VIDEO_SIZE_HEIGHT = mSetting.getResolution().getHeight();

            // Fixed orientations swap the sizes, e.g. 1080X1920 is recorded at 1920 by 1080,
            // matching createVirtualDisplay.
            if (mSetting.getOrientation() != Configuration.ORIENTATION_UNDEFINED && mSetting.getOrientation() != -1)
                mMediaRecorder.setVideoSize(VIDEO_SIZE_HEIGHT, VIDEO_SIZE_WIDTH);
            else
                mMediaRecorder.setVideoSize(VIDEO_SIZE_WIDTH, VIDEO_SIZE_HEIGHT);
            mMediaRecorder.setOutputFile(name);


        }
    }




}
