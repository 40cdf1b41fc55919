/*
 * Two bitmap helpers: one launches the system crop screen for a square crop, and the other
 * re-encodes an image file as JPEG at a chosen quality.
 */
package com.dorlebex.sdb.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class BitmapUtils {

    /**
     * 调用系统裁剪，1:1，输出200x200，结果以 "data" 返回，请求码1001
     */
    public static void createPhotoCrop(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        // Callers match the crop result in onActivityResult by request code 1001.
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * 压缩图片，按给定质量保存为JPEG
     */
    public static void compressImage(String srcPath, String destPath, int quality) throws FileNotFoundException {
        // decodeFile returns null for a missing or undecodable file, and that case is reported as
        // FileNotFoundException so callers handle a single exception type.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            throw new FileNotFoundException(srcPath);
        }
        FileOutputStream fos = new FileOutputStream(destPath);
        // quality runs from 0 to 100; the bitmap is decoded at full size, so its dimensions carry
        // over unchanged.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        try {
            // Errors while flushing or closing are printed and swallowed, so the method still
            // returns normally.
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
