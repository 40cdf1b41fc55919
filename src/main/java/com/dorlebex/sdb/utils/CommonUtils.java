/*
 * Static helpers used across the app: input checks for phone numbers and push aliases, device and
 * package queries, a dotted version comparison, UUID generation, and file writes for bitmaps and
 * update packages under Constant.UPDATE_FILE_DIR.
 */
package com.dorlebex.sdb.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dorlebex.sdb.base.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 常用工具
 */
public class CommonUtils {

    /**
     * 验证手机号码（11位，1[3-9]开头）
     */
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // For example, "13900000000" passes, while a number starting "12" or one with only ten
        // digits fails.
        return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }

    /**
     * 极光推送的 tag 和 alias 只能是数字、英文字母、下划线、中文和 @!#$&*+=.|
     */
    public static boolean isJPushValidTagAndAlias(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        return Pattern.matches("^[\u4E00-\u9FA50-9a-zA-Z_@!#$&*+=.|]+$", s);
    }

    /**
     * 网络是否连接
     */
    public static boolean isConnected(Context context) {
        return NetUtils.isConnected(context);
    }

    /**
     * 获取版本名
     */
    public static String getAppVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package details, since only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取包名
     */
    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 服务器版本是否比当前安装的版本新（逐段按数字比较，缺少的段按0算）
     */
    public static boolean isUpdate(String serverVersion, String installedVersion) {
        // Null or empty input on either side means no update.
        if (TextUtils.isEmpty(serverVersion) || TextUtils.isEmpty(installedVersion)) {
            return false;
        }
        String[] server = serverVersion.trim().split("\\.");
        String[] installed = installedVersion.trim().split("\\.");
        try {
            // Looping to the longer length treats missing segments as 0, so "1.2" against "1.2.0"
            // counts as equal and gives false.
            int length = Math.max(server.length, installed.length);
            for (int i = 0; i < length; i++) {
                long s = i < server.length ? Long.parseLong(server[i].trim()) : 0;
                long v = i < installed.length ? Long.parseLong(installed[i].trim()) : 0;
                // The first differing segment decides: "1.2.10" against "1.2.9" compares 10 with 9
                // as numbers and returns true, where string order would not.
                if (s > v) {
                    return true;
                } else if (s < v) {
                    return false;
                }
            }
        } catch (NumberFormatException e) {
            // A segment that is not a number, such as "2b" or the empty one produced by "1..2",
            // makes the whole check return false.
            return false;
        }
        // Equal versions are not an update.
        return false;
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 不带横线的随机UUID
     */
    public static String getUUID() {
        // The result is 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 把图片以JPEG格式保存到文件
     */
    public static void saveFile(File file, Bitmap bitmap) {
        try {
            // The parent directory must already exist; only the file itself is created here.
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 gives the least JPEG compression; any IOException is only printed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除旧的更新包
     */
    public static void deleteOldUpdateFile(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            // fileName is resolved inside the update directory, so a bare file name is expected.
            File file = new File(Constant.UPDATE_FILE_DIR, fileName);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
