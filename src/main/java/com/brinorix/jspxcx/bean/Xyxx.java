/*
 * Student record built once from the login data and carried between screens as a Serializable
 * Intent extra; with no setters, every value comes only from the constructor.
 */
package com.brinorix.jspxcx.bean;

import java.io.Serializable;

/**
 * 学员信息（登录接口 Data），通过 Intent 在界面间传递
 */
public class Xyxx implements Serializable {

    /**
     * A fixed serialVersionUID keeps the class version check from rejecting a serialized copy
     * after compatible changes such as an added field.
     */
    private static final long serialVersionUID = 1L;

    private String orgRelationId;
    private String stuId;
    private String stuName;
    private String idCard;
    private String carTypeName;
    private String drsName;
    private String phone;
    private String email;
    private String addr;
    private String studyCode;
    private String signImagePath;

    /**
     * 参数顺序与登录接口 Data 的解析顺序一致
     */
    public Xyxx(String orgRelationId, String stuId, String stuName, String idCard, String carTypeName,
                String drsName, String phone, String email, String addr, String studyCode,
                String signImagePath) {
        // Eleven String parameters in a row: a swapped pair such as phone and email still compiles
        // and lands in the wrong field.
        this.orgRelationId = orgRelationId;
        this.stuId = stuId;
        this.stuName = stuName;
        this.idCard = idCard;
        this.carTypeName = carTypeName;
        this.drsName = drsName;
        this.phone = phone;
        this.email = email;
        this.addr = addr;
        this.studyCode = studyCode;
        this.signImagePath = signImagePath;
    }

    public String getOrgRelationId() {
        return orgRelationId;
    }

    public String getStuId() {
        return stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public String getDrsName() {
        return drsName;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
