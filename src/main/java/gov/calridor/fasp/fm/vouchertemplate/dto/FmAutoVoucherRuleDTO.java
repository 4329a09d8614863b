package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 自动成凭规则定义.
 * 
 */
public class FmAutoVoucherRuleDTO extends CommonDTO {
  
  /**
   * serialVersionUID.
   */
  private static final long serialVersionUID = 3403341029296441205L;

  /**
   * Primitive int fields read as 0 when never set, so 0 cannot tell "unset" apart from a real
   * value.
   */
  private int vchruleid;

  private String columncode;
  
  private String columnname;

  private int matchtypeid;

  /**
   * Delete calls take either these DTOs or plain apptypeid strings as the key.
   */
  private int apptypeid;

  private String remark;
  
  /**
   * 0 means a default field rule, 1 a table-1 filter and replace rule, 2 a table-2 one.
   */
  private int autoruletype;
  
  private int settype;
  
  /**
   * Column that receives the value when a replace rule applies.
   */
  private String targetcolumn;

  /**
   * @return apptypeid
   */
  public int getApptypeid() {
    return apptypeid;
  }

  /**
   * @param apptypeid
   *          要设置的 apptypeid
   */
  public void setApptypeid(int apptypeid) {
    this.apptypeid = apptypeid;
  }

  /**
   * @return columncode
   */
  public String getColumncode() {
    return columncode;
  }

  /**
   * @param columncode
   *          要设置的 columncode
   */
  public void setColumncode(String columncode) {
    this.columncode = columncode;
  }

  /**
   * @return matchtypeid
   */
  public int getMatchtypeid() {
    return matchtypeid;
  }

  /**
   * @param matchtypeid
   *          要设置的 matchtypeid
   */
  public void setMatchtypeid(int matchtypeid) {
    this.matchtypeid = matchtypeid;
  }

  /**
   * @return remark
   */
  public String getRemark() {
    return remark;
  }

  /**
   * @param remark
   *          要设置的 remark
   */
  public void setRemark(String remark) {
    this.remark = remark;
  }

  /**
   * @return vchruleid
   */
  public int getVchruleid() {
    return vchruleid;
  }

  /**
   * @param vchruleid
   *          要设置的 vchruleid
   */
  public void setVchruleid(int vchruleid) {
    this.vchruleid = vchruleid;
  }

  /**
   * @return columnname
   */
  public String getColumnname() {
    return columnname;
  }

  /**
   * @param columnname
   *          要设置的 columnname
   */
  public void setColumnname(String columnname) {
    this.columnname = columnname;
  }

  /**
   * autoruletype 0:默认字段自动规则; 1:表1字段自动过滤替换规则; 2:表2字段自动过滤替换规则
   * @return autoruletype
   */
  public int getAutoruletype()
  {
    return autoruletype;
  }

  /**
   * @param autoruletype 要设置的 autoruletype
   */
  public void setAutoruletype(int autoruletype)
  {
    this.autoruletype = autoruletype;
  }

  /**
   * @return the settype
   */
  public int getSettype() {
    return settype;
  }

  /**
   * @param settype the settype to set
   */
  public void setSettype(int settype) {
    this.settype = settype;
  }

  /**
   * @return the targetcolumn
   */
  public String getTargetcolumn() {
    return targetcolumn;
  }

  /**
   * @param targetcolumn the targetcolumn to set
   */
  public void setTargetcolumn(String targetcolumn) {
    this.targetcolumn = targetcolumn;
  }

}
