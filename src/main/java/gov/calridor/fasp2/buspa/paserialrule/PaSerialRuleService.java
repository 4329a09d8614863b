/*
 * Page component for the serial-rule screen. loadComponent fills the page config with the rule
 * tree, the department list, the current division name and the account-system types. The other
 * public methods take parameter maps from the page and delegate to PaSerialRuleBO. getTreeDatas
 * first resolves an account-system type GUID to its appid before building the tree.
 */
package gov.calridor.fasp2.buspa.paserialrule;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.buspa.utils.Util;
import gov.calridor.fasp2.gl.acctsystype.AcctsystypeDTO;
import gov.calridor.fasp2.gl.acctsystype.IAcctsystypeService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "buspaPaSerialRuleServic", viewid = "buspaPaSerialRuleServic", id = "buspaPaSerialRuleServic", jsObjectName = "Ext.lt.paserialrule.loadServiceid")
public class PaSerialRuleService extends AbstractComponentService
{
	@Resource (name = "buspa.paserialrule.PaSerialRuleBO")
	private PaSerialRuleBO paSerialRuleBO;	
	@Override
	@SuppressWarnings("unchecked")
	public Map<String, Object> loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception
	{		
		String appid = request.getParameter("appid");
		IAcctsystypeService acctService =(IAcctsystypeService)ServiceFactory.getBean("fasp2.gl.acctsystype.AcctsystypeBO");
		List<AcctsystypeDTO> acctSysList = acctService.queryAcctsystype("");	    //账套类型
		String acctsystype =Util.getAcctsystype();
		// When the request has no appid, the first account-system type becomes the default. Its
		// GUID replaces the value from Util.getAcctsystype, and it is stored under the uppercased
		// appid plus "_ACCTSYSTYPE"; for example, appid "gl" gives key GL_ACCTSYSTYPE. If the list
		// is empty, appid stays null.
		if (appid == null && (!acctSysList.isEmpty())) {
			acctsystype = acctSysList.get(0).getGuid();
		    appid = (String)acctSysList.get(0).get("appid");
			SecureUtil.setProperty(((String) acctSysList.get(0).get("appid")).toUpperCase()+"_ACCTSYSTYPE", acctsystype);
		}
		
		List<Map> treedatas = paSerialRuleBO.getTreeDatas(appid);
		String division = paSerialRuleBO.getDivision();
		List<Map> dePartments=paSerialRuleBO.getDePartment();
		config.put("treedatas", treedatas);//树形菜单数据
		config.put("dePartments", JsonUtils.ListToRecordSet(dePartments));
		config.put("acctsystype", acctsystype);//账套型guid
		config.put("acctSysList", acctSysList);
		config.put("division", division);//当前部门名称
		return config;
	}
	/**
	 * 初始化树
	 * @param acctsystype
	 * @return 
	 * @throws AppException
	 */
	public List<Map> getTreeDatas(String acctsystype) throws AppException {
		IAcctsystypeService acctService =(IAcctsystypeService)ServiceFactory.getBean("fasp2.gl.acctsystype.AcctsystypeBO");
		// 单引号转义，防止拼接条件被注入
		List<AcctsystypeDTO> acctSysList = acctService.queryAcctsystype("guid='"+String.valueOf(acctsystype).replace("'", "''")+"'");
		// String.valueOf turns a null GUID into the text "null". With no matching type, appid
		// stays empty and that empty string is passed to the BO.
		String appid = "";
		if(acctSysList.size()>0){
			appid =acctSysList.get(0).getString("appid");
		}
		return paSerialRuleBO.getTreeDatas(appid);
}
		
	/**
	 * 获取序号定义
	 * @param inParamMap
	 * @return
	 * @throws AppException
	 */
	public Map getPaRule(HashMap<String, Object> inParamMap) throws AppException {
		// Missing keys in inParamMap become null arguments; the result holds the rule rows under
		// table11Datas and the related columns under columncodeList.
		Map map = new HashMap();
		String appid = (String)inParamMap.get("appid");
		String columncode = (String)inParamMap.get("columncode");
		String acctsystype = (String)inParamMap.get("acctsystype");		
		List table11Datas = paSerialRuleBO.getPaRule(appid,columncode);		
		List columncodeList = paSerialRuleBO.getColumncode(appid,acctsystype, columncode);
		map.put("columncodeList", columncodeList);//关联字段
		map.put("table11Datas", table11Datas);//主表
		return map;
	}
	
	/**
	 * 保存序号定义
	 * @param inParamMap
	 * @throws AppException
	 */
	public void savePaSerialRule(HashMap<String,Object> inParamMap) throws AppException{
		paSerialRuleBO.savePaSerialRule(inParamMap);
	}
	
	/**
	 * 根据序号定义GUID查询该定义被关联的次数
	 */
	public int getRuleLinkRows(HashMap inParamMap) {
		// A missing defRuleGuid key passes null on to the BO.
		String defRuleGuid = (String)inParamMap.get("defRuleGuid");
		return paSerialRuleBO.getRuleLinkRows(defRuleGuid);
	}
}
