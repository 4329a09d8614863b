/*
 * Groups one print setting as a mutable bean: a link name, a report id, condition text, a list
 * kept in sealList and an int count. Setters store values as given.
 */
package gov.calridor.fasp.client.system.ui.dto;

import java.util.List;

public class PrintConfigDTO {
    private String linkName;
    private String reportId;
    private String condition;
    /**
     * Raw List with no element type, so readers must cast each element. The setter keeps the
     * caller's list reference and the getter returns that same object, so changes made through
     * either are shared.
     */
    private List sealList;
    /**
     * Reads 0 until set; any int is accepted.
     */
    private int num;

    public PrintConfigDTO() {
    }
    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public List getSealList() {
        return sealList;
    }

    public void setSealList(List sealList) {
        this.sealList = sealList;
    }

  public int getNum() {
    return num;
  }

  public void setNum(int num) {
    this.num = num;
  }
  
}
