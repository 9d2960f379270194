/*
 * A video queued for upload, read through getters: file paths, display metadata, timing and
 * multipart sizing.
 */
package com.yixia.upload.model;

/**
 * 一个待上传的视频
 */
public class UploadTask {
    /**
     * No field has an initializer, so values that are never set read as 0, false or null.
     */
    private int status;
    private String fileName;
    private String title;
    private int width;
    private int height;
    private long videoLength;
    private long offsetTime;
    private String filePath;
    private String sourceFilePath;
    /**
     * hasSourceFile returns this flag, which is kept apart from sourceFilePath, so the flag and
     * the path are not tied to each other here.
     */
    private boolean sourceFile;
    private int firstUpload;
    /**
     * Multipart figures: how many parts there are and the size of each.
     */
    private int partNumber;
    private long partSize;

    public int getStatus() {
        return status;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getVideoLength() {
        return videoLength;
    }

    public long getOffsetTime() {
        return offsetTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getSourceFilePath() {
        return sourceFilePath;
    }

    public boolean hasSourceFile() {
        return sourceFile;
    }

    public int getFirstUpload() {
        return firstUpload;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public long getPartSize() {
        return partSize;
    }
}
