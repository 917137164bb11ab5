/*
 * Groups a list of OptionContentbean options with a totalNumber value kept as a String. The list
 * reference is stored as given, so later changes the caller makes to that list show through
 * getOptionContentList.
 */
package com.brinorix.jspxcx.bean;

import java.util.List;

public class Optionbean {
    /**
     * Not checked against the list size; a totalNumber of "5" can sit beside a list of any length.
     */
    private String totalNumber;
    private List<OptionContentbean> optionContentList;

    public Optionbean() {
    }

    public Optionbean(String totalNumber, List<OptionContentbean> optionContentList) {
        this.totalNumber = totalNumber;
        this.optionContentList = optionContentList;
    }

    public String getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(String totalNumber) {
        this.totalNumber = totalNumber;
    }

    public List<OptionContentbean> getOptionContentList() {
        return optionContentList;
    }

    public void setOptionContentList(List<OptionContentbean> optionContentList) {
        this.optionContentList = optionContentList;
    }

}
