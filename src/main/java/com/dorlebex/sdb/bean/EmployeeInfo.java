/*
 * Data holder for one employee: numeric id, name, type, image URL and phone number, each with a
 * getter and setter. Implementing Serializable lets an instance travel in an Intent extra or
 * Bundle. Fields keep their defaults until set, so the strings start null and employeeId starts at
 * 0.
 */
package com.dorlebex.sdb.bean;

import java.io.Serializable;

public class EmployeeInfo implements Serializable {
    private int employeeId;
    private String employeeName;
    private String employeeType;
    private String employeeImageUrl;
    private String phone;

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getEmployeeType() {
        return employeeType;
    }

    public void setEmployeeType(String employeeType) {
        this.employeeType = employeeType;
    }

    public String getEmployeeImageUrl() {
        return employeeImageUrl;
    }

    public void setEmployeeImageUrl(String employeeImageUrl) {
        this.employeeImageUrl = employeeImageUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
