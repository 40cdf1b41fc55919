/*
 * Receives either the parsed EntityObject on success or a code and message on failure.
 */
package com.dorlebex.sdb.http;

/**
 * 网络请求返回
 */
public interface ResultCallBackListener<T> {

    void onSuccess(EntityObject<T> entityObject);

    void onFailure(String code, String msg);
}
