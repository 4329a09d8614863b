/*
 * Holds one column of a changed table, recorded with its type, data element, code set and remark.
 * Every accessor reads or writes a key in the map inherited from FaspDTO, and the private fields
 * are never assigned. The key names match the columns colMapper reads from Fasp_t_fsbchangecolumn.
 */
package gov.calridor.fasp2.fsb.change.manage.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

/**
 * 功能说明：变更字段信息
 *
 */
public class FsbChangeColumnDTO extends FaspDTO {

    private String guid;//guid
    private String tablecode;//所属表编码
    private String colname;//字段英文名
    private String coltype;//字段类型
    private String de;//数据元
    private String cs;//代码集
    private String remark;//描述

    @Override
    public String getGuid() {
        return getString("guid");
    }

    @Override
    public void setGuid(String guid) {
        put("guid", guid);
    }

    /**
     * tablecode is stored by the setter but not filled in by colMapper.
     */
    public String getTablecode() {
        return getString("tablecode");
    }

    public void setTablecode(String tablecode) {
        put("tablecode", tablecode);
    }

    public String getColname() {
        return getString("colname");
    }

    public void setColname(String colname) {
        put("colname", colname);
    }

    public String getColtype() {
        return getString("coltype");
    }

    public void setColtype(String coltype) {
        put("coltype", coltype);
    }

    public String getDe() {
        return getString("de");
    }

    public void setDe(String de) {
        put("de", de);
    }

    public String getCs() {
        return getString("cs");
    }

    public void setCs(String cs) {
        put("cs", cs);
    }

    public String getRemark() {
        return getString("remark");
    }

    public void setRemark(String remark) {
        put("remark", remark);
    }
}
