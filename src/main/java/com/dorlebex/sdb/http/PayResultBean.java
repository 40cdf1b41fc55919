/*
 * Carries the outcome of a payment: the channel, as one of the three type constants 0 to 2, and
 * whether it succeeded. Also gives a toString with both fields.
 */
package com.dorlebex.sdb.http;

public class PayResultBean {
    public static final int type_AliPay = 0;
    public static final int type_WeChat = 1;
    public static final int type_UnionPay = 2;

    public int type;
    public boolean isSucc;

    public PayResultBean(int type, boolean isSucc) {
        this.type = type;
        this.isSucc = isSucc;
    }

    @Override
    public String toString() {
        return "PayResultBean{" +
                "type=" + type +
                ", isSucc=" + isSucc +
                '}';
    }
}
