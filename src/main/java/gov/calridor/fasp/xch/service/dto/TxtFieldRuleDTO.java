/*
 * Describes the check for one field of a text file as a serializable bean: its position number,
 * type number, format string, whether it may be null, optional length and value bounds, and the id
 * of the owning file rule. It has no toString, so printing it gives Object's class-and-hash text.
 */
package gov.calridor.fasp.xch.service.dto;

import java.io.Serializable;

public class TxtFieldRuleDTO implements Serializable {

  private Integer txtfieldruleid;

  private int fieldno;

  private int fieldtype;

  private String fieldformat;

  private boolean nullable;

  /**
   * The length bounds are Integer and the value bounds Long, so each can be left null, unlike
   * fieldno and fieldtype, which are ints.
   */
  private Integer minlength;

  private Integer maxlength;

  private Long minvalue;

  private Long maxvalue;

  /**
   * Matches TxtFileRuleDTO.txtfileruleid and is the key that
   * IExchangeService.findTxtFieldRuleByTxtFileRuleId looks up by.
   */
  private Integer txtfileruleid;

  public Integer getTxtfieldruleid() {
    return txtfieldruleid;
  }

  public void setTxtfieldruleid(Integer txtfieldruleid) {
    this.txtfieldruleid = txtfieldruleid;
  }

  public int getFieldno() {
    return fieldno;
  }

  public void setFieldno(int fieldno) {
    this.fieldno = fieldno;
  }

  public int getFieldtype() {
    return fieldtype;
  }

  public void setFieldtype(int fieldtype) {
    this.fieldtype = fieldtype;
  }

  public String getFieldformat() {
    return fieldformat;
  }

  public void setFieldformat(String fieldformat) {
    this.fieldformat = fieldformat;
  }

  public boolean isNullable() {
    return nullable;
  }

  public void setNullable(boolean nullable) {
    this.nullable = nullable;
  }

  public Integer getMinlength() {
    return minlength;
  }

  public void setMinlength(Integer minlength) {
    this.minlength = minlength;
  }

  public Integer getMaxlength() {
    return maxlength;
  }

  public void setMaxlength(Integer maxlength) {
    this.maxlength = maxlength;
  }

  public Long getMinvalue() {
    return minvalue;
  }

  public void setMinvalue(Long minvalue) {
    this.minvalue = minvalue;
  }

  public Long getMaxvalue() {
    return maxvalue;
  }

  public void setMaxvalue(Long maxvalue) {
    this.maxvalue = maxvalue;
  }

  public Integer getTxtfileruleid() {
    return txtfileruleid;
  }

  public void setTxtfileruleid(Integer txtfileruleid) {
    this.txtfileruleid = txtfileruleid;
  }

}
