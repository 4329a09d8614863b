package gov.calridor.fasp2.fsb.change.manage.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

/**
 * Holds one change record: its name, data source, sending and receiving application, change type,
 * remark, creator and environment. The values live in the map inherited from FaspDTO and are
 * written to Fasp_t_fsbchangemanage by saveManage. The declared fields are never assigned by the
 * accessors.
 */
public class FsbChangeManageDTO extends FaspDTO {

    private String guid;//guid
    private String xname;//名称
    private String datatypeid;//数据库参考
    private String sendappid;//发送方
    private String recieveappid;//接收方
    private char changetype;//变更方式
    private String remark;//描述
    private String createtime;//创建时间
    private String creater;//创建人
    private String dbversion;//数据库环境

    @Override
    public String getGuid() {
        return getString("guid");
    }

    @Override
    public void setGuid(String guid) {
        put("guid", guid);
    }

    public String getXname() {
        return getString("xname");
    }

    public void setXname(String xname) {
        put("xname", xname);
    }

    public String getDatatypeid() {
        return getString("datatypeid");
    }

    public void setDatatypeid(String datatypeid) {
        put("datatypeid", datatypeid);
    }

    public String getSendappid() {
        return getString("sendappid");
    }

    public void setSendappid(String sendappid) {
        put("sendappid", sendappid);
    }

    public String getRecieveappid() {
        return getString("recieveappid");
    }

    public void setRecieveappid(String recieveappid) {
        put("recieveappid", recieveappid);
    }

    /**
     * Both accessors use the key "changeType" with a capital T and take a String, while the field
     * is declared char.
     */
    public String getChangetype() {
        return getString("changeType");
    }

    public void setChangetype(String changetype) {
        put("changeType", changetype);
    }

    public String getRemark() {
        return getString("remark");
    }

    public void setRemark(String remark) {
        put("remark", remark);
    }

    @Override
    public String getCreatetime() {
        return getString("createtime");
    }

    @Override
    public void setCreatetime(String createtime) {
        put("createtime", createtime);
    }

    public String getCreater() {
        return getString("creater");
    }

    public void setCreater(String creater) {
        put("creater", creater);
    }

    public String getDbversion() {
        return getString("dbversion");
    }

    public void setDbversion(String dbversion) {
        put("dbversion", dbversion);
    }
}
