/*
 * Static helpers for file names, the duration of a media file, the recordings folder on external
 * storage, and reading and writing string values in the default shared preferences.
 */
package com.solrevio.hdscreenrecorder.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.solrevio.hdscreenrecorder.service.CallRecorderService;

import java.io.File;

public class Utilities {

    public static String removeExtention(String name) {
        // Cuts at the last dot, so "a.b.mp4" becomes "a.b". A name with no dot comes back
        // unchanged.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * Duration of the media file in ms, or "0" where it can't be read
     * **/

    public static String getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return duration != null ? duration : "0";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    public static String createRecordFileFolder(Context context) {
        File folder = new File(Environment.getExternalStorageDirectory(), CallRecorderService.FILE_DIRECTORY);
        // The result of mkdirs is not checked: an existing folder is fine, and the path is
        // returned either way.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    public static String getStringFromSharedPreferences(String key, Context context) {
        // A key that was never saved yields an empty string rather than null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void saveStringToSharedPreferences(String value, Context context, String key) {
        // commit writes synchronously, so the value is stored by the time this method returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
}
