/*
 * Describes how a text file of one data type is laid out: a file name separator, a field
 * separator, the expected field count and a title line number, with the data type id as its link.
 * Its per-field checks live in TxtFieldRuleDTO rows that carry the same txtfileruleid.
 */
package gov.calridor.fasp.xch.service.dto;

import java.io.Serializable;

public class TxtFileRuleDTO implements Serializable{

  private Integer txtfileruleid;

  private String filenameseparator;

  private String fieldseparator;

  private int fieldcount;

  private int titleline;

  /**
   * IExchangeService.findTxtFileRuleByDataTypeId returns a single rule for this id.
   */
  private Integer datatypeid;

  public Integer getTxtfileruleid() {
    return txtfileruleid;
  }

  public void setTxtfileruleid(Integer txtfileruleid) {
    this.txtfileruleid = txtfileruleid;
  }

  public String getFilenameseparator() {
    return filenameseparator;
  }

  public void setFilenameseparator(String filenameseparator) {
    this.filenameseparator = filenameseparator;
  }

  public String getFieldseparator() {
    return fieldseparator;
  }

  public void setFieldseparator(String fieldseparator) {
    this.fieldseparator = fieldseparator;
  }

  public int getFieldcount() {
    return fieldcount;
  }

  public void setFieldcount(int fieldcount) {
    this.fieldcount = fieldcount;
  }

  public int getTitleline() {
    return titleline;
  }

  public void setTitleline(int titleline) {
    this.titleline = titleline;
  }

  public Integer getDatatypeid() {
    return datatypeid;
  }

  public void setDatatypeid(Integer datatypeid) {
    this.datatypeid = datatypeid;
  }

  /**
   * Prints five fields and leaves out datatypeid, so two rules for different data types whose
   * other fields are equal print the same.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("[TxtFileRuleDTO: ");
    sb.append("txtfileruleid=").append(this.txtfileruleid);
    sb.append(", filenameseparator=").append(this.filenameseparator);
    sb.append(", fieldseparator=").append(this.fieldseparator);
    sb.append(", fieldcount=").append(this.fieldcount);
    sb.append(", titleline=").append(this.titleline);
    sb.append("]");
    return sb.toString();
  }

}
