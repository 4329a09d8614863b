/*
 * Holds one match type as a serializable bean: an int id, a name, an int enum flag and an int
 * scope value, each read and written through a getter and setter with no validation.
 */
package gov.calridor.fasp.rule.fieldsourcecfg.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class RuMatchTypeDTO extends CommonDTO implements Serializable{
  private static final long serialVersionUID = -4292949330829206889L;
  private int matchtypeid;
  private String matchtypename;
  /**
   * Kept as an int rather than a boolean, and nothing here limits it to 0 or 1.
   */
  private int isenum;
  private int matchtypeappscope;


  public int getMatchtypeid() {
    return matchtypeid;
  }

  public void setMatchtypeid(int matchtypeid) {
    this.matchtypeid = matchtypeid;
  }

  public String getMatchtypename() {
    return matchtypename;
  }

  public void setMatchtypename(String matchtypename) {
    this.matchtypename = matchtypename;
  }
  
  public int getIsenum() {
    return isenum;
  }

  public void setIsenum(int isenum) {
    this.isenum = isenum;
  } 

  public int getMatchtypeappscope() {
    return matchtypeappscope;
  }

  public void setMatchtypeappscope(int matchtypeappscope) {
    this.matchtypeappscope = matchtypeappscope;
  }
}
