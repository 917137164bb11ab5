/*
 * Holds one mock-exam record as ten strings. They cover the car type and subject names, a record
 * id, student number, start and end times, score, exam duration, subject id and IP address. The
 * empty constructor leaves every field null, and the ten-argument one assigns them in declaration
 * order. Each accessor reads or writes one field without checks.
 */
package com.brinorix.jspxcx.bean;

/**
 * 描述：MoniXiangqingBean 实体类
 * 
 */
public class MoniXiangqingBean {
	private String CarTypeName;  //车辆类型
	private String SubjectName;    //科目名称
	private String ElId;        //记录id
	private String StuId;        //学员编号
	private String BeginTime;            //考试开始时间
	private String EndTime;            //考试结束时间
	/**
	 * The score is text here, unlike the int score in MoniSubmitBean. It must be parsed before any
	 * arithmetic or numeric comparison.
	 */
	private String Score;            //成绩
	private String ExamTime;         //模拟考时长
	private String SubjectId;            //科目编号
	private String IpAddr;            //IP地址

	public MoniXiangqingBean() {

	}

	/**
	 * Takes ten adjacent String parameters in field order. A swapped pair, such as beginTime and
	 * endTime, still compiles and silently stores the values in the wrong fields.
	 */
	public MoniXiangqingBean(String carTypeName, String subjectName,
							 String elId, String stuId, String beginTime,
							 String endTime, String score, String examTime,
							 String subjectId, String ipAddr) {
		super();
		// The lower-case parameters let the capitalised fields be assigned without needing this.
		CarTypeName = carTypeName;
		SubjectName = subjectName;
		ElId = elId;
		StuId = stuId;
		BeginTime = beginTime;
		EndTime = endTime;
		Score = score;
		ExamTime = examTime;
		SubjectId = subjectId;
		IpAddr = ipAddr;
	}

	public String getCarTypeName() {
		return CarTypeName;
	}

	public void setCarTypeName(String carTypeName) {
		CarTypeName = carTypeName;
	}

	public String getSubjectName() {
		return SubjectName;
	}

	public void setSubjectName(String subjectName) {
		SubjectName = subjectName;
	}

	public String getElId() {
		return ElId;
	}

	public void setElId(String elId) {
		ElId = elId;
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

	public String getScore() {
		return Score;
	}

	public void setScore(String score) {
		Score = score;
	}

	public String getExamTime() {
		return ExamTime;
	}

	public void setExamTime(String examTime) {
		ExamTime = examTime;
	}

	public String getSubjectId() {
		return SubjectId;
	}

	public void setSubjectId(String subjectId) {
		SubjectId = subjectId;
	}

	public String getIpAddr() {
		return IpAddr;
	}

	public void setIpAddr(String ipAddr) {
		IpAddr = ipAddr;
	}

}
