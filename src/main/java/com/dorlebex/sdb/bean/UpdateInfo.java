/*
 * Plain holder of an update record: an id, new and old edition ids, a description, an update flag,
 * a download URL and an added time. Every field is a String with a getter and setter, so callers
 * must parse numbers or flags themselves.
 */
package com.dorlebex.sdb.bean;

public class UpdateInfo {
    private String id;
    private String edition_id;
    private String oldedition_id;
    private String updescribe;

    /**
     * Kept as raw text; nothing here reads or checks its value.
     */
    private String ifup;
    private String upurl;

    private String addtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEdition_id() {
        return edition_id;
    }

    public void setEdition_id(String edition_id) {
        this.edition_id = edition_id;
    }

    public String getOldedition_id() {
        return oldedition_id;
    }

    public void setOldedition_id(String oldedition_id) {
        this.oldedition_id = oldedition_id;
    }

    public String getUpdescribe() {
        return updescribe;
    }

    public void setUpdescribe(String updescribe) {
        this.updescribe = updescribe;
    }

    public String getIfup() {
        return ifup;
    }

    public void setIfup(String ifup) {
        this.ifup = ifup;
    }

    public String getUpurl() {
        return upurl;
    }

    public void setUpurl(String upurl) {
        this.upurl = upurl;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
