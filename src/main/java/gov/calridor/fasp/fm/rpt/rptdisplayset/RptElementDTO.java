/*
 * Holds one report element row: its id, its owning reportid, its elementcode and its ismust value,
 * with plain accessors.
 */
package gov.calridor.fasp.fm.rpt.rptdisplayset;

import gov.calridor.framework.dto.CommonDTO;

public class RptElementDTO extends CommonDTO {

    public RptElementDTO() {
        super();
    }

    private static final long serialVersionUID = -8749917563732633714L;

    private int id;

    private int reportid;

    private String elementcode;

    private int ismust;

    public String getElementcode() {
        return elementcode;
    }

    public void setElementcode(String elementcode) {
        this.elementcode = elementcode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsmust() {
        return ismust;
    }

    public void setIsmust(int ismust) {
        this.ismust = ismust;
    }

    public int getReportid() {
        return reportid;
    }

    public void setReportid(int reportid) {
        this.reportid = reportid;
    }

    /**
     * Copies only elementcode and ismust into ele, leaving ele's id and reportid as they were, so
     * an element can take another's settings while keeping its own key and report.
     */
    public void copy2(RptElementDTO ele) {
        ele.setElementcode(this.getElementcode());
        ele.setIsmust(this.getIsmust());
    }
}
