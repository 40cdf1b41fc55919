/*
 * Holds one selected image's absolute file path; Serializable so a list of them can travel in an
 * Intent extra, as SelectImageActivity sends them.
 */
package com.dorlebex.sdb.bean;

import java.io.Serializable;

/**
 * 相册图片
 */
public class AlbumItem implements Serializable {
    private String filePath;

    public AlbumItem() {
    }

    public AlbumItem(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
