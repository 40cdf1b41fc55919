/*
 * Holds four integer counters (message, privilege, School, count) with getters and setters. Each
 * counter is zero until it is set.
 */
package com.dorlebex.sdb.bean;

public class RedDotBean {
    private int message;
    private int privilege;
    /**
     * The field name is capitalised, and getSchool and setSchool use it as it is.
     */
    private int School;
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSchool() {
        return School;
    }

    public void setSchool(int School) {
        this.School = School;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }
}
