/*
 * Holds one base value row tied to a scope item by scopeitemid, built from a JDBC ResultSet and
 * ordered by basevalueid. getListByRs walks the cursor and fills a fresh instance for each row
 * through getDtoByRs.
 */
package gov.calridor.fasp.rule.scoperulecfg.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RuBaseValueDTO extends CommonDTO implements Serializable, Comparable {
  private int scopeitemid;

  /**
   * Reads every remaining row of rs, so the cursor ends exhausted; an empty result gives an empty
   * list. The receiver's own fields are never touched, since each row goes into a new instance.
   */
  public List getListByRs(ResultSet rs) 
     throws SQLException
 {
  List list = new ArrayList();
  while(rs.next())
  {
    RuBaseValueDTO glRecordDTO = new RuBaseValueDTO();
    getDtoByRs(glRecordDTO,rs);
    list.add( glRecordDTO);
  }
  return list;
 }
 
 /**
  * Fills the passed DTO, not this one, from the current row; a SQL NULL in any of these int
  * columns becomes 0, as JDBC getInt returns.
  */
 public void getDtoByRs(RuBaseValueDTO ruScopeItemDTO,ResultSet rs)
   throws SQLException
 {
  ruScopeItemDTO.setBasevalue(rs.getInt("basevalue"));
  ruScopeItemDTO.setBasevalueid(rs.getInt("basevalueid"));
  ruScopeItemDTO.setScopeitemid(rs.getInt("scopeitemid"));
 }
    private static final long serialVersionUID = 5833025808296891488L;
    private int basevalueid;
    private int basevalue;

    public int getBasevalueid() {
        return basevalueid;
    }

    public void setBasevalueid(int basevalueid) {
        this.basevalueid = basevalueid;
    }

    public int getBasevalue() {
        return basevalue;
    }

    public void setBasevalue(int basevalue) {
        this.basevalue = basevalue;
    }

    public int getScopeitemid() {
        return scopeitemid;
    }

    public void setScopeitemid(int scopeitemid) {
        this.scopeitemid = scopeitemid;
    }

    /**
     * Orders by basevalueid alone, so two values with equal ids compare as 0 even when basevalue
     * differs; it uses > rather than subtraction, so extreme ids cannot overflow, e.g. 3 against 7
     * gives -1.
     */
    @Override
    public int compareTo(Object o) {
        if (o != null && o instanceof RuBaseValueDTO) {
            RuBaseValueDTO r = (RuBaseValueDTO) o; 
            if(basevalueid == r.getBasevalueid()) {
                return 0;
            } else {
                if(basevalueid> r.getBasevalueid()) return 1;
                return -1;
            }
        }
        // A null or non-RuBaseValueDTO argument gives -1.
        return -1;
    }
}
