/*
 * Component controller behind the page's "fasp2_dr_service" entry, combining the data-right
 * maintenance service with role, rule, dictionary and account-set services. loadComponent copies
 * the app list and selected app left in the request by DataRightRulePage into the config. Saving
 * creates or edits the rule first, then the data right that references it by rule GUID. Deleting
 * removes the rule before the data right, and only when no role holds the right.
 */
package gov.calridor.fasp2.buscommon.dataright.rule;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.buscommon.dataright.drcommon.IDataRightMaintainService;
import gov.calridor.fasp2.ca.role.dto.RoleDTO;
import gov.calridor.fasp2.ca.role.service.IRoleService;
import gov.calridor.fasp2.dic.enumclass.DataElementEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.gl.acctsysset.AcctSysSetService;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleDTO;
import gov.calridor.fasp2.ru.rulecomponent.server.IRuleService;
import gov.calridor.fasp2.ru.rulecomponent.util.RuleUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <li>Description: 数据权限控制服务控制器</li>
 */
@SuppressWarnings("rawtypes")
@PageComponent(serviceid = "fasp2.buscommon.dr.drservice",viewid = "fasp2_dr_service",id="fasp2_dr_service",jsLib="/busfw/dataright/rule/drruleservice.js",
jsObjectName="Ext.lt.dataright.ruleindex")
public class DataRightRuleService extends AbstractComponentService{

	private IDataRightMaintainService dataRightMaintainService = (IDataRightMaintainService) ServiceFactory.getBean("fasp2.dr.dataRightMaintainService");
	
	private IRoleService roleService = (IRoleService)ServiceFactory.getBean("fasp2.ca.role.service");
	
	private IRuleService ruleService = (IRuleService)ServiceFactory.getBean("fasp2.ru.rulecomponent.RuleService");
	
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// Set by DataRightRulePage.index; when it was never set because no apps were found, the
		// error message is returned in place of the app data.
		List<Map> appMap = (ArrayList<Map>) request.getAttribute("appMap");
		if(appMap == null || appMap.size()== 0){
			config.put("errorMessager", "请设置账套！");
			return config;
		}
		config.put("appMap", appMap);	
		String appid = (String) request.getAttribute("appid");
		config.put("appid", appid);
		
		return config;
	}
	
	/**
	 * <li>Description: 根据指定参数获取角色信息</li>
	 * @param dataRightGuid
	 * @return
	 * @throws AppException
	 */
	public Map getRoleByDRGuid(String dataRightGuid)throws AppException{
		Map map = new HashMap();
		// Each fragment runs as its own role query and the results are appended in order, so a
		// role matched twice appears twice; no fragments gives an empty "roles" list.
		List<String> whereSqls = dataRightMaintainService.getWhereSqlByDRGuid(dataRightGuid);
		List<RoleDTO> roles = new ArrayList<RoleDTO>();
		if(whereSqls != null && ! whereSqls.isEmpty()){
			for(String whereSql:whereSqls){
				 List<RoleDTO> role = roleService.queryRolesBySql(whereSql);
				 roles.addAll(role);
			}
		}
		map.put("roles", roles);				
		return map;
	}
	
	/**
	 * <li>Description: 根据指定账套获取数据规则表元素</li>
	 * @param appid
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public Map getRuleElements(String appid)throws AppException{
		List datas = new ArrayList();
		AcctSysSetService acctSet = (AcctSysSetService) ServiceFactory.getBean("fasp2.gl.acctsysset.AcctSysSetService");
		
		// 转义单引号，防止拼接SQL时被注入
		String safeAppid = appid == null ? null : appid.replace("'", "''");
		// For appid X the condition reads " appid = 'X' and type = 0 and tabletype1 = 1 ".
		String whereSql = new StringBuilder(" appid = '"
				).append(safeAppid
				).append("' and type = 0 and tabletype1 = 1 "
				).toString();
		
		List tablelist = acctSet.getGlSysTablesByWheresql(whereSql);
		if(tablelist == null || tablelist.isEmpty()){
			// The caller gets null rather than a map when the app has no matching tables, and no
			// balance element is added.
			return null;
		}
		// The comma goes only before the second and later codes, so tables T1 and T2 give "T1,T2".
		String tablecodes = "";
		for(int i=0;i<tablelist.size();i++){
			Map m = (Map) tablelist.get(i);
			if(i>0){
				tablecodes += ",";
			}
			tablecodes+=m.get("tablecode");			
		}		
		IDicTableQueryService dicQueryService = (IDicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
		Collection<DicTableDTO> tables = dicQueryService.getDicTablesByIds(tablecodes);
		
		// remap records column codes already emitted, so a code present in several tables is
		// listed once, taken from the first table iterated; system columns are skipped.
		Map remap = new HashMap();
		for(DicTableDTO table : tables){
			Collection<DicColumnDTO> columns = table.getListCol();
			for(DicColumnDTO column : columns){
				if(column.isSys()){
					continue;
				}
				if(remap.containsKey(column.getColumncode())){
					continue;
				}
				remap.put(column.getColumncode(), "1");
							
				Map map = new HashMap();
				map.put("columncode", column.getColumncode());
				map.put("name", column.getName());
				map.put("tablecode", column.getTablecode());
				map.put("csid", column.getCsid());
				if(column.getDatatype()!=null){
					DataElementEnum etype = column.getDatatype();
					map.put("datatype", etype.getValue());
				}else{
					map.put("datatype", "");
				}
				map.put("datalength", column.getDatalength());
				map.put("scale", column.getScale());				
				datas.add(map);
			}
		}
		//余额信息
		Map m = new HashMap();
		m.put("columncode", "curbal");
		m.put("name", "余额");
		m.put("tablecode", "FASP_T_GLCTRL");
		m.put("csid", "");
		m.put("datatype", "N");
		m.put("datalength", "18");
		m.put("scale", "2");
		datas.add(m);
			
		Map map = new HashMap();
		map.put("columns", datas);
				
		return map;
	}
	
	/**
	 * <li>Description: 保存规则范围信息</li>
	 * @param dataRightRule map对象其内容如下：
	 * 						method 新增：add;其他为修改
	 *                        appid  账套编码
						  drguid   数据权限编码
						  name     数据权限名字
						  creater    创建人
						  createtime  创建时间
						  ruleGuid   规则组id
						  ruledata   规则内容
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public DataRightDTO saveDataRightRule(HashMap dataRightRule) throws AppException{		
		
		// Any method other than "add", including a missing one, takes the edit branch.
		String method=(String)dataRightRule.get("method");
		
		HashMap ruledata = (HashMap)dataRightRule.get("ruledata");
		RuleDTO rule = RuleUtil.mapToRuleDTO(ruledata);

		if("add".equals(method)){ //新增
			// Saved first because the returned GUID becomes the new data right's ruleid.
			String ruleguid = ruleService.saveRule(rule);
			String name   = (String)dataRightRule.get("name");
			String appid   = (String)dataRightRule.get("appid");
			// Year, province, creator and creation time come from SecureUtil and
			// StringUtil.getSysDBDate, not from the request map.
			Integer year = SecureUtil.getUserSelectYear();
			String province = SecureUtil.getUserSelectProvince();
			String currentUser = SecureUtil.getCurrentUser().getGuid();
			String date = StringUtil.getSysDBDate();
			DataRightDTO dataRight = new DataRightDTO();
			dataRight.setAppid(appid);
			dataRight.setName(name);
			dataRight.setYear(year);
			dataRight.setProvince(province);
			dataRight.setStatus("1");
			dataRight.setCreater(currentUser);
			dataRight.setCreatetime(date);
			dataRight.setRuleid(ruleguid);
			return dataRightMaintainService.addDataRightAndRule(dataRight);
		}else{ //修改
					
			// The GUID from "ruleGuid" is set on the converted rule before editRule and is stored
			// again as the data right's ruleid.
			rule.setGuid((String)dataRightRule.get("ruleGuid"));
			ruleService.editRule(rule);
		
			DataRightDTO dataRight = new DataRightDTO();
			dataRight.setRuleid((String)dataRightRule.get("ruleGuid"));
			dataRight.setGuid((String)dataRightRule.get("drguid"));
			dataRight.setName((String)dataRightRule.get("name"));
			dataRight.setAppid((String)dataRightRule.get("appid"));
			// The edit branch also sets status to "1" and takes the creator and creation time from
			// the request values.
			dataRight.setStatus("1");
			dataRight.setCreater((String)dataRightRule.get("creater"));
			dataRight.setCreatetime((String)dataRightRule.get("createtime"));
			
			return dataRightMaintainService.editDataRight(dataRight);
		}
		
	}
	
	/**
	 * <li>Description: 根据数据权限GUID 查找规则信息</li>
	 * @param drguid 数据权限编码
	 * @return
	 * @throws AppException
	 */
	public Map getScopeRuleByDRGuid(String drguid) throws AppException{
		String scopeRuleGuid = dataRightMaintainService.getSRGuidByDRGuid(drguid);       
        Map map = new HashMap();  
        // A null lookup result is stored as is.
        map.put("scopeRuleGuid", scopeRuleGuid);   
		return map;
	}
	
	
	/**
	 * <li>Description: 根据数据权限ID删除数据权限信息</li>
	  * @param drguid 数据权限ID
	 * @return
	 * @throws AppException
	 */
	public Map deleteDataRight(String drguid) throws AppException {	
		Map map = new HashMap();
		String message = null;
		List roleList = dataRightMaintainService.getRoleGuidByDRGuid(drguid);
		Boolean flag = null;
		// Any role holding the right blocks deletion: flag is false and nothing is removed.
		if(roleList != null && roleList.size() > 0){
			message="该数据权限已分配给角色用户，不能删除！";
			flag = false;
		}else{			
			message="删除成功！";
			// The linked rule is deleted first, while the data-right-to-rule link can still be
			// read; with no rule record only the data right is deleted.
			DataRightRuleDTO dataRight=dataRightMaintainService.getDataRightRuleByDRGuid(drguid);
			if(dataRight!=null)
			{
				String scopeRuleGuid=dataRight.getRuleId();
				ruleService.deleteRule(scopeRuleGuid);
			}
			
			flag = dataRightMaintainService.deleteDataRight(drguid);
		}
		
	    map.put("message", message);
	    map.put("flag", flag);
		return map;
	}
	
	
	/**
	 * <li>Description: 判断数据权限名称是否已经存在</li>
	 * @param map 查询条件
	 * @return
	 * @throws AppException
	 */
	public boolean checkIsExsitDRName(HashMap map) throws AppException{
		return dataRightMaintainService.checkIsExistDRName(map);
	}
	
	/**
	 * <li>Description: 根据账套ID查询所有数据权限</li>
	 * @param appId 账套ID
	 * @return
	 * @throws AppException
	 */
	public Map getDataRightByApp(String appId) throws AppException{
		List<DataRightDTO> dataRights = dataRightMaintainService.getDataRightByApp(appId);
		HashMap map = new HashMap();
		map.put("dataRights", dataRights);
		return map;
	
	}
	

}
