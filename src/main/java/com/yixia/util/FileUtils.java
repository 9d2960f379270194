package com.yixia.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /** Creates the folder and its parents; true when it exists afterwards. */
    public static boolean createDir(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean exists(String dir, String name) {
        return dir != null && name != null && new File(dir, name).exists();
    }
}
