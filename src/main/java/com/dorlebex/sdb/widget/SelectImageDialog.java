/*
 * A full-width dialog at the bottom of the screen that offers camera, album or cancel. The two
 * choices go to the listener as index 0 for camera and 1 for album, and the listener decides
 * whether to dismiss.
 */
package com.dorlebex.sdb.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dorlebex.sdb.R;

/**
 * 选择图片来源：拍照或相册
 */
public class SelectImageDialog extends Dialog implements View.OnClickListener {

    private final OnItemClickListener listener;

    public SelectImageDialog(Context context, OnItemClickListener listener) {
        super(context, R.style.MyDialogStyle);
        this.listener = listener;
        // The layout must contain the camera, album and cancel views, because each findViewById
        // result is used without a null check.
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_select_image, null));
        findViewById(R.id.camera).setOnClickListener(this);
        findViewById(R.id.album).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touching outside the dialog cancels it without calling the listener.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera:
                listener.onClick(this, 0);
                break;
            case R.id.album:
                listener.onClick(this, 1);
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    public interface OnItemClickListener {
        void onClick(SelectImageDialog dialog, int index);
    }
}
