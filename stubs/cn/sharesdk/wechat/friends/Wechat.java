// Stand-in for the WeChat friends platform class of ShareSDK (cn.sharesdk).
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
