/*
 * Holds one data scope master row: the owning scope id, an element code, an include value and five
 * short level fields. Each field has a getter and setter that pass the value straight through.
 * DataScopeElementDTO builds on it to add its detail set and its owning external system.
 */
package gov.calridor.fasp.dic.datascope.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * <p>Title: FASP</p>
 * <p>Description: 数据范围主表Abstract</p>
 * 
 */
public abstract class AbstractDataScopeElementDTO extends CommonDTO {

    private int datascopeid;

    /** get the datascopeid */
    public int getDatascopeid() {
        return datascopeid ;
    }

    public void setDatascopeid(int datascopeid) {
        this.datascopeid = datascopeid;
    }

    private String elementcode;

    /** get the elementcode 
    *
    * @return String
    *
    */
    public String getElementcode() {
        return this . elementcode;
    }

    public void setElementcode(String elementcode) {
        this . elementcode = elementcode;
    }

    /**
     * Stored as a short rather than a boolean, so any value from -32768 to 32767 is kept; no
     * meaning is given here to particular values.
     */
    private short include;

    /** get the include */
    public short getInclude() {
        return include ;
    }

    public void setInclude(short include) {
        this.include = include;
    }

    /**
     * The lowest and highest fields are independent. Nothing here checks that a lowest value is at
     * most its highest, so a caller may store 5 and 2 and get both back as given.
     */
    private short lowestmaintencelevel;

    /** get the lowestmaintencelevel */
    public short getLowestmaintencelevel() {
        return lowestmaintencelevel ;
    }

    public void setLowestmaintencelevel(short lowestmaintencelevel) {
        this.lowestmaintencelevel = lowestmaintencelevel;
    }

    private short highestmaintencelevel;

    /** get the highestmaintencelevel */
    public short getHighestmaintencelevel() {
        return highestmaintencelevel ;
    }

    public void setHighestmaintencelevel(short highestmaintencelevel) {
        this.highestmaintencelevel = highestmaintencelevel;
    }

    private short lowestexpandlevel;

    /** get the lowestexpandlevel */
    public short getLowestexpandlevel() {
        return lowestexpandlevel ;
    }

    public void setLowestexpandlevel(short lowestexpandlevel) {
        this.lowestexpandlevel = lowestexpandlevel;
    }

    private short highestexpandlevel;

    /** get the highestexpandlevel */
    public short getHighestexpandlevel() {
        return highestexpandlevel ;
    }

    public void setHighestexpandlevel(short highestexpandlevel) {
        this.highestexpandlevel = highestexpandlevel;
    }

    /**
     * Like the other short fields, it reads 0 until set, which looks the same as an explicit 0.
     */
    private short uploadlevel;

    /** get the uploadlevel */
    public short getUploadlevel() {
        return uploadlevel ;
    }

    public void setUploadlevel(short uploadlevel) {
        this.uploadlevel = uploadlevel;
    }
}
