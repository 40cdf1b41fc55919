/*
 * Holds one QR code URL string, null until setQrCodeUrl is called.
 */
package com.dorlebex.sdb.bean;

public class QRCodeBean {
    private String qrCodeUrl;

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }
}
