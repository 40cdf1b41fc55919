/*
 * Holds a payment serial number, amount and type, all as strings, with getters, setters and a
 * toString that lists all three fields.
 */
package com.dorlebex.sdb.bean;

public class PayBean {
    private String pay_sn;

    /**
     * Amount kept as text, matching the pay_sum argument that PhpParamsUtils' order builders take.
     */
    private String pay_sum;

    private String type;

    public String getPay_sn() {
        return pay_sn;
    }

    public void setPay_sn(String pay_sn) {
        this.pay_sn = pay_sn;
    }

    public String getPay_sum() {
        return pay_sum;
    }

    public void setPay_sum(String pay_sum) {
        this.pay_sum = pay_sum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "PayBean{" +
                "pay_sn='" + pay_sn + '\'' +
                ", pay_sum='" + pay_sum + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
