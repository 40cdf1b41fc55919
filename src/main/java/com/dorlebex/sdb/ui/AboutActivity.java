/*
 * Shows the app name and installed version on a title-bar page with no right-side button.
 */
package com.dorlebex.sdb.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.dorlebex.sdb.R;
import com.dorlebex.sdb.base.BaseTitleActivity;
import com.dorlebex.sdb.utils.CommonUtils;

/**
 * 关于我们
 */
public class AboutActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setTitle so the title bar view exists to receive the text.
        setContentView(R.layout.activity_about);
        setTitle("关于我们");
        showRight(false);
        initView();
    }

    private void initView() {
        TextView appName = (TextView) findViewById(R.id.appName);
        TextView version = (TextView) findViewById(R.id.version);
        appName.setText(R.string.app_name);
        // The version lookup returns an empty string on failure, which leaves just "V".
        version.setText("V" + CommonUtils.getAppVersionName(this));
    }
}
