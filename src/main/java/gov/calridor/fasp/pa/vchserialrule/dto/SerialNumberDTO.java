/*
 * Carries the pieces of a generated serial number as plain getter and setter fields: the owning
 * rule's key, the text prefix and the largest number issued so far. None of its accessors check or
 * convert values.
 */
package gov.calridor.fasp.pa.vchserialrule.dto;

import gov.calridor.framework.dto.CommonDTO;

public class SerialNumberDTO extends CommonDTO
{
  private static final long serialVersionUID = 1L;

  /** 业务规则主键 */
  private int serialruleid;
  /** 编号前缀 */
  private String serialprefix;
  /** 单号最大值 */
  private int maxserialno;

  public int getMaxserialno()
  {
    return maxserialno;
  }

  public void setMaxserialno(int maxserialno)
  {
    this.maxserialno = maxserialno;
  }

  public String getSerialprefix()
  {
    return serialprefix;
  }

  public void setSerialprefix(String serialprefix)
  {
    this.serialprefix = serialprefix;
  }

  public int getSerialruleid()
  {
    return serialruleid;
  }

  public void setSerialruleid(int serialruleid)
  {
    this.serialruleid = serialruleid;
  }

}
