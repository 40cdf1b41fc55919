// Stand-in for PostFormBuilder of the okhttputils library (com.zhy:okhttputils).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder {
    private String url;
    private Map<String, String> params;
    private final List<String[]> fileNames = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        fileNames.add(new String[]{name, filename});
        files.add(file);
        return this;
    }

    /**
     * The library wraps the body to report upload progress through Callback.inProgress, but this
     * stub sends it unwrapped, so no upload progress is ever reported.
     */
    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        form.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        multipart.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }
            }
            for (int i = 0; i < files.size(); i++) {
                String filename = fileNames.get(i)[1];
                String type = URLConnection.guessContentTypeFromName(filename);
                if (type == null) {
                    type = "application/octet-stream";
                }
                multipart.addFormDataPart(fileNames.get(i)[0], filename,
                        RequestBody.create(MediaType.parse(type), files.get(i)));
            }
            body = multipart.build();
        }
        return new RequestCall(new Request.Builder().url(url).post(body).build());
    }
}
