/*
 * Models a node in a tree, holding ids, name, path, sort order, look state, video length and play
 * and expansion flags, plus links to its parent and its children. Nodes are linked in two ways:
 * the long constructor appends the new node to the given parent's childList, and addChild attaches
 * a child, sets its parent and sets its level to one more than this node's. The nine-argument
 * constructor builds a detached node at level 0 with no parent link. The separate list field holds
 * whatever list a constructor or setList supplies and is not touched by any linking code.
 */
package com.brinorix.jspxcx.bean;

import java.util.ArrayList;
import java.util.List;

public class TreenBean {

    //树节点id
    private   String Id;
    //树父节点
    private   String PId;
    //树节点名称
    private   String Name;
    //树节点路径
    private   String Path;
    //树节点是否有父节点
    private   boolean   mhasParent;
    //树节点是否有子节点
    private   boolean   mhasChild;
    //树节点的父节点
    private   TreenBean   parent;
    //树节点的排序
    private   int sort;
    //树节点是否看过
    private   String IsLook;
    //树节点的时长
    private int VideoLength;
    //树节点的第几层
    private int level;
    /**
     * Starts false; only the nine-argument constructor and setPlay change it.
     */
    private boolean isPlay = false;
    //树节点是否伸展
    private boolean   expanded ;
    //树节点子List
    private ArrayList<TreenBean> childList = new ArrayList<TreenBean>();
    /**
     * Distinct from childList: addChild and the parent link never add to it.
     */
    private List<TreenBean> list;

    public List<TreenBean> getList() {
        return list;
    }

    public void setList(List<TreenBean> list) {
        this.list = list;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getVideoLength() {
        return VideoLength;
    }

    public void setVideoLength(int videoLength) {
        VideoLength = videoLength;
    }

    public String getIsLook() {
        return IsLook;
    }

    public void setIsLook(String isLook) {
        IsLook = isLook;
    }



    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }

    public boolean isMhasParent() {
        return mhasParent;
    }

    public void setMhasParent(boolean mhasParent) {
        this.mhasParent = mhasParent;
    }

    public boolean isMhasChild() {
        return mhasChild;
    }

    public void setMhasChild(boolean mhasChild) {
        this.mhasChild = mhasChild;
    }

    public TreenBean getParent() {
        return parent;
    }

    public void setParent(TreenBean parent) {
        this.parent = parent;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Returns the live list, the same one that constructors and addChild append to.
     */
    public ArrayList<TreenBean> getChildList() {
        return childList;
    }

    /**
     * Replaces the list wholesale; the nodes in it get no parent or level update, unlike with
     * addChild.
     */
    public void setChildList(ArrayList<TreenBean> childList) {
        this.childList = childList;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getPId() {
        return PId;
    }

    public void setPId(String PId) {
        this.PId = PId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     *
     * @param id  树节点id
     * @param name 树节点名称
     * @param pId  树父节点
     * @param path 树节点路径
     * @param mhasParent 树节点父节点
     * @param level 第几层节点
     * @param expanded 否伸展
     */

    public TreenBean(String id, String name, String pId, boolean mhasParent, String path, boolean mhasChild, TreenBean parent, int level, boolean expanded, int sort,List<TreenBean> VideoArray) {
        this.Id = id;
        this.Name = name;
        this.PId = pId;
        this.Path = path;
        this.mhasParent = mhasParent;
        this.mhasChild = mhasChild;
        this.parent = parent;
        // With a non-null parent the node appends itself to that parent's childList, but its level
        // comes from the argument, not from the parent, and the parent's mhasChild flag stays as
        // it was.
        if (parent !=null)
            this.parent.getChildList().add(this);
        this.level = level;
        this.expanded = expanded;
        this.sort = sort;
        this.list = VideoArray;
    }
    public TreenBean(String id, String name, String Pid, String Path, String IsLook,
                     int VideoLength,int sort , List<TreenBean> VideoArray,boolean isPlay) {
        this.Id = id;
        this.Name = name;
        this.PId = Pid;
        // Whatever Pid says, the node starts with level 0, mhasParent true, mhasChild false and a
        // null parent.
        this.level = 0;
        this.Path = Path;
        this.mhasParent = true;
        this.mhasChild = false;
        this.parent =null;
        this.IsLook = IsLook;
        this.VideoLength = VideoLength;
        this.sort = sort;
        this.list = VideoArray;
        this.isPlay = isPlay;
    }
    public TreenBean() {
        super();
    }

    @Override
    public String toString() {
        // Shows only Id, PId and Name, e.g. "Id =7,PId = 3,name = Intro".
        return "Id ="+Id+",PId = "+PId +",name = " + Name  ;
    }

    /**
     * 为这个节点添加一个子节点
     * @param c  用于表示子节点
     */
    public void addChild(TreenBean c)
    {
        // No duplicate check: adding the same node twice lists it twice, and a node already under
        // another parent stays in that parent's childList too.
        childList.add(c);
        // After any addChild, isMhasParent() reports false for this node, whatever its parent
        // field holds.
        mhasParent = false;
        mhasChild = true;
        c.parent = this;
        // Only c itself is re-levelled: under a level-2 node c becomes level 3, but c's existing
        // children keep their old levels.
        c.level = this.level + 1;
    }

}
