package com.obrinex.bemetrics;

import android.content.Context;

import com.obrinex.utils.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
        dir = new File(context.getFilesDir(), "bemetrics_blocks");
    }

    synchronized void save(String blockId, String event) {
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, blockId), true)) {
            writer.write(event + "\n");
        } catch (IOException e) {
            Logger.e(TAG, "cannot save to block " + blockId, e);
        }
    }

    synchronized List<String> readBlocksIds() {
        String[] ids = dir.list();
        return ids == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids));
    }

    synchronized List<String> readBlock(String blockId) throws IOException {
        return Files.readAllLines(new File(dir, blockId).toPath(), StandardCharsets.UTF_8);
    }

    synchronized void deleteBlock(String blockId) {
        new File(dir, blockId).delete();
    }
}
