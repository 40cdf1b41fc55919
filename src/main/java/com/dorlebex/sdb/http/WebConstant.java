/*
 * Page addresses for in-app web screens, each made by appending a route path to the shared base,
 * so changing base moves all of them together.
 */
package com.dorlebex.sdb.http;

public class WebConstant {

    /**
     * Root that every other constant here is concatenated onto; the route paths follow its "#/"
     * fragment marker, so each constant names a fragment-routed page under this root.
     */
    public static final String base = "https://b.app.example/src/#/";

    //充值
    public static final String recharge = base + "Pay/Wallet/Recharge";

    //微币流水
    public static final String waterCash = base + "Pay/Wallet/WaterCash";

    //签署协议
    public static final String protocol = base + "AgreeMent";

    //密码
    public static final String password = base + "Pay/PassWord";

    //购水
    public static final String purchaseIndex = base + "Purchase/PurchaseIndex";

    //购水报单
    public static final String order = base + "Purchase/Order";

    //订单列表
    public static final String orderList = base + "Order/OrderList";

    //返佣金
    public static final String returnMoney = base + "Rebate";

    //添加商品
    public static final String goodsAdd = base + "Service/Goods/GoodsAdd";

    //资讯列表
    public static final String newsList = base + "News/NewsList";

    //分享
    public static final String shareUrl = base + "Service/Shop/Share";
}
