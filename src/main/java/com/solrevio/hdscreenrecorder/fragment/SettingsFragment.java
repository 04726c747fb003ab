/*
 * Shows the screen-recording settings and saves each change the user makes. onCreateView calls
 * init, which finds the views, sets the bitrate and resolution adapters and attaches listeners. It
 * then calls loadUI, which loads the Settings object into mSettings, selects the stored values and
 * attaches the remaining listeners. Every listener edits the shared mSettings and calls save right
 * away, so nothing is written when the fragment closes. Spinner positions are turned into values
 * through value lists rebuilt on each call, which keep a fixed order. A banner ad is added under a
 * flag check, and a screen view is reported on each resume.
 */
package com.solrevio.hdscreenrecorder.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solrevio.hdscreenrecorder.R;
import com.solrevio.hdscreenrecorder.adapter.SpinnerAdapter;
import com.solrevio.hdscreenrecorder.application.ScreenRecorder;
import com.solrevio.hdscreenrecorder.model.Settings;
import com.solrevio.hdscreenrecorder.utils.Constantvalue;
import com.solrevio.hdscreenrecorder.view.TextViewPlus;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Settings screen fragment. Its listeners depend on mSettings, which loadUI fills only after init
 * has attached several of them.
 */
@SuppressWarnings({"UnusedAssignment", "unused"})
public class SettingsFragment extends Fragment {

    // Spinners for resolution, bitrate, orientation and FPS. A selected position is an index into
    // the matching list built by getResolution, getBitRate, getOrientation or getFPS.
    @SuppressLint("NewApi")
    public Spinner mSpResolution, mSpBitrate, mSpOrientation, mSpFps;
    // Switches for audio recording and showing touches; tapping their row layouts forwards a click
    // to them.
    public Switch mChbAudioRecord, mChbShowTouches;
    // The settings object every listener edits and saves; loadUI assigns it.
    public Settings mSettings;
    public RelativeLayout mBtnAudioRecord;
    public LinearLayout mBtnRateForUS;
    public TextViewPlus mTxvPath;
    // Static, so the banner created by the latest onCreateView is the one onResume attaches its
    // listener to.
    public static AdView adView;
    // Request code that onActivityResult checks against.
    public int REQUEST_CODE_ENABLE = 1004;
    RelativeLayout mBtnShowTouches;
    Toolbar mToolbar;
    private Tracker mTracker = null;
    private SpinnerAdapter mSpinerOrientationAdapter;
    private SpinnerAdapter mSpinerBitrateAdapter;
    private SpinnerAdapter mSpinerFpsAdapter;
    private SpinnerAdapter mSpinerResolutionAdapter;
    private RelativeLayout layout;
    private Constantvalue mContantValue;

    @SuppressLint("InlinedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_setting, container, false);
        getActivity().overridePendingTransition(R.anim.f_in_next, R.anim.f_out_next);
        init(rootView);
        loadUI();
        // Created after loadUI, since only the ad block below needs it.
        mContantValue = new Constantvalue(getActivity());

        layout = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        // The banner is built only when the static flag holds the exact string "true" and the
        // device has a connection.
        if (Constantvalue.check_ads.equals("true")) {
            try {
                if (mContantValue.isConnectingToInternet()) {
                    // The request also registers a fixed test device ID.
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("2CED858942C8EAA6C0493C3264422769").build();
                    adView = new AdView(getContext());
                    adView.setAdSize(AdSize.SMART_BANNER);
                    adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                    layout.addView(adView);
                    adView.loadAd(adRequest);
                } else {
                    // Offline, the ad container is hidden, so no empty space is left for the
                    // banner.
                    layout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any failure while building the ad is printed and skipped, so the settings view
                // is still returned.
                e.printStackTrace();
            }
        }


        return rootView;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that carry REQUEST_CODE_ENABLE are looked at; every result is then passed
        // on to the superclass.
        if (requestCode == REQUEST_CODE_ENABLE) {
            if (resultCode == Activity.RESULT_OK) {
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public int dpToPx(int dp) {
        // Scales by horizontal dpi over the 160 baseline, rounded to the nearest pixel: 10 dp at
        // an xdpi of 320 gives 20 px.
        return Math.round(dp * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }


    // Builds a fragment and attaches an empty argument bundle.
    public static SettingsFragment newInstance(int position) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    // Must run before loadUI, which uses the views and adapters found and set here.
    public void init(View rootView) {
        mTxvPath = (TextViewPlus) rootView.findViewById(R.id.txv_path);
        mSpResolution = (Spinner) rootView.findViewById(R.id.spn_resolution);
        mSpBitrate = (Spinner) rootView.findViewById(R.id.spn_bit_rate);
        mSpOrientation = (Spinner) rootView.findViewById(R.id.spn_orientation);
        mSpFps = (Spinner) rootView.findViewById(R.id.spn_fps);
        mBtnAudioRecord = (RelativeLayout) rootView.findViewById(R.id.btn_audio_record);
        mBtnRateForUS = (LinearLayout) rootView.findViewById(R.id.ll_rate_for_us);
        mBtnShowTouches = (RelativeLayout) rootView.findViewById(R.id.btn_show_touches);

        mChbAudioRecord = (Switch) rootView.findViewById(R.id.chb_audio_record);
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // The layout's own toolbar is hidden on this screen.
        mToolbar.setVisibility(View.GONE);
        // Tapping the whole row performs a click on the switch (see AudioRecordClickListener), so
        // both paths end in this listener.
        mChbAudioRecord.setOnCheckedChangeListener(new AudioRecordCheckedListener());
        mBtnAudioRecord.setOnClickListener(new AudioRecordClickListener());
        mBtnRateForUS.setOnClickListener(new RateClickListener());
        mBtnShowTouches.setOnClickListener(new ShowTouchesClickListener());

        mChbShowTouches = (Switch) rootView.findViewById(R.id.chb_show_touches);
        mChbShowTouches.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the device-wide show_touches value as 1 or 0, then saves the same flag in
                // the app settings.
                android.provider.Settings.System.putInt(getActivity().getContentResolver(), "show_touches", isChecked ? 1 : 0);
                mSettings.setIsShowTouches(isChecked);
                try {
                    mSettings.save(getActivity());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        mTxvPath.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every text change, including the setText in loadUI, and saves the
                // current path string.
                mSettings.setDataFolderPath(mTxvPath.getText().toString());
                try {
                    mSettings.save(getActivity());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mSpBitrate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Turns the position back into a bitrate by parsing the value string. For example,
                // position 1 gives "2097152", the value for 2 MB/S.
                mSettings.setBitRate(Integer.parseInt(getBitRate().get(position).getValue()));
                try {
                    mSettings.save(getActivity());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // getBitRate builds a new list here, in the same order as the list the listener and
        // getCurrentBitrate index into.
        mSpinerBitrateAdapter = new SpinnerAdapter(getActivity(), R.layout.spinner_lay, getBitRate());

        mSpBitrate.setAdapter(mSpinerBitrateAdapter);
        mSpinerBitrateAdapter.notifyDataSetChanged();


        // Labels come from the same app-wide list, in the same order, as getResolution, so a
        // spinner position points to the same size in both.
        mSpinerResolutionAdapter = new SpinnerAdapter(getActivity(), R.layout.spinner_lay, getResolutionString());
        mSpResolution.setAdapter(mSpinerResolutionAdapter);
        mSpinerResolutionAdapter.notifyDataSetChanged();

    }

    // Loads the stored settings and shows them, then attaches the listeners that save later
    // changes.
    public void loadUI() {
        try {
            // A JSONException is only printed here; the lines below still read mSettings.
            mSettings = Settings.getSetting(getActivity());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener is removed while the adapter is replaced and the stored position selected,
        // and only attached again afterwards.
        mSpOrientation.setOnItemSelectedListener(null);
        mSpinerOrientationAdapter = new SpinnerAdapter(getActivity(), R.layout.spinner_lay, getOrientation());
        mSpOrientation.setAdapter(mSpinerOrientationAdapter);
        mSpinerOrientationAdapter.notifyDataSetChanged();
        // Finds the index whose value string matches the stored angle; an unknown angle selects
        // index 0 (landscape).
        mSpOrientation.setSelection(getCurrentOrientation(mSettings.getOrientation()));
        mSpOrientation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions follow getOrientation's order: 0 is landscape (90), 1 is portrait (0)
                // and 2 is auto (-1).
                if (position == 0) {
                    mSettings.setOrientation(90);
                }

                if (position == 1) {
                    mSettings.setOrientation(0);
                }
                if (position == 2) {
                    mSettings.setOrientation(-1);
                }


                try {
                    mSettings.save(getActivity());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The stored bitrate is compared as a string against the value list, and no match falls
        // back to 1 MB/S.
        mSpBitrate.setSelection(getCurrentBitrate(mSettings.getmBitRate()));
        mSpBitrate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                mSettings.setBitRate(Integer.valueOf(getBitRate().get(position).getValue()));
                try {
                    mSettings.save(getActivity());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // setChecked runs the listeners attached in init when the state changes, so these calls
        // can save settings again and, for touches, write the system value.
        mChbAudioRecord.setChecked(mSettings.isIsAudioRecord());
        mChbShowTouches.setChecked(mSettings.isIsShowTouches());
        mTxvPath.setText(mSettings.getDataFolderPath());
        // The stored Size is matched to a position by width and height, with position 0 when none
        // match.
        mSpResolution.setSelection(getCurrentResolution(mSettings.getResolution()));
        mSpResolution.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                mSettings.setResolution(getResolution().get(position));
                try {
                    mSettings.save(getActivity());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The FPS adapter is set here, not in init, so its selection can be applied at once from
        // the loaded settings.
        mSpinerFpsAdapter = new SpinnerAdapter(getActivity(), R.layout.spinner_lay, getFPS());
        mSpFps.setAdapter(mSpinerFpsAdapter);
        mSpFps.setSelection(getCurrentFPS(mSettings.getFps()));
        mSpFps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Parses the value string of the chosen entry: position 2 gives 40.
                mSettings.setFps(Integer.parseInt(getFPS().get(position).getValue()));
                try {
                    mSettings.save(getActivity());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        mSpResolution.setSelection(getCurrentResolution(mSettings.getResolution()));
        mSpResolution.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                mSettings.setResolution(getResolution().get(position));
                try {
                    mSettings.save(getActivity());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    // Linear search through the app-wide resolution list for an exact width and height match. It
    // returns 0 when nothing matches or the list is empty, so the first entry is the fallback.
    public int getCurrentResolution(Size resolution) {
        ArrayList<Point> listResolution = ScreenRecorder.mListResolution;

        for (int i = 0; i < listResolution.size(); i++) {

            if (listResolution.get(i).x == resolution.getWidth() && listResolution.get(i).y == resolution.getHeight()) {
                return i;
            }
        }
        return 0;
    }

    // Returns the index of the entry whose parsed value equals fps, or 0 (20 FPS) when none does,
    // for example for a stored 25.
    public int getCurrentFPS(int fps) {
        ArrayList<BasicNameValuePair> listFps = getFPS();

        for (int i = 0; i < listFps.size(); i++) {

            if (Integer.parseInt(listFps.get(i).getValue()) == fps) {
                return i;
            }
        }
        return 0;
    }


    // Compares decimal strings, so a stored 4194304 matches "4194304" at index 2, while any value
    // not in the list gives 0.
    public int getCurrentBitrate(long bitrate) {
        ArrayList<BasicNameValuePair> listBitRate = getBitRate();

        for (int i = 0; i < listBitRate.size(); i++) {

            if (listBitRate.get(i).getValue().equals(String.valueOf(bitrate))) {
                return i;
            }
        }
        return 0;
    }


    // Same string match as getCurrentBitrate, against the values "90", "0" and "-1".
    public int getCurrentOrientation(int orientation) {
        ArrayList<BasicNameValuePair> listorientation = getOrientation();

        for (int i = 0; i < listorientation.size(); i++) {

            if (listorientation.get(i).getValue().equals(String.valueOf(orientation))) {
                return i;
            }
        }
        return 0;
    }

    // Converts each Point in the app-wide list to a Size of the same width and height, keeping the
    // order, so it lines up with getResolutionString.
    public ArrayList<Size> getResolution() {
        ArrayList<Size> listResolution = new ArrayList<Size>();

        for (Point size : ScreenRecorder.mListResolution) {
            listResolution.add(new Size(size.x, size.y));
        }
        return listResolution;

    }

    // Label and value are the same text, width, "X" and height, such as 1280X720.
    public ArrayList<BasicNameValuePair> getResolutionString() {
        ArrayList<BasicNameValuePair> listResolution = new ArrayList<BasicNameValuePair>();

        for (Point size : ScreenRecorder.mListResolution) {
            listResolution.add(new BasicNameValuePair(size.x + "X" + size.y, size.x + "X" + size.y));
        }
        return listResolution;

    }

    // The order fixes the spinner positions that the orientation listener maps back to 90, 0 and
    // -1.
    public ArrayList<BasicNameValuePair> getOrientation() {
        ArrayList<BasicNameValuePair> listOrientation = new ArrayList<BasicNameValuePair>();
        listOrientation.add(new BasicNameValuePair(getResources().getString(R.string.landscape), "90"));
        listOrientation.add(new BasicNameValuePair(getResources().getString(R.string.portrait), "0"));
        listOrientation.add(new BasicNameValuePair(getResources().getString(R.string.auto), "-1"));
        return listOrientation;

    }

    // Values are whole multiples of 1024 * 1024 written out in decimal: 1 MB/S is "1048576" and 16
    // MB/S is "16777216".
    public ArrayList<BasicNameValuePair> getBitRate() {
        ArrayList<BasicNameValuePair> listBitRate = new ArrayList<BasicNameValuePair>();
        listBitRate.add(new BasicNameValuePair("1" + " MB/S", Integer.toString(1 * 1024 * 1024)));
        listBitRate.add(new BasicNameValuePair("2" + " MB/S", Integer.toString(2 * 1024 * 1024)));
        listBitRate.add(new BasicNameValuePair("4" + " MB/S", Integer.toString(4 * 1024 * 1024)));
        listBitRate.add(new BasicNameValuePair("8" + " MB/S", Integer.toString(8 * 1024 * 1024)));
        listBitRate.add(new BasicNameValuePair("16" + " MB/S", Integer.toString(16 * 1024 * 1024)));
        return listBitRate;

    }

    // Five fixed rates from 20 to 60 in steps of 10, each value being the plain number as text.
    public ArrayList<BasicNameValuePair> getFPS() {
        ArrayList<BasicNameValuePair> listFps = new ArrayList<BasicNameValuePair>();
        listFps.add(new BasicNameValuePair("20" + " FPS", "20"));
        listFps.add(new BasicNameValuePair("30" + " FPS", "30"));
        listFps.add(new BasicNameValuePair("40" + " FPS", "40"));
        listFps.add(new BasicNameValuePair("50" + " FPS", "50"));
        listFps.add(new BasicNameValuePair("60" + " FPS", "60"));
        return listFps;

    }

    @Override
    public void onResume() {
        super.onResume();
        sendTrackInfo();


        // The listener is attached on each resume when a banner exists; it shows the container
        // again once an ad loads, even if it was hidden while offline.
        if (adView != null) {
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    layout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    // Gets the shared tracker from the application, which must be ScreenRecorder for the cast to
    // succeed, and sends one screen-view hit named for this screen.
    private void sendTrackInfo() {
        ScreenRecorder application = (ScreenRecorder) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Setting Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    // Saves the audio flag on every toggle; any exception from save is printed rather than thrown.
    class AudioRecordCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            mSettings.setIsAudioRecord(isChecked);
            try {
                mSettings.save(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class RateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            try {
                // Opens this app's store listing through a market URI; when no app can handle the
                // intent, ActivityNotFoundException is caught and printed.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.solrevio.hdscreenrecorder")));
                getActivity().overridePendingTransition(R.anim.f_in_next, R.anim.f_out_next);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    // Forwards a row tap to the switch, so it toggles and its change listener saves the new state.
    class AudioRecordClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            mChbAudioRecord.performClick();
        }
    }

    // Forwards a row tap to the touches switch, so its listener writes both the system value and
    // the saved flag.
    class ShowTouchesClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            mChbShowTouches.performClick();
        }
    }


}
