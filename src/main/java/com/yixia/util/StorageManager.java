package com.yixia.util;

import android.content.Context;

import com.yixia.base.BasicApplication;

import java.io.File;

/**
 * 存储目录: folders of the app's cache, on external storage when there is one.
 */
public class StorageManager {

    public enum DirType {
        /** Downloaded media (ad videos, apks). */
        MEDIA("media");

        private final String folder;

        DirType(String folder) {
            this.folder = folder;
        }
    }

    /** The same folders under their other name. */
    public static final class StorageType {
        public static final DirType MEDIA = DirType.MEDIA;

        private StorageType() {
        }
    }

    private static final StorageManager INSTANCE = new StorageManager();

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Path of the folder, created when missing.
     */
    public String getPath(DirType type) {
        Context context = BasicApplication.getInstance();
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, type.folder);
        FileUtils.createDir(dir);
        return dir.getAbsolutePath();
    }
}
