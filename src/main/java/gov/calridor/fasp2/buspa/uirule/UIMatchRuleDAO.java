/*
 * Runs the SQL behind UIMatchRuleBO: reads and replaces match rules, order rules and their value
 * rows by voucher type. It also loads pending rows and ledger control rows with a caller-supplied
 * key expression, and maintains the MatchTemp table used to match in-memory rows. Replacement
 * methods delete by a where clause and then insert, so queryGuid's clause decides which value rows
 * are removed. Methods that take SQL fragments splice that text into the statement as given.
 */
package gov.calridor.fasp2.buspa.uirule;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.bc.dto.BCTypeDTO;
import gov.calridor.fasp2.buspa.businessvoucher.IBusinessVoucher;
import gov.calridor.fasp2.buspa.utils.BusPAUtils;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.gl.service.IGLService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.map.CaseInsensitiveMap;

public class UIMatchRuleDAO extends Fasp2DaoSupport
{

  @Resource(name="fasp2.gl.service")
  private IGLService GLService;

  @Resource(name="pa.businessvoucher.IBusinessVoucher")
  private IBusinessVoucher ibv;

  public IGLService getGLService()
  {
    return this.GLService;
  }

  public void setGLService(IGLService gLService)
  {
    this.GLService = gLService;
  }

  public IBusinessVoucher getIbv()
  {
    return this.ibv;
  }

  public void setIbv(IBusinessVoucher ibv)
  {
    this.ibv = ibv;
  }

  /**
   * One row per rule and stored value; a rule without values still appears once, with a null
   * conditiondatas.
   */
  public List selMatch(String vchtypeid)
  {
    String sql = "select t1.*,t2.basevalue as conditiondatas from indi_t_matchrule t1  left join indi_t_matchrulevalues t2  on t1.guid = t2.orderguid  where vchtypeid=?";

    return queryForList(sql, new Object[] { vchtypeid });
  }

  public List selOrder(String vchtypeid)
  {
    String sql = "select  * from [INDI_T_ORDERRULE]  where vchtypeid=?";

    return queryForList(sql, new Object[] { vchtypeid });
  }

  public List selOrderValues(String orderguid)
  {
    String sql = "select  * from [INDI_T_ORDERRULEVALUES]  where orderguid=?";

    return queryForList(sql, new Object[] { orderguid });
  }

  public List getBusinessVoucher()
  {
    String sql = "select * from [FASP_T_PAVOUCHER] ";
    return queryForList(sql);
  }

  /**
   * Deletes by vchtypeid with quotes doubled, then inserts list.
   */
  public void saveMatch(List list, String vchtypeid) throws AppException
  {
    evictBySql(new StringBuilder().append("vchtypeid='").append(String.valueOf(vchtypeid).replace("'", "''")).append("'").toString(), "INDI_T_MATCHRULE");
    saveAll(list, "INDI_T_MATCHRULE");
  }

  /**
   * wheresql comes from queryGuid.
   */
  public void saveMatchValue(List list, String wheresql) throws AppException
  {
    evictBySql(new StringBuilder().append("1=1 and ").append(wheresql).toString(), "INDI_T_MATCHRULEVALUES");
    saveAll(list, "INDI_T_MATCHRULEVALUES");
  }

  public void savesort(List list, String wheresql) throws AppException {
    evictBySql(new StringBuilder().append("1=1 and ").append(wheresql).toString(), "INDI_T_ORDERRULEVALUES");
    saveAll(list, "INDI_T_ORDERRULEVALUES");
  }

  /**
   * Returns "orderguid in ('g1','g2')" over the guids of tablecode's rows for the voucher type, or
   * 1=0 when there are none, so a delete using it removes nothing.
   */
  public String queryGuid(String tablecode, String vchtypeid) throws AppException {
    StringBuffer wheresql = new StringBuffer("orderguid in ( ");

    List Guidlist = queryForList(new StringBuilder().append("select guid from ").append(tablecode).append(" where vchtypeid=?").toString(), new Object[] { vchtypeid });

    if (Guidlist.size() == 0) {
      return "1=0";
    }
    for (int i = 0; i < Guidlist.size(); i++) {
      Map temp = (Map)Guidlist.get(i);
      wheresql.append(new StringBuilder().append("'").append(temp.get("guid")).append("',").toString());
    }
    wheresql.deleteCharAt(wheresql.length() - 1);
    wheresql.append(")");
    return wheresql.toString();
  }

  /**
   * condition is selected as column temp, the key that verifyData and matchAllData compare.
   */
  public List getNeedMatchData(String condition, String tablename, String wheresql)
  {
    String sql = new StringBuilder().append("select ").append(condition).append(" as temp,t.* from ").append(tablename).append(" t ").toString();

    if ((wheresql != null) && (wheresql.trim().length() > 0)) {
      sql = new StringBuilder().append(sql).append(" where ").append(wheresql).toString();
    }

    return queryForList(sql);
  }

  public List getorderByList(String mainid, String field, String type)
  {
    String sql = "select  * from [indi_t_matchvalues] t where t.type= ? and  field=?  and t.orderguid=? order by t.priority";

    return queryForList(sql, new Object[] { type, field, mainid });
  }

  /**
   * Wraps the ledger control SQL from the GL service in a subquery; in cancel mode it is built for
   * the voucher type's credit account. Rows with dc '-1' are always excluded, and order is
   * appended as given, so it must carry its own order by or be empty.
   */
  public List getBdgctrl(String vchtypeid, String field, String wheresql, String order, boolean isCancel)
    throws AppException
  {
    BCTypeDTO bctypedto = this.ibv.getBCTypeByGuid(vchtypeid);
    String table = "";
    if (isCancel)
      table = this.GLService.getGLCtrlSQLByWhereSql(BusPAUtils.getAcctsystype(), bctypedto.getCreditaccount(), "1=1", false);
    else {
      table = this.GLService.getGLCtrlSQLByWhereSql(BusPAUtils.getAcctsystype(), "1=1", false);
    }

    String sql = new StringBuilder().append("select ").append(field).append(",t.*  from (").append(table).append(") t ").toString();

    if ((wheresql == null) || (wheresql.length() == 0))
      sql = new StringBuilder().append(sql).append(" where t.dc != '-1'").toString();
    else {
      sql = new StringBuilder().append(sql).append(" where ").append(wheresql).append(" and t.dc != '-1'").toString();
    }

    sql = new StringBuilder().append(sql).append(order).toString();

    return queryForList(sql);
  }

  /**
   * New columns are varchar(32).
   */
  public void addtab(String field) {
    String sql = new StringBuilder().append("alter table MatchTemp add ").append(field).append(" varchar(32)").toString();
    execute(sql);
  }

  /**
   * The table name is upper case, as the Oracle dictionary stores it.
   */
  public List gettabcol() {
    String sql = "select column_name from user_tab_columns where table_name='MATCHTEMP' ";
    return queryForList(sql);
  }

  /**
   * Inserts one row per map, with one placeholder per field. Values are looked up
   * case-insensitively, so keys need not match the case of the field codes, and missing keys
   * insert null.
   */
  public void insertdata(List fildList, List dataList)
  {
    StringBuilder sql = new StringBuilder().append("INSERT INTO ").append("MatchTemp").append("(");
    StringBuilder paramsql = new StringBuilder("");
    int l = fildList.size();
    for (int i = 0; i < l; i++) {
      sql.append(fildList.get(i)).append(",");
      paramsql.append("?,");
    }
    sql.deleteCharAt(sql.length() - 1);
    paramsql.deleteCharAt(paramsql.length() - 1);
    List paramList = new ArrayList();
    for (int i = 0; i < dataList.size(); i++) {
      Map valuesMap = (Map)dataList.get(i);
      Map temMap = new CaseInsensitiveMap();
      temMap.putAll(valuesMap);
      List param = new ArrayList();
      for (int j = 0; j < fildList.size(); j++) {
        Object value = temMap.get(fildList.get(j));
        param.add(value);
      }
      paramList.add(param);
    }
    sql.append(") VALUES(").append(paramsql).append(")");
    batchSingnalUpdate(sql.toString(), paramList);
  }
}
