/*
 * Holds a numeric code and a text content in two public, mutable fields.
 */
package com.brinorix.jspxcx.bean;

public class MyResponse {
    public Integer code;
    public String content;
}
