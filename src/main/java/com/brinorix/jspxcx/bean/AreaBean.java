/*
 * Holds one area record as five strings: a code, a short name, a full name, a state value and a
 * web API string. The only constructor takes all five. Each getter or setter reads or writes one
 * field without any checks.
 */
package com.brinorix.jspxcx.bean;

public class AreaBean {
    private String AreaCode;
    private String AreaName;
    private String AreaFullName;
    private String States;
    private String WebApi;


    public AreaBean(String AreaCode, String AreaName, String AreaFullName,
                    String States, String WebApi) {
        // super() only runs Object's constructor. Because there is no no-argument constructor,
        // every instance is built through this five-argument form.
        super();
        this.AreaCode = AreaCode;
        this.AreaName = AreaName;
        this.AreaFullName = AreaFullName;
        this.States = States;
        this.WebApi = WebApi;
    }

    public String getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(String areaCode) {
        // The parameter name is lower-case, so this plain assignment reaches the capitalised field
        // without needing this.
        AreaCode = areaCode;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getAreaFullName() {
        return AreaFullName;
    }

    public void setAreaFullName(String areaFullName) {
        AreaFullName = areaFullName;
    }

    public String getStates() {
        return States;
    }

    public void setStates(String states) {
        States = states;
    }

    public String getWebApi() {
        return WebApi;
    }

    public void setWebApi(String webApi) {
        WebApi = webApi;
    }


}
