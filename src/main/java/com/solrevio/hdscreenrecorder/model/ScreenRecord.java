/*
 * Describes one saved recording and rebuilds it from its file: a name of the form
 * screenrecord_<start time>.<extension> gives the start time and format, the file gives the size,
 * and Utilities supplies the duration. loadAllRecorder scans a folder for files with that prefix
 * and keeps only those whose start time and duration both parsed to nonzero values. toString
 * yields the same prefix plus start time, which the recorder service uses to name new files.
 */
package com.solrevio.hdscreenrecorder.model;

import android.content.Context;

import com.solrevio.hdscreenrecorder.utils.StorageMananger;
import com.solrevio.hdscreenrecorder.utils.Utilities;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class ScreenRecord implements Serializable {
    /**
     * Zero means the time could not be read from the name, and loadAllRecorder then skips the
     * record.
     */
    private long mStartTime;
    private long mDuration;
    private String mPath;

    private String mFormat;
    /**
     * Size in megabytes of 1,000,000 bytes.
     */
    private float mSize;
    private String mName;

    public String getPath() {
        return mPath;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    @Override
    public String toString() {
        return "screenrecord_" + mStartTime;
    }

    public ScreenRecord(long time) {
        mStartTime = time;
    }

    /**
     * Derives every field from the file, e.g. screenrecord_123456.mp4 gives start time 123456 and
     * format MP4.
     */
    public ScreenRecord(String path, Context context) {

        File file = new File(path);
        String filename = file.getName();
        mName = filename;
        // For example, 2,500,000 bytes gives 2.5, and a missing file gives 0 because File.length
        // returns 0.
        mSize = file.length() / 1000000f;
        String[] arrayPath = Utilities.removeExtention(filename).split("_");
        // Only names with exactly one underscore are parsed; any other name leaves start time,
        // duration and format unset.
        if (arrayPath.length == 2) {
            try {
                // A non-numeric time skips the duration read, so both stay 0; a non-numeric
                // duration keeps the start time but leaves the duration at 0.
                mStartTime = Long.valueOf(arrayPath[1]);
                mDuration = Long.parseLong(Utilities.getDuration(path));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The format is the text after the last dot, upper-cased.
            String[] filenameArray = filename.split("\\.");
            setFormat(filenameArray[filenameArray.length - 1].toUpperCase());
        }

        mPath = path;
    }

    public static ArrayList<ScreenRecord> loadAllRecorder(String path, Context context) {
        ArrayList<ScreenRecord> listScreenRecord = new ArrayList<>();
        // listFiles returns null when the path is not a readable directory, and the method then
        // returns an empty list.
        File[] file = new File(path).listFiles();
        if (file != null && file.length != 0) {
            for (int i = 0; i < file.length; i++) {
                if (file[i].getName().startsWith("screenrecord_")) {
                    ScreenRecord record = new ScreenRecord(file[i].getPath(), context);
                    if (record.getStartTime() != 0 && record.getDuration() != 0)
                        listScreenRecord.add(record);
                }
            }
        }
        return listScreenRecord;
    }

    public void delete() {
        StorageMananger.deleteFile(mPath);
    }

    public String getFormat() {
        return mFormat;
    }

    public void setFormat(String mFormat) {
        this.mFormat = mFormat;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public float getSize() {
        return mSize;
    }

    public void setSize(float mSize) {
        this.mSize = mSize;
    }
}
