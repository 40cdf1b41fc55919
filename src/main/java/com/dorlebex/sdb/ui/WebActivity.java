/*
 * Shows a web page in a WebView. The saved token and mobile number are added to the URL as query
 * parameters. The page gets a JavaScript bridge named "android", through which it can read user
 * info, ask for a new login, dial a number, close the screen, report its history length and start
 * a WeChat payment. WeChatPay keeps the order in payBean, asks the server for prepay data and
 * sends a PayReq to WeChat. A PayResultBean handled on the main thread then opens
 * PayFinishActivity with payBean's fields. Links on the same host stay in the WebView, and other
 * hosts go to the system.
 */
package com.dorlebex.sdb.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.sdb.R;
import com.dorlebex.sdb.base.BaseTitleActivity;
import com.dorlebex.sdb.bean.LoginEvent;
import com.dorlebex.sdb.bean.PayBean;
import com.dorlebex.sdb.bean.WeChatPayBean;
import com.dorlebex.sdb.http.EntityObject;
import com.dorlebex.sdb.http.OkUtils;
import com.dorlebex.sdb.http.PayResultBean;
import com.dorlebex.sdb.http.PhpParamsUtils;
import com.dorlebex.sdb.http.ResultCallBackListener;
import com.dorlebex.sdb.pay.WeChatUtils;
import com.dorlebex.sdb.utils.SettingUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页(调用js)
 */
public class WebActivity extends BaseTitleActivity {

    private WebView webView;
    private String titleStr;
    private String loadUrl;
    private static final String Tag = "WebActivity js ";
    /**
     * Order parsed by WeChatPay. onPayResultEvent reads its amount, type and order number, so it
     * must be set before a PayResultBean arrives.
     */
    private PayBean payBean;

    /**
     * Latest history length the page reported through the bridge's historyLength method.
     */
    private int historyLength;

    //开启网页
    public static void startWeb(Context con, String url, String title) {
        Intent intent = new Intent(con, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        con.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        String url = getIntent().getStringExtra("url");
        // Picks the separator so the appended parameters stay valid. For example, "page" becomes
        // "page?token=..." and "page?a=1" becomes "page?a=1&token=...".
        url = url.contains("?") ? url + "&" : url + "?";

        // The host of loadUrl is also the reference that shouldOverrideUrlLoading uses to decide
        // which links stay inside the WebView.
        loadUrl = url + "token=" + SettingUtils.getToken() + "&mobile=" + SettingUtils.getMobile();
        Log.i(Tag + " url:", url);

        titleStr = getIntent().getStringExtra("title");
        setTitle(titleStr);

        // Only the screen titled "商品管理" gets the "新增" right action. Every other title hides the
        // right area.
        if(titleStr.equals("商品管理")){
            setRightTitle("新增");
            setRightTitleListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the add page as a new WebActivity and closes this one, so going back
                    // from the add page does not return to this list.
                    WebActivity.startWeb(WebActivity.this, "https://b.app.example/src/#/Service/Goods/GoodsAdd", "商品新增");
                    finish();
                }
            });

            setRightGone();
        }else {
            showRight(false);
        }

        initWeb();
    }

    @SuppressLint("JavascriptInterface")
    private void initWeb() {
        webView = (WebView) findViewById(R.id.webView);
        setWebSettings();
        // Page scripts call these methods as window.android.name(...). Only methods marked
        // @JavascriptInterface are reachable from JavaScript.
        webView.addJavascriptInterface(new JavascriptInterfaceObj(this), "android");
        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(mWebChrome);
        webView.loadUrl(loadUrl);
    }

    //设置网页的显示
    private void setWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);  //调整图片至适合webView大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);  //支持缩放 , 默认true
        webSettings.setBuiltInZoomControls(true);  // 设置内置的缩放控件
        webSettings.setDisplayZoomControls(false);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it has expired, so a changed page
        // can keep showing old content.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  // 优先使用缓存
        webSettings.setAllowFileAccess(true);   // 设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);  // 支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key first walks back through web history, and leaves the activity only
        // when there is none left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // backBtn steps back in the page history and closes only at its start, while closeBtn
            // always closes.
            case R.id.backBtn:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.closeBtn:
                finish();
                break;
        }
    }

    private WebChromeClient mWebChrome = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title); //设置标题
            // The page's own title replaces the one passed in the intent once it loads.
            setTitle(title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d(Tag, "onJsAlert(" + view + ", " + url + ", " + message + ", " + result + ")");
            return super.onJsAlert(view, url, message, result);
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d(Tag, "onReceivedError: url=" + failingUrl + ", errorCode=" + errorCode + ", description=" + description);
            Toast.makeText(WebActivity.this, "页面加载失败，请稍候再试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 只在本站内跳转，其他网址交给系统打开，不让外站调用 android 接口
            if (Uri.parse(loadUrl).getHost().equals(Uri.parse(url).getHost())) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.d(Tag, "no app for " + url);
                }
            }
            // Returning true in both branches stops the WebView from navigating on its own.
            // Same-host URLs are loaded explicitly, and others are handed to an ACTION_VIEW
            // intent.
            return true;
        }
    };

    //销毁Web
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Blanks the content and clears history before detaching and destroying, so nothing
            // keeps running in the page afterwards.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    //JS注入调用原生函数列表
    private class JavascriptInterfaceObj {

        private Context mContext;
        /**
         * Built in initWeb on the main thread, so posted runnables run on the UI thread. Bridge
         * methods are called on a WebView background thread, so Toasts and view changes go through
         * this handler.
         */
        private Handler handler = new Handler();

        public JavascriptInterfaceObj(Context mContext) {
            this.mContext = mContext;
        }

        //获取用户信息
        @JavascriptInterface
        public String getUser() {
            // Returns a JSON string with token, mobile and user_host. If a put fails, that field
            // and later ones are left out and the partial object is still returned.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", SettingUtils.getToken());
                jsonObject.put("mobile", SettingUtils.getMobile());
                jsonObject.put("user_host", SettingUtils.getUserHost());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(Tag, "getUser");
            return jsonObject.toString();
        }

        //前往登录
        @JavascriptInterface
        public void ToLogin() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(WebActivity.this, "您的登录信息已失效，请重新登录!", Toast.LENGTH_SHORT).show();
                    //跳转到登录页面
                    EventBus.getDefault().post(new LoginEvent(3000));
                }
            });
        }

        //电话调用
        @JavascriptInterface
        public void phoneCall(String phone) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            // NEW_TASK lets the dialer start from the bridge callback as its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        //关闭网页
        @JavascriptInterface
        public void goBack() {
            finish();
        }

        //网页历史长度，控制关闭按钮的显示
        @JavascriptInterface
        public void historyLength(final int length) {
            // Written on the bridge thread. Only the showClose call is moved to the UI thread.
            historyLength = length;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // For example, length 1 hides the close button and length 2 or more shows it.
                    showClose(length > 1);
                }
            });
        }

        //微信支付
        @JavascriptInterface
        public void WeChatPay(String json) {
            // payBean is replaced on every call, so a later payment's result is reported with the
            // latest order.
            payBean = new Gson().fromJson(json, PayBean.class);
            Log.i(Tag + "订单信息", payBean.toString());

            // Without WeChat only a Toast is shown. No server request is made and no PayResultBean
            // is posted.
            if (!WeChatUtils.IsWXSupport(WebActivity.this)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WebActivity.this, "没有安装微信App", Toast.LENGTH_SHORT).show();
                    }
                });

            } else {//应用微信
                Map<String, String> params = null;
                //水票充值
                if (payBean.getType().equals("WaterCashRecharge")) {
                    params = PhpParamsUtils.getInstances().getWaterCashRechargeOrderParams(payBean.getPay_sn(), payBean.getPay_sum());
                }
                //采购商城
                if (payBean.getType().equals("Purchase")) {
                    params = PhpParamsUtils.getInstances().getPurchaseOrderParams(payBean.getPay_sn(), payBean.getPay_sum());
                }

                OkUtils.getInstances().httpPhpGet(WebActivity.this, params, new TypeToken<EntityObject<WeChatPayBean>>() {
                }.getType(), new ResultCallBackListener<WeChatPayBean>() {

                    @Override
                    public void onFailure(String errorId, String msg) {
                        // A server failure is reported as a failed WeChat payment, which
                        // onPayResultEvent turns into the finish screen.
                        EventBus.getDefault().post(new PayResultBean(PayResultBean.type_WeChat, false));
                    }

                    @Override
                    public void onSuccess(EntityObject<WeChatPayBean> response) {
                        WeChatPayBean responseData = response.getData();
                        Log.i("WebActivity js  微信支付信息：", responseData.toString());

                        IWXAPI api = WeChatUtils.CreateWXAPI(WebActivity.this);
                        // Builds the request from the server's prepay fields, with the numeric
                        // timestamp converted to a string.
                        PayReq payReq = WeChatUtils.CreatePayReq(responseData.getMch_id(), responseData.getPrepay_id(), responseData.getNonce_str(), responseData.getKey(), responseData.getTimestamp() + "");
                        api.sendReq(payReq);
                    }
                });

            }
        }
    }

    /**
     * Runs on the main thread. It passes the payment channel and success flag from the event, plus
     * the amount, order type and order number from payBean, to PayFinishActivity, then closes this
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPayResultEvent(PayResultBean event) {
        Log.i(Tag + " 支付结果：", event.toString());
        Intent intent = new Intent(this, PayFinishActivity.class);
        intent.putExtra("money", payBean.getPay_sum());
        intent.putExtra("type", event.type);
        intent.putExtra("fromType", payBean.getType());
        intent.putExtra("isSucc", event.isSucc);
        intent.putExtra("orderNo", payBean.getPay_sn());
        startActivity(intent);
        finish();
    }


}
