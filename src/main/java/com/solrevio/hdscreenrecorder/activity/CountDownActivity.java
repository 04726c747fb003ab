/*
 * Shows a full-screen countdown of three seconds, then tells the recording service to start
 * recording and closes itself. The service is bound in onCreate, and the timer is only built and
 * started once the binder arrives, because onFinish needs mService. Each tick writes the seconds
 * left into one large centred TextView. onDestroy cancels the timer if it exists and then unbinds.
 */
package com.solrevio.hdscreenrecorder.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.Gravity;
import android.widget.TextView;

import com.solrevio.hdscreenrecorder.service.CallRecorderService;

public class CountDownActivity extends Activity {

    /**
     * Total countdown in ms. With the 1000 ms interval below, the display shows 3, 2 and then 1.
     */
    private static final long COUNT_DOWN_TIME = 3000;

    private CallRecorderService mService;
    private TextView mTxvCountDown;
    private CountDownTimer mCountDownTimer;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = ((CallRecorderService.LocalBinder) binder).getService();
            mCountDownTimer = new CountDownTimer(COUNT_DOWN_TIME, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds up to whole seconds. A tick with 2999 ms left shows (2999+999)/1000 =
                    // 3, where plain division would show 2 and skip a number.
                    mTxvCountDown.setText(String.valueOf((millisUntilFinished + 999) / 1000));
                }

                @Override
                public void onFinish() {
                    mService.startRecord();
                    finish();
                }
            }.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxvCountDown = new TextView(this);
        mTxvCountDown.setGravity(Gravity.CENTER);
        mTxvCountDown.setTextSize(96);
        setContentView(mTxvCountDown);
        bindService(new Intent(this, CallRecorderService.class), mConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Backed out before the end: no recording starts
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Matches the bindService in onCreate and runs whether or not the timer ever started.
        unbindService(mConnection);
        super.onDestroy();
    }
}
