/*
 * Row object for t_glexpcolumn that also serves as its own row mapper. getListByRs walks a
 * ResultSet and builds one new DTO per row through getDtoByRs. copyData copies another instance's
 * three fields into this one.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GlExpColumnDTO extends CommonDTO{
	  private static final long serialVersionUID = 6554332258239108106L;
	  public GlExpColumnDTO() {
	  }

  //Expense type ID
  private int exptypeid;
  //Column Code
  private String columncode;
    //Source element
  private String sourceelement;

  /**
   * Reads from the cursor's current position to the end, so rows already consumed are skipped. An
   * empty result gives an empty list, never null. The receiving instance acts only as a factory
   * and is not changed.
   */
  public List getListByRs(ResultSet rs) throws SQLException{
   List list=new ArrayList();
   while(rs.next()){
   GlExpColumnDTO glexpcolumnDTO =new GlExpColumnDTO();
   getDtoByRs(glexpcolumnDTO ,rs);
   list.add(glexpcolumnDTO);
   }
     return list;
  };

  /**
   * Reads columns by name, so the query must return exptypeid, columncode and sourceelement. A SQL
   * NULL exptypeid becomes 0 through getInt.
   */
  public void getDtoByRs(GlExpColumnDTO glexpcolumnDTO ,ResultSet rs)
    throws SQLException {
  glexpcolumnDTO.setExptypeid(rs.getInt("exptypeid"));
  glexpcolumnDTO.setColumncode(rs.getString("columncode"));
  glexpcolumnDTO.setSourceelement(rs.getString("sourceelement"));
  }

  /**
   * Overwrites this instance and returns it, so calls can be chained. A null argument throws
   * NullPointerException.
   */
  public GlExpColumnDTO copyData(GlExpColumnDTO glexpcolumn)
  {
    this.exptypeid =glexpcolumn.getExptypeid();
    this.columncode =glexpcolumn.getColumncode();
    this.sourceelement =glexpcolumn.getSourceelement();
    return this;
  }
  public void setExptypeid(int exptypeid)
  {
    this.exptypeid =exptypeid;
  }
  public int getExptypeid()
  {
    return exptypeid;
  }
  public void setColumncode(String columncode)
  {
    this.columncode =columncode;
  }
  public String getColumncode()
  {
    return columncode;
  }
  public void setSourceelement(String sourceelement)
  {
    this.sourceelement =sourceelement;
  }
  public String getSourceelement()
  {
    return sourceelement;
  }

}
