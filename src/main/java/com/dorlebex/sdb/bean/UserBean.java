/*
 * Serializable data holder for the signed-in user: a token with its long token_addtime, mobile
 * number, the int member_banday, user_host, avatar URL, real name and member name. Field and
 * accessor names keep their underscores, as in getToken_addtime. Being Serializable, a whole
 * instance can be stored or passed in an Intent. Every field starts at its default, null or 0,
 * until set.
 */
package com.dorlebex.sdb.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
    private String token;
    /**
     * Kept as a long; apart from member_banday, the other fields are strings.
     */
    private long token_addtime;
    private String member_mobile;
    private int member_banday;
    private String user_host;
    private String avatar_url;
    private String member_truename;
    private String member_name;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getToken_addtime() {
        return token_addtime;
    }

    public void setToken_addtime(long token_addtime) {
        this.token_addtime = token_addtime;
    }

    public String getMember_mobile() {
        return member_mobile;
    }

    public void setMember_mobile(String member_mobile) {
        this.member_mobile = member_mobile;
    }

    public int getMember_banday() {
        return member_banday;
    }

    public void setMember_banday(int member_banday) {
        this.member_banday = member_banday;
    }

    public String getUser_host() {
        return user_host;
    }

    public void setUser_host(String user_host) {
        this.user_host = user_host;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getMember_truename() {
        return member_truename;
    }

    public void setMember_truename(String member_truename) {
        this.member_truename = member_truename;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }
}
