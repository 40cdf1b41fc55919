// Stand-in for GetBuilder of the okhttputils library (com.zhy:okhttputils).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Request;

public class GetBuilder {
    private String url;
    private Map<String, String> params;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * Unlike okhttputils, whose GetBuilder also takes headers, a tag and an id, this stub builds a
     * bare GET of url and params.
     */
    public RequestCall build() {
        StringBuilder sb = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                int last = sb.length() - 1;
                if (sb.indexOf("?") < 0) {
                    sb.append("?");
                } else if (sb.charAt(last) != '?' && sb.charAt(last) != '&') {
                    sb.append("&");
                }
                sb.append(encode(entry.getKey())).append("=").append(encode(entry.getValue()));
            }
        }
        return new RequestCall(new Request.Builder().url(sb.toString()).get().build());
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
