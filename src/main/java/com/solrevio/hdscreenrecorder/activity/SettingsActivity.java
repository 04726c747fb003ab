/*
 * Shows and edits the recorder's saved options. onCreate inflates the layout and binds the views.
 * It then calls init(), which wires the listeners and the bitrate and resolution adapters, and
 * loadUI(), which reads the Settings object and fills the orientation, FPS and other controls.
 * Each switch, spinner and the path text writes its new value into the shared mSettings and saves
 * at once, so there is no separate save step. The list builders map spinner positions to values,
 * and the getCurrent methods map a saved value back to a position. A banner ad may be added to a
 * container, which onResume reveals once an ad loads.
 */
package com.solrevio.hdscreenrecorder.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.ButterKnife;
import butterknife.InjectView;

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
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrPosition;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class SettingsActivity extends ActionBarActivity {




	@InjectView(R.id.btn_audio_record)
	public RelativeLayout mBtnAudioRecord;
	@InjectView(R.id.ll_rate_for_us)
	public LinearLayout mBtnRateForUS;
	@InjectView(R.id.btn_show_touches)
	RelativeLayout mBtnShowTouches;
	@InjectView(R.id.chb_audio_record)
	public Switch mChbAudioRecord;

	public CheckBox mChbRequirePassword;
	@InjectView(R.id.chb_show_touches)
	public Switch mChbShowTouches;
	private Tracker mTracker = null;

	@InjectView(R.id.spn_bit_rate)
	public Spinner mSpBitrate;

	@InjectView(R.id.spn_fps)
	public Spinner mSpFps;

	@InjectView(R.id.spn_orientation)
	public Spinner mSpOrientation;

	@InjectView(R.id.spn_resolution)
	public Spinner mSpResolution;

	@InjectView(R.id.toolbar)
	Toolbar mToolbar;

	@InjectView(R.id.txv_path)
	public TextViewPlus mTxvPath;

	/**
	 * One model instance that every listener changes and saves. loadUI() assigns it right after
	 * init() in onCreate.
	 */
	public Settings mSettings;

	private SpinnerAdapter mSpinerBitrateAdapter;

	private SpinnerAdapter mSpinerFpsAdapter;

	private SpinnerAdapter mSpinerOrientationAdapter;

	/**
	 * The request code matched in onActivityResult. Any other code goes straight to super.
	 */
	public int REQUEST_CODE_ENABLE = 1004;

	private SpinnerAdapter mSpinerResolutionAdapter;
	private Constantvalue mContantValue;
	private RelativeLayout layout;
	/**
	 * Static, so it is shared by all instances. onResume only adds a listener when it was created.
	 */
	public static AdView adView;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ButterKnife.inject, which finds the views in it.
		setContentView(R.layout.frag_setting);
		ButterKnife.inject(this);
		overridePendingTransition(R.anim.f_in_next, R.anim.f_out_next);
		// init() must run before loadUI(), because it sets the bitrate and resolution adapters
		// that loadUI's setSelection calls index into.
		init();
		loadUI();
		
		mContantValue = new Constantvalue(this);
		layout = (RelativeLayout) findViewById(R.id.adViewContainer);

		// check_ads is compared as text, so only the exact string "true" enables the banner.
		if (Constantvalue.check_ads.equals("true")) {

			try {

				// When offline, no ad is requested and the container is hidden. When online, a
				// smart banner is created at run time and added to the container.
				if (mContantValue.isConnectingToInternet()) {

					AdRequest adRequest = new AdRequest.Builder()
							.addTestDevice("2CED858942C8EAA6C0493C3264422769")
							.build();
					adView = new AdView(this);
					adView.setAdSize(AdSize.SMART_BANNER);
					adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
					layout.addView(adView);
					adView.loadAd(adRequest);
				} else {
					layout.setVisibility(View.GONE);

				}

			} catch (Exception e) {
				// Any failure while building the ad is printed and ignored, so the screen still
				// opens.
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_ENABLE) {
			// RESULT_OK checks the box, and any other result clears it.
			if (resultCode == RESULT_OK)
				mChbRequirePassword.setChecked(true);
			else
				mChbRequirePassword.setChecked(false);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public int dpToPx(int dp) {
		// Scales by horizontal dpi over the 160 dpi baseline. For example, with xdpi 320,
		// dpToPx(32) = round(32 * 2.0) = 64.
		float density = getResources().getDisplayMetrics().xdpi;
		return Math.round(dp * (density / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * The listeners set here read mSettings, which is assigned only when loadUI() runs next.
	 */
	public void init() {


		/**
		 * Enable and disable record audio functionality
		 * **/

		ButterKnife.inject(this);
		mChbAudioRecord
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isCheck) {

						// Saves the audio flag immediately. This also fires when loadUI() restores
						// a checked state, which saves the same value again.
						mSettings.setIsAudioRecord(isCheck);
						try {
							mSettings.save(SettingsActivity.this);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

		mBtnAudioRecord.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole row acts as the switch: performClick toggles it and so runs the
				// switch's listener.
				mChbAudioRecord.performClick();
			}
		});

		/**
		 * Open the app's page in the store
		 * **/

		mBtnRateForUS.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the app's store page through a market: URI. When no app can handle it,
				// ActivityNotFoundException is caught and nothing opens.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.solrevio.hdscreenrecorder"));
				try {
					startActivity(intent);
					overridePendingTransition(R.anim.f_in_next, R.anim.f_out_next);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

		mBtnShowTouches.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same row-to-switch forwarding as for audio, for the show-touches switch.
				mChbShowTouches.performClick();
			}
		});
		int secondColor = getResources().getColor(R.color.primaryDark);
		int defaultColor = getResources()
				.getColor(R.color.primary_dark_material_dark);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle(
				getResources().getString(R.string.setting));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Slidr lets a swipe from the left edge, within a 32dp touch zone, close the activity,
		// tinted with the two colors above.
		SlidrConfig mConfig = new SlidrConfig.Builder().primaryColor(secondColor)
				.secondaryColor(defaultColor).position(SlidrPosition.LEFT)
				.touchSize(dpToPx(32)).build();
		Slidr.attach(this, mConfig);

		// Looks up the switch that was already injected, then attaches its listener.
		mChbShowTouches = (Switch) findViewById(R.id.chb_show_touches);
		mChbShowTouches.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Writes the system "show_touches" value (1 or 0) through the content resolver,
				// then saves the same flag in mSettings. When loadUI() restores a checked state,
				// this write happens too.
				android.provider.Settings.System.putInt(
						SettingsActivity.this.getContentResolver(),
						"show_touches", isChecked ? 1 : 0);
				mSettings.setIsShowTouches(isChecked);
				try {
					mSettings.save(SettingsActivity.this);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});



		mTxvPath.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Every text change, including the setText in loadUI(), stores the whole current
				// path and saves it.
				mSettings.setDataFolderPath(mTxvPath.getText().toString());
				try {
					mSettings.save(SettingsActivity.this);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		mSpBitrate.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int position, long arg3) {
				// The position indexes a freshly built getBitRate() list, whose values are decimal
				// strings parsed back to int. loadUI() later replaces this listener.
				mSettings.setBitRate(Integer.parseInt(getBitRate()
						.get(position).getValue()));
				try {
					mSettings.save(SettingsActivity.this);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		mSpinerBitrateAdapter = new SpinnerAdapter(this, R.layout.spinner_lay,
				getBitRate());
		mSpBitrate.setAdapter(mSpinerBitrateAdapter);
		mSpinerBitrateAdapter.notifyDataSetChanged();

		// The labels come from getResolutionString(). Both it and getResolution() walk
		// ScreenRecorder.mListResolution in the same order, so a spinner position means the same
		// resolution in both.
		mSpinerResolutionAdapter = new SpinnerAdapter(this,
				R.layout.spinner_lay, getResolutionString());
		mSpResolution.setAdapter(mSpinerResolutionAdapter);
		mSpinerResolutionAdapter.notifyDataSetChanged();

	}

	/**
	 * Loads the saved settings and shows them in the UI
	 * **/

	@SuppressWarnings("unchecked")
	public void loadUI() {

		try {
			// If reading fails, the exception is only printed and mSettings keeps its earlier
			// value, which is null on the first call.
			mSettings = Settings.getSetting(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// No listener is attached while the adapter and the saved position are applied. The real
		// listener is attached afterward.
		mSpOrientation.setOnItemSelectedListener(null);
		mSpinerOrientationAdapter = new SpinnerAdapter(this,
				R.layout.spinner_lay, getOrientation());
		mSpOrientation.setAdapter(mSpinerOrientationAdapter);
		mSpinerOrientationAdapter.notifyDataSetChanged();
		// Saved degrees map to positions: 90 gives 0, 0 gives 1, -1 gives 2, and any other value
		// gives 0.
		mSpOrientation.setSelection(getCurrentOrientation(mSettings
				.getOrientation()));

		mSpOrientation.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
									   int position, long id) {
				// Positions follow the order of getOrientation(): 0 (landscape) saves 90, 1
				// (portrait) saves 0 and 2 (auto) saves -1. Any other position leaves the value as
				// it was but still saves.
				if (position == 0)
					mSettings.setOrientation(90);
				if (position == 1)
					mSettings.setOrientation(0);
				if (position == 2)
					mSettings.setOrientation(-1);

				try {
					mSettings.save(SettingsActivity.this);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		// The saved bitrate is selected before the listener is set. A Spinner holds one listener,
		// so this one replaces the one from init().
		mSpBitrate.setSelection(getCurrentBitrate(mSettings.getmBitRate()));
		mSpBitrate.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int position, long arg3) {

				mSettings.setBitRate(Integer.valueOf(getBitRate()
						.get(position).getValue()));
				try {
					mSettings.save(SettingsActivity.this);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// These setters fire the listeners from init(). Restoring the state therefore saves it
		// again and also writes show_touches.
		mChbAudioRecord.setChecked(mSettings.isIsAudioRecord());
		mChbShowTouches.setChecked(mSettings.isIsShowTouches());
		mTxvPath.setText(mSettings.getDataFolderPath());

		// Uses the resolution adapter that init() already attached.
		mSpResolution.setSelection(getCurrentResolution(mSettings
				.getResolution()));
		mSpResolution
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0,
											   View arg1, int position, long arg3) {

						mSettings.setResolution(getResolution().get(position));
						try {
							mSettings.save(SettingsActivity.this);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {


					}
				});

		// The FPS adapter is created only here, so the FPS setSelection must come after it.
		mSpinerFpsAdapter = new SpinnerAdapter(this, R.layout.spinner_lay,
				getFPS());
		mSpFps.setAdapter(mSpinerFpsAdapter);
		mSpFps.setSelection(getCurrentFPS(mSettings.getFps()));
		mSpFps.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int position, long arg3) {

				// For example, position 3 parses "50" and saves 50 FPS.
				mSettings.setFps(Integer.parseInt(getFPS().get(position)
						.getValue()));
				try {
					mSettings.save(SettingsActivity.this);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Selects the saved resolution again and attaches the listener that stays in effect.
		mSpResolution.setSelection(getCurrentResolution(mSettings
				.getResolution()));
		mSpResolution
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0,
											   View arg1, int position, long arg3) {

						mSettings.setResolution(getResolution().get(position));
						try {
							mSettings.save(SettingsActivity.this);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {
		boolean retval = true;
		switch (menu.getItemId()) {

			// The toolbar's up arrow finishes the activity, and true reports the item as handled.
			// Other items go to super.
			case android.R.id.home:
				finish();
				break;

			default:
				retval = super.onOptionsItemSelected(menu);
				break;
		}
		return retval;
	}

	/**
	 * Returns the index of the selected resolution, or 0 if not found
	 * **/

	public int getCurrentResolution(Size seletedResolution) {

		// Compares width and height with each point in order. For example, a saved 720x1280
		// matches the index of Point(720, 1280).
		ArrayList<Point> listFormat =  ScreenRecorder.mListResolution;
		for (int i = 0; i < listFormat.size(); i++) {
			if (listFormat.get(i).x == seletedResolution.getWidth()
					&& listFormat.get(i).y == seletedResolution.getHeight())
				return i;
		}
		return 0;
	}

	/**
	 * Returns the index of the selected fps, or 0 if not found
	 * **/

	public int getCurrentFPS(int selectedFPS) {
		// Parses each value back to int. For example, 30 matches index 1, while 25 matches
		// nothing.
		ArrayList<BasicNameValuePair> listFps = getFPS();
		for (int i = 0; i < listFps.size(); i++) {
			if (Integer.parseInt(listFps.get(i).getValue()) == selectedFPS)
				return i;
		}
		return 0;
	}

	/**
	 * Compares as decimal strings. A saved 4194304 equals String.valueOf(1 << 22) at index 2. When
	 * nothing matches, 0 (the 1 MB/S entry) is returned.
	 */
	public int getCurrentBitrate(long selectedBitrate) {
		ArrayList<BasicNameValuePair> listBitRate = getBitRate();
		for (int i = 0; i < listBitRate.size(); i++) {
			if (listBitRate.get(i).getValue().equals(
					String.valueOf(selectedBitrate)))
				return i;
		}
		return 0;
	}

	public int getCurrentOrientation(int selectedOrientation) {
		// Matches the saved number as text against "90", "0" and "-1".
		ArrayList<BasicNameValuePair> listorientation = getOrientation();
		for (int i = 0; i < listorientation.size(); i++) {
			if (listorientation.get(i).getValue()
					.equals(String.valueOf(selectedOrientation)))
				return i;
		}
		return 0;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public ArrayList<Size> getResolution() {
		ArrayList<Size> listResolution = new ArrayList<>();

		ArrayList<Point> listFormat =  ScreenRecorder.mListResolution;
		for (Point size : listFormat)
			listResolution.add(new Size(size.x, size.y));

		return listResolution;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public ArrayList<BasicNameValuePair> getResolutionString() {
		ArrayList<BasicNameValuePair> listResolution = new ArrayList<>();
		ArrayList<Point> listFormat =  ScreenRecorder.mListResolution;
		for (Point size : listFormat)
			listResolution.add(new BasicNameValuePair(size.x + "X" + size.y,
					size.x + "X" + size.y));

		return listResolution;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<BasicNameValuePair> getOrientation() {
		ArrayList<BasicNameValuePair> listOrientation = new ArrayList<>();
		listOrientation.add(new BasicNameValuePair(getResources().getString(
				R.string.landscape), String.valueOf(90)));
		listOrientation.add(new BasicNameValuePair(getResources().getString(
				R.string.portrait), String.valueOf(0)));
		listOrientation.add(new BasicNameValuePair(getResources().getString(
				R.string.auto), String.valueOf(-1)));
		return listOrientation;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<BasicNameValuePair> getBitRate() {
		ArrayList<BasicNameValuePair> listBitRate = new ArrayList<>();
		listBitRate
				.add(new BasicNameValuePair("1 MB/S", String.valueOf(1 << 20)));
		listBitRate
				.add(new BasicNameValuePair("2 MB/S", String.valueOf(1 << 21)));
		listBitRate
				.add(new BasicNameValuePair("4 MB/S", String.valueOf(1 << 22)));
		listBitRate
				.add(new BasicNameValuePair("8 MB/S", String.valueOf(1 << 23)));
		listBitRate
				.add(new BasicNameValuePair("16 MB/S", String.valueOf(1 << 24)));
		return listBitRate;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<BasicNameValuePair> getFPS() {
		ArrayList<BasicNameValuePair> listFps = new ArrayList<>();
		listFps.add(new BasicNameValuePair("20 FPS", String.valueOf(20)));
		listFps.add(new BasicNameValuePair("30 FPS", String.valueOf(30)));
		listFps.add(new BasicNameValuePair("40 FPS", String.valueOf(40)));
		listFps.add(new BasicNameValuePair("50 FPS", String.valueOf(50)));
		listFps.add(new BasicNameValuePair("60 FPS", String.valueOf(60)));
		return listFps;
	}

	@Override
	protected void onResume() {
		super.onResume();
		sendTrackInfo();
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

	/**
	 * Tracks this screen with Google Analytics
	 * **/

	private void sendTrackInfo() {
		// The cast requires the application object to be a ScreenRecorder; otherwise a
		// ClassCastException is thrown.
		ScreenRecorder application = (ScreenRecorder) getApplication();
		mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Setting Screen");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}


	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}
}
