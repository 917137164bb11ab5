/*
 * Holds one theory-course study record in a second shape with fourteen string fields. These cover
 * the subject and video names, the record id, study mode, begin and end times, duration, subject
 * type, a SIM value, operation time, operator, IP address, month key and study type. The
 * four-argument constructor fills only the subject name, begin time, end time and duration,
 * leaving the other ten fields null. The fourteen-argument constructor fills every field. There is
 * no empty constructor, so every instance comes from one of these two.
 */
package com.brinorix.jspxcx.bean;

/**
 * 理论课程详情数据结构2
 *
 */
public class LilunXiangqingBeanChu
{

    private String SubjectName; // 课程名称
    private String VideoName; // 视频名称
    private String StudyLocusId; // 学习记录Id（历史记录才有这个，在线学习没有，唯一标示）
    /**
     * StudyCode and StudyType are separate codes kept as strings. Their values are not checked
     * here; each is stored exactly as given.
     */
    private String StudyCode; // 学习模式 3：在线 2：离线（离线只有历史记录）
    private String BeginTime; // 开始学习时间
    private String EndTime; // 结束学习时间
    private String StudyTime; // 学习时长
    private String SubjectType; // 课程类型
    private String SIM; // 流量资源
    private String OperateTime; // 操作时间
    private String Operator;
    private String IPAddr;
    /**
     * This class fills in no value for the key. It stays null unless it is passed to the
     * fourteen-argument constructor or set with setStudyLocusKey.
     */
    private String StudyLocusKey; // 所在月份，默认当前[yyyy-MM]
    private String StudyType; // 学习类型：1 历史，2 在线


    /**
     * Builds a summary-only record. Objects built this way return null from getVideoName,
     * getStudyLocusId, getStudyType and the other seven getters whose fields are not set here.
     */
    public LilunXiangqingBeanChu(String SubjectName, String BeginTime, String EndTime, String StudyTime)
    {
        this.SubjectName = SubjectName;
        this.BeginTime = BeginTime;
        this.EndTime = EndTime;
        this.StudyTime = StudyTime;
    }

    /**
     * Takes fourteen adjacent String parameters in field order. A swapped pair still compiles, so
     * each caller must match this order exactly.
     */
    public LilunXiangqingBeanChu(String SubjectName,
                                 String VideoName,
                                 String StudyLocusId,
                                 String StudyCode,
                                 String BeginTime,
                                 String EndTime,
                                 String StudyTime,
                                 String SubjectType,
                                 String SIM,
                                 String OperateTime,
                                 String Operator,
                                 String IPAddr,
                                 String StudyLocusKey,
                                 String StudyType)
    {
        // The parameters carry exactly the field names, so this. is required. Without it, each
        // line would assign a parameter to itself and leave the field null.
        this.SubjectName = SubjectName;
        this.VideoName = VideoName;
        this.StudyLocusId = StudyLocusId;
        this.StudyCode = StudyCode;
        this.BeginTime = BeginTime;
        this.EndTime = EndTime;
        this.StudyTime = StudyTime;
        this.SubjectType = SubjectType;
        this.SIM = SIM;
        this.OperateTime = OperateTime;
        this.Operator = Operator;
        this.IPAddr = IPAddr;
        this.StudyLocusKey = StudyLocusKey;
        this.StudyType = StudyType;
    }

    public String getSubjectName()
    {
        return SubjectName;
    }

    public void setSubjectName(String subjectName)
    {
        SubjectName = subjectName;
    }

    public String getVideoName()
    {
        return VideoName;
    }

    public void setVideoName(String videoName)
    {
        VideoName = videoName;
    }

    public String getStudyLocusId()
    {
        return StudyLocusId;
    }

    public void setStudyLocusId(String studyLocusId)
    {
        StudyLocusId = studyLocusId;
    }

    public String getStudyCode()
    {
        return StudyCode;
    }

    public void setStudyCode(String studyCode)
    {
        StudyCode = studyCode;
    }

    public String getBeginTime()
    {
        return BeginTime;
    }

    public void setBeginTime(String beginTime)
    {
        BeginTime = beginTime;
    }

    public String getEndTime()
    {
        return EndTime;
    }

    public void setEndTime(String endTime)
    {
        EndTime = endTime;
    }

    public String getStudyTime()
    {
        return StudyTime;
    }

    public void setStudyTime(String studyTime)
    {
        StudyTime = studyTime;
    }

    public String getSubjectType()
    {
        return SubjectType;
    }

    public void setSubjectType(String subjectType)
    {
        SubjectType = subjectType;
    }

    public String getSIM()
    {
        return SIM;
    }

    public void setSIM(String SIM)
    {
        // The parameter is named SIM, like the field, so this. is needed here, as it is in
        // setIPAddr. The other setters take lower-case names and assign directly.
        this.SIM = SIM;
    }

    public String getOperateTime()
    {
        return OperateTime;
    }

    public void setOperateTime(String operateTime)
    {
        OperateTime = operateTime;
    }

    public String getOperator()
    {
        return Operator;
    }

    public void setOperator(String operator)
    {
        Operator = operator;
    }

    public String getIPAddr()
    {
        return IPAddr;
    }

    public void setIPAddr(String IPAddr)
    {
        this.IPAddr = IPAddr;
    }

    public String getStudyLocusKey()
    {
        return StudyLocusKey;
    }

    public void setStudyLocusKey(String studyLocusKey)
    {
        StudyLocusKey = studyLocusKey;
    }

    public String getStudyType()
    {
        return StudyType;
    }

    public void setStudyType(String studyType)
    {
        StudyType = studyType;
    }

}
