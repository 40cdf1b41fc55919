/*
 * Typed getters and setters over PreferenceUtils storage for the signed-in user's session, a push
 * alias, the last downloaded update file and a boolean flag, all keyed by the strings in
 * SettingItems. putUserInfo splits a UserBean into separate token, mobile, login-time and
 * limit-day entries and also stores the whole object. As a result, getUserInfo and getUserHost
 * read the stored object, while getToken and getMobile read the split copies. The token, mobile
 * and customer-id getters turn a missing or empty value into "".
 */
package com.dorlebex.sdb.utils;

import android.text.TextUtils;

import com.dorlebex.sdb.bean.UserBean;

public class SettingUtils {


    public static void setJavaInvalid(boolean value) {
        PreferenceUtils.putBoolean(SettingItems.JavaInvalid, value);
    }

    public static boolean isJavaInvalid() {
        return PreferenceUtils.getBoolean(SettingItems.JavaInvalid, false);
    }


    /**
     * Stores the alias only when it is non-empty and passes CommonUtils.isJPushValidTagAndAlias.
     * Any other value overwrites the stored alias with "" instead of keeping the previous one.
     */
    public static void setJPushAlias(String alias) {
        if (!TextUtils.isEmpty(alias) && CommonUtils.isJPushValidTagAndAlias(alias))
            PreferenceUtils.putString(SettingItems.JPushAlias, alias);
        else
            PreferenceUtils.putString(SettingItems.JPushAlias, "");
    }

    public static String getJPushAlias() {
        return PreferenceUtils.getString(SettingItems.JPushAlias);
    }


    /**
     * User Info Start
     */

    public static void putUserInfo(UserBean userInfo) {
        // A null user clears the token, mobile, limit day and alias but leaves the stored login
        // time untouched. The null is still handed to saveObjectToShare below.
        if (userInfo == null) {
            putToken("");
            putMobile("");
            putLimitDay(0);
            setJPushAlias("");
        } else {
            // The non-null branch does not touch the JPush alias, so callers must set it
            // separately.
            putToken(userInfo.getToken());
            putMobile(userInfo.getMember_mobile());
            putLoginTime(userInfo.getToken_addtime());

            putLimitDay(userInfo.getMember_banday());
        }
        PreferenceUtils.saveObjectToShare(SettingItems.UserInfo, userInfo);
    }

    public static UserBean getUserInfo() {
        // The cast assumes that whatever was saved under UserInfo is a UserBean.
        return (UserBean) PreferenceUtils.getObjectFromShare(SettingItems.UserInfo);
    }

    public static String getUserHost() {
        UserBean userInfo = getUserInfo();
        // Falls back to "" when no user object is stored, so callers need no null check.
        return userInfo == null ? "" : userInfo.getUser_host();
    }


    public static void putCustomerId(String customerId) {
        // Null and empty both become "", and the getter applies the same mapping, so getCustomerId
        // never returns null.
        if (TextUtils.isEmpty(customerId)) {
            customerId = "";
        }
        PreferenceUtils.putString(SettingItems.CUSTOMER_ID, customerId);
    }

    public static String getCustomerId() {
        String customerId = PreferenceUtils.getString(SettingItems.CUSTOMER_ID);
        if (TextUtils.isEmpty(customerId)) {
            customerId = "";
        }
        return customerId;
    }

    public static void putMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            mobile = "";
        }
        PreferenceUtils.putString(SettingItems.Mobile, mobile);
    }

    public static String getMobile() {
        String mobile = PreferenceUtils.getString(SettingItems.Mobile);
        if (TextUtils.isEmpty(mobile)) {
            mobile = "";
        }
        return mobile;
    }

    public static void putToken(String token) {
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        PreferenceUtils.putString(SettingItems.Token, token);
    }

    public static String getToken() {
        String token = PreferenceUtils.getString(SettingItems.Token);
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        return token;
    }

    public static long getLoginTime() {
        // Casting the Object back to long unboxes it as a Long.
        Object value = PreferenceUtils.getLong(SettingItems.LoginTime);
        return (long) value;
    }

    public static void putLoginTime(long loginTime) {
        PreferenceUtils.putLong(SettingItems.LoginTime, loginTime);
    }

    public static void putLimitDay(int LimitDay) {
        // Zero is what putUserInfo writes for a null user.
        PreferenceUtils.putInt(SettingItems.LimitDay, LimitDay);
    }

    public static int getLimitDay() {
        return PreferenceUtils.getInt(SettingItems.LimitDay);
    }


    public static String getAppFile() {
        // Holds the file name of the last downloaded update APK. UpdatingDialog writes it after a
        // successful download and reads it to clear the old file before the next one.
        return PreferenceUtils.getString(SettingItems.AppFile);
    }
    public static void setAppFile(String filePath) {
        PreferenceUtils.putString(SettingItems.AppFile, filePath);
    }


    /**
     * User Info End
     */



    public static class SettingItems {

        public static final String IS_FIRST_START = "is_first_start";

        /**
         * Account
         */
        public static final String UserInfo = "userInfo";

        public static final String PASSWORD = "password";
        public static final String SESSION_ID = "sessionId";


        /**
         * These strings are the actual storage keys. Renaming one leaves values saved under the
         * old key unreachable.
         */
        public static final String CUSTOMER_ID = "customerId";
        public static final String Mobile = "mobile";
        public static final String Token = "token";

        public static final String LoginTime = "loginTime";

        public static final String LimitDay = "LimitDay";

        public static final String AppFile = "AppFile";

        public static final String JPushAlias = "jPushAlias";
        public static final String JavaInvalid = "javaInvalid";

    }

}
