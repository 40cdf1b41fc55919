/*
 * Data holder for one service menu entry: a title, a URL and an int hint, each with a getter and
 * setter; hint defaults to 0.
 */
package com.dorlebex.sdb.bean;

public class ServiceBean {
    private String title;
    private String url;
    private int hint;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHint() {
        return hint;
    }

    public void setHint(int hint) {
        this.hint = hint;
    }
}
