/*
 * Callback for loading the saved recordings list: success passes the list, and failure passes an
 * error code.
 */
package com.solrevio.hdscreenrecorder.notify;

import com.solrevio.hdscreenrecorder.model.ScreenRecord;

import java.util.ArrayList;

public interface OnLoadAllRecorderCallback {
    public void onLoadSucceed(ArrayList<ScreenRecord> listScreenRecord);

    public void onLoadFailed(int errorCode);
}
