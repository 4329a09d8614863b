/*
 * Reads and rewrites the merge columns stored per voucher type in FASP_T_MERGEACCOUNTCLS, and
 * looks up the table code of a business mould. saveMergeRule deletes every row for a vchtypeid
 * through the lazily fetched "fasp2.dao" bean, then batch-inserts one row per column code with a
 * database-generated guid and the current account system type. The lookups build SQL by
 * concatenation, passing each value through escapeSql first.
 */
package gov.calridor.fasp2.buspa.uirule;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.buspa.utils.BusPAUtils;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIMergeRuleDAO extends Fasp2DaoSupport{
    
    private Fasp2DaoSupport fasp2Dao = null;
    
    /**
     * The first call fetches the "fasp2.dao" bean from ServiceFactory and caches it in the field,
     * and later calls reuse it.
     */
    public Fasp2DaoSupport getFasp2DaoSupport() {
        if (this.fasp2Dao == null) {
            this.fasp2Dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
        }
        return this.fasp2Dao;
    }
    
  
    public String getBusinessTableCode(String mouldid) {
        StringBuilder strSql = new StringBuilder(
                "select tablecode from fasp_t_Pabusinessmould where guid='");
        strSql.append(escapeSql(mouldid));
        strSql.append("'");
        List list = this.queryForList(strSql.toString());
        // A missing mould yields an empty string; otherwise the tablecode of the first returned
        // row is used.
        if(list == null || list.size() == 0){
            return "";
        }
        Map map = (Map) list.get(0);
        return map.get("tablecode").toString();
    }
    
    /**
     * Each element is a row map keyed by the alias colcode.
     */
    public List getMergeList(String vchtypeid) {
        StringBuilder strSql = new StringBuilder(
                "select COLUMNCODE colcode from FASP_T_MERGEACCOUNTCLS where vchtypeid='");
        strSql.append(escapeSql(vchtypeid));
        strSql.append("'");
        return this.queryForList(strSql.toString());
    }
    
    /**
     * 保存合并规则
     * @param inDataMap
     * @throws AppException
     */
    public void saveMergeRule(HashMap<String, Object> inDataMap) throws AppException{
        try {
            Map inParam = (Map) inDataMap.get("inParam");
            String vchtypeid = inParam.get("vchtypeid").toString();
            // Deleting first makes the saved list replace the earlier rules; when mergeColCodeArr
            // is absent the voucher type ends up with no merge columns.
            deleteBySql("FASP_T_MERGEACCOUNTCLS", "vchtypeid=?", new Object[] { vchtypeid });
            if (inParam.get("mergeColCodeArr") != null) {
                List<String> mergeColCodeList = (List<String>)inParam.get("mergeColCodeArr");
                List sqlList = new ArrayList();
                for (String colcode : mergeColCodeList){ // 循环加入执行语句
                    StringBuilder strSql = new StringBuilder("insert into FASP_T_MERGEACCOUNTCLS(guid, vchtypeid, columncode,acctsystype) values(sys_guid(), '");
                    strSql.append(escapeSql(vchtypeid));
                    strSql.append("', '");
                    strSql.append(escapeSql(colcode));
                    strSql.append("','");
                    strSql.append(BusPAUtils.getAcctsystype());
                    strSql.append("')");
                    sqlList.add(strSql.toString());
                }
                batchUpdate(sqlList);
            }
        } catch (AppException e) {
            e.printStackTrace();
            throw new AppException("保存发生异常");
        }
    }

    
    public int deleteBySql(String tablecode, String wheresql, Object[] args)
                                                                            throws AppException {
        if (this.logger.isInfoEnabled()) {
            this.logger.info("tablecode=" + tablecode + ";wheresql="
                             + wheresql + ";args=" + args);
        }
        // evictBySql takes its arguments in a different order: the where clause, then args, then
        // the table.
        return this.getFasp2DaoSupport().evictBySql(wheresql, args, tablecode);
    }

    /** 将单引号加倍，使取值可安全放入SQL字符串字面量中 */
    private static String escapeSql(String value) {
        // For example, O'Brien becomes O''Brien; null is returned as null, which StringBuilder
        // then appends as the text null.
        return value == null ? null : value.replace("'", "''");
    }
}
