// Stand-in for the QQ platform class of ShareSDK (cn.sharesdk).
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
