/*
 * Holds colId and colName together with two time values, syllabusStudyTime and studyTime, each
 * paired with a str-prefixed field, plus a finish value, all as Strings. The class stores every
 * field on its own and never derives one from another, so setting one member of a pair leaves its
 * partner unchanged.
 */
package com.brinorix.jspxcx.bean;

public class Xyzjxx {


    private String colId;
    private String colName;
    /**
     * The pairs syllabusStudyTime/strSyllabusStudyTime and studyTime/strStudyTime are set and read
     * independently; nothing here keeps them in step.
     */
    private String syllabusStudyTime;
    private String strSyllabusStudyTime;
    private String studyTime;
    private String strStudyTime;
    /**
     * finish is a String, not a boolean, and this class gives no meaning to its value.
     */
    private String finish;

    public Xyzjxx() {
    }

    /**
     * Assigns each argument directly, while the no-argument constructor leaves all seven fields
     * null.
     */
    public Xyzjxx(String colId, String colName, String syllabusStudyTime, String strSyllabusStudyTime, String studyTime, String strStudyTime, String finish) {
        this.colId = colId;
        this.colName = colName;
        this.syllabusStudyTime = syllabusStudyTime;
        this.strSyllabusStudyTime = strSyllabusStudyTime;
        this.studyTime = studyTime;
        this.strStudyTime = strStudyTime;
        this.finish = finish;
    }

    public String getColId() {
        return colId;
    }

    public void setColId(String colId) {
        this.colId = colId;
    }

    public String getColName() {
        return colName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public String getSyllabusStudyTime() {
        return syllabusStudyTime;
    }

    public void setSyllabusStudyTime(String syllabusStudyTime) {
        this.syllabusStudyTime = syllabusStudyTime;
    }

    public String getStrSyllabusStudyTime() {
        return strSyllabusStudyTime;
    }

    public void setStrSyllabusStudyTime(String strSyllabusStudyTime) {
        this.strSyllabusStudyTime = strSyllabusStudyTime;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

    public String getStrStudyTime() {
        return strStudyTime;
    }

    public void setStrStudyTime(String strStudyTime) {
        this.strStudyTime = strStudyTime;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }
}
