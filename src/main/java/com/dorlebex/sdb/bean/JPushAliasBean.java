/*
 * Holds one push alias string, null until set.
 */
package com.dorlebex.sdb.bean;

public class JPushAliasBean {
    private String alias;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
