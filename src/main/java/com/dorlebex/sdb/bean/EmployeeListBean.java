/*
 * Wraps a list of EmployeeInfo records; the list stays null until setEmployeeList is called.
 */
package com.dorlebex.sdb.bean;

import java.util.List;

public class EmployeeListBean {
    private List<EmployeeInfo> employeeList;

    public List<EmployeeInfo> getEmployeeList() {
        return employeeList;
    }

    public void setEmployeeList(List<EmployeeInfo> employeeList) {
        this.employeeList = employeeList;
    }
}
