/*
 * Holds the values a WeChat payment needs: merchant id, prepay id, nonce string, key and a long
 * timestamp. They line up with the partnerId, prepayId, nonceStr, key and timeStamp parameters of
 * WeChatUtils.CreatePayReq, though the timestamp has to be turned into a string first.
 */
package com.dorlebex.sdb.bean;

public class WeChatPayBean {
    private String mch_id;
    private String prepay_id;
    private String nonce_str;
    private String key;
    private long timestamp;

    public String getMch_id() {
        return mch_id;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Prints all five fields as name=value pairs on one line.
     */
    @Override
    public String toString() {
        return "WeChatPayBean{" +
                "mch_id='" + mch_id + '\'' +
                ", prepay_id='" + prepay_id + '\'' +
                ", nonce_str='" + nonce_str + '\'' +
                ", key='" + key + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
