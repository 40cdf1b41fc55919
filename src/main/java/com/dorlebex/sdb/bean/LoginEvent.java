/*
 * Wraps a status code; isInvalid is true only for code 3000.
 */
package com.dorlebex.sdb.bean;

public class LoginEvent {
    private int code;

    public LoginEvent(int code) {
        this.code = code;
    }

    public boolean isInvalid() {
        return code == 3000;
    }
}
