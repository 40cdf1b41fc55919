package com.dorlebex.sdb.base;

import android.os.Environment;

/**
 * 常量
 */
public class Constant {

    /**
     * 图片缓存目录
     */
    public static final String CACHE_DIR_IMAGE = Environment.getExternalStorageDirectory() + "/sdb/image";

    /**
     * 更新包下载目录
     */
    public static final String UPDATE_FILE_DIR = Environment.getExternalStorageDirectory() + "/sdb/update";
}
