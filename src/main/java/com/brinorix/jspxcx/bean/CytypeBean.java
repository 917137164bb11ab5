/*
 * Holds one dictionary entry as three strings: an id, a code and a value. The empty constructor
 * leaves them null so they can be set one at a time. The three-argument constructor fills them in
 * that order.
 */
package com.brinorix.jspxcx.bean;

public class CytypeBean
{
    private String DicId;
    private String DicCode;
    private String DicValue;

    public CytypeBean()
    {

    }

    public CytypeBean(String DicId, String DicCode, String DicValue)
    {
        super();
        this.DicId = DicId;
        this.DicCode = DicCode;
        this.DicValue = DicValue;
    }

    public String getDicId()
    {
        return DicId;
    }

    public void setDicId(String dicId)
    {
        // The parameter is lower-case, so the plain assignment reaches the DicId field.
        DicId = dicId;
    }

    public String getDicCode()
    {
        return DicCode;
    }

    public void setDicCode(String dicCode)
    {
        DicCode = dicCode;
    }

    public String getDicValue()
    {
        return DicValue;
    }

    public void setDicValue(String dicValue)
    {
        DicValue = dicValue;
    }

}
