/*
 * Base bean for one UI scheme row: the table it belongs to, its id and code, a display name, the
 * browse, edit and filter scheme texts, a default flag, a remark, a version and a predefine value.
 * UischemeDAO fills these fields from the DTO when it writes rows, and reads them back as
 * UischemeDTO through HQL.
 */
package gov.calridor.fasp.dic.uischeme.dto;

import gov.calridor.framework.dto.CommonDTO;

public abstract class AbstractUischemeDTO extends CommonDTO
{
  private String tablecode;
  private Integer schemeid;
  private String schemecode;
  private String name;
  private String browsescheme;
  private String editscheme;
  private Short isdefault;
  private String remark;
  private String filterscheme;
  /**
   * UischemeDAO compares and raises this value on each update, compares it on delete, and writes 0
   * for new rows. A DTO must keep the value last read for its writes to match a row.
   */
  private int version;
  /**
   * None of the UischemeDAO statements write predefine, so it is only carried along with the row.
   */
  private int predefine;

  public int getPredefine() {
    return this.predefine;
  }

  public void setPredefine(int predefine) {
     this.predefine=predefine;
  }

  public int getVersion() {
    return this.version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public String getTablecode()
  {
    return this.tablecode;
  }

  public void setTablecode(String tablecode)
  {
    this.tablecode = tablecode;
  }

  public Integer getSchemeid()
  {
    return this.schemeid;
  }

  public void setSchemeid(Integer schemeid)
  {
    this.schemeid = schemeid;
  }

  public String getSchemecode()
  {
    return this.schemecode;
  }

  public void setSchemecode(String schemecode)
  {
    this.schemecode = schemecode;
  }

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getBrowsescheme()
  {
    return this.browsescheme;
  }

  public void setBrowsescheme(String browsescheme)
  {
    this.browsescheme = browsescheme;
  }

  public String getEditscheme()
  {
    return this.editscheme;
  }

  public void setEditscheme(String editscheme)
  {
    this.editscheme = editscheme;
  }

  public Short getIsdefault()
  {
    return this.isdefault;
  }

  public void setIsdefault(Short isdefault)
  {
    this.isdefault = isdefault;
  }

  public String getRemark()
  {
    return this.remark;
  }

  public void setRemark(String remark)
  {
    this.remark = remark;
  }

  public String getFilterscheme()
  {
    return this.filterscheme;
  }

  public void setFilterscheme(String filterscheme)
  {
    this.filterscheme = filterscheme;
  }
}
