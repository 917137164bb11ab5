/*
 * Holds one organisation record as four strings: its id, its name, a DrsId and the id of its
 * parent organisation. Nothing here links the parent id to another record or checks that such a
 * record exists. The getters and setters only read and write the fields.
 */
package com.brinorix.jspxcx.bean;

public class JxInfoBean
{

    private String OrgRelationId;// 机构序列号
    private String OrgRelationName;// 机构名字
    private String DrsId;// 队列ID
    private String POrgRelationId;// 上级机构

    public JxInfoBean()
    {
    }

    public JxInfoBean(String orgRelationId, String orgRelationName, String drsId, String pOrgRelationId)
    {
        super();
        // The parameters start lower-case, so the capitalised fields are assigned without needing
        // this. The argument order matches the field declaration order.
        OrgRelationId = orgRelationId;
        OrgRelationName = orgRelationName;
        DrsId = drsId;
        POrgRelationId = pOrgRelationId;
    }

    public String getPOrgRelationId()
    {
        return POrgRelationId;
    }

    public void setPOrgRelationId(String pOrgRelationId)
    {
        POrgRelationId = pOrgRelationId;
    }

    public String getOrgRelationId()
    {
        return OrgRelationId;
    }

    public void setOrgRelationId(String orgRelationId)
    {
        OrgRelationId = orgRelationId;
    }

    public String getOrgRelationName()
    {
        return OrgRelationName;
    }

    public void setOrgRelationName(String orgRelationName)
    {
        OrgRelationName = orgRelationName;
    }

    public String getDrsId()
    {
        return DrsId;
    }

    public void setDrsId(String drsId)
    {
        DrsId = drsId;
    }
}
