/*
 * Generic response envelope holding a return code, a message and a typed data payload, exposed
 * through getters only.
 */
package com.dorlebex.sdb.http;

/**
 * 网络请求返回的数据结构，returnCode 为 "1000" 表示成功
 */
public class EntityObject<T> {

    private String returnCode;
    private String returnMsg;
    private T data;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public T getData() {
        return data;
    }
}
