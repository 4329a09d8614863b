/*
 * Runs data-right lookups as SQL built from strings. Two queries collect datarightid rows for a
 * menu from the role-to-right link table, running one query per caller-supplied where fragment. A
 * third maps one data-right guid to its rule id. Each table name goes through getTableName before
 * use. Quoted literal values pass through escapeSql, while the where fragments are pasted in as
 * given.
 */
package gov.calridor.fasp2.buscommon.dataright.drcommon;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 * 数据权限业务DAO
 *
 * </pre>
 */
public class DataRightBusinessDAO extends Fasp2DaoSupport {

    /**
     * Logical table names; each query resolves the physical name through getTableName at call
     * time.
     */
    private static final String DRMAINTAB = "FASP_T_DATARIGHT";
    
    private static final String MIDTAB = "FASP_T_DATARIGHTRP";
    
    private static final String CAROLE = "FASP_T_CAROLE";
    
    private static final String PUBMENU = "FASP_T_PUBMENU";

    private static final String STATUS = "(status=1 or status is null)";

    /**
     * 
     * @param whereSqls
     * @param menuId
     * @return List
     * @throws AppException  
     */
    public List getDataRightGuids(List whereSqls, String menuId) throws AppException {
        // Runs one query per fragment and concatenates the results. Rows repeated across fragments
        // are kept, and an empty whereSqls list returns an empty list without touching the
        // database.
        String tablename = super.getTableName(MIDTAB);
        List allList = new ArrayList();
        for(int i=0; i<whereSqls.size(); i++) {
            String sql = "select datarightid from " + tablename + " where " + whereSqls.get(i) +
                 " and menuid='" + escapeSql(menuId) + "'";
            // Each element is a row map; callers read the datarightid key from it.
            List list = super.queryForList(sql);
            if(list != null && !list.isEmpty()){
                allList.addAll(list);
            }
        }
        return allList;
    }
    
    /**
     * 
     * @param whereSqls
     * @param menuId
     * @param isfrom "1"时按isfrom查询，否则按isto查询
     * @return List
     * @throws AppException  
     */
    public List getDataRightGuidsByIsfrom(List whereSqls, String menuId,String isfrom) throws AppException {
        String tablename = super.getTableName(MIDTAB);
        List allList = new ArrayList();
        for(int i=0; i<whereSqls.size(); i++) {
        	String sql = null;
        	// Any value other than "1", including null, filters on isto instead of isfrom.
        	if("1".equals(isfrom)){
        		sql = "select datarightid from " + tablename + " where " + whereSqls.get(i) +
                " and menuid='" + escapeSql(menuId) + "' and isfrom='1'";
        	}else{
        		sql = "select datarightid from " + tablename + " where " + whereSqls.get(i) +
                 " and menuid='" + escapeSql(menuId) + "' and isto='1'";
        	}
            List list = super.queryForList(sql);
            if(list != null && !list.isEmpty()){
                allList.addAll(list);
            }
        }
        return allList;
    }
    
    /**
     * 
     * @param drguid
     * @return
     * @throws AppException
     */
    public String getRuleIdByDRGuid(String drguid) throws AppException {
        String tablename = super.getTableName(DRMAINTAB);
        String sql = "select ruleid from " + tablename 
             + " where "
             + " guid='"
             + escapeSql(drguid) + "'";
        List list = super.queryForList(sql);
        if(list != null && !list.isEmpty()){
            // Only the first row's ruleid is returned. The result is null when no data right has
            // this guid.
            return (String) ((HashMap) list.get(0)).get("ruleid");
        }else{
            return null;
        }
    }

    /**
     * SQL字符串常量中的单引号转义
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside its quoted literal, turning O'Neil
        // into O''Neil. A null value returns null, and string concatenation then writes it into
        // the SQL as guid='null'.
        return value == null ? null : value.replace("'", "''");
    }
}
