/*
 * Extracts a zip file entry by entry with ZipInputStream, writing each file under the target
 * directory through an 8 KB buffer. Any IOException is logged and turns into false. Files written
 * before the failure stay on disk.
 */
package tv.garvoza.base.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives.
 */
public class ZipUtils {

    /**
     * Unpacks the archive at zipPath into dir; entries that would land outside dir are skipped.
     */
    public boolean unzip(String zipPath, File dir) {
        ZipInputStream in = null;
        try {
            // The trailing separator makes the prefix test match only paths inside dir: with dir
            // /data/x, a target /data/xy/a is not taken as inside. An entry that resolves to dir
            // itself fails the test and is skipped too.
            String root = dir.getCanonicalPath() + File.separator;
            in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                // Parents are created here as well, because an archive need not list directory
                // entries before their files.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    int len;
                    // Reading from the ZipInputStream stops at the end of the current entry, not
                    // at the end of the archive.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
            return true;
        } catch (IOException e) {
            Log.e("ZipUtils", "unzip failed: " + zipPath, e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
