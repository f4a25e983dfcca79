/*
 * Stores files under the app's files dir by relative path, and lets callers check whether a path
 * already holds a file or get the File for it.
 */
package com.obrinex.sadmanager.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloaded ad files, kept under the app's files dir by their relative path.
 */
public class ResourceManager {
    /**
     * Created on the first getInstance call; later calls ignore the context they pass.
     */
    private static ResourceManager instance;
    private final File root;

    /**
     * Only the files-dir File is kept, not the context, so the instance holds no activity.
     */
    private ResourceManager(Context context) {
        root = context.getApplicationContext().getFilesDir();
    }

    /**
     * Synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized ResourceManager getInstance(Context context) {
        if (instance == null) instance = new ResourceManager(context);
        return instance;
    }

    public File getFile(String relativePath) {
        return new File(root, relativePath);
    }

    /**
     * isFile is false for a missing path and for a directory.
     */
    public boolean checkExist(String relativePath) {
        return getFile(relativePath).isFile();
    }

    public void saveByteToFile(byte[] bytes, String relativePath) throws IOException {
        File file = getFile(relativePath);
        File parent = file.getParentFile();
        // Missing parent folders are created; if mkdirs fails the method throws instead of
        // writing. A parent that already exists is left alone.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot make " + parent);
        }
        // An existing file is overwritten. Try-with-resources closes the stream even when write
        // throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
