/*
 * Robolectric tests for saved recordings and the service log. ScreenRecord.loadAllRecorder must
 * keep only files named "screenrecord_" plus digits that have a known duration. It takes the start
 * time from the digits, the duration from media metadata, and the size in megabytes, and delete
 * must remove the file. Separately, the service's appendLog must put each line on the clipboard
 * and append it to a single log file on external storage.
 */
package com.solrevio.hdscreenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.solrevio.hdscreenrecorder.model.ScreenRecord;
import com.solrevio.hdscreenrecorder.service.CallRecorderService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Saved recordings in a folder, and the service log. */
@RunWith(RobolectricTestRunner.class)
public class SavedRecordingsTest {

    /**
     * Writes a zero-filled file of the given size. Unless duration is null, it registers that
     * duration for the file's path with the metadata shadow.
     */
    private File file(File folder, String name, int size, String duration) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[size]);
        if (duration != null) {
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
        }
        return file;
    }

    @Test
    public void loadsRecordingsSkipsOthersAndDeletes() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), CallRecorderService.FILE_DIRECTORY);
        folder.mkdirs();
        file(folder, "screenrecord_1000.mp4", 2000000, "5000");
        File second = file(folder, "screenrecord_2000.mp4", 500000, "12000");
        // Expected to be skipped, because the name does not start with "screenrecord_".
        file(folder, "notes_3000.mp4", 10, "1000");
        // Expected to be skipped, because no duration is registered for this path.
        file(folder, "screenrecord_4000.mp4", 10, null);
        // Expected to be skipped, because what follows "screenrecord_" is not a number.
        file(folder, "screenrecord_copy.mp4", 10, "1000");

        ArrayList<ScreenRecord> records = ScreenRecord.loadAllRecorder(folder.getPath(), RuntimeEnvironment.getApplication());
        // Sorted by start time, because the order of the loaded list is not part of what is
        // checked.
        records.sort(Comparator.comparingLong(ScreenRecord::getStartTime));

        assertEquals(2, records.size());
        ScreenRecord first = records.get(0);
        assertEquals(Arrays.asList(1000L, 5000L, "MP4", "screenrecord_1000.mp4"),
                Arrays.asList(first.getStartTime(), first.getDuration(), first.getFormat(), first.getName()));
        // 2000000 bytes read as 2, and 500000 as 0.5, so size is bytes divided by 1000000.
        assertEquals(2f, first.getSize(), 0);
        assertEquals(Arrays.asList(2000L, 12000L, 0.5f), Arrays.asList(records.get(1).getStartTime(),
                records.get(1).getDuration(), records.get(1).getSize()));

        records.get(1).delete();
        assertFalse(second.exists());
    }

    @Test
    public void appendLogCopiesTextAndAppendsLines() throws Exception {
        CallRecorderService service = Robolectric.setupService(CallRecorderService.class);

        service.appendLog("first");
        service.appendLog("second");

        ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds only the most recent line.
        assertEquals("second", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The log must be the only plain file at the top of external storage. Directories, such as
        // a recordings folder, are filtered out.
        File[] logs = Environment.getExternalStorageDirectory().listFiles(File::isFile);
        assertEquals(1, logs.length);
        assertEquals(Arrays.asList("first", "second"), Files.readAllLines(logs[0].toPath()));
    }
}
