/*
 * Holds one theory-course study record as eleven strings. These cover the record id, subject name
 * and id, video name and id, course directory id, student number, begin and end times, study
 * duration and IP address. The eleven-argument constructor assigns them in declaration order, and
 * the empty one leaves them all null. Times and durations stay as text, so any comparison or
 * arithmetic needs parsing by the caller.
 */
package com.brinorix.jspxcx.bean;

/**
 * 描述：LilunXiangqingBean 实体类
 */
public class LilunXiangqingBean {
    private String VlId;                //记录id
    private String SubjectName;            //科目名称
    private String VideoName;        //课程
    private String StuId;            //学员编号
    private String BeginTime;                //开始学习时间
    private String EndTime;                //结束学习时间
    /**
     * The duration is held separately from BeginTime and EndTime. Nothing here derives it from
     * them or checks that the three agree.
     */
    private String ValidStuTime;            //学习时长
    private String ColId;                //课程目录编号
    private String VideoId;                //课程视频id
    private String IpAddr;                //IP地址
    private String SubjectId;//考试编码

    public LilunXiangqingBean() {

    }

    /**
     * Takes eleven adjacent String parameters in field order. Swapping two of them still compiles,
     * so every caller must follow this order exactly.
     */
    public LilunXiangqingBean(String vlId, String subjectName,
                              String videoName, String stuId,
                              String beginTime, String endTime,
                              String validStuTime, String colId,
                              String videoId, String ipAddr, String subjectId) {
        super();
        // The parameters are lower-case, so each capitalised field is assigned without needing
        // this.
        VlId = vlId;
        SubjectName = subjectName;
        VideoName = videoName;
        StuId = stuId;
        BeginTime = beginTime;
        EndTime = endTime;
        ValidStuTime = validStuTime;
        ColId = colId;
        VideoId = videoId;
        IpAddr = ipAddr;
        SubjectId = subjectId;
    }

    public String getVlId() {
        return VlId;
    }

    public void setVlId(String vlId) {
        VlId = vlId;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public String getVideoName() {
        return VideoName;
    }

    public void setVideoName(String videoName) {
        VideoName = videoName;
    }

    public String getStuId() {
        return StuId;
    }

    public void setStuId(String stuId) {
        StuId = stuId;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getValidStuTime() {
        return ValidStuTime;
    }

    public void setValidStuTime(String validStuTime) {
        ValidStuTime = validStuTime;
    }

    public String getColId() {
        return ColId;
    }

    public void setColId(String colId) {
        ColId = colId;
    }

    public String getVideoId() {
        return VideoId;
    }

    public void setVideoId(String videoId) {
        VideoId = videoId;
    }

    public String getIpAddr() {
        return IpAddr;
    }

    public void setIpAddr(String ipAddr) {
        IpAddr = ipAddr;
    }

    public String getSubjectId() {
        return SubjectId;
    }

    public void setSubjectId(String subjectId) {
        SubjectId = subjectId;
    }

}
