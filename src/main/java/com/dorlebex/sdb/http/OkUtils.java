/*
 * Wraps the OkHttpUtils client to send GET or POST form requests and parse each JSON reply with
 * Gson into an EntityObject of the caller's Type. Results go to a ResultCallBackListener. httpBase
 * adds shared parameters before sending: token every time, act when the caller gave none, and
 * mobile unless an op is present. A reply whose return code is "1000" counts as success; any other
 * code is passed on with its message. "32000" is the local failure code for no network, transport
 * errors and unparseable replies. The class also downloads files with progress reports, and
 * buildParam turns a map into an encoded query string.
 */
package com.dorlebex.sdb.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dorlebex.sdb.utils.NetUtils;
import com.dorlebex.sdb.utils.SettingUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class OkUtils<T> {
    private static final String TAG = "OkUtils";
    private static OkUtils instances;

    /**
     * Creates the instance on first call and returns that same instance afterwards.
     */
    public static OkUtils getInstances() {
        if (instances == null) {
            instances = new OkUtils();
        }
        return instances;
    }

    /**
     * Joins the pairs with "&" in the map's key order. For example, {a:"1", b:"x y"} gives
     * "a=1&b=x+y". An empty map throws, because the last-key lookup indexes -1.
     */
    public static String buildParam(Map<String, String> map) {
        List<String> keys = new ArrayList<>(map.keySet());
        StringBuilder sb = new StringBuilder();
        // Runs over all keys but the last, so the final pair is added with no trailing "&".
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            String value = map.get(key);
            sb.append(buildKeyValue(key, value, true));
            sb.append("&");
        }
        String tailKey = keys.get(keys.size() - 1);
        String tailValue = map.get(tailKey);
        sb.append(buildKeyValue(tailKey, tailValue, true));
        return sb.toString();
    }

    private static String buildKeyValue(String key, String value, boolean isEncode) {
        // A null or empty value yields an empty string, but buildParam still adds its "&". For
        // example, {a:"", b:"2"} gives "&b=2".
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append("=");
        if (isEncode) {
            try {
                // URLEncoder form-encodes the value, e.g. "a b&c" becomes "a+b%26c".
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(value);
            }
        } else {
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * Shared body of every JSON request. isPost picks the method, and classType must describe the
     * EntityObject type the reply is parsed into.
     */
    private void httpBase(boolean isPost, Context context, String url, Map<String, String> param, final Type classType, final ResultCallBackListener<T> callback) {
        if (NetUtils.isConnected(context)) {
            if (param == null) {
                // A null map is replaced. A map the caller passes in is changed in place, so it
                // keeps the added keys afterwards.
                param = new HashMap<>();
            }
            // Overwrites any token the caller set with the stored one.
            param.put("token", SettingUtils.getToken());
            // Only fills act when absent, so builders that set their own act, such as the payment
            // ones, keep it.
            if (!param.containsKey("act")) {
                param.put("act", "mobileApi");
            }
            // The PHP builders always set op, so they get no automatic mobile and add it
            // themselves where needed. Requests without op get the stored mobile, which replaces
            // any mobile already in the map.
            if (!param.containsKey("op")) {
                param.put("mobile", SettingUtils.getMobile());
            }
            if (isPost) {
                OkHttpUtils.post().url(url).params(param).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("OkUtils返回失败= >", "" + e.getMessage());
                        // Transport errors are reported as "32000" together with the exception's
                        // message.
                        callback.onFailure("32000", e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EntityObject<T> entity = null;
                        try {
                            // Gson returns null for an empty body. The check below turns that into
                            // an exception, so both cases end up in the same catch.
                            entity = new Gson().fromJson(response, classType);
                            if (entity == null) {
                                throw new JsonParseException("empty response");
                            }
                        } catch (Exception e) {
                            callback.onFailure("32000", "提交数据失败");
                            Log.i("OkUtils服务器返回失败 = >", "GSON解析异常---" + e.getMessage());
                            return;
                        }
                        // "1000" is the server's success code; every other code goes to onFailure
                        // with the server's own code and message.
                        if (entity.getReturnCode().equals("1000")) {
                            callback.onSuccess(entity);
                        } else {
                            callback.onFailure(entity.getReturnCode(), entity.getReturnMsg());
                        }
                    }
                });
            } else {
                // Mirrors the POST branch exactly; only the HTTP method differs.
                OkHttpUtils.get().url(url).params(param).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("OkUtils返回失败= >", "" + e.getMessage());
                        callback.onFailure("32000", e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EntityObject<T> entity = null;
                        try {
                            entity = new Gson().fromJson(response, classType);
                            if (entity == null) {
                                throw new JsonParseException("empty response");
                            }
                        } catch (Exception e) {
                            callback.onFailure("32000", "提交数据失败");
                            Log.i("OkUtils服务器返回失败 = >", "GSON解析异常---" + e.getMessage());
                            return;
                        }
                        if (entity.getReturnCode().equals("1000")) {
                            callback.onSuccess(entity);
                        } else {
                            callback.onFailure(entity.getReturnCode(), entity.getReturnMsg());
                        }
                    }
                });
            }
        } else {
            // Reported without sending anything when NetUtils says there is no connection.
            callback.onFailure("32000", "网络不可用");
        }

    }

    public void httpGet(Context context, String url, Map<String, String> param, final Type classType, final ResultCallBackListener<T> callback) {
        httpBase(false, context, url, param, classType, callback);
    }

    public void httpPost(Context context, String url, Map<String, String> param, final Type classType, final ResultCallBackListener<T> callback) {
        httpBase(true, context, url, param, classType, callback);
    }


    public void downLoadFile(String fileUrl, final String fileName, String destFileDir, final ReqProgressCallBack<File> callBack) {
        File file = new File(destFileDir, fileName);
        // FileCallBack writes the body to destFileDir/fileName, and onResponse receives that file.
        OkHttpUtils.get().url(fileUrl).build().execute(new FileCallBack(destFileDir, fileName) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("OkUtils返回失败 = >", "" + e.getMessage());
                // On failure the file name is passed as the status argument, with a fixed message.
                callBack.onFailure(fileName, "下载失败!");
            }

            @Override
            public void onResponse(File response, int id) {
                Log.i("OkUtils返回成功 = >", "文件：" + response);
                callBack.onSuccess(response);
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                Log.i("OkUtils返回成功= >", " progress:" + progress + "  total:" + total);
                // Passes on the progress fraction and total size exactly as the library reports
                // them.
                callBack.onProgress(progress, total);
            }
        });
    }

    /**
     * The PHP variants send to the single PhpParamsUtils.base_php URL; the op parameter selects
     * the operation.
     */
    public void httpPhpGet(Context context, Map<String, String> param, final Type classType, final ResultCallBackListener<T> callback) {
        httpBase(false, context, PhpParamsUtils.base_php, param, classType, callback);
    }

    public void httpPhpPost(Context context, Map<String, String> param, final Type classType, final ResultCallBackListener<T> callback) {
        httpBase(true, context, PhpParamsUtils.base_php, param, classType, callback);
    }

}
