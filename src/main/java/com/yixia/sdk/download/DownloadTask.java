/*
 * An immutable description of one download, built through its Builder: source URL, target folder
 * and file name.
 */
package com.yixia.sdk.download;

import java.io.File;

/**
 * 一个下载任务：地址、保存的目录和文件名。
 */
public class DownloadTask {
    private final String uri;
    private final File folder;
    /**
     * Kept as a CharSequence. DownloadManager turns it into a String for both the target file and
     * the .part file.
     */
    private final CharSequence name;

    private DownloadTask(Builder builder) {
        this.uri = builder.uri;
        this.folder = builder.folder;
        this.name = builder.name;
    }

    public String getUri() {
        return uri;
    }

    public File getFolder() {
        return folder;
    }

    public CharSequence getName() {
        return name;
    }

    public static class Builder {
        private String uri;
        private File folder;
        private CharSequence name;

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setFolder(File folder) {
            this.folder = folder;
            return this;
        }

        public Builder setName(CharSequence name) {
            this.name = name;
            return this;
        }

        /**
         * build does no checks. DownloadManager needs a URL and a folder, and a null name gives
         * files named null and null.part.
         */
        public DownloadTask build() {
            return new DownloadTask(this);
        }
    }
}
