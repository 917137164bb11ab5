package com.brinorix.jspxcx.util;

import android.os.Environment;

import java.io.File;

public class URLTools {

    /**
     * Built once when the class loads, from the external storage root. It ends with a separator,
     * so callers can append a file name directly.
     */
    public static final String DEFAULT_SAVE_PATH = Environment.getExternalStorageDirectory() + File.separator + "brinorix" + File.separator;
/**
 * Reads the system property "wsxx.area" when the class loads and uses the hard-coded URL only if
 * that property is unset. Unlike the path constants below, this value is an absolute URL, not a
 * path to append to a host.
 */
public static final String GETIP=System.getProperty("wsxx.area", "http://203.0.113.1:1087/Account/GetArea");

    public static final String LOGIN = "/Account/Login"; // 登录接口
    public static final String WSXX = "/Exam/TheorTrain"; // 获取理论培训
    public static final String MN = "/Exam/Exercise"; // 获取模拟
    public static final String ZH = "/Exam/Practice"; // 获取综合
    public static final String ZHLXSUBMIT = "/Exam/SubmitPractice"; //综合提交
    public static final String MYCUOTI = "/Student/MisTake"; // 获取学生错题
    public static final String SCEEN = "/Exam/ExamScene"; // 场景题
    public static final String DELALLCUOTI = "/Student/DelAllError"; // 删除所有错题
    public static final String DELMISTAKES = "/Student/DeleteError"; // 删除错题
    public static final String SIGN = "/Exam/SignOut"; // 签退
    public static final String NewSignOut="/Exam/NewSignOut"; //新的签退
    public static final String ENDVIDEO = "/Exam/EditStudyTime"; // 结束学习
    public static final String SUBQUESTION = "/Student/Complaint"; // 提交反馈
    public static final String UPDATEINFO = "/Student/SaveInfo"; // 更新头像等信息
    public static final String ACTIVATION = "/Account/Register"; // 注册激活
    public static final String VALIDATEOUT = "/Student/CheckInfo"; // 校验对象信息
    public static final String STARTVIDEO = "/Exam/AddStudyTime"; // 开始学习
    /**
     * XueshiSevice.writeLog posts its form to this path on the stored host.
     */
    public static final String SAVE_LOG = "/Student/SaveAppLog"; // 日志推送
    public static final String PLAYCONFIG = "/Exam/PlayConfig"; // 视频配置的
    public static final String CHANGEPASSWORD = "/Account/ChangePassword"; // 修改密码
    public static final String XS = "/Student/StudyInfo"; // 学时信息
    public static final String SubPic = "/Student/FaceVerify"; // 视频中提交的照片
    public static final String GETDATETIME = "/Account/GetDateTime"; // 获取系统时间
    public static final String getcircle = "/Account/GetCycleList"; // 获取轮次
    public static final String VERSION = "/Account/UpdateVersion"; // 版本升级
    public static final String MNXQ = "/Student/ExamLocus"; // 模拟历史详情
    public static final String LLXQ = "/Student/VideoLocus"; // 理论历史详情
    public static final String SUBMITMONN = "/Exam/SubmitExam"; // 提交正式考试
    public static final String SUBPICHLJ = "/Student/SavePictureHLJ"; // 黑龙江现场签到上传拍照照片
    public static final String OfficialExam = "/Exam/OfficialExam"; // 模拟后的正式考试
    public static final String ExamsQty = "/Exam/ExamOrderCount"; //模拟和综合每日完成情况
    public static final String GetOrderExams = "/Exam/ExamOrderExercise"; //获取综合随机模拟
    public static final String GetSubjectStudyTime = "/Student/GetSubjectStudyTime"; //获取同圈次培训学时
    public static final String SubmitAnswer = "/Exam/SubmitAnswer"; //提交答案信息

    public static final String CHU = "1"; // 标记是第一次接口
    public static final String JIXU = "2"; // 标记是继续接口开始、接口测试
    public static final String CONG = "3"; // 标记是从新获取版本和ip接口
    /**
     * These three fields are not final, stay null until some code assigns them, and are shared by
     * the whole process.
     */
    public static String RAMDOM;
    public static String CHU_CONG;
    public static String IP;
}
