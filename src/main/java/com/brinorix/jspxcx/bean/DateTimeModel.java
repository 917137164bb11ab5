/*
 * Bean with one Data string, a no-argument constructor and a setter, so a reflective parser can
 * fill it.
 */
package com.brinorix.jspxcx.bean;

/**
 * /Account/GetDateTime 的返回（fastjson 解析），Data 为服务器时间 "yyyy-MM-dd HH:mm:ss"
 */
public class DateTimeModel {

    private String Data;

    public DateTimeModel() {
    }

    public String getData() {
        return Data;
    }

    public void setData(String Data) {
        this.Data = Data;
    }
}
