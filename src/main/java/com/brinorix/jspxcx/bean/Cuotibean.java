/*
 * Holds one wrong-answer practice question. It stores the question number, text, type, score,
 * picture path and a loaded Bitmap, plus the options as an Optionbean. It also keeps the result,
 * the answer, an error id and count, a car type string and a flag for flash content. The empty
 * constructor leaves every reference null and isSWF false, while the full constructor fills all
 * thirteen fields. Each accessor reads or writes a single field with no validation.
 */
package com.brinorix.jspxcx.bean;

import android.graphics.Bitmap;

/**
 *
 * 错题练习
 *
 */
public class Cuotibean
{

    private String kaotibh; // 考题编号
    private String content; // 考题内容
    private String examType; // 考题类型
    private String score; // 分值
    private String picPath; // 图片路径
    private String result; // 考试结果
    private Optionbean optionBean; // 考试选项
    /**
     * The Bitmap is stored by reference, so the image stays in memory for as long as this object
     * is reachable.
     */
    private Bitmap bitMap; // 图片
    private String CarType;
    private String ErrId; // 错题id
    /**
     * The count is kept as a String, so a caller must parse it before doing any arithmetic.
     */
    private String Erran; // 错题次数
    private String Answer; // 答案
    private boolean isSWF;//是否是flash

    public String getCarType()
    {
        return CarType;
    }

    public void setCarType(String carType)
    {
        CarType = carType;
    }

    public String getErrId()
    {
        return ErrId;
    }

    public void setErrId(String errId)
    {
        ErrId = errId;
    }

    public String getErran()
    {
        return Erran;
    }

    public void setErran(String erran)
    {
        Erran = erran;
    }

    @SuppressWarnings("unused")
    public Cuotibean()
    {

    }

    public boolean isSWF()
    {
        return isSWF;
    }

    public void setSWF(boolean SWF)
    {
        isSWF = SWF;
    }

    public String getAnswer()
    {
        return Answer;
    }

    public void setAnswer(String answer)
    {
        Answer = answer;
    }

    /**
     * The argument order differs from the field order: optionBean comes before result here.
     * Twelve adjacent strings mean a swapped pair still compiles.
     */
    public Cuotibean(String kaotibh, String content, String examType, String score, String picPath, Optionbean optionBean, String result, Bitmap
            bitMap, String CarType, String ErrId, String Erran, String Answer, boolean isSWF)
    {
        // Several parameters, such as CarType, ErrId, Erran and Answer, have exactly the same
        // names as their fields. Here, this. is what directs each assignment to the field instead
        // of back to the parameter.
        super();
        this.kaotibh = kaotibh;
        this.content = content;
        this.examType = examType;
        this.score = score;
        this.picPath = picPath;
        this.optionBean = optionBean;
        this.result = result;
        this.bitMap = bitMap;
        this.CarType = CarType;
        this.ErrId = ErrId;
        this.Erran = Erran;
        this.Answer = Answer;
        this.isSWF = isSWF;
    }

    public Bitmap getBitMap()
    {
        return bitMap;
    }

    public void setBitMap(Bitmap bitMap)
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
