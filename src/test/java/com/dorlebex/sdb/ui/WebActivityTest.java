/*
 * Robolectric tests for the in-app web page and the payment flow it starts. Each test logs in as
 * SHOP, builds WebActivity from an intent with url and title extras, and drives it through its
 * WebViewClient and through the js helper, which calls the page's JavaScript bridge by reflection
 * and then idles the main looper. The payment test fakes the WeChat reply to the entry screen and
 * follows the result to the finish screen; the last test rebuilds the pay request signature.
 */
package com.dorlebex.sdb.ui;

import static com.dorlebex.sdb.TestSupport.SHOP;
import static com.dorlebex.sdb.TestSupport.assertStarted;
import static com.dorlebex.sdb.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorlebex.sdb.R;
import com.dorlebex.sdb.TestSupport;
import com.dorlebex.sdb.bean.UserBean;
import com.dorlebex.sdb.http.WebConstant;
import com.dorlebex.sdb.pay.WeChatUtils;
import com.dorlebex.sdb.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private UserBean user;

    @Before
    public void setUp() throws Exception {
        user = TestSupport.login(SHOP);
    }

    private WebActivity web(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url).putExtra("title", title);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** Calls the page's JavaScript bridge `android` as a page script would. */
    private Object js(WebActivity activity, String name, Object... args) throws Exception {
        // ShadowWebView keeps the objects added with addJavascriptInterface, so the bridge can be
        // fetched by the name the page uses.
        Object bridge = shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("android");
        // The first public method with this name is used, whatever its parameters, so args must
        // match its signature or invoke throws.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                Object result = method.invoke(bridge, args);
                shadowOf(Looper.getMainLooper()).idle();
                return result;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void pageGetsTheSessionAndItsBridgeAnswers() throws Exception {
        WebActivity activity = web(WebConstant.orderList, "订单");
        WebView webView = activity.findViewById(R.id.webView);
        // The page is loaded with the session appended as token and mobile query parameters.
        assertEquals(WebConstant.orderList + "?token=" + user.getToken() + "&mobile=" + SHOP, shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.findViewById(R.id.tvRight).isShown());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A WebConstant page stays in the WebView, while a foreign link leaves the last loaded url
        // unchanged and goes to the browser with ACTION_VIEW.
        client.shouldOverrideUrlLoading(webView, WebConstant.purchaseIndex);
        assertEquals(WebConstant.purchaseIndex, shadowOf(webView).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(webView, "https://other.example/page");
        assertEquals(WebConstant.purchaseIndex, shadowOf(webView).getLastLoadedUrl());
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/page", browser.getDataString());

        // getUser answers with a JSON string holding the session fields the page needs.
        JSONObject json = new JSONObject((String) js(activity, "getUser"));
        assertEquals(user.getToken(), json.getString("token"));
        assertEquals(SHOP, json.getString("mobile"));
        assertEquals(user.getUser_host(), json.getString("user_host"));
        // A page history of 2 shows the close button.
        js(activity, "historyLength", 2);
        assertTrue(activity.findViewById(R.id.closeBtn).isShown());
        // phoneCall opens the dialer with a tel: uri rather than placing the call.
        js(activity, "phoneCall", "10086");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        js(activity, "goBack");
        assertTrue(activity.isFinishing());

        WebActivity other = web(WebConstant.purchaseIndex, "采购");
        // ToLogin shows the expired-login toast, opens login and closes this page.
        js(other, "ToLogin");
        assertEquals("您的登录信息已失效，请重新登录!", ShadowToast.getTextOfLatestToast());
        assertStarted(LoginActivity.class, nextStarted());
        assertTrue(other.isFinishing());
    }

    @Test
    public void goodsPageAddsGoods() {
        // The goods list page is the one that gets an add button on the right; tapping it opens
        // the add page in its place.
        WebActivity activity = web("https://app-host.example/src/#/Service/Goods/GoodsList", "商品管理");
        TextView add = activity.findViewById(R.id.tvRight);
        assertEquals("新增", add.getText().toString());
        add.performClick();
        assertTrue(nextStarted().getStringExtra("url").endsWith("Service/Goods/GoodsAdd"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatPayEndsOnTheFinishScreen() throws Exception {
        WebActivity activity = web(WebConstant.purchaseIndex, "采购");
        js(activity, "WeChatPay", "{\"pay_sn\":\"P100\",\"pay_sum\":\"88.00\",\"type\":\"Purchase\"}");
        // The test device has no WeChat installed, so the call only shows a toast, yet the order
        // details it was given are still what the finish screen shows below.
        assertEquals("没有安装微信App", ShadowToast.getTextOfLatestToast());

        // WeChat answers the app's entry screen once the payment is done, with the SDK's message checksum.
        PayResp resp = new PayResp();
        // Error code 0 reports a successful payment.
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        // toBundle writes the response fields into the bundle in the form the entry screen reads
        // them.
        resp.toBundle(bundle);
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 0, "com.tencent.mm"));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        // The entry screen closes itself, starts the finish screen and also closes the web page
        // that began the payment.
        assertTrue(entry.isFinishing());
        Intent finish = nextStarted();
        assertStarted(PayFinishActivity.class, finish);
        assertTrue(activity.isFinishing());

        PayFinishActivity finishActivity = Robolectric.buildActivity(PayFinishActivity.class, finish).setup().get();
        assertEquals("您已成功支付", ((TextView) finishActivity.findViewById(R.id.hint)).getText().toString());
        // The amount from the pay JSON is shown with a yuan sign in front.
        assertEquals("￥88.00", ((TextView) finishActivity.findViewById(R.id.money)).getText().toString());
        assertEquals("P100", ((TextView) finishActivity.findViewById(R.id.orderNo)).getText().toString());
        finishActivity.findViewById(R.id.confirmBtn).performClick();
        assertTrue(nextStarted().getStringExtra("url").endsWith("Purchase/Order"));

        Robolectric.buildActivity(PayActivity.class).setup();
    }

    @Test
    public void payRequestIsSignedByWeChatsRule() throws Exception {
        PayReq req = WeChatUtils.CreatePayReq("1900000109", "wx2017", "nonce5K8264ILTKCH16CQ2502SI8ZNMTM67VS", "secretkey", "1412000000");
        // The expected text lists the fields in alphabetical order with the key appended last; the
        // arguments map to partnerid, prepayid, noncestr, key and timestamp in that order.
        String text = "appid=" + req.appId + "&noncestr=nonce5K8264ILTKCH16CQ2502SI8ZNMTM67VS&package=Sign=WXPay&partnerid=1900000109"
                + "&prepayid=wx2017&timestamp=1412000000&key=secretkey";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // %032X gives 32 uppercase hex digits, padding with leading zeros that a plain BigInteger
        // toString would drop.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), req.sign);
        assertEquals("Sign=WXPay", req.packageValue);
    }
}
