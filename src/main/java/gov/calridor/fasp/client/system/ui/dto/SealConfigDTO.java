/*
 * Describes the placement of one seal on a report as a mutable bean. It holds name and image text
 * alongside the integer lleft, ltop and lzoom values. Setters store every value as given, with no
 * validation.
 */
package gov.calridor.fasp.client.system.ui.dto;

public class SealConfigDTO {
    private String linkName;
    private String reportId;
    private String sealName;
    /**
     * lleft, ltop and lzoom are plain ints with no range check. Negative values are accepted, and
     * an instance that was never set reads 0 for each.
     */
    private int lleft;
    private int ltop;
    private int lzoom;
    /**
     * Held as a String; this class does no loading or decoding of the image.
     */
    private String sealBmp;

    /**
     * Leaves Strings null and ints 0.
     */
    public SealConfigDTO() {

    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public int getLleft() {
        return lleft;
    }

    public void setLleft(int lleft) {
        this.lleft = lleft;
    }

    public int getLtop() {
        return ltop;
    }

    public void setLtop(int ltop) {
        this.ltop = ltop;
    }

    public int getLzoom() {
        return lzoom;
    }

    public void setLzoom(int lzoom) {
        this.lzoom = lzoom;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getSealName() {
        return sealName;
    }

    public void setSealName(String sealName) {
        this.sealName = sealName;
    }

    public String getSealBmp() {
        return sealBmp;
    }

    public void setSealBmp(String sealBmp) {
        this.sealBmp = sealBmp;
    }
}
