/*
 * Hosts the settings fragment and the record button, and passes the screen-capture consent result
 * on to the recording service. onCreate both starts and binds the service. mService is only set
 * between onServiceConnected and onServiceDisconnected, so a record tap does nothing while it is
 * null. A result that arrives before binding is wrapped in mPendingResult and run once the binder
 * arrives. On connect, the activity registers for stop notices, which it shows as a toast. It also
 * stops a running recording when its launch intent carries the stop action.
 */
package com.solrevio.hdscreenrecorder.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.solrevio.hdscreenrecorder.R;
import com.solrevio.hdscreenrecorder.fragment.SettingsFragment;
import com.solrevio.hdscreenrecorder.notify.OnStopRecorderListener;
import com.solrevio.hdscreenrecorder.service.CallRecorderService;

public class MainActivity extends ActionBarActivity implements OnStopRecorderListener {

    private CallRecorderService mService;
    // A capture result that came before the service was bound again
    private Runnable mPendingResult;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = ((CallRecorderService.LocalBinder) binder).getService();
            // Makes onStopRecorder below show its toast whenever the service reports that
            // recording stopped.
            mService.regisOnStopRecorderListener(MainActivity.this);

            /**
             * Opened by the notification's Stop action
             * **/

            if (CallRecorderService.ACTION_STOP.equals(getIntent().getStringExtra(CallRecorderService.ACTION))
                    && mService.isRecording()) {
                mService.stopRecord();
            }
            // Runs after the stop check, then clears the field so that a later reconnect does not
            // deliver the same result a second time.
            if (mPendingResult != null) {
                mPendingResult.run();
                mPendingResult = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Started as well as bound, so the recording outlives this activity
        Intent intent = new Intent(this, CallRecorderService.class);
        startService(intent);
        bindService(intent, mConnection, BIND_AUTO_CREATE);

        // Only on a fresh start, because after a restore the fragment manager re-adds the saved
        // fragment and adding here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, SettingsFragment.newInstance(0)).commit();
        }

        findViewById(R.id.btn_record).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before binding is dropped, and no retry is queued for it.
                if (mService != null) {
                    mService.shareScreen(MainActivity.this);
                }
            }
        });

        findViewById(R.id.btn_setting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mService != null) {
            mService.onActivityResult(requestCode, resultCode, data);
        } else {
            // Keeps only the latest early result: a second one replaces the first. The parameters
            // are final so that this Runnable can capture them.
            mPendingResult = new Runnable() {
                @Override
                public void run() {
                    mService.onActivityResult(requestCode, resultCode, data);
                }
            };
        }
    }

    @Override
    public void onStopRecorder() {
        Toast.makeText(this, R.string.recording_stopped, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        // Only unbinds. Because the service was also started, it keeps running after this activity
        // is gone.
        unbindService(mConnection);
        super.onDestroy();
    }
}
