/*
 * Holds one part of a built serial number as a plain bean: the part category, its sort position, a
 * description of the element, the element's value and the worksheet column it maps to. Setters
 * store values as given, with no range check on the category or on the 10 to 30 column number.
 */
package gov.calridor.fasp.pa.vchserialrule.dto;

import gov.calridor.framework.dto.CommonDTO;

public class SingleNoBaseDTO extends CommonDTO
{
  private static final long serialVersionUID = 5834977333449602537L;
  /**
   * 单号类别:1.标识符2.要素值3.编号最佳价值4.日期
   */
  private int type;
  /**
   * 排序值
   */
  private int sequence;
  /**
   * 要素说明
   */
  private String singlenoelement;
  /**
   * 要素值
   */
  private String singlenovalue;
  /** 凭证业务工作表中的列号(10~30) */
  private int forcalcserial;

  public int getType()
  {
    return type;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public String getSinglenovalue()
  {
    return singlenovalue;
  }

  public void setSinglenovalue(String singlenovalue)
  {
    this.singlenovalue = singlenovalue;
  }

  public String getSinglenoelement()
  {
    return singlenoelement;
  }

  public void setSinglenoelement(String singlenoelement)
  {
    this.singlenoelement = singlenoelement;
  }

  public int getSequence()
  {
    return sequence;
  }

  public void setSequence(int sequence)
  {
    this.sequence = sequence;
  }
  
  public int getForcalcserial()
  {
    return forcalcserial;
  }

  public void setForcalcserial(int forcalcserial)
  {
    this.forcalcserial = forcalcserial;
  }
}
