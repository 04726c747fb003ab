/*
 * Listener for a file load's start, success with a player flag, or failure.
 */
package com.solrevio.hdscreenrecorder.notify;

public interface OnLoadFileListner {
    public void onSuccess(boolean isPlayer);
    public void onStart();
    public void onFailed();
}
