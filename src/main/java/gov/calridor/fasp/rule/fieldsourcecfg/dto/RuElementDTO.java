/*
 * Carries one element record (a numeric id, a code string and a name) as a serializable bean.
 * Plain getters and setters hold its only state with no checks, so an unset id reads as 0 and
 * unset strings as null.
 */
package gov.calridor.fasp.rule.fieldsourcecfg.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class RuElementDTO extends CommonDTO implements Serializable{
  private static final long serialVersionUID = -1223759007071919860L;
  private int elementid;                // 要素ID
  private String elementcode;            // 要素编号
  private String name;                // 要素名称

  public int getElementid() {
    return elementid;
  }

  public void setElementid(int elementid) {
    this.elementid = elementid;
  }

  public String getElementcode() {
    return elementcode;
  }

  public void setElementcode(String elementcode) {
    this.elementcode = elementcode;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

}
