/*
 * Callback contract for file downloads: success with the result, progress updates, or failure with
 * a status and message.
 */
package com.dorlebex.sdb.http;

/**
 * 下载文件 返回 监听接口
 */
public interface ReqProgressCallBack<T> {

    void onSuccess(T t);

    void onProgress(float progress, long total);

    void onFailure(String status, String msg);
}
