/*
 * Data access for data-right records, their links to roles and menus, and a few lookups from
 * product registration tables. Each table key constant is passed to the inherited getTableName
 * before going into SQL text, or passed straight to the inherited query, save, update and evict
 * helpers. Some lookups bind values through placeholders in queryForList. Others build a where
 * clause as text and pass it to query or evictBySql. getDataRight and getDataRightByRoleApp run in
 * two steps: they collect data-right ids from the link table for a role, then load the main
 * records for those ids within one product. Several lookups return null rather than an empty list
 * when nothing matches.
 */
package gov.calridor.fasp2.buscommon.dataright.drcommon;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.buscommon.dataright.allot.MidTableDTO;
import gov.calridor.fasp2.buscommon.dataright.rule.DataRightDTO;
import gov.calridor.fasp2.buscommon.dataright.rule.DataRightRuleDTO;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCallback;

public class DataRightMaintainDAO extends Fasp2DaoSupport {
    
    private static final String DRMAINTAB = "FASP_T_DATARIGHT";//数据权限维护表
    
    private static final String MIDTAB = "FASP_T_DATARIGHTRP";//数据权限和角色关联表
    
    private static final String CAROLE = "FASP_T_CAROLE";//角色和菜单关联表
    
    private static final String PUBMENU = "FASP_T_PUBMENU";//菜单表
    
    private static final String DRSYSAPP = "FASP_T_DATARIGHTREG";//数权产品注册表
    
    private static final String STATUS = "(status=1 or status is null)";
    
    private DicUtil dicUtil = new DicUtil();
    
    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal, for example a'b
     * becomes a''b. A null input stays null, and string concatenation then puts the text null
     * inside the quotes.
     */
    private static String esc(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * 保存数据权限
     * @param dataRight 数据权限
     * @return String 保存成功返回数据权限guid,保存失败返回null
     */
    @SuppressWarnings("static-access")
    public String addDataRight(DataRightDTO dataRight) throws AppException {
        
        // save reports the number of rows written. The guid returned is whatever the DTO holds
        // after saving, and null means no row was reported.
        int t = super.save(dataRight, DRMAINTAB);
        if(t > 0) {
            return dataRight.getGuid();
        }
        
        return null;
    }
    
    /**
     * 通过数据权限guid获取数据权限与角色关联表数据
     * @param String guid 数据权限guid
     * @return List<String> 角色guid集合
     */
    public List<String> getRoleGuidByDRGuid(String guid) throws AppException {
        
        String tablename = super.getTableName(MIDTAB);
        String sql = "select roleid from "+ tablename +" where datarightid=?";
        
        // The datarightid value is bound to the placeholder. The result rows are column maps read
        // by the lowercase key roleid.
        List list = queryForList(sql, guid);
        if(list == null || list.isEmpty()) {
            // Returns null, not an empty list, when the data right has no linked roles.
            return null;
        }
        
        List<String> roles = new ArrayList<String>();
        
        for(int i = 0; i<list.size(); i++){
            Map map = (HashMap)list.get(i);
            String roleid=(String)map.get("roleid");
            roles.add(roleid);
        }
        
        return roles;
    }
    
    /**
     * 通过角色guid获取菜单
     * @param roleId 角色guid
     * @param wheresqls 条件集合
     * @return List<MidTableDTO> 关联表对象集合
     */
    public List<MidTableDTO> getMenuByRoleApp(String roleId, List<String> wheresqls) throws AppException {
        
        List<MidTableDTO>  allMidTables = new ArrayList<MidTableDTO>();
        
        // Each fragment is run as its own query with the role condition appended, and the results
        // are concatenated in fragment order. Duplicates are kept when fragments overlap. An empty
        // fragment list gives an empty list, and a null one throws NullPointerException.
        for(String  wheresql :  wheresqls) {
            String whereSql = wheresql + " and roleid='"+esc(roleId)+"'";
            List<MidTableDTO> midTables = super.query(null, whereSql, MIDTAB, 
                    null, null,MidTableDTO.class);
            
            allMidTables.addAll(midTables);
        }
       
        return allMidTables;
    }
    
    /**
     * 根据角色guid和菜单guid获取数据权限
     * @param roleId 角色guid
     * @param menuId 菜单guid
     * @param appId  产品标识
     * @return List<DataRightDTO> 数据权限对象集合
     */
    public List<DataRightDTO> getDataRight(String roleId, String menuId, String appId) throws AppException {
        
        String whereSql = " roleid='"+esc(roleId)+"'";
        
        // The menu condition is added only when DicUtil.checkIsNull reports menuId as present, so
        // an absent menu matches every menu of the role.
        if(!DicUtil.checkIsNull(menuId)) {
            whereSql += " and menuid='"+esc(menuId)+"'";
        }
        
        MidTableDTO mtDTO = null;
        StringBuffer sb = new StringBuffer();
       
        // First step: read the link rows for the role, and for the menu when one was given, to
        // collect data-right ids.
        List<MidTableDTO> drList = query(null, whereSql, MIDTAB, null, null, MidTableDTO.class);
        
        if(!DicUtil.checkIsNull(drList)) {
            
            
            // For links d1 and d2 the buffer becomes guid in ('d1','d2', and deleteCharAt then
            // drops the trailing comma before the closing parenthesis.
            sb.append(" guid in (");
           
            for(int i=0; i <drList.size(); i++) {
                mtDTO = drList.get(i);
                sb.append("'" + mtDTO.getDataRightId() + "',");
            }
            
            sb.deleteCharAt(sb.length()-1);
            sb.append(") and ");
            
            // The final clause has the form guid in ('d1','d2') and appid='A', which limits the
            // second query to that product.
            whereSql = sb.toString() +" appid='"+esc(appId)+"'";
                    
            return query(null, whereSql, DRMAINTAB, null, null, DataRightDTO.class);
            
        } else {
            // With no links the method returns null and skips the second query.
            return null;
        }
        
    }
    
   /**
    * 根据产品id查询该产品下所有数据权限
    * @param guid 产品id
    * @return List<DataRightDTO> 数据权限对象集合
    */
    public List<DataRightDTO> getDataRightByApp(String guid) throws AppException {
        
        // The order by text is appended after the product condition inside the where text, so
        // results come back sorted by name.
        String whereSql = " appid='"+esc(guid)+"' order by name ";
        return query(null, whereSql, DRMAINTAB, null, null, DataRightDTO.class);
    }
    
  /**
   * 根据角色和产品查询该产品下角色所拥有的数据权限
   * @param roleId 角色id
   * @param appId 产品id
   * @return List<DataRightDTO> 数据权限集合
   */
    public List<DataRightDTO> getDataRightByRoleApp(String roleId, String appId) throws AppException {
        
        // The same two-step lookup as getDataRight, without any menu condition.
        String whereSql = " roleid='"+roleId+"'";
        
        MidTableDTO mtDTO = null;
        StringBuffer sb = new StringBuffer();
       
        List<MidTableDTO> drList = query(null, whereSql, MIDTAB, null, null, MidTableDTO.class);
        
        if(!DicUtil.checkIsNull(drList)) {
           
            sb.append(" guid in (");
           
            for(int i=0; i <drList.size(); i++) {
                mtDTO = drList.get(i);
                sb.append("'" + mtDTO.getDataRightId()+"',");
            }
            
            sb.deleteCharAt(sb.length()-1);
            sb.append(")");
           
            // Here the closing parenthesis is added without the trailing and, so the appid
            // condition supplies its own.
            whereSql = sb.toString() +" and appid='"+appId+"'";
                    
            return query(null, whereSql, DRMAINTAB, null, null, DataRightDTO.class);
        }
        
        return null;
    }
    
   /**
    * 根据数据权限guid删除数据权限以及数据权限与角色关联表的数据
    * @param guid 数据权限guid
    * @return boolean true:删除成功,false:删除失败
    */
    public boolean deleteDataRight(String guid) throws AppException {
        
        int t = 0;
        
        // Removes the main record by guid first, then every link row with that datarightid.
        t = super.evictGUID(guid, DRMAINTAB);
        
        // The link rows are deleted even when no main record was removed. The return value
        // reflects only the main table delete.
        this.evictBySql("datarightid='"+esc(guid)+"'", MIDTAB);
       
        if(t > 0) {
            return true;
        }
        
        return false;
    }
    
  /**
   * 编辑数据权限
   * @param dataRight
   * @return
   * @throws AppException
   */
    public boolean editDataRight(DataRightDTO dataRight) throws AppException {
        
        // Returns true when update reports at least one affected row.
        int t = super.update(dataRight, DRMAINTAB);
        
        if(t > 0) {
            return true;
        }
        
        return false;
    }
    
   /**
    * 根据数据权限guid获取数据权限规则guid
    * @param guid 数据权限guid
    * @return String 数据权限规则guid
    */
    public String getSRGuidByDRGuid(String guid) throws AppException {
        
        String tablename = super.getTableName(DRMAINTAB);
        String sql = "select ruleid from "+ tablename +" where guid=?";
        
        // Only the first matching row is read; getRuleIdByDRGuid runs the same query.
        List list = queryForList(sql, guid);
        if(list!= null&&!list.isEmpty()) {
            Map map = (HashMap)list.get(0);
            return (String)map.get("ruleid");
        } 
        
        return null;
    }
    
    /**
     * 通过数据权限guid获取数据权限
     * @param drguid
     * @return
     * @throws AppException
     */
     public DataRightDTO getDataRightByDRGuid(String drguid) throws AppException {
         
         String wheresql = " guid ='"+esc(drguid)+"'";
         // Returns the first record whose guid matches, or null when there is none.
         List<DataRightDTO> dataRights = super.query(null, wheresql, DRMAINTAB, null, null, DataRightDTO.class);
         if(dataRights != null && !dataRights.isEmpty()) {
             return dataRights.get(0);
         }
         
         return null;
     }
     
    /**
     * 通过数据权限guid获取数据权限规则
     * @param drguid
     * @return
     * @throws AppException
     */
	public DataRightRuleDTO getDataRightRuleByDRGuid(String drguid) throws AppException {
		
		 String wheresql = " guid ='"+esc(drguid)+"'";
         // Reads the same main table row but maps it into DataRightRuleDTO.
         List<DataRightRuleDTO> dataRightRules = super.query(null, wheresql, DRMAINTAB, null, null, DataRightRuleDTO.class);
         if(dataRightRules != null && !dataRightRules.isEmpty()) {
             return dataRightRules.get(0);
         }
         
         return null;
     }
     
    /**
     * 数据权限名称重复校验
     * @param name
     * @return
     * @throws AppException
     */
    public boolean checkIsExistDRName(String name, String appid, String drguid) throws AppException {
        
        String tablename = super.getTableName(DRMAINTAB);
        // The guid<>? condition leaves out the record being edited, so keeping its current name
        // does not count as a duplicate.
        String sql = "select guid from "+ tablename +" where name=?"
                + " and guid<>? and appid=?";
        
        List list = super.queryForList(sql, new Object[] { name, drguid, appid });
        
        if(list!= null&&!list.isEmpty()) {
           return true;
        }
        
        return false;
    }
    
    /**
     * 数据权限名称重复校验
     * @param name
     * @return
     * @throws AppException
     */
   public boolean checkIsExistDRName(String name, String appid) throws AppException {
	   
	   String tablename = super.getTableName(DRMAINTAB);
       // Without a guid to exclude, any record in the product with this name counts as a
       // duplicate, which fits the check before adding a new record.
       String sql = "select guid from "+ tablename +" where name=?"
               + " and appid=?";
            
       List list = super.queryForList(sql, new Object[] { name, appid });
       
       if(list!= null&&!list.isEmpty()) {
           return true;
       }
       
       return false; 
    }

   /**
    * 通过产品id获取业务系统数权前缀
    * @param appid
    * @return
    * @throws AppException
    */
    public String getTableCodeByAppId(String appid) throws AppException {
        
        String tablename = super.getTableName(DRSYSAPP);
        String sql = "select tablecode from "+ tablename +" where appid=?";
        
        // Returns tablecode from the first registration row for the product, or null when the
        // product has none.
        List list = super.queryForList(sql, appid);
        if(list!= null&&!list.isEmpty()) {
            Map map = (HashMap)list.get(0);
            return (String)map.get("tablecode");
        } 
        
        return null;
    }
    
    /**
     * 批量删除数据权限与角色关联表数据
     * @param midTableDel
     * @return
     * @throws AppException
     */
    public boolean batchDelMidTable(final List<MidTableDTO> midTableDel) throws AppException {
        
        String tablename = super.getTableName(MIDTAB);
        
        String sql = "delete from "+ tablename +" where datarightid=? and roleid=? and menuid=?";
  
        
        // The callback gets a prepared statement for the delete SQL. Each element adds one
        // parameter set in datarightid, roleid, menuid order, and all of them run as a single
        // batch.
        int[] t = (int[]) super.execute(sql, new PreparedStatementCallback<Object>(){

            public Object doInPreparedStatement(PreparedStatement pmst)
                    throws SQLException, DataAccessException {
               
                for(int i=0; i<midTableDel.size(); i++) {
                        
                    pmst.setString(1, midTableDel.get(i).getDataRightId());
                    pmst.setString(2, midTableDel.get(i).getRoleId());
                    pmst.setString(3, midTableDel.get(i).getMenuId());
                    pmst.addBatch();
                }
                    
                return pmst.executeBatch();
            }
        });
        
        // executeBatch returns one count per queued element. The result is therefore true whenever
        // the list had an element, even if no row matched, and false for an empty list.
        if(t.length > 0) {
            return true;
        }
        
        return false;
        
    }
    
    /**
     * 批量新增数据权限与角色关联表数据
     * @param midTableAdd
     * @return
     * @throws AppException
     */
    public boolean saveMidTable(List<MidTableDTO> midTableAdd) throws AppException {
        
        int t = 0;
        
        // saveAll reports the rows written; any positive count is treated as success.
        t = super.saveAll(midTableAdd, MIDTAB);
        
        if(t > 0) {
            return true;
        }
        
        return false;
    }
	
	/**
	 * 根据产品id获取账套类型
	 * @param appid
	 * @return
	 */
	public List getAcctsytype(String appid) {
		// The table name is written directly here rather than resolved through getTableName. Rows
		// come back as column maps ordered by code.
		String sql = "select * from fasp_t_pubacctsystype where appid = ? order by code";
		return super.queryForList(sql, appid);
	}
	
	/**
	 *  通过菜单guid获取权限数据权限guid
	 * @param whereSqls
	 * @param menuId
	 * @return
	 * @throws AppException
	 */
    public List getDataRightGuids(List whereSqls, String menuId) throws AppException {
       
        String tablename = super.getTableName(MIDTAB);
        List allList = new ArrayList();
        
        for(int i=0; i<whereSqls.size(); i++) {
            // Each fragment is combined with a bound menuid. The matching rows are column maps
            // holding datarightid, not plain strings.
            String sql = "select datarightid from "+ tablename +
            " where " + whereSqls.get(i) + " and menuid=?";
            
            List list = super.queryForList(sql, menuId);
            
            if(list != null && !list.isEmpty()) {
                // Rows from every fragment are merged in fragment order without removing
                // duplicates. Fragments with no rows add nothing.
                allList.addAll(list);
            }
        }
        
        return allList;
    }

    /**
     * 根据数据权限guid获取数据权限规则guid
     * @param drguid 数据权限guid
     * @return 数据权限规则guid
     */
	public String getRuleIdByDRGuid(String drguid) throws AppException {
        
        String tablename = super.getTableName(DRMAINTAB);
        // Reads ruleid for a single guid with the same query as getSRGuidByDRGuid, using the first
        // row found or null.
        String sql = "select ruleid from "+ tablename +" where " +
                "guid=?";
        
        List list = super.queryForList(sql, drguid);
        if(list!= null&&!list.isEmpty()) {
            Map map = (HashMap)list.get(0);
            return (String)map.get("ruleid");
        } 
        
        return null;
	}
}
