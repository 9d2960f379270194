/*
 * Part descriptor read through getters: the file path, part number, byte offset and size, with no
 * setters in this class.
 */
package com.yixia.upload.model;

/**
 * 文件的一个分片: 序号, 在文件中的偏移和长度
 */
public class UploadPart {
    private String filePath;
    private int partNumber;
    /**
     * offset and size give the byte range; for example offset 0 with size 1024 covers bytes 0 to
     * 1023.
     */
    private long offset;
    private long size;

    public String getFilePath() {
        return filePath;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public long getOffset() {
        return offset;
    }

    public long getSize() {
        return size;
    }
}
