/*
 * Holds one data scope detail row as plain fields: two int ids plus a column and value pair of
 * strings, whose getters and setters store and return values unchanged. DataScopeCodeDTO extends
 * it with a link back to its master element.
 */
package gov.calridor.fasp.dic.datascope.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * <p>Title: FASP</p>
 * <p>Description: 数据范围明细Abstract</p>
 * 
 */
public abstract class AbstractDataScopeCodeDTO extends CommonDTO {

    /**
     * A primitive int, so it reads 0 until set, and no null state marks a missing id.
     */
    private int id;

    /** get the id */
    public int getId() {
        return id ;
    }

    public void setId(int id) {
        this.id = id;
    }

    private int matchruleid;

    /** get the matchruleid */
    public int getMatchruleid() {
        return matchruleid ;
    }

    public void setMatchruleid(int matchruleid) {
        this.matchruleid = matchruleid;
    }

    private String keycolumn;

    /** get the keycolumn 
    *
    * @return String
    *
    */
    public String getKeycolumn() {
        return this . keycolumn;
    }

    public void setKeycolumn(String keycolumn) {
        this . keycolumn = keycolumn;
    }

    private String keyvalue;

    /** get the keyvalue 
    *
    * @return String
    *
    */
    public String getKeyvalue() {
        return this . keyvalue;
    }

    public void setKeyvalue(String keyvalue) {
        this . keyvalue = keyvalue;
    }
}
