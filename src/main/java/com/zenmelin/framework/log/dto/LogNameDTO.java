/*
 * Holds a log naming record (guid, operateid, appid, orclname, mongoname, month and systemtime) as
 * entries in the inherited CommonDTO store; each String field names the key that its getter and
 * setter use.
 */
package com.zenmelin.framework.log.dto;

import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.util.StringUtil;

public class LogNameDTO extends CommonDTO{

    private String guid = "guid";
    private String operateid = "operateid";
    private String appid = "appid";
    private String orclname = "orclname";
    private String mongoname = "mongoname";
    private String month = "month";
    private String systemtime = "systemtime";

    /**
     * Returns a new id from StringUtil.createUUID without storing it. This class has no
     * constructor, so unlike LogDTO nothing is prefilled, and the caller must pass the id to
     * setGuid.
     */
    public String genertateGuid() {
        return StringUtil.createUUID();
    }

    /**
     * Reads through the inherited getString, which this class does not override, so a missing key
     * behaves as CommonDTO defines rather than as LogDTO's empty-string version.
     */
    @Override
    public String getGuid() {
        return getString(guid);
    }

    @Override
    public void setGuid(String guid) {
        put(this.guid, guid);
    }

    public String getOperateid() {
        return getString(operateid);
    }

    public void setOperateid(String operateid) {
        put(this.operateid, operateid);
    }

    public String getAppid() {
        return getString(appid);
    }

    public void setAppid(String appid) {
        put(this.appid, appid);
    }

    public String getOrclname() {
        return getString(orclname);
    }

    public void setOrclname(String orclname) {
        put(this.orclname, orclname);
    }

    public String getMongoname() {
        return getString(mongoname);
    }

    public void setMongoname(String mongoname) {
        put(this.mongoname, mongoname);
    }

    public String getMonth() {
        return getString(month);
    }

    public void setMonth(String month) {
        put(this.month, month);
    }

    public String getSystemtime() {
        return getString(systemtime);
    }

    public void setSystemtime(String systemtime) {
        put(this.systemtime, systemtime);
    }
}
