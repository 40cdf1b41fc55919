/*
 * Shows an app-update prompt built from an UpdateInfo. On confirmation it downloads the APK
 * through OkUtils into Constant.UPDATE_FILE_DIR, shows percent progress, and then hands the file
 * to the system installer. isUpdate picks the mode: with 2, the cancel button is hidden and a
 * failed download leaves the dialog open with the update button back for a retry. Any other value
 * keeps cancel visible and dismisses the dialog on failure. The saved file name goes to
 * SettingUtils.setAppFile, and the next update passes it to CommonUtils.deleteOldUpdateFile before
 * downloading.
 */
package com.dorlebex.sdb.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlebex.sdb.R;
import com.dorlebex.sdb.base.Constant;
import com.dorlebex.sdb.bean.UpdateInfo;
import com.dorlebex.sdb.http.OkUtils;
import com.dorlebex.sdb.http.ReqProgressCallBack;
import com.dorlebex.sdb.utils.CommonUtils;
import com.dorlebex.sdb.utils.SettingUtils;

import java.io.File;
import java.math.BigDecimal;

public class UpdatingDialog extends Dialog implements View.OnClickListener {
    static final String TAG = UpdatingDialog.class.getSimpleName();

    private final TextView progressTv, cancelBtn;
    private TextView title, hint;
    private final LinearLayout llProgress;
    private Button updateBtn;
    private final boolean autoUpdate;
    private final int isUpdate;//1：升级  2：强制升级
    private String updateUrl;

    /**
     * Built once in the constructor from the download URL and version, then reused by the download
     * and by setAppFile.
     */
    private final String fileName;
    private Context mContext;

    public UpdatingDialog(Context context, UpdateInfo updateInfo, int isUpdate, boolean autoUpdate) {
        super(context, R.style.MyDialogStyle);
        this.mContext = context;
        this.isUpdate = isUpdate;
        this.autoUpdate = autoUpdate;
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_updating, null));
        title = (TextView) findViewById(R.id.title);
        hint = (TextView) findViewById(R.id.hint);
        updateBtn = (Button) findViewById(R.id.updateBtn);
        updateBtn.setOnClickListener(this);
        cancelBtn = (TextView) findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);
        llProgress = (LinearLayout) findViewById(R.id.llProgress);
        progressTv = (TextView) findViewById(R.id.progressTv);
        getWindow().setGravity(Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The last call decides the state, so the back key does not dismiss the dialog. Closing
        // happens through the cancel button or the download callbacks.
        setCancelable(false);

        // In forced mode the update button is the only action left. Values other than 1 and 2 keep
        // the layout's default button text.
        if (isUpdate == 2) {
            cancelBtn.setVisibility(View.GONE);
            updateBtn.setText("立即更新");
        } else if (isUpdate == 1) {
            updateBtn.setText("建议更新");
        }

        // Automatic checks show a generic heading, while a manual check shows the app name with
        // the new version.
        title.setText(autoUpdate ? "更新通知" : "水店宝 V" + updateInfo.getEdition_id());
        hint.setText(updateInfo.getUpdescribe());

        updateUrl = updateInfo.getUpurl();
        fileName = getApkFileName(updateUrl, updateInfo.getEdition_id());
    }

    /**
     * Takes the last path segment, cuts it at the first ".apk" and appends the version. For
     * example, ".../dl/sdb.apk" with "2.1" gives "sdb2.1.apk". A segment without ".apk" is kept
     * whole, and a URL with no "/" is used entirely because lastIndexOf returns -1.
     */
    public static String getApkFileName(String url, String versionName) {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        int subindex = fileName.indexOf(".apk");
        if (subindex > -1)
            fileName = fileName.substring(0, subindex);

        return fileName + versionName + ".apk";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.updateBtn:
                // Hiding the button stops a second download from starting while one is running.
                // Only a forced-mode failure shows it again.
                updateBtn.setVisibility(View.GONE);
                // The previously recorded file name is handed off for deletion before the new
                // download begins.
                CommonUtils.deleteOldUpdateFile(SettingUtils.getAppFile());
                startUpdate();
                break;
            case R.id.cancelBtn:
                dismiss();
                break;
        }
    }

    /**
     * Sends an ACTION_VIEW intent typed as an Android package archive, so the system package
     * installer opens the downloaded file.
     */
    public static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public void startUpdate() {
        llProgress.setVisibility(View.VISIBLE);
        OkUtils.getInstances().downLoadFile(updateUrl, fileName, Constant.UPDATE_FILE_DIR, new ReqProgressCallBack<File>() {
            @Override
            public void onProgress(float progress, long total) {
                // Treats progress as a fraction of 1 and rounds half-up to one decimal. For
                // example, 0.4567 becomes 45.67 and displays as "45.7%".
                float value = new BigDecimal(100.0F * progress).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                progressTv.setText(value + "%");
            }

            @Override
            public void onFailure(String fileName, String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                if (isUpdate == 2) {
                    updateBtn.setVisibility(View.VISIBLE);  // 强制升级：留在对话框，可以重试
                } else {
                    // Non-forced modes close the dialog after showing the error text.
                    dismiss();
                }
            }

            @Override
            public void onSuccess(File response) {
                // This is the outer fileName field, since this callback has no parameter of that
                // name. Recording it lets the next update remove this file first.
                SettingUtils.setAppFile(fileName);

                install(mContext, response);
                dismiss();
            }
        });


    }
}
