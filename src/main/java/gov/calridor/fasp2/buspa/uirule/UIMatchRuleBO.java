/*
 * Matches pending rows against ledger control rows using per-voucher-type rules, and saves and
 * lists those rules. getMatchSQL turns the rule rows from UIMatchRuleDAO.selMatch into a SQL key
 * expression plus exists filters. getOrderSQL turns the order rules into the order text for the
 * control query. matchRules and matchSourceforList load pending rows and control rows with the
 * same key expression. verifyData or matchAllData then walks both lists, tracking each control
 * row's remaining balance in a map keyed by its guid. matchRulesforList first copies caller rows
 * into the MatchTemp table so the same path can run on them.
 */
package gov.calridor.fasp2.buspa.uirule;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.buspa.businessvoucher.IBusinessVoucher;
import gov.calridor.fasp2.buspa.utils.BusPAUtils;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.fw.dto.fasp.IFaspDTO;
import gov.calridor.fasp2.gl.customsort.ICustomsortService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class UIMatchRuleBO
  implements IUIMathchRuleService
{
  @Resource(name="buspa.uirule.UIMatchRuleDAO")
  private UIMatchRuleDAO MatchDAO;

  @Resource(name="fasp2.dictable.queryService")
  private DicTableQueryService dicQueryService;

  @Resource(name="fasp2.dic.dataset.service")
  private IDataSetService dataSetService;

  @Resource(name="pa.businessvoucher.IBusinessVoucher")
  private IBusinessVoucher ibv;

  /**
   * Saves custom sort values and builds order text from order rules.
   */
  @Resource(name="fasp2.gl.customsort.CustomsortBO")
  private ICustomsortService ic;

  public UIMatchRuleDAO getMatchDAO()
  {
    return this.MatchDAO;
  }

  public void setMatchDAO(UIMatchRuleDAO matchDAO)
  {
    this.MatchDAO = matchDAO;
  }

  public DicTableQueryService getDicQueryService()
  {
    return this.dicQueryService;
  }

  public void setDicQueryService(DicTableQueryService dicQueryService)
  {
    this.dicQueryService = dicQueryService;
  }

  public IDataSetService getDataSetService()
  {
    return this.dataSetService;
  }

  public void setDataSetService(IDataSetService dataSetService)
  {
    this.dataSetService = dataSetService;
  }

  public IBusinessVoucher getIbv()
  {
    return this.ibv;
  }

  public void setIbv(IBusinessVoucher ibv)
  {
    this.ibv = ibv;
  }

  public ICustomsortService getIc()
  {
    return this.ic;
  }

  public void setIc(ICustomsortService ic)
  {
    this.ic = ic;
  }

  /**
   * Gathers one voucher type's rule set for editing: "match" holds the rule rows, each joined with
   * its stored value, and "orderby" holds the order rules. Order rules sorted by "custom" also
   * carry their value list under "details".
   */
  public Map selMatch(String vchtypeid)
  {
    Map map = new HashMap();
    map.put("match", this.MatchDAO.selMatch(vchtypeid));
    List list = this.MatchDAO.selOrder(vchtypeid);
    for (int i = 0; i < list.size(); i++) {
      Map temp = (Map)list.get(i);
      if ("custom".equalsIgnoreCase((String)temp.get("sortby"))) {
        String guid = (String)temp.get("guid");
        temp.put("details", this.MatchDAO.selOrderValues(guid));
      }
    }
    map.put("orderby", list);
    return map;
  }

  /**
   * Replaces every rule of the voucher type with list. Each row gets a fresh guid first, because
   * rule-3 value rows are tied to their rule through that guid as orderguid. acctsystype ends as
   * the value read in the last pass, or empty when list is empty, and is handed to the custom sort
   * save.
   */
  public void saveMatch(List<Map> list, List custom, String vchtypeid)
    throws AppException
  {
    List matchList = new ArrayList();
    String acctsystype = "";
    for (Map map : list) {
      String guid = StringUtil.createUUID();

      acctsystype = BusPAUtils.getAcctsystype();
      map.put("guid", guid);
      map.put("acctsystype", acctsystype);
    }
    this.ic.savesort("INDI_T_ORDERRULE", custom, vchtypeid, 
      BusPAUtils.getBdgsubTable(), acctsystype);

    // Deletes the voucher type's stored rules before inserting list.
    this.MatchDAO.saveMatch(list, vchtypeid);

    for (int i = 0; i < list.size(); i++) {
      Map mapvalue = list.get(i);
      // Only rule code 3 keeps a value list; its conditiondatas becomes the basevalue that
      // getMatchSQL's exists clause tests against.
      if ("3".equals(mapvalue.get("rule"))) {
        Map temp = new HashMap();
        temp.put("guid", StringUtil.createUUID());
        temp.put("columncode", mapvalue.get("columncode"));
        temp.put("basevalue", mapvalue.get("conditiondatas"));
        temp.put("orderguid", mapvalue.get("guid"));
        temp.put("ordernum", Integer.valueOf(0));
        temp.put("acctsystype", mapvalue.get("acctsystype"));
        temp.put("year", BusPAUtils.getYear());
        temp.put("province", BusPAUtils.getProvince());
        matchList.add(temp);
      }
    }

    // Runs after the rule insert, so the orderguid clause lists the guids just written; with no
    // rules it is 1=0 and the delete removes nothing.
    String wheresql = this.MatchDAO.queryGuid("INDI_T_MATCHRULE", vchtypeid);
    this.MatchDAO.saveMatchValue(matchList, wheresql);
  }

  /**
   * Builds a two-level tree in one list: each voucher row becomes a leaf at level 2 whose
   * superguid is 1, and a root with guid 1 and a fixed name is appended at the end.
   */
  public List getBusinessVoucherTree()
  {
    List list = this.MatchDAO.getBusinessVoucher();

    for (int i = 0; i < list.size(); i++) {
      Map map = (Map)list.get(i);
      map.put("isleaf", Integer.valueOf(1));
      map.put("levelno", Integer.valueOf(2));

      map.put("superguid", Integer.valueOf(1));
    }

    Map map = new HashMap();
    map.put("name", "\u5339\u914d\u89c4\u5219\u5b9a\u4e49");

    map.put("guid", Integer.valueOf(1));
    map.put("isleaf", Integer.valueOf(0));
    map.put("levelno", Integer.valueOf(1));

    list.add(map);
    return list;
  }

  /**
   * Returns pending rows of tablename matched to control rows. Matching runs in normal mode, or in
   * cancel/more mode only when at least one rule yields key or filter SQL; otherwise the
   * unfiltered control query result is returned.
   */
  public List<IFaspDTO> matchRules(String vchtypeid, String tablename, String wheresql, String glWhereSql, boolean isCancel, boolean ismore)
    throws AppException
  {
    List matchSQL = getMatchSQL(vchtypeid, tablename);

    String sb = (String)matchSQL.get(0);
    String sbwhere = (String)matchSQL.get(1);
    if (((!isCancel) && (!ismore)) || (sb.length() != 0) || (sbwhere.length() != 0)) {
      String union = sbwhere.toString();

      // With no key rules the key is the literal 1, so every pending row matches every control row
      // and only balances decide.
      List porgList = this.MatchDAO.getNeedMatchData(sb.length() == 0 ? "1" : sb.toString(), tablename, wheresql);

      String order = getOrderSQL(vchtypeid, tablename);

      List matchList = null;

      // sbwhere ends in " and ", so the exists filters are joined to glWhereSql; the control query
      // selects the same key expression as its first column.
      List bgcList = this.MatchDAO.getBdgctrl(vchtypeid, sb.length() == 0 ? "1" : sb.toString(), union + (glWhereSql == null ? "" : glWhereSql), order, isCancel);

      Map match = new HashMap();
      List sucList = new ArrayList();
      // Normal mode result: matched rows carrying fromctrlid, followed by the rows verifyData left
      // in porgList. Cancel or more mode instead returns the control rows matchAllData selected.
      if ((!isCancel) && (!ismore)) {
        matchList = verifyData(porgList, bgcList, match);
      }
      else if ((isCancel) || (ismore)) {
        matchList = matchAllData(porgList, bgcList, match);
        return matchList;
      }
      sucList.addAll(matchList);
      sucList.addAll(porgList);
      return sucList;
    }

    return this.MatchDAO.getBdgctrl(vchtypeid, "1", wheresql, "", isCancel);
  }

  /**
   * Assigns each pending row to the first control row, in query order, whose key matches and whose
   * remaining balance covers amt. match maps a control guid to its remaining balance: the first
   * use starts from curbal, and later uses start from the stored remainder. Example: control A
   * with curbal 100 and rows of 60 then 50: the first sets A to 40, and the second finds 50 > 40
   * and moves on to the next matching control row. Matched rows get fromctrlid and are removed
   * from porgList.
   */
  private List verifyData(List porgList, List bgcList, Map<String, BigDecimal> match)
  {
    List sucList = new ArrayList();
    int l = porgList.size();
    for (int i = 0; i < l; i++) {
      Map tem = (Map)porgList.get(i);
      BigDecimal amt = (BigDecimal)tem.get("amt");
      for (int j = 0; j < bgcList.size(); j++) {
        Map temp = (Map)bgcList.get(j);
        // The key column of the control query has no alias, so a control row counts as matching
        // when any of its values equals the pending row's key.
        if (temp.containsValue(tem.get("temp")))
        {
          String guid = (String)temp.get("guid");
          BigDecimal curbalamt = (BigDecimal)temp.get("curbal");
          if ((match.containsKey(guid)) || 
            (curbalamt.compareTo(amt) < 0)) {
            if (match.containsKey(guid)) {
              BigDecimal amount = match.get(guid);
              if (amount.compareTo(amt) >= 0) {
                tem.put("fromctrlid", guid);
                match.put(guid, amount.subtract(amt));
                sucList.add(tem);
                break;
              }
            }
          }
          else
          {
            tem.put("fromctrlid", guid);
            match.put(guid, curbalamt.subtract(amt));
            sucList.add(tem);
            break;
          }
        }
      }
    }

    porgList.removeAll(sucList);
    return sucList;
  }

  /**
   * Like verifyData, but a pending row does not stop at its first match. Every matching control
   * row whose remaining balance covers amt is charged and added to the result, so a control row
   * can appear more than once. Example: A curbal 100, B curbal 30, row amt 40: A drops to 60 and B
   * is skipped. Pending rows are not marked or removed, and amt may arrive as a BigDecimal or a
   * String.
   */
  public List matchAllData(List porgList, List bgcList, Map<String, BigDecimal> match)
  {
    List sucList = new ArrayList();

    int l = porgList.size();
    for (int i = 0; i < l; i++) {
      Map tem = (Map)porgList.get(i);
      BigDecimal amt = tem.get("amt") instanceof BigDecimal ? (BigDecimal)tem.get("amt") : new BigDecimal((String)tem.get("amt"));
      for (int j = 0; j < bgcList.size(); j++) {
        Map temp = (Map)bgcList.get(j);
        if (temp.containsValue(tem.get("temp")))
        {
          String guid = (String)temp.get("guid");
          BigDecimal curbalamt = (BigDecimal)temp.get("curbal");
          if ((!match.containsKey(guid)) && (curbalamt.compareTo(amt) >= 0)) {
            match.put(guid, curbalamt.subtract(amt));
            sucList.add(temp);
          }
          else if (match.containsKey(guid)) {
            BigDecimal amount = match.get(guid);
            if (amount.compareTo(amt) >= 0) {
              match.put(guid, amount.subtract(amt));
              sucList.add(temp);
            }
          }
        }
      }
    }

    return sucList;
  }

  /**
   * Matches caller rows that are not in the database. The rule columns plus guid are written to
   * MatchTemp and matched there in normal mode. Each matched fromctrlid is then copied back onto
   * the datalist row with the same guid; datalist is changed in place and returned.
   */
  public List<IFaspDTO> matchRulesforList(String vchtypeid, List datalist)
    throws AppException
  {
    List ruleList = this.MatchDAO.selMatch(vchtypeid);
    List tablecol = this.MatchDAO.gettabcol();
    List fildList = new ArrayList();
    for (int i = 0; i < ruleList.size(); i++) {
      Map temp = (Map)ruleList.get(i);
      String field = (String)temp.get("columncode");
      fildList.add(field);
    }
    fildList.add("guid");
    List colList = new ArrayList();
    for (int i = 0; i < tablecol.size(); i++) {
      Map temp = (Map)tablecol.get(i);
      colList.add(((String)temp.get("column_name")).toUpperCase());
    }
    // Columns are compared in upper case as the Oracle dictionary stores them; missing ones are
    // added before the insert needs them.
    for (int i = 0; i < fildList.size(); i++) {
      String field = (String)fildList.get(i);
      if (!colList.contains(field.toUpperCase())) {
        this.MatchDAO.addtab(field);
      }
    }
    this.MatchDAO.insertdata(fildList, datalist);

    // No where clause, so every row currently in MatchTemp takes part.
    List matchList = matchRules(vchtypeid, "MatchTemp", null, null, false);
    int l = matchList.size();
    for (int i = 0; i < l; i++) {
      Map temp = (Map)matchList.get(i);
      String fromctrlid = (String)temp.get("fromctrlid");
      if ((fromctrlid != null) || ("".equals(fromctrlid))) {
        int s = datalist.size();
        for (int j = 0; j < s; j++) {
          Map dataRow = (Map)datalist.get(j);
          if (dataRow.get("guid").equals(temp.get("guid"))) {
            dataRow.put("fromctrlid", fromctrlid);
            break;
          }
        }
      }
    }
    return datalist;
  }

  public List<IFaspDTO> matchRules(String vchtypeid, String tablename, String wheresql, String glWhereSql, boolean isCancel)
    throws AppException
  {
    return matchRules(vchtypeid, tablename, wheresql, glWhereSql, isCancel, false);
  }

  /**
   * Same flow as matchRules, but pending rows are limited to the guids in data, and wheresql is
   * appended to the exists filters without a null check.
   */
  public List<IFaspDTO> matchSourceforList(String vchtypeid, List<String> data, String tablename, String wheresql, boolean isCancel, boolean ismore)
    throws AppException
  {
    String insql = listToINSql(data);
    List matchslq = getMatchSQL(vchtypeid, tablename);

    String sb = (String)matchslq.get(0);
    String sbwhere = (String)matchslq.get(1);
    if (((!isCancel) && (!ismore)) || (sb.length() != 0) || (sbwhere.length() != 0)) {
      String union = sbwhere.toString();

      List porgList = this.MatchDAO.getNeedMatchData(sb.length() == 0 ? "1" : sb, tablename, " (t.guid " + insql + ")");

      String order = getOrderSQL(vchtypeid, tablename);

      List matchList = null;

      List bgcList = this.MatchDAO.getBdgctrl(vchtypeid, sb.length() == 0 ? "1" : sb, union + wheresql, order, isCancel);

      Map match = new HashMap();
      List sucList = new ArrayList();
      if ((!isCancel) && (!ismore)) {
        matchList = verifyData(porgList, bgcList, match);
        sucList.addAll(matchList);
        sucList.addAll(porgList);
        return sucList;
      }

      matchList = matchAllData(porgList, bgcList, match);
      return matchList;
    }

    return this.MatchDAO.getBdgctrl(vchtypeid, "1", wheresql, "", isCancel);
  }

  /**
   * Builds " in ( 'a','b' )" from the values; the trailing comma is dropped before the closing
   * parenthesis.
   */
  private String listToINSql(List<String> list)
  {
    StringBuffer sb = new StringBuffer();
    sb.append(" in ( ");
    for (int i = 0; i < list.size(); i++) {
      // quotes are doubled so a value cannot close the SQL literal
      sb.append("'").append(String.valueOf(list.get(i)).replace("'", "''")).append("'").append(",");
    }
    sb.delete(sb.length() - 1, sb.length());
    sb.append(" )");

    return sb.toString();
  }

  /**
   * Builds two SQL fragments from the voucher type's rules: index 0 is a key expression joining
   * one labelled part per rule, and index 1 is a run of exists clauses, each ending in " and ".
   * The amt column and rule code 0 are skipped, and a non-numeric rule code throws
   * NumberFormatException. Example: rules A code 1 and B code 1 give 'A_'||A||'B_'||B.
   */
  private List<String> getMatchSQL(String vchtypeid, String tablename)
    throws AppException
  {
    StringBuilder sb = new StringBuilder();
    StringBuilder sbwhere = new StringBuilder();
    List ruleList = this.MatchDAO.selMatch(vchtypeid);
    DicColumnDTO diccolumndto;
    for (int i = 0; i < ruleList.size(); i++) {
      Map map = (Map)ruleList.get(i);
      String field = (String)map.get("columncode");
      String big = (String)map.get("rule");
      String guid = (String)map.get("guid");
      int con = Integer.parseInt(big);
      if ((!field.equalsIgnoreCase("amt")) && (con != 0))
      {
        diccolumndto = this.dicQueryService.getDicColumnDTO(tablename, field);
        switch (con) {
        // Code 1 matches on the column's own value.
        case 1:
          sb.append(new StringBuilder().append("'").append(field).append("_'||").append(field).append("||").toString());
          break;
        // Code 2 matches on the value's superguid, read from the table behind the column's
        // dataset. That table is the datasource when the dataset type is 1 with source type 3, or
        // the tablecode for other types; any other case throws AppException.
        case 2:
          DataSetDTO datadto = this.dataSetService.getDataSetByGuid(diccolumndto.getCsid());
          String table = null;
          if ("1".equals(datadto.getDstype())) {
            String sourcetype = new StringBuilder().append(datadto.get("sourcetype")).toString();
            if ("3".equals(sourcetype))
              table = new StringBuilder().append(datadto.get("datasource")).toString();
          }
          else
          {
            table = datadto.getTablecode();
          }

          if (table == null) {
            throw new AppException(new StringBuilder().append(table).append("\u8868\u540d\u672a\u6ce8\u518c").toString());
          }
          String fieldsql = new StringBuilder().append("(select  superguid  from ").append(table).append(" a where a.guid=t.").append(field).append(")").toString();

          sb.append(new StringBuilder().append("'").append(field).append("_'||").append(fieldsql).append("||").toString());
          break;
        // Code 3 keeps only rows whose value is stored for this rule in indi_t_matchrulevalues.
        case 3:
          sbwhere.append(new StringBuilder().append("exists (select 1 from  indi_t_matchrulevalues a where a.basevalue= t.").append(field).append(" and a.orderguid='").append(guid).append("' and a.columncode='").append(field).append("') and ").toString());
        }
      }
    }

    // Drops the trailing "||" left by the last part.
    if (sb.length() > 0) {
      sb.delete(sb.length() - 2, sb.length());
    }
    List list = new ArrayList();
    list.add(sb.toString());
    list.add(sbwhere.toString());
    return list;
  }

  /**
   * Loads the order rules and attaches the value lists of custom ones, as selMatch does. The sort
   * service turns them into the order text appended to the control query, and that order decides
   * which control row is tried first.
   */
  private String getOrderSQL(String vchtypeid, String tablename)
    throws AppException
  {
    List sortList = this.MatchDAO.selOrder(vchtypeid);
    for (int i = 0; i < sortList.size(); i++) {
      Map map = (Map)sortList.get(i);
      String guid = (String)map.get("guid");
      String big = (String)map.get("sortby");
      if ("custom".equalsIgnoreCase(big)) {
        List orderList = this.MatchDAO.selOrderValues(guid);
        map.put("details", orderList);
      }
    }

    return this.ic.getOrderSql(tablename, sortList);
  }

  /**
   * Lists the column code of each rule row; because selMatch left-joins the value table, a column
   * with several stored values appears once per value.
   */
  public List<String> getRuleElement(String vchtypeid)
  {
    List ruleList = this.MatchDAO.selMatch(vchtypeid);

    List ruleElement = new ArrayList();
    for (int i = 0; i < ruleList.size(); i++) {
      Map map = (Map)ruleList.get(i);
      String columncode = (String)map.get("columncode");
      ruleElement.add(columncode);
    }
    return ruleElement;
  }
}
