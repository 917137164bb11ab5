/*
 * Reads a photo file into a Bitmap with BitmapFactory and rotates it through the shared Tools
 * instance; a null bitmap returns null without calling Tools.
 */
package com.brinorix.jspxcx.activity.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brinorix.jspxcx.util.Tools;

/**
 * 拍照图片的读取和旋转
 */
public class HelpUtil {

    /**
     * 读取本地图片（参数是去掉 "file://" 后的文件路径），文件不存在或读取失败返回 null
     */
    public static Bitmap getBitmapByUrl(String localPath) {
        return BitmapFactory.decodeFile(localPath);
    }

    /**
     * 按角度旋转图片（前置摄像头为 270 度），bm 为 null 时返回 null
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        if (bm == null) {
            return null;
        }
        return Tools.getInstance().rotateBitmapByDegree(bm, degree);
    }
}
