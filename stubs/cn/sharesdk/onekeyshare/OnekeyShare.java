// Stand-in for OnekeyShare of ShareSDK (cn.sharesdk): hands the share to Android's ACTION_SEND.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Unlike the library's GetBuilder, this stub has no headers, tag or id setters, so only url and
 * params reach the request.
 */
public class OnekeyShare {
    private String platform;
    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private String site;
    private String siteUrl;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    /**
     * ShareSDK shows its own share panel and shares through the platform SDKs, but this stub just
     * starts a plain-text ACTION_SEND intent, pointed at the WeChat or QQ app when that platform
     * is set.
     */
    public void show(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
        intent.putExtra("platform", platform);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("titleUrl", titleUrl);
        intent.putExtra("site", site);
        intent.putExtra("siteUrl", siteUrl);
        if (Wechat.NAME.equals(platform)) {
            intent.setPackage("com.tencent.mm");
        } else if (QQ.NAME.equals(platform)) {
            intent.setPackage("com.tencent.mobileqq");
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
