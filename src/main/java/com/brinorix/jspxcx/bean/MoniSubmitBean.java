/*
 * Holds the data submitted for one mock exam: a wrong-question string, subject id, time used,
 * score, student number and a random code. Subject id, time and score are ints, so the empty
 * constructor leaves them at 0 and the three strings null. The six-argument constructor fills
 * everything, and each accessor reads or writes a single field.
 */
package com.brinorix.jspxcx.bean;

/**
 * 描述：模拟考试提交实体类
 *
 */
public class MoniSubmitBean {

    private String cuoti; // 错题序号
    private int subjectId; // 科目ID
    /**
     * This is a plain int with no unit stated in the code. Setting it does not check the range, so
     * a negative value is stored as given.
     */
    private int time; // 用时
    private int score; // 分数
    private String xyid;//学员编号
    private String random;//随机码

    public MoniSubmitBean() {

    }

    /**
     * The three ints come in the order subjectId, time, score. Swapping any two of them still
     * compiles, so callers must keep this order.
     */
    public MoniSubmitBean(String cuoti, int subjectId, int time, int score, String xyid, String random) {
        super();
        this.cuoti = cuoti;
        this.subjectId = subjectId;
        this.time = time;
        this.score = score;
        this.xyid = xyid;
        this.random = random;
    }

    public String getCuoti() {
        return cuoti;
    }

    public void setCuoti(String cuoti) {
        this.cuoti = cuoti;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getXyid() {
        return xyid;
    }

    public void setXyid(String xyid) {
        this.xyid = xyid;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }
}
