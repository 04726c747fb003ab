/*
 * Stand-in for the system's screen-capture grant, which Robolectric has no service for:
 * the IMediaProjection binder that the consent dialog returns when the user allows capture.
 * The real MediaProjectionManager.getMediaProjection turns it into a MediaProjection;
 * stop(), by the app or by the system, reaches the callbacks that the projection started.
 */
package com.solrevio.hdscreenrecorder.stubs;

import android.app.ActivityOptions;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.RemoteException;

import java.util.ArrayList;

public class ScreenCaptureGrant extends IMediaProjection.Stub {

    private final ArrayList<IMediaProjectionCallback> mCallbacks = new ArrayList<>();

    /** The result Intent of the consent dialog, as the user allows capture */
    public Intent toResult() {
        return new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, asBinder());
    }

    @Override
    public void start(IMediaProjectionCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    public void stop() throws RemoteException {
        for (IMediaProjectionCallback callback : new ArrayList<>(mCallbacks)) {
            callback.onStop();
        }
    }

    @Override
    public boolean canProjectAudio() {
        return true;
    }

    @Override
    public boolean canProjectVideo() {
        return true;
    }

    @Override
    public boolean canProjectSecureVideo() {
        return false;
    }

    @Override
    public int applyVirtualDisplayFlags(int flags) {
        return flags;
    }

    @Override
    public void registerCallback(IMediaProjectionCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    public void unregisterCallback(IMediaProjectionCallback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public ActivityOptions.LaunchCookie getLaunchCookie() {
        return null;
    }

    @Override
    public int getTaskId() {
        return -1;
    }

    @Override
    public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {
    }

    @Override
    public void setTaskId(int taskId) {
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void notifyVirtualDisplayCreated(int displayId) {
    }
}
