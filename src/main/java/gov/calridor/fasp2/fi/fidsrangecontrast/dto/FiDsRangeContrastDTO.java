/*
 * Holds one row of a range contrast between a local business element and its counterpart element
 * in the joined system, stored as key-value entries in the ReadOnlyDTO base. Each getter and
 * setter pair reads or writes one entry under its public key constant, so code that builds or
 * reads the map directly must use the same lowercase key strings.
 */
package gov.calridor.fasp2.fi.fidsrangecontrast.dto;

import gov.calridor.fasp2.fw.dto.readonly.ReadOnlyDTO;

public class FiDsRangeContrastDTO extends ReadOnlyDTO {

    /**
     * 本省业务要素代码
     */
    public static final String LOCALELEMENTCODE = "localelementcode";

    /**
     * 本省业务要素名
     */
    public static final String LOCALNAME = "localname";

    /**
     * 金财业务要素代码
     */
    public static final String JOINELEMENTCODE = "joinelementcode";

    /**
     * 金财要素名
     */
    public static final String JOINNAME = "joinname";

    /**
     * 金财要素GUID
     */
    public static final String JOINGUID = "joinguid";

    /**
     * 是否值替换
     */
    public static final String ISREPLACE = "isreplace";

    public String getLocalElementcode() {
        return this.getString(LOCALELEMENTCODE);
    }

    public void setLocalElementcode(String localelementcode) {
        this.put(LOCALELEMENTCODE, localelementcode);
    }

    public String getLocalName() {
        return this.getString(LOCALNAME);
    }

    public void setLocalName(String localname) {
        this.put(LOCALNAME, localname);
    }

    public String getJoinElementcode() {
        return this.getString(JOINELEMENTCODE);
    }

    public void setJoinElementcode(String joinelementcode) {
        this.put(JOINELEMENTCODE, joinelementcode);
    }

    public String getJoinName() {
        return this.getString(JOINNAME);
    }

    public void setJoinName(String joinname) {
        this.put(JOINNAME, joinname);
    }

    public String getJoinGuid() {
        return this.getString(JOINGUID);
    }

    public void setJoinGuid(String joinguid) {
        this.put(JOINGUID, joinguid);
    }

    /**
     * Unlike the other accessors, which go through getString, the replace flag is read with getInt
     * and set as an Integer under the isreplace key.
     */
    public Integer getIsReplace() {
        return this.getInt(ISREPLACE);
    }

    public void setIsReplace(Integer isreplace) {
        this.put(ISREPLACE, isreplace);
    }

}
