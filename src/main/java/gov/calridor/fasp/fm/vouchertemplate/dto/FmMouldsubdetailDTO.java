/*
 * Carries one prompt row of a template account line: its own key, the key of its line, an element
 * code, an integer element value, a field name and a remark.
 */
package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * 提示行
 * 
 */
public class FmMouldsubdetailDTO extends CommonDTO implements Serializable
{

  private static final long serialVersionUID = 6933102503058728649L;

  private Integer vchmoulddetailid;

  /**
   * Same key as FmMouldsubacctDTO.vchmouldsubid, which ties this row to one account line.
   */
  private Integer vchmouldsubid;

  //提示行选项
  private String elementcode;

  private String remark;

  //提示行文本框
  private Integer elementvalue;

  private String elementfield;

  
  public String getElementcode()
  {
    return elementcode;
  }

  public void setElementcode(String elementcode)
  {
    this.elementcode = elementcode;
  }

  /**
   * elementvalue is an Integer, so a missing value is null rather than 0.
   */
  public Integer getElementvalue()
  {
    return elementvalue;
  }

  public void setElementvalue(Integer elementvalue)
  {
    this.elementvalue = elementvalue;
  }

  public String getRemark()
  {
    return remark;
  }

  public void setRemark(String remark)
  {
    this.remark = remark;
  }

  public Integer getVchmoulddetailid()
  {
    return vchmoulddetailid;
  }

  public void setVchmoulddetailid(Integer vchmoulddetailid)
  {
    this.vchmoulddetailid = vchmoulddetailid;
  }

  public Integer getVchmouldsubid()
  {
    return vchmouldsubid;
  }

  public void setVchmouldsubid(Integer vchmouldsubid)
  {
    this.vchmouldsubid = vchmouldsubid;
  }

  public String getElementfield()
  {
    return elementfield;
  }

  public void setElementfield(String elementfield)
  {
    this.elementfield = elementfield;
  }

}
