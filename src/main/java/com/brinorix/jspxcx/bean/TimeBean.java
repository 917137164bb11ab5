/*
 * Holds a String Value and a list of Msgbean entries, each pairing a CycleDate with a CycleName as
 * Strings.
 */
package com.brinorix.jspxcx.bean;

import java.io.Serializable;
import java.util.List;

public class TimeBean {

    private String Value;
    private List<Msgbean> Msg;

    public String getValue() {
        return Value;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }

    public List<Msgbean> getMsg() {
        return Msg;
    }

    public void setMsg(List<Msgbean> Msg) {
        this.Msg = Msg;
    }

    /**
     * Msgbean is a non-static inner class, so each instance needs an enclosing TimeBean to be
     * created; it implements Serializable while TimeBean does not.
     */
    public class Msgbean implements Serializable{

        private String CycleDate;
        private String CycleName;

        public String getCycleDate() {
            return CycleDate;
        }

        public void setCycleDate(String CycleDate) {
            this.CycleDate = CycleDate;
        }

        public String getCycleName() {
            return CycleName;
        }

        public void setCycleName(String CycleName) {
            this.CycleName = CycleName;
        }
    }
}
