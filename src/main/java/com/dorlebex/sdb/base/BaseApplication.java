/*
 * Runs once at process start: it prepares PreferenceUtils for later use, then creates the image
 * cache and update download directories under external storage.
 */
package com.dorlebex.sdb.base;

import android.app.Application;

import com.dorlebex.sdb.utils.PreferenceUtils;

import java.io.File;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceUtils.init(this);
        //创建图片缓存和更新包目录
        new File(Constant.CACHE_DIR_IMAGE).mkdirs();
        new File(Constant.UPDATE_FILE_DIR).mkdirs();
    }
}
