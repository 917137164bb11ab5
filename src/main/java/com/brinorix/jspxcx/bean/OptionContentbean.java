/*
 * Holds one answer option: its answerBh, optionSeq and kaotiBh strings, the option text, a String
 * answer flag, a boolean checked state, and an image kept both as a path and as a Bitmap. Each of
 * the eight fields has a getter and a setter. The no-argument constructor leaves the strings and
 * the Bitmap null and the checked state false.
 */
package com.brinorix.jspxcx.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class OptionContentbean implements Serializable{
    private String     answerBh         ;
    private String     optionSeq        ;
    private String     kaotiBh          ;
    private String     optionDesc       ;
    /**
     * The answer flag is a String kept apart from isCheck; nothing in this class converts one into
     * the other or compares them.
     */
    private String     isAnswer         ;
    /**
     * The boolean uses isCheck()/setCheck() accessors rather than getIsCheck().
     */
    private boolean    isCheck          ;
    /**
     * The path and the Bitmap are set separately, so neither setter updates the other.
     */
    private String     optionImagePath  ;
    private Bitmap     optionBitMap     ;

    public OptionContentbean() {
    }

    /**
     * Stores all eight arguments as given, with no null checks.
     */
    public OptionContentbean(String answerBh, String optionSeq, String kaotiBh, String optionDesc, String isAnswer, boolean isCheck, String optionImagePath, Bitmap optionBitMap) {
        this.answerBh = answerBh;
        this.optionSeq = optionSeq;
        this.kaotiBh = kaotiBh;
        this.optionDesc = optionDesc;
        this.isAnswer = isAnswer;
        this.isCheck = isCheck;
        this.optionImagePath = optionImagePath;
        this.optionBitMap = optionBitMap;
    }

    public String getOptionImagePath() {
        return optionImagePath;
    }

    public void setOptionImagePath(String optionImagePath) {
        this.optionImagePath = optionImagePath;
    }

    public Bitmap getOptionBitMap() {
        return optionBitMap;
    }

    public void setOptionBitMap(Bitmap optionBitMap) {
        this.optionBitMap = optionBitMap;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getAnswerBh() {
        return answerBh;
    }

    public void setAnswerBh(String answerBh) {
        this.answerBh = answerBh;
    }

    public String getOptionSeq() {
        return optionSeq;
    }

    public void setOptionSeq(String optionSeq) {
        this.optionSeq = optionSeq;
    }

    public String getKaotiBh() {
        return kaotiBh;
    }

    public void setKaotiBh(String kaotiBh) {
        this.kaotiBh = kaotiBh;
    }

    public String getOptionDesc() {
        return optionDesc;
    }

    public void setOptionDesc(String optionDesc) {
        this.optionDesc = optionDesc;
    }

    public String getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(String isAnswer) {
        this.isAnswer = isAnswer;
    }
}
