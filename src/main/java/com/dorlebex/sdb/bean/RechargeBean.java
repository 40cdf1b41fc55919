/*
 * Plain holder of three string fields (criterion, append, character) with getters and setters and
 * no other logic.
 */
package com.dorlebex.sdb.bean;

public class RechargeBean {
    private String criterion;
    private String append;
    private String character;

    public String getCriterion() {
        return criterion;
    }

    public void setCriterion(String criterion) {
        this.criterion = criterion;
    }

    public String getAppend() {
        return append;
    }

    public void setAppend(String append) {
        this.append = append;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }
}
