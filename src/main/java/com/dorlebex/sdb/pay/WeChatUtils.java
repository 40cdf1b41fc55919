/*
 * Prepares WeChat payments: it creates and registers an IWXAPI for the fixed APP_ID, checks that
 * an installed WeChat supports payment, and builds a signed PayReq. The signature is computed
 * locally from the request fields plus the given key, using the private md5 helper.
 */
package com.dorlebex.sdb.pay;

import android.content.Context;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 微信支付
 */
public class WeChatUtils {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 创建并注册微信API
     */
    public static IWXAPI CreateWXAPI(Context context) {
        // A new API object is created and registered on every call, and IsWXSupport builds its own
        // each time as well.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        api.registerApp(APP_ID);
        return api;
    }

    /**
     * 是否安装了支持支付的微信
     */
    public static boolean IsWXSupport(Context context) {
        IWXAPI api = CreateWXAPI(context);
        // Both checks must pass: the app must be installed and its supported API level must be at
        // least the SDK's payment level.
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * 生成支付请求，签名按参数名排序后拼接key做MD5并转大写
     */
    public static PayReq CreatePayReq(String partnerId, String prepayId, String nonceStr, String key, String timeStamp) {
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;

        // The fields appear in ascending name order, appid through timestamp, with key appended
        // last; changing their order or spelling changes the hash.
        String signStr = "appid=" + req.appId
                + "&noncestr=" + req.nonceStr
                + "&package=" + req.packageValue
                + "&partnerid=" + req.partnerId
                + "&prepayid=" + req.prepayId
                + "&timestamp=" + req.timeStamp
                + "&key=" + key;
        // md5 returns lowercase hex, so uppercasing gives 32 characters drawn from 0-9 and A-F.
        req.sign = md5(signStr).toUpperCase();
        return req;
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff treats each byte as unsigned: byte -1 gives 255 and prints
                // "ff", and 10 prints "0a", so every byte yields exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 must be present on every Java platform, so these branches only wrap
            // checked exceptions as unchecked ones.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
