/*
 * Holds one city's id, display name and server address, set only by the constructor and read back
 * through getters, so an instance never changes after creation.
 */
package com.brinorix.jspxcx.bean;

/**
 * 地市信息：地区编码、名称和该地市服务器地址（DateUrl）
 */
public class CityBean {

    private String cityId;
    private String cityName;
    private String url;

    public CityBean(String cityId, String cityName, String url) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.url = url;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getUrl() {
        return url;
    }
}
