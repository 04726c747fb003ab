package com.solrevio.hdscreenrecorder.notify;

import com.solrevio.hdscreenrecorder.model.ScreenRecord;

import java.util.ArrayList;

public interface OnLoadAllRecorderCallback {
    public void onLoadSucceed(ArrayList<ScreenRecord> listCallRecord);

    public void onLoadFailed(int errorCode);
}
