/*
 * Immutable EventBus payload pairing an int type code with a string value, both fixed at
 * construction.
 */
package com.dorlebex.sdb.bean;

/**
 * 编辑信息的事件（EventBus）
 */
public class InfoEvent {
    private int type;
    private String info;

    public InfoEvent(int type, String info) {
        this.type = type;
        this.info = info;
    }

    public int getType() {
        return type;
    }

    public String getInfo() {
        return info;
    }
}
