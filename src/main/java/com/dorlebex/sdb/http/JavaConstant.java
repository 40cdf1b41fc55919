/*
 * Builds endpoint URLs by appending fixed paths to a base taken from SettingUtils.getUserHost().
 */
package com.dorlebex.sdb.http;

import com.dorlebex.sdb.utils.SettingUtils;

/**
 * java网络请求端口
 */
public class JavaConstant {

    /**
     * Computed once when the class loads, so a later host change does not reach these constants.
     * For example, host H gives base "H/" and employeeList "H/sdb/employee/list".
     */
    public static final String base = SettingUtils.getUserHost() + "/";

    /**
     * 上传图片
     */

    public static final String uploadImage = base + "image/upload";

    /**
     * 员工管理
     */

    public static final String employeeList = base + "sdb/employee/list";

    public static final String employeeAdd = base + "sdb/employee/add";

    public static final String employeeUpdate = base + "sdb/employee/update";

    public static final String employeeDel = base + "sdb/employee/del";


    /**
     * 获取二维码图片
     */
    public static final String qrCode = base + "sdb/store/qrCode";

    /**
     * 获取新订单数量
     */
    public static final String orderHintNum = base + "sdb/order/noDistributeCount";


    /**
     * 获取极光推送别名
     */
    public static final String getJPushAlias = base + "sdb/store/jPushAlias";
}
