/*
 * Holds typeName, needTime, haveTime, todayTime and auditState as plain Strings, each with a
 * getter and a setter.
 */
package com.brinorix.jspxcx.bean;

public class Xsxx {
    /**
     * All values stay as Strings; this class does no parsing, unit handling or arithmetic on the
     * times.
     */
    private   String typeName;
    private   String needTime;
    private   String haveTime;
    private   String todayTime;

    private String auditState;

    public Xsxx() {
    }

    public Xsxx(String typeName, String needTime, String haveTime, String todayTime, String auditState) {
        this.typeName = typeName;
        this.needTime = needTime;
        this.haveTime = haveTime;
        this.todayTime = todayTime;
        this.auditState = auditState;
    }

    /**
     * Leaves auditState null, so code that reads getAuditState after this constructor gets null
     * until setAuditState is called.
     */
    public Xsxx(String typeName, String needTime, String haveTime, String todayTime) {
        this.typeName = typeName;
        this.needTime = needTime;
        this.haveTime = haveTime;
        this.todayTime = todayTime;
    }

    public String getTodayTime() {
        return todayTime;
    }

    public void setTodayTime(String todayTime) {
        this.todayTime = todayTime;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getNeedTime() {
        return needTime;
    }

    public void setNeedTime(String needTime) {
        this.needTime = needTime;
    }

    public String getHaveTime() {
        return haveTime;
    }

    public void setHaveTime(String haveTime) {
        this.haveTime = haveTime;
    }

    public String getAuditState() {
        return auditState;
    }

    public void setAuditState(String auditState) {
        this.auditState = auditState;
    }

}
