/*
 * Holds the recorder preferences and stores them as one JSON string in shared preferences: save
 * writes toJsonString, and getSetting rebuilds an instance from it. The constructor supplies the
 * defaults, including a resolution taken from the display. Bit rate and orientation are static, so
 * all instances share them and every constructor call resets them. Resolution is kept as a width X
 * height string and parsed on demand.
 */
package com.solrevio.hdscreenrecorder.model;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.Size;
import android.view.Display;
import android.view.WindowManager;

import com.solrevio.hdscreenrecorder.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings {

    private boolean mIsRequirePass = false;
    private String mDataFolderPath;
    private boolean mIsAudioRecord;
    /**
     * Capital X separates the parts, e.g. 1080X1920; getResolution parses it and setResolution
     * builds it.
     */
    private String mResolution;
    /**
     * Static, so one value is shared by every instance, and each constructor call sets it back to
     * 4 MiB.
     */
    private static int mBitRate;
    /**
     * Static and shared like mBitRate; each constructor call sets it back to
     * ORIENTATION_UNDEFINED.
     */
    private static int mOrientation;
    private boolean mIsShowTouches;
    private int mFps;

    /**
     * Shared-preferences key under which save stores the JSON and getSetting reads it back.
     */
    private static String SAVE_STRING_KEY = "Settings";
    /**
     * JSON keys, one per field. toJsonString and getSetting must use the same key for a field; if
     * a key is renamed, existing saved data lacks it and loading throws JSONException.
     */
    private static String IS_REQUIRE_PASS_TAG = "req_pass";
    private static String RESOLUTION_TAG = "resolution_tag";
    private static String DATA_FOLDER_PATH_TAG = "data_folder_path";
    private static String IS_AUDIO_RECORD_TAG = "is_audio_record_tag";
    private static String BIT_RATE_TAG = "bit_rate_tag";
    private static String ORENTATION_TAG = "orentation_tag";
    private static String IS_SHOW_TOUCHES_TAG = "is_show_touches_tag";
    private static String FPS_TAG = "fps_tag";

    /**
     * Static accessor; it reads the same shared value as getmBitRate.
     */
    public static int getBitRate() {
        return mBitRate;
    }

    // The value is ignored; the constructor sets the bit rate.
    public void setBitRate(int mBitRate) {
    }

    public int getOrientation() {
        return mOrientation;
    }

    // The value is ignored; the constructor sets the orientation.
    public void setOrientation(int mOrientation) {
    }

    public boolean isIsRequirePass() {
        return mIsRequirePass;
    }

    public Settings(Context context) {
        mDataFolderPath = Utilities.createRecordFileFolder(context);
        mIsAudioRecord = true;

        // 4 * 1024 * 1024 = 4,194,304 bits per second, which the service passes to
        // setVideoEncodingBitRate.
        mBitRate = 4 * 1024 * 1024;

        mOrientation = Configuration.ORIENTATION_UNDEFINED;
        mIsShowTouches = false;
        mFps = 30;

        // getRealSize gives the full physical display size, including system bars, e.g. 1080X1920
        // on a portrait phone.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        mResolution = size.x +"X"+size.y;
    }

    public void setIsRequirePass(boolean mIsRequirePass) {
        this.mIsRequirePass = mIsRequirePass;
    }

    public String getDataFolderPath() {
        return mDataFolderPath;
    }

    public void setDataFolderPath(String mDataFolderPath) {
        this.mDataFolderPath = mDataFolderPath;
    }

    public String toJsonString() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(IS_REQUIRE_PASS_TAG, mIsRequirePass);
        jsonObject.put(DATA_FOLDER_PATH_TAG, mDataFolderPath);
        jsonObject.put(IS_AUDIO_RECORD_TAG, mIsAudioRecord);
        // Bit rate and orientation are written from the static fields shared by all instances.
        jsonObject.put(BIT_RATE_TAG, mBitRate);
        jsonObject.put(IS_SHOW_TOUCHES_TAG, mIsShowTouches);
        jsonObject.put(ORENTATION_TAG, mOrientation);
        jsonObject.put(RESOLUTION_TAG, mResolution);
        jsonObject.put(FPS_TAG, mFps);

        return jsonObject.toString();
    }

    /**
     * Returns defaults when nothing is stored. Otherwise it starts from a freshly constructed
     * instance and overwrites its fields from the JSON; a missing key or a wrong type makes
     * org.json throw JSONException to the caller.
     */
    public static Settings getSetting(Context context) throws JSONException {
        String jsonString = Utilities.getStringFromSharedPreferences(SAVE_STRING_KEY, context);
        if (jsonString == null || jsonString.equals("")) {
            return new Settings(context);
        } else {
            JSONObject json = new JSONObject(jsonString);
            Settings settings = new Settings(context);
            settings.setIsRequirePass(json.getBoolean(IS_REQUIRE_PASS_TAG));
            settings.setDataFolderPath(json.getString(DATA_FOLDER_PATH_TAG));
            settings.setIsAudioRecord(json.getBoolean(IS_AUDIO_RECORD_TAG));
            // These two stored values pass through setters that drop them, so the result keeps the
            // constructor's bit rate and orientation.
            settings.setBitRate(json.getInt(BIT_RATE_TAG));
            settings.setOrientation(json.getInt(ORENTATION_TAG));
            settings.setIsShowTouches(json.getBoolean(IS_SHOW_TOUCHES_TAG));

            settings.setResolutionString(json.getString(RESOLUTION_TAG));
            settings.setFps(json.getInt(FPS_TAG));

            return settings;
        }
    }

    public void save(Context context) throws JSONException {
        Utilities.saveStringToSharedPreferences(toJsonString(), context, SAVE_STRING_KEY);
    }

    public boolean isIsAudioRecord() {
        return mIsAudioRecord;
    }

    public void setIsAudioRecord(boolean mIsAudioRecord) {
        this.mIsAudioRecord = mIsAudioRecord;
    }

    public boolean isIsShowTouches() {
        return mIsShowTouches;
    }

    public void setIsShowTouches(boolean mIsShowTouches) {
        this.mIsShowTouches = mIsShowTouches;
    }

    /**
     * Splits on capital X, e.g. 1080X1920 gives Size(1080, 1920); a string without X or with
     * non-numeric parts throws at runtime.
     */
    public Size getResolution() {
        return new Size(Integer.valueOf(mResolution.split("X")[0]),Integer.valueOf(mResolution.split("X")[1]));
    }
    public int getmBitRate(){
        return  mBitRate;
    }

    public void setResolution(Size size){
        mResolution = size.getWidth()+"X"+size.getHeight() ;
    }

    /**
     * Stores the string unchecked, so it must already have the width X height form that
     * getResolution parses.
     */
    public void setResolutionString(String string){
        mResolution = string;
    }

    public int getFps() {
        return mFps;
    }

    public void setFps(int mFps) {
        this.mFps = mFps;
    }
}
