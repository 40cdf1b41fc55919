/*
 * Shop promotion screen that fetches a QR code image, shows it, and lets the user share a link to
 * the shop on WeChat or QQ. getData stores the query part of the QR code URL in ticket, and the
 * share buttons do nothing until ticket is set. showShare appends ticket to the share link.
 * ShareSDK is started in onCreate and stopped in onDestroy.
 */
package com.dorlebex.sdb.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.sdb.R;
import com.dorlebex.sdb.base.BaseTitleActivity;
import com.dorlebex.sdb.bean.QRCodeBean;
import com.dorlebex.sdb.http.EntityObject;
import com.dorlebex.sdb.http.JavaConstant;
import com.dorlebex.sdb.http.OkUtils;
import com.dorlebex.sdb.http.ResultCallBackListener;

/**
 * 店铺推广
 */
public class ShareActivity extends BaseTitleActivity {
    private ImageView code;
    /**
     * The text after the first "?" of the QR code URL and before any second one; it stays empty
     * until the QR request succeeds.
     */
    private String ticket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        showRight(false);
        setTitle("店铺推广");
        initView();
        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
        getData();
    }

    private void initView() {
        code = (ImageView) findViewById(R.id.code);
        findViewById(R.id.weChat).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
    }

    //二维码
    private void getData() {
        OkUtils.getInstances().httpPost(this, JavaConstant.qrCode,
                null,
                new TypeToken<EntityObject<QRCodeBean>>() {
                }.getType(), new ResultCallBackListener<QRCodeBean>() {
                    @Override
                    public void onFailure(String errorId, String msg) {

                    }

                    @Override
                    public void onSuccess(EntityObject<QRCodeBean> response) {
                        String qrCodeUrl = response.getData().getQrCodeUrl();
                        // An empty URL leaves ticket unset and the image at its placeholder.
                        if (!TextUtils.isEmpty(qrCodeUrl)) {
                            // The regex escapes "?" because split takes a pattern. For a URL of
                            // the form path?a=1, the second element is "a=1".
                            String[] split = qrCodeUrl.split("\\?");
                            ticket = split[1];
                            Glide.with(ShareActivity.this).load(qrCodeUrl).placeholder(R.color.color_f5f5f5).into(code);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Until the QR code has loaded, taps on either share button are ignored.
        if (!TextUtils.isEmpty(ticket)) {
            switch (v.getId()) {
                case R.id.weChat:
                    showShare(Wechat.NAME);
                    break;
                case R.id.qq:
                    showShare(QQ.NAME);
                    break;
            }
        }
    }

    private void showShare(String platform) {
        final OnekeyShare oks = new OnekeyShare();
        // Both callers pass a platform name, so a platform is always set from this screen.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // The ticket is appended after "?&", so its key-value pairs follow the share page address.
        String shareUrl = "http://b.water-shop.example/src/#/Service/Shop/Share?&" + ticket;
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle("清泉");
        // 标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(shareUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText("订水就上清泉 扫码关注，5秒快速订水!");
        oks.setImageUrl("http://b.water-shop.example/data/upload/mobile/200.png");
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(shareUrl);
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(shareUrl);
        // 启动分享GUI
        oks.show(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the initSDK call in onCreate.
        ShareSDK.stopSDK(this);
    }
}
