/*
 * Binds SettingsActivity's view fields to the views in its layout and releases them again.
 * inject() handles each field in turn: findRequiredView looks the view up by resource id in the
 * source, and castView casts it to the field's declared type before assigning it on the target.
 * The quoted field name only describes the field when a lookup or cast fails. reset() nulls the
 * same fields, so the target stops holding the views.
 */
package com.solrevio.hdscreenrecorder.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.solrevio.hdscreenrecorder.R;

/**
 * The type bound T lets the same injector serve SettingsActivity and any subclass of it.
 */
public class SettingsActivity$$ViewInjector<T extends SettingsActivity>
		implements ButterKnife.Injector<T> {

	/**
	 * Must run after the target's layout exists, because every view here is required. The local
	 * view holds one lookup at a time.
	 */
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {

		View view;
		view = finder.findRequiredView(source, R.id.btn_audio_record,
				"field 'mBtnAudioRecord'");
		target.mBtnAudioRecord = finder.castView(view,
				R.id.btn_audio_record, "field 'mBtnAudioRecord'");

		view = finder.findRequiredView(source, R.id.ll_rate_for_us,
				"field 'mBtnRateForUS'");
		target.mBtnRateForUS = finder.castView(view,
				R.id.ll_rate_for_us, "field 'mBtnRateForUS'");

		view = finder.findRequiredView(source, R.id.btn_show_touches,
				"field 'mBtnShowTouches'");
		target.mBtnShowTouches = finder.castView(view,
				R.id.btn_show_touches, "field 'mBtnShowTouches'");

		view = finder.findRequiredView(source, R.id.chb_audio_record,
				"field 'mChbAudioRecord'");
		target.mChbAudioRecord = finder.castView(view,
				R.id.chb_audio_record, "field 'mChbAudioRecord'");


		view = finder.findRequiredView(source, R.id.chb_show_touches,
				"field 'mChbShowTouches'");
		target.mChbShowTouches = finder.castView(view,
				R.id.chb_show_touches, "field 'mChbShowTouches'");

		view = finder.findRequiredView(source, R.id.spn_bit_rate,
				"field 'mSpBitrate'");
		target.mSpBitrate = finder.castView(view,
				R.id.spn_bit_rate, "field 'mSpBitrate'");

		view = finder.findRequiredView(source, R.id.spn_fps,
				"field 'mSpFps'");
		target.mSpFps = finder.castView(view, R.id.spn_fps,
				"field 'mSpFps'");

		view = finder.findRequiredView(source, R.id.spn_orientation,
				"field 'mSpOrientation'");
		target.mSpOrientation = finder.castView(view,
				R.id.spn_orientation, "field 'mSpOrientation'");

		view = finder.findRequiredView(source, R.id.spn_resolution,
				"field 'mSpResolution'");
		target.mSpResolution = finder.castView(view,
				R.id.spn_resolution, "field 'mSpResolution'");

		view = finder.findRequiredView(source, R.id.toolbar,
				"field 'mToolbar'");
		target.mToolbar = finder.castView(view, R.id.toolbar,
				"field 'mToolbar'");

		view = finder
				.findRequiredView(source, R.id.txv_path, "field 'mTxvPath'");
		target.mTxvPath = finder
				.castView(view, R.id.txv_path, "field 'mTxvPath'");
	}

	/**
	 * Sets all eleven injected fields back to null, matching inject() field for field.
	 */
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
