/*
 * Result of an image upload: a path and an int id. The no-argument constructor leaves path null
 * and id 0, and the two-argument one sets both.
 */
package com.dorlebex.sdb.bean;

/**
 * 上传图片的返回
 */
public class UploadImageBean {
    private String path;
    private int id;

    public UploadImageBean() {
    }

    public UploadImageBean(String path, int id) {
        this.path = path;
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
