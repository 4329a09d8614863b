/*
 * Describes one part of a numbering rule: its position, its part type, the entry rule, the actual
 * value, the maximum value and the worksheet column. It also reads such parts from JDBC rows.
 * getListByRs walks a ResultSet and builds one new item per row through the private getValueByRs.
 * copyTo moves the value fields onto an existing item, leaving the target's own key and column
 * untouched.
 */
package gov.calridor.fasp.pa.vchserialrule.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SerialRuleItemDTO extends CommonDTO implements Serializable
{
  private static final long serialVersionUID = 3806746619996909415L;
  /**
   * 标识符
   */
  public static final int SERIALRULEITEM_TYPE_IDENTIFIER = 1;
  /**
   * 单据要素
   */
  public static final int SERIALRULEITEM_TYPE_ELEMENTCODE = 2;
  /**
   * 顺序号
   */
  public static final int SERIALRULEITEM_TYPE_PROMISE = 3;
  /**
   * 用户名简称
   */
  public static final int SERIALRULEITEM_TYPE_SHORTNAME = 4;

  /**
   * 日期
   */
  public static final int SERIALRULEITEM_TYPE_DATE = 5;

  /**
   * 顺序号
   */
  public static final int SERIALRULEITEM_TYPE_SEQUENCE = 6;
 
  /**
   * 编号对应业务年度
   */
  public static final int SERIALRULEITEM_TYPE_ACCTYEAR = 7;
  /**
   * 类型名称(支持物理量类型)
   */
  public static final int SERIALRULEITEM_TYPE_NAME = 7;
  /** 规则明细主键 */
  private int serialruleitemid;
  /** 业务规则主键 */
  private Integer serialruleid;
  /** 顺序号 */
  private int serialno;
  /** 编号类型（标识符，单据要素，顺序号，简称等等） */
  private int serialtype;
  /** 录入规则（标识符，要素名称） */
  private String initvalue = null;
  /** 实际值 */
  private String serialvalue = null;
  /** 最大值（顺序号） */
  private String maxvalue = null;
  
  public String getInitvalue()
  {
    return initvalue;
  }

  public String getMaxvalue()
  {
    return maxvalue;
  }

  public int getSerialno()
  {
    return serialno;
  }

  public Integer getSerialruleid()
  {
    return serialruleid;
  }

  public int getSerialruleitemid()
  {
    return serialruleitemid;
  }

  public int getSerialtype()
  {
    return serialtype;
  }

  public String getSerialvalue()
  {
    return serialvalue;
  }

  public void setInitvalue(String initvalue)
  {
    this.initvalue = initvalue;
  }

  public void setMaxvalue(String maxvalue)
  {
    this.maxvalue = maxvalue;
  }

  public void setSerialno(int serialno)
  {
    this.serialno = serialno;
  }

  public void setSerialruleid(Integer serialruleid)
  {
    this.serialruleid = serialruleid;
  }

  public void setSerialruleitemid(int serialruleitemid)
  {
    this.serialruleitemid = serialruleitemid;
  }

  public void setSerialtype(int serialtype)
  {
    this.serialtype = serialtype;
  }

  public void setSerialvalue(String serialvalue)
  {
    this.serialvalue = serialvalue;
  }

  /** 凭证业务工作表中的列号(10~30) */
  private int forcalcserial;
  
  public int getForcalcserial()
  {
    return forcalcserial;
  }

  public void setForcalcserial(int forcalcserial)
  {
    this.forcalcserial = forcalcserial;
  }
  
  /**
   * Copies six value fields; the target keeps its own serialruleitemid and forcalcserial, so its
   * identity and column survive the copy.
   */
  public void copyTo(SerialRuleItemDTO oldSerialItem)
  {
    oldSerialItem.serialruleid = this.serialruleid;
    oldSerialItem.serialno = this.serialno;
    oldSerialItem.serialtype = this.serialtype;
    oldSerialItem.initvalue = this.initvalue;
    oldSerialItem.serialvalue = this.serialvalue;
    oldSerialItem.maxvalue = this.maxvalue;
  }
  
  /**
   * Ignores the state of the receiving object and returns a new list, empty when the ResultSet has
   * no rows; the cursor is left after the last row.
   */
  @Override
  public List getListByRs(ResultSet rs) throws SQLException
  {
    List list = new ArrayList();
    SerialRuleItemDTO dto = null;
    while (rs.next())
    {
      // A fresh object for each row keeps the list entries separate, because getValueByRs
      // overwrites every field.
      dto = new SerialRuleItemDTO();
      dto.getValueByRs(rs);
      list.add(dto);
    }
    return list;
  }
  
  /**
   * Fills every field from the current row by column name; a missing column throws SQLException.
   */
  private void getValueByRs(ResultSet rs) throws SQLException
  {
    this.serialruleitemid = rs.getInt("serialruleitemid");
    // JDBC getInt gives 0 for SQL NULL, so a null rule key arrives as Integer 0 rather than null,
    // and the same holds for the other int columns.
    this.serialruleid = new Integer(rs.getInt("serialruleid"));
    this.serialno = rs.getInt("serialno");
    this.serialtype = rs.getInt("serialtype");
    // getString returns null for SQL NULL, so these three text fields can stay null.
    this.initvalue = rs.getString("initvalue");
    this.serialvalue = rs.getString("serialvalue");
    this.maxvalue = rs.getString("maxvalue");
    this.forcalcserial = rs.getInt("forcalcserial");
  }
}
