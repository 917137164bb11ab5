/*
 * Holds one exam question together with its state during a session. It stores the number, text,
 * type, score, picture path, options, the locally saved answer and a map of Bitmaps. It also has
 * flags for flash, GIF, answered and answered-correctly. Writing the object with Java
 * serialization succeeds only if optionBean, the map and the map's values can also be serialized.
 * A null field is written as null.
 */
package com.brinorix.jspxcx.bean;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.Map;

/**
 * 考题内容
 *
 */
public class Kaotinrbean implements Serializable
{

    private String kaotibh; // 考题编号
    private String content; // 考题内容
    private String examType; // 考题类型
    private String score; // 分值
    private String picPath; // 图片路径
    /**
     * isSWF, isGIF and doRight start false explicitly. isDo has no initialiser, but as a boolean
     * field it also defaults to false.
     */
    private boolean isSWF = false;
    private boolean isGIF = false;
    private String result; // 本地保存的取值
    private Optionbean optionBean; // 考试选项
    /**
     * The map is keyed by string, so one question can hold several images.
     */
    private Map<String, Bitmap> bitMap; // 图片
    /**
     * doRight and isDo are set separately. Nothing here forces doRight to be false when isDo is
     * false.
     */
    private boolean doRight = false; // 是否正确
    private boolean isDo;//是否做过考试

    /**
     * Leaves every string, the options and the image map null, with all four flags false.
     */
    public Kaotinrbean()
    {

    }

    /**
     * The map, doRight and isDo follow result and optionBean, not the field order.
     */
    public Kaotinrbean(String kaotibh, String content, String examType, String score, String picPath, Optionbean optionBean, String result, Map<String,
            Bitmap> bitMap, boolean doRight, boolean isDo, boolean isSWF, boolean isGIF)
    {
        super();
        this.kaotibh = kaotibh;
        this.content = content;
        this.examType = examType;
        this.score = score;
        this.picPath = picPath;
        this.optionBean = optionBean;
        this.result = result;
        this.bitMap = bitMap;
        this.doRight = doRight;
        this.isDo = isDo;
        this.isSWF = isSWF;
        this.isGIF = isGIF;
    }

    public boolean isSWF()
    {
        return isSWF;
    }

    public void setSWF(boolean SWF)
    {
        this.isSWF = SWF;
    }

    public boolean isGIF()
    {
        return isGIF;
    }

    public void setGIF(boolean isGIF)
    {
        this.isGIF = isGIF;
    }

    public boolean isDo()
    {
        return isDo;
    }

    public void setDo(boolean isDo)
    {
        this.isDo = isDo;
    }

    public boolean isDoRight()
    {
        return doRight;
    }

    public void setDoRight(boolean doRight)
    {
        this.doRight = doRight;
    }

    public Map<String, Bitmap> getBitMap()
    {
        return bitMap;
    }

    public void setBitMap(Map<String, Bitmap> bitMap)
    {
        this.bitMap = bitMap;
    }

    public String getResult()
    {
        return result;
    }

    public void setResult(String result)
    {
        this.result = result;
    }

    public String getKaotibh()
    {
        return kaotibh;
    }

    public void setKaotibh(String kaotibh)
    {
        this.kaotibh = kaotibh;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getExamType()
    {
        return examType;
    }

    public void setExamType(String examType)
    {
        this.examType = examType;
    }

    public String getScore()
    {
        return score;
    }

    public void setScore(String score)
    {
        this.score = score;
    }

    public String getPicPath()
    {
        return picPath;
    }

    public void setPicPath(String picPath)
    {
        this.picPath = picPath;
    }

    public Optionbean getOptionBean()
    {
        return optionBean;
    }

    public void setOptionBean(Optionbean optionBean)
    {
        this.optionBean = optionBean;
    }
}
