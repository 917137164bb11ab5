/*
 * Holds a question listing: a total count kept as text, a list of question ids, a list of answers
 * and a list of question strings. The constructor and setters store the list references they
 * receive. Later changes to those lists therefore show through the getters.
 */
package com.brinorix.jspxcx.bean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class Kaotimlbean
{

    /**
     * The total is set independently of the lists. Nothing here keeps it equal to any list's size.
     */
    private String totalNumber; // 共X道试题
    /**
     * This field is declared as ArrayList rather than List, so the constructor and setIdList
     * accept only an ArrayList.
     */
    private ArrayList<String> idList; // 试题Id列表
    private List<String> answerList; // 答案列表
    private List<String> kaotiStrList; // 试题列表

    public Kaotimlbean()
    {

    }

    public Kaotimlbean(String totalNumber, ArrayList<String> idList, List<String> answerList, List<String> kaotiStrList)
    {
        this.totalNumber = totalNumber;
        this.idList = idList;
        this.answerList = answerList;
        this.kaotiStrList = kaotiStrList;
    }

    public String getTotalNumber()
    {
        return totalNumber;
    }

    public void setTotalNumber(String totalNumber)
    {
        this.totalNumber = totalNumber;
    }

    public ArrayList<String> getIdList()
    {
        return idList;
    }

    public void setIdList(ArrayList<String> idList)
    {
        this.idList = idList;
    }

    public List<String> getAnswerList()
    {
        return answerList;
    }

    public void setAnswerList(List<String> answerList)
    {
        this.answerList = answerList;
    }

    public List<String> getKaotiStrList()
    {
        return kaotiStrList;
    }

    public void setKaotiStrList(List<String> kaotiStrList)
    {
        this.kaotiStrList = kaotiStrList;
    }
}
