/*
 * One row of the re-upload list, fixed by the constructor: session times, ID card, subject, both
 * photos as decoded Bitmaps and the database row id.
 */
package com.brinorix.jspxcx.bean;

import android.graphics.Bitmap;

/**
 * 一条未上传成功的签退记录（数据补传列表用）
 */
public class Reloadbean {

    private String starttime;
    private String studytime;
    private String endtime;
    private String idCard;
    private String subject;
    /**
     * Holding decoded Bitmaps keeps both images in memory while the bean is referenced, so a list
     * of n rows keeps up to 2n images.
     */
    private Bitmap signin_bitmap;
    private Bitmap signout_bitmap;
    private String id;

    /**
     * Five String parameters come first, so swapping two of them, such as starttime and endtime,
     * compiles and silently stores the wrong value.
     */
    public Reloadbean(String starttime, String studytime, String endtime, String idCard, String subject,
                      Bitmap signin_bitmap, Bitmap signout_bitmap, String id) {
        this.starttime = starttime;
        this.studytime = studytime;
        this.endtime = endtime;
        this.idCard = idCard;
        this.subject = subject;
        this.signin_bitmap = signin_bitmap;
        this.signout_bitmap = signout_bitmap;
        this.id = id;
    }

    /** 签到时间 */
    public String getStarttime() {
        return starttime;
    }

    /** 学习时长（秒） */
    public String getStudytime() {
        return studytime;
    }

    /** 科目："1" 或 "3" */
    public String getSubject() {
        return subject;
    }

    /** 签到照片，没有时为 null */
    public Bitmap getSignin_bitmap() {
        return signin_bitmap;
    }

    /** 签退照片，没有时为 null */
    public Bitmap getSignout_bitmap() {
        return signout_bitmap;
    }

    /** 数据库记录的 _id */
    public String getId() {
        return id;
    }
}
