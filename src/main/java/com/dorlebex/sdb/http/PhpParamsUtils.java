/*
 * Builds parameter maps for the single PHP entry URL, base_php. Every map starts from
 * getBaseParams, which sets op to the server operation name. Callers send these maps through
 * OkUtils.httpPhpGet or httpPhpPost, which add the token and, when absent, a default act. Because
 * op is always set, OkUtils adds no mobile, so the builders that need it put the stored mobile in
 * themselves.
 */
package com.dorlebex.sdb.http;

import com.dorlebex.sdb.utils.SettingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取网络参数
 */
public class PhpParamsUtils {

    public static final String base_php = "https://app-host.example/index.php";

    private static PhpParamsUtils instances;

    /**
     * Creates the instance on first call and returns that same instance afterwards.
     */
    public static PhpParamsUtils getInstances() {
        if (instances == null) {
            instances = new PhpParamsUtils();
        }
        return instances;
    }

    /**
     * Each call returns a new mutable map, so the builders can add to it.
     */
    public Map<String, String> getBaseParams(String op) {
        Map<String, String> maps = new HashMap<>();
        maps.put("op", op);
        return maps;
    }

    /**
     * 获取登陆验证码 ，联网参数
     */
    public Map<String, String> getSnsParams(String mobile) {
        Map<String, String> maps = getBaseParams("getLoginSns");
        maps.put("mobile", mobile);
        return maps;
    }

    public Map<String, String> getLoginParams(String mobile, String code) {
        // Login sends the number and code under the keys user_mobile and cms_code, not mobile.
        Map<String, String> maps = getBaseParams("postLoginUser");
        maps.put("user_mobile", mobile);
        maps.put("cms_code", code);
        return maps;
    }

    /**
     * 获取充值活动列表
     */
    public Map<String, String> getRechargeListParams() {
        Map<String, String> maps = getBaseParams("getUserWatercoinActivityList");
        maps.put("mobile", SettingUtils.getMobile());
        return maps;
    }

    /**
     * 获取退款信息
     */
    public Map<String, String> getReturnMoneyParams() {
        Map<String, String> maps = getBaseParams("getUserForbackWaterfee");
        maps.put("mobile", SettingUtils.getMobile());
        return maps;
    }

    /**
     * 商品购买 微信下单
     */
    public Map<String, String> getPurchaseOrderParams(String pay_sn, String pay_sum) {
        Map<String, String> maps = getBaseParams("wxpaystep1");
        maps.put("mobile", SettingUtils.getMobile());
        // Setting act here stops OkUtils from filling its default act.
        maps.put("act", "mobilepaymentApi");
        maps.put("pay_sn", pay_sn);
        // The amount given as pay_sum is sent under the key pay_fee.
        maps.put("pay_fee", pay_sum);
        return maps;
    }

    /**
     * 水币充值 微信下单
     */
    public Map<String, String> getWaterCashRechargeOrderParams(String pay_sn, String pay_sum) {
        Map<String, String> maps = getBaseParams("wxpaystep2");
        maps.put("mobile", SettingUtils.getMobile());
        maps.put("act", "mobilepaymentApi");
        // Recharge orders use pdr_sn and pdr_fee keys instead of the pay_ names used for
        // purchases.
        maps.put("pdr_sn", pay_sn);
        maps.put("pdr_fee", pay_sum);
        return maps;
    }

    /**
     * 获取红点提示数量
     */
    public Map<String, String> getRedDotHintParams() {
        Map<String, String> maps = getBaseParams("getUserMessgCount");
        maps.put("mobile", SettingUtils.getMobile());
        return maps;
    }

}
