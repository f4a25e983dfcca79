/*
 * Stores events as text lines in per-block files under a bemetrics_blocks directory in the app's
 * files dir. save appends one line to a block; readBlocksIds, readBlock and deleteBlock let a
 * sender list, read and remove whole blocks. All methods lock the instance, so a block is never
 * read while a line is being appended to it.
 */
package com.obrinex.bemetrics;

import android.content.Context;

import com.obrinex.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The recorded events: one file per block under the app's files dir, one event string a line.
 */
class EventsStorage {
    private static final String TAG = "bemetrics-storage";
    private final File dir;

    EventsStorage(Context context) {
        // The directory is not created here; save creates it on first use.
        dir = new File(context.getFilesDir(), "bemetrics_blocks");
    }

    synchronized void save(String blockId, String event) {
        // Runs on every save; it does nothing when the directory already exists.
        dir.mkdirs();
        // true opens the file in append mode, so each save adds a line instead of replacing the
        // block.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, blockId), true), "UTF-8")) {
            // An event containing a line break comes back from readBlock as two entries.
            writer.write(event + "\n");
        } catch (IOException e) {
            // A write failure is logged and the event is dropped; the caller is not told.
            Logger.e(TAG, "cannot save to block " + blockId, e);
        }
    }

    synchronized List<String> readBlocksIds() {
        // File.list returns null when the directory doesn't exist yet, which gives an empty list.
        // The ArrayList copy can be changed by the caller.
        String[] ids = dir.list();
        return ids == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids));
    }

    synchronized List<String> readBlock(String blockId) throws IOException {
        List<String> events = new ArrayList<>();
        // Throws IOException, including FileNotFoundException when the block has already been
        // deleted.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(dir, blockId)), "UTF-8"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) events.add(line);
        }
        return events;
    }

    synchronized void deleteBlock(String blockId) {
        // The boolean result of delete is ignored, so a failed delete leaves the block to be sent
        // again.
        new File(dir, blockId).delete();
    }
}
