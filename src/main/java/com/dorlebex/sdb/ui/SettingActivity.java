/*
 * Settings screen that sends each menu row to its target: two web pages, the about screen, a
 * version check, or logout. Clicks reach onClick because the activity itself is registered as the
 * listener for every row. checkVersion asks the server for version data and compares it with the
 * installed version name. It then shows either an update dialog or a toast.
 */
package com.dorlebex.sdb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.dorlebex.sdb.R;
import com.dorlebex.sdb.base.BaseTitleActivity;
import com.dorlebex.sdb.bean.UpdateInfo;
import com.dorlebex.sdb.http.EntityObject;
import com.dorlebex.sdb.http.OkUtils;
import com.dorlebex.sdb.http.PhpParamsUtils;
import com.dorlebex.sdb.http.ResultCallBackListener;
import com.dorlebex.sdb.utils.CommonUtils;
import com.dorlebex.sdb.utils.SettingUtils;
import com.dorlebex.sdb.widget.UpdatingDialog;

/**
 * 设置
 */
public class SettingActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle("设置");
        showRight(false);
        initView();
    }

    private void initView() {
        findViewById(R.id.protocol).setOnClickListener(this);
        findViewById(R.id.password).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.update).setOnClickListener(this);
        findViewById(R.id.loginOutBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.protocol:
                WebActivity.startWeb(this, "https://b.water-shop.example/src/#/AgreeMent", "用户协议");
                break;
            case R.id.password:
                WebActivity.startWeb(this, "https://b.water-shop.example/src/#/Pay/PassWord", "支付密码");
                break;
            case R.id.about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.update:
                checkVersion();
                break;
            case R.id.loginOutBtn:
                // Logout stops push delivery, opens the login screen, clears the stored user info
                // by writing null, and closes this screen.
                JPushInterface.stopPush(this);
                startActivity(new Intent(this, LoginActivity.class));
                SettingUtils.putUserInfo(null);
                finish();
                break;
        }
    }

    private void checkVersion() {
        OkUtils.getInstances().httpPhpGet(this, PhpParamsUtils.getInstances().getBaseParams("getVersionAndroid"),
                new TypeToken<EntityObject<UpdateInfo>>() {
                }.getType(), new ResultCallBackListener<UpdateInfo>() {
                    // A failed version request shows nothing to the user.
                    @Override
                    public void onFailure(String errorId, String msg) {

                    }

                    @Override
                    public void onSuccess(EntityObject<UpdateInfo> response) {
                        UpdateInfo updateInfo = response.getData();
                        // With no data in the reply, neither the dialog nor the toast appears.
                        if (updateInfo != null) {
                            // A value of -1 means no update. It becomes 1 when
                            // CommonUtils.isUpdate passes for edition_id against the installed
                            // version name, and 2 when it passes for oldedition_id. The second
                            // check runs last, so if both pass the value goes 1, then 2, and ends
                            // as 2.
                            int isUpdate = -1;
                            if (CommonUtils.isUpdate(updateInfo.getEdition_id(), CommonUtils.getAppVersionName(SettingActivity.this))) {
                                isUpdate = 1;
                            }
                            if (CommonUtils.isUpdate(updateInfo.getOldedition_id(), CommonUtils.getAppVersionName(SettingActivity.this))) {
                                isUpdate = 2;
                            }
                            if (isUpdate != -1) {
                                // The level 1 or 2 is passed to UpdatingDialog together with the
                                // server data and false.
                                UpdatingDialog updatingDialog = new UpdatingDialog(SettingActivity.this, updateInfo, isUpdate, false);
                                updatingDialog.show();
                            } else {
                                Toast.makeText(SettingActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
}
