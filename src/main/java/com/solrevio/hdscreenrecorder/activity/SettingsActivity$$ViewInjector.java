package com.solrevio.hdscreenrecorder.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.solrevio.hdscreenrecorder.R;
import com.solrevio.hdscreenrecorder.view.TextViewPlus;

public class SettingsActivity$$ViewInjector<T extends SettingsActivity>
		implements ButterKnife.Injector<T> {

	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {

		View view;
		view = (View) finder.findRequiredView(source, R.id.btn_audio_record,
				"field 'mBtnAudioRecord'");
		target.mBtnAudioRecord = (RelativeLayout) finder.castView(view,
				R.id.btn_audio_record, "field 'mBtnAudioRecord'");

		view = (View) finder.findRequiredView(source, R.id.ll_rate_for_us,
				"field 'mBtnRateForUS'");
		target.mBtnRateForUS = (LinearLayout) finder.castView(view,
				R.id.ll_rate_for_us, "field 'mBtnRateForUS'");

		view = (View) finder.findRequiredView(source, R.id.btn_show_touches,
				"field 'mBtnShowTouches'");
		target.mBtnShowTouches = (RelativeLayout) finder.castView(view,
				R.id.btn_show_touches, "field 'mBtnShowTouches'");

		view = (View) finder.findRequiredView(source, R.id.chb_audio_record,
				"field 'mChbAudioRecord'");
		target.mChbAudioRecord = (Switch) finder.castView(view,
				R.id.chb_audio_record, "field 'mChbAudioRecord'");


		view = (View) finder.findRequiredView(source, R.id.chb_show_touches,
				"field 'mChbShowTouches'");
		target.mChbShowTouches = (Switch) finder.castView(view,
				R.id.chb_show_touches, "field 'mChbShowTouches'");

		view = (View) finder.findRequiredView(source, R.id.spn_bit_rate,
				"field 'mSpBitrate'");
		target.mSpBitrate = (Spinner) finder.castView(view,
				R.id.spn_bit_rate, "field 'mSpBitrate'");

		view = (View) finder.findRequiredView(source, R.id.spn_fps,
				"field 'mSpFps'");
		target.mSpFps = (Spinner) finder.castView(view, R.id.spn_fps,
				"field 'mSpFps'");

		view = (View) finder.findRequiredView(source, R.id.spn_orientation,
				"field 'mSpOrientation'");
		target.mSpOrientation = (Spinner) finder.castView(view,
				R.id.spn_orientation, "field 'mSpOrientation'");

		view = (View) finder.findRequiredView(source, R.id.spn_resolution,
				"field 'mSpResolution'");
		target.mSpResolution = (Spinner) finder.castView(view,
				R.id.spn_resolution, "field 'mSpResolution'");

		view = (View) finder.findRequiredView(source, R.id.toolbar,
				"field 'mToolbar'");
		target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar,
				"field 'mToolbar'");

		view = (View) finder
				.findRequiredView(source, R.id.txv_path, "field 'mTxvPath'");
		target.mTxvPath = (TextViewPlus) finder
				.castView(view, R.id.txv_path, "field 'mTxvPath'");
	}

	@Override
	public void reset(T target) {

		target.mBtnAudioRecord = null;
		target.mBtnRateForUS = null;
		target.mBtnShowTouches = null;
		target.mChbAudioRecord = null;
		target.mChbShowTouches = null;
		target.mSpBitrate = null;
		target.mSpFps = null;
		target.mSpOrientation = null;
		target.mSpResolution = null;
		target.mToolbar = null;
		target.mTxvPath = null;
	}
}
