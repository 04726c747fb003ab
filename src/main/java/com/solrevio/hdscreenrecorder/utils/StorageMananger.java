/*
 * Deletes the file at a path and returns File.delete's result, which is false when nothing was
 * deleted, for example when the file does not exist.
 */
package com.solrevio.hdscreenrecorder.utils;

import java.io.File;

public class StorageMananger {

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
