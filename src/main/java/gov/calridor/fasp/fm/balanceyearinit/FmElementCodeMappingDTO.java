/*
 * Persistent mapping row that pairs a source element code, account system and code with target
 * ones. The DAO queries filter on sourceelementcode, sourceacctsys and sourcecode, and order by
 * mappingid. FmElementCodeMappingBO upper-cases both element codes before any save or update.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.framework.dto.CommonDTO;

public class FmElementCodeMappingDTO extends CommonDTO
{
  private static final long serialVersionUID = 4714488528201729462L;
  /**
   * Identifier that FmElementCodeMappingDAO.getMapping loads by and that every list query orders
   * by.
   */
  private int mappingid;
  private int rtype;
  /**
   * Stored upper-case when saved through the BO. Rows holding "ACCOUNT" are the ones
   * findElementMappingAccount also narrows by sourceacctsys.
   */
  private String sourceelementcode;
  private String targetelementcode;
  private String sourceacctsys;
  private String targetacctsys;
  private String sourcecode;
  private String targetcode;

  public int getMappingid()
  {
    return this.mappingid;
  }
  public void setMappingid(int mappingid) {
    this.mappingid = mappingid;
  }

  public int getRtype() {
    return this.rtype;
  }
  public void setRtype(int rtype) {
    this.rtype = rtype;
  }

  public String getSourceacctsys() {
    return this.sourceacctsys;
  }
  public void setSourceacctsys(String sourceacctsys) {
    this.sourceacctsys = sourceacctsys;
  }

  public String getSourcecode() {
    return this.sourcecode;
  }
  public void setSourcecode(String sourcecode) {
    this.sourcecode = sourcecode;
  }

  public String getSourceelementcode() {
    return this.sourceelementcode;
  }
  public void setSourceelementcode(String sourceelementcode) {
    this.sourceelementcode = sourceelementcode;
  }

  public String getTargetacctsys() {
    return this.targetacctsys;
  }
  public void setTargetacctsys(String targetacctsys) {
    this.targetacctsys = targetacctsys;
  }

  public String getTargetcode() {
    return this.targetcode;
  }
  public void setTargetcode(String targetcode) {
    this.targetcode = targetcode;
  }

  public String getTargetelementcode() {
    return this.targetelementcode;
  }
  public void setTargetelementcode(String targetelementcode) {
    this.targetelementcode = targetelementcode;
  }
}
