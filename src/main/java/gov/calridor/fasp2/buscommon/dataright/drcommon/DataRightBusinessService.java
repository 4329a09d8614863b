/*
 * Builds SQL WHERE fragments that limit rows to what the current user's roles may see for a menu.
 * Role GUIDs come from the user service, and the data-right GUIDs granted for a menu come from the
 * DAO. Each data-right GUID maps either to the special local-agency condition or to a rule GUID,
 * which the rule service turns into SQL. getDataRightSQL checks each role separately and joins the
 * per-role branches with or, while getDataRightSQLByelementCode queries all roles at once. The DAO
 * must be set before either method is called.
 */
package gov.calridor.fasp2.buscommon.dataright.drcommon;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.role.service.IRoleService;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.ru.rulecomponent.server.IRuleService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 * 数据权限组件业务类
 *
 * </pre>
 */
public class DataRightBusinessService implements IDataRightBusinessService {
    
    /**
     * The three services are looked up once, when the object is built, so the bean factory must be
     * ready by then.
     */
    private IRuleService ruleService = (IRuleService) ServiceFactory.getBean("fasp2.ru.rulecomponent.RuleService");
    private IUserService userService = (IUserService) ServiceFactory.getBean("fasp2.ca.user.service");
    private IDicTableQueryService dicQueryService =(IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
    /**
     * Injected through setDao; the SQL-building methods use it without a null check.
     */
    private DataRightBusinessDAO dao;

    public DataRightBusinessDAO getDao() {
        return dao;
    }

    public void setDao(DataRightBusinessDAO dao) {
        this.dao = dao;
    }
    
    /**
     * 按当前用户的各角色拼装数据权限SQL，角色之间以or连接
     */
    public String getDataRightSQL(String tableAlias, String menuId, String tableCode,String isfrom)
    throws AppException {
        String rulesql = " 1=1";
        StringBuffer datarightSql = new StringBuffer();
        
        // A missing menu, including the literal text null, turns filtering off with an always-true
        // condition.
        if(menuId == null || "".equals(menuId) || "null".equalsIgnoreCase(menuId)){
            return " 1=1 ";
        }
        //获取字段
        List<DicColumnDTO>dicColumns = getDicColumns(tableCode);
        // If the table is unknown or has no columns, the loop is skipped and an empty string is
        // returned rather than 1=1.
        if(dicColumns !=null && dicColumns.size()>0){
        	String userGuid = SecureUtil.getCurrentUser().getGuid();
        	List<String> roleGuid = userService.getRoleGuidsByUserGuid(userGuid);
            // Only reached when the table has columns; a user with no roles raises C11001015.
            if(roleGuid == null || roleGuid.isEmpty()){
                throw new DataRightAppException(DataRightAppException.C11001015,
                    DataRightAppException.M11001015);
            }
            String roleid = null;
    		for(int i=0;i<roleGuid.size();i++){
    			List ruleguids = new ArrayList();
    			StringBuffer drsql = new StringBuffer(" 1=1 ");
   			 	roleid =roleGuid.get(i);
    			boolean ishavemenu = isHaveMenu(menuId,roleid);
    			// A role without access to the menu adds an always-false branch, so it contributes
    			// no rows to the or-chain.
    			if(!ishavemenu){
    				rulesql = " 1<>1 ";
    			}else{
        			List<String> roleidList = new ArrayList<String>();
        			roleidList.add(roleid);
                    // A single role gives one in-clause, for example roleid in('r1').
                    List<String> whereSqls = changeGuidsToWhereSQL(roleidList, "roleid");
                    List dataRightGuids = dao.getDataRightGuidsByIsfrom(whereSqls, menuId,isfrom);
                   for(int j = 0; j < dataRightGuids.size(); j++){
                            String drguid = (String) ((HashMap) dataRightGuids.get(j)).get("datarightid");
                            if("localagencydatarignt".equals(drguid)){
                            	// drsql is rebuilt for each role, so the local-agency condition
                            	// only appears in the branch of the role that holds it.
                            	drsql.append(" and ").append(getLocationAgencyDRsql());
                            }else{
	                    		String ruleGuid = dao.getRuleIdByDRGuid(drguid);
	                            if(ruleGuid != null && ruleGuid.trim().length() > 0){
	                                ruleguids.add(ruleGuid);
	                            }
                            }
                        }
                   // Holds only the rule GUIDs collected for this role; the rule service combines
                   // them into one condition on the table.
                   rulesql = ruleService.getRuleWhereSql(ruleguids, tableAlias, tableCode);
    			}
    			// Example: role A (no menu) and role B (rule X) give ( 1=1 and 1<>1 ) or ( 1=1 and
    			// X ); the last branch leaves out the trailing or.
    			if(i == roleGuid.size()-1){
    				datarightSql.append("( ").append(drsql.toString()).append(" and ").append(rulesql).append(" )   ");
    			}else{
    				datarightSql.append("( ").append(drsql.toString()).append(" and ").append(rulesql).append(" ) or  ");
    			}
    		}
        }
        return datarightSql.toString();
    }
    
    /**
     * 获取表的所有字段信息
     * @param tableCode
     * @return
     * @throws DicTableAppException
     * @throws AppException
     */
    private List<DicColumnDTO> getDicColumns(String tableCode) throws DicTableAppException, AppException{
    	DicTableDTO dicTable = dicQueryService.getDicTable(tableCode);
    	// Returns a new list copied from the table's columns; an unknown table yields an empty
    	// list, never null.
    	List<DicColumnDTO> columns = new ArrayList<DicColumnDTO>();
    	if(dicTable!=null){
	    	Collection<DicColumnDTO> dicColumns = dicTable.getListCol();
	    	for (DicColumnDTO dicColumn : dicColumns) {
	    		columns.add(dicColumn);
			}
    	}else{
    		return columns;
    	}
    	return columns;
    }

    /**
     * 指标权限SQL
     */
    public String getDataRightSQLByelementCode(String tableAlias,
        String menuId, String elementCode, String tableCode)
        throws AppException {
        String userGuid = SecureUtil.getCurrentUser().getGuid();
        StringBuffer drsql = new StringBuffer(" 1=1 ");
        
        List<String> roleGuid = userService.getRoleGuidsByUserGuid(userGuid);
        if(roleGuid == null || roleGuid.isEmpty()){
            throw new DataRightAppException(DataRightAppException.C11001015,
                DataRightAppException.M11001015);
        }
        // Unlike getDataRightSQL, all roles go into one query, no menu-access check is made, and
        // the result is a single and-chain rather than per-role branches.
        List<String> whereSqls = changeGuidsToWhereSQL(roleGuid, "roleid");        
        
        List dataRightGuids = dao.getDataRightGuids(whereSqls, menuId);
        List ruleguids = new ArrayList();
        // With no data rights for the menu, the result is just 1=1.
        if(dataRightGuids.size() > 0){
            for(int i = 0; i < dataRightGuids.size(); i++){
                String drguid = (String) ((HashMap) dataRightGuids.get(i)).get("datarightid");
                if("localagencydatarignt".equals(drguid)){
                    drsql.append(" and ").append(getLocationAgencyDRsql());

                }else{
		    		String ruleGuid = dao.getRuleIdByDRGuid(drguid);
                    if(ruleGuid != null && ruleGuid.trim().length() > 0){
                        ruleguids.add(ruleGuid);
                    }
                }
            }
            String rulesql = ruleService.getRuleWhereSqlByElementcode(
                ruleguids, tableAlias, elementCode, tableCode);
            return drsql.append( " and " ).append(rulesql).toString();
        }
        return drsql.toString();
    }

    /**
     * 本单位数据权限SQL
     * 
     * @return
     */
    private String getLocationAgencyDRsql(){
        // Compares the agencyguid column, with no table alias, to the current user's agency
        // written as a quoted literal.
        return  " agencyguid =  '" + SecureUtil.getCurrentUser().getAgency() +
            "'  ";
    }

    /**
     * 将guids结果集拼装成where子句，用来查询数据权限范围内的GUIDS
     * 
     * @param guids
     * @param guidName
     * @return
     */
    private List<String> changeGuidsToWhereSQL(List<String> guids, String guidName){
        List<String> whereSqls = new ArrayList<String>();
        //防止一个GUID集太大
        int guidSize = guids.size();
        // Splits the guids into in-lists of at most 1000 values. For example, 2500 guids give
        // guidInt 3, covering indexes 0–999, 1000–1999 and 2000–2499. An empty list gives no
        // clauses.
        int guidMod = guidSize % 1000;
        int guidInt = guidSize / 1000;
        if(guidMod != 0){
            guidInt = guidInt + 1;
        }
        int start = 0;
        for(int i = 0; i < guidInt; i++){
            StringBuilder builder = new StringBuilder(" "+ guidName +" in('");
            for(int t = start; t < guidSize; t++){
            	builder.append(guids.get(t)+ "','");
                int k = t + 1;
                // After every 1000th value, start moves past it so the next chunk resumes there.
                if(k % 1000 == 0){
                    start = k;
                    break;
                }
            }
            // Cuts off the trailing comma and opening quote left by the last append, so a and b
            // become roleid in('a','b').
            String whereSql = builder.substring(0, builder.lastIndexOf(","));
            whereSql = whereSql + ")";
            whereSqls.add(whereSql);
        }
        return whereSqls;
    }

	public List<String> getDataRightColumns(String menuId, String tableCode) throws AppException {
		return null;
	}
    
    public boolean isHaveMenu(String menuid, String roleguid) throws AppException{ 
    	// Looks up the role service on each call and scans the role's menus for a GUID equal to
    	// menuid; menuid must not be null.
    	IRoleService roleService = (IRoleService) ServiceFactory.getBean("fasp2.ca.role.service");
    	List<MenuDTO> list=roleService.getMenus(roleguid);
    	for(int i=0;i<list.size();i++){
    		MenuDTO menu=list.get(i);
    		if(menuid.equals(menu.getGuid())){
    			return true;
    		}
    	}
    	return false;	
    }
}
