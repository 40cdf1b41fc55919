/*
 * Base for pages with a shared title bar. setContentView wraps each subclass layout inside a
 * common frame and grabs the bar's views, so every title-bar helper except setTitle needs
 * setContentView to have run first. Back and close finish the page, and the right side can show an
 * image with a numeric badge or a text button. Each instance is registered on the default EventBus
 * from onCreate to onDestroy so it can react to login-expiry events.
 */
package com.dorlebex.sdb.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.sdb.R;
import com.dorlebex.sdb.bean.LoginEvent;
import com.dorlebex.sdb.ui.LoginActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 带标题栏的页面基类
 */
public class BaseTitleActivity extends Activity implements View.OnClickListener {

    /**
     * 最近处理过的登录失效事件，同一个事件只打开一次登录页
     */
    private static LoginEvent lastLoginEvent;

    private ImageView backBtn;
    private TextView closeBtn;
    private TextView titleText;
    private View rlRight;
    private ImageView rightImage;
    private TextView rightRedDot;
    /**
     * Left protected so subclasses can reach the right text button directly; it is assigned in
     * setContentView.
     */
    protected TextView tvRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * The shared frame is always set first, and the requested layout is inflated into its content
     * container and attached there.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_base_title);
        ViewGroup content = (ViewGroup) findViewById(R.id.content);
        LayoutInflater.from(this).inflate(layoutResID, content, true);

        backBtn = (ImageView) findViewById(R.id.backBtn);
        closeBtn = (TextView) findViewById(R.id.closeBtn);
        titleText = (TextView) findViewById(R.id.titleText);
        rlRight = findViewById(R.id.rlRight);
        rightImage = (ImageView) findViewById(R.id.rightImage);
        rightRedDot = (TextView) findViewById(R.id.rightRedDot);
        tvRight = (TextView) findViewById(R.id.tvRight);

        backBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // setTitle may be called before setContentView, when titleText is still null; the call
        // then only updates the window title.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * 设置左边按钮图片
     */
    public void setLeftImageResource(int resId) {
        backBtn.setImageResource(resId);
    }

    /**
     * 显示关闭按钮
     */
    public void showClose(boolean show) {
        closeBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置右边按钮图片
     */
    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
        rlRight.setVisibility(View.VISIBLE);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rlRight.setOnClickListener(listener);
    }

    public void showRight(boolean show) {
        rlRight.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides only the image area; the text button tvRight is shown separately by setRightTitle.
     */
    public void setRightGone() {
        rlRight.setVisibility(View.GONE);
    }

    /**
     * 右边按钮的小红点数量，0及以下隐藏
     */
    public void setRedDotHint(int num) {
        if (num > 0) {
            // The count is shown as plain text, so 120 appears as "120".
            rightRedDot.setText(num + "");
            rightRedDot.setVisibility(View.VISIBLE);
        } else {
            rightRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * 右边文字按钮
     */
    public void setRightTitle(String title) {
        tvRight.setText(title);
        tvRight.setVisibility(View.VISIBLE);
    }

    public void setRightTitleListener(View.OnClickListener listener) {
        tvRight.setOnClickListener(listener);
    }

    /**
     * Subclasses that handle more clicks should call super.onClick so back and close still finish
     * the page.
     */
    @Override
    public void onClick(View v) {
        // Only back and close are handled; other ids fall through and do nothing here.
        switch (v.getId()) {
            case R.id.backBtn:
            case R.id.closeBtn:
                finish();
                break;
        }
    }

    /**
     * 登录失效：第一个收到事件的页面打开登录页，所有收到事件的页面关闭
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoginEvent(LoginEvent event) {
        if (event.isInvalid()) {
            // Compared by reference through a static field shared by all pages, so one event
            // object delivered to several open pages opens the login page once, while a new event
            // object opens it again.
            if (lastLoginEvent != event) {
                lastLoginEvent = event;
                startActivity(new Intent(this, LoginActivity.class));
            }
            // Every page that receives an invalid event closes, whether or not it was the one that
            // opened login.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep delivering
        // events to destroyed pages.
        EventBus.getDefault().unregister(this);
    }
}
