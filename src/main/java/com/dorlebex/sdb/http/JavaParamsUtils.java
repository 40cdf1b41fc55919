/*
 * Lazily created singleton that builds request parameter maps for the endpoints in JavaConstant.
 */
package com.dorlebex.sdb.http;

import android.text.TextUtils;

import com.dorlebex.sdb.utils.SettingUtils;

import java.util.HashMap;
import java.util.Map;

public class JavaParamsUtils {

    private static JavaParamsUtils instances;

    /**
     * Creates the instance on first call and returns that same instance afterwards.
     */
    public static JavaParamsUtils getInstances() {
        if (instances == null) {
            instances = new JavaParamsUtils();
        }
        return instances;
    }


    /**
     * 上传图片
     */
    public Map<String, String> getUploadImageParams(String category) {
        Map<String, String> maps = new HashMap<>();
        maps.put("category", category);
        // Token and mobile are read from SettingUtils at call time, so each map carries the
        // current login values.
        maps.put("token", SettingUtils.getToken());
        maps.put("mobile", SettingUtils.getMobile());
        return maps;
    }

    /**
     * 员工信息参数，密码为空时不提交
     */
    public Map<String, String> getEmployeeParams(String employeeId, String employeeType, String employeeName, String phone, String employeeImageUrl, String employeeCardImage, String account, String pwd) {
        Map<String, String> maps = new HashMap<>();
        maps.put("employeeId", employeeId);
        maps.put("employeeType", employeeType);
        maps.put("employeeName", employeeName);
        maps.put("phone", phone);
        maps.put("employeeImageUrl", employeeImageUrl);
        maps.put("employeeCardImage", employeeCardImage);
        // TextUtils.isEmpty treats both null and "" as empty, so the "pwd" key is left out of the
        // map entirely in either case.
        if (!TextUtils.isEmpty(pwd)) {
            maps.put("pwd", pwd);
        }
        maps.put("account", account);
        return maps;
    }

    /**
     * 员工ID参数
     */
    public Map<String, String> getEmployeeIdParam(int employeeId) {
        Map<String, String> maps = new HashMap<>();
        // The int id is sent as its decimal string, e.g. 42 becomes "42".
        maps.put("employeeId", employeeId + "");
        return maps;
    }


}
