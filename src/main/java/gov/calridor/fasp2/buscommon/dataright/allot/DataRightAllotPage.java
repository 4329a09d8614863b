/*
 * Registers the data-right allocation page with the framework through its annotations, which bind
 * the JSP, script library, template and four components: toolbar, data table, left tree and the
 * allocation service. index points the data table at its load URL and passes the config map
 * through unchanged. getTreeConfig assembles the settings for a role tree on the left. That tree
 * holds the roles of type 1 in the user's selected province that are not in status 3, shown as
 * "code-name" and expanded on click, with search turned off.
 */
package gov.calridor.fasp2.buscommon.dataright.allot;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.role.service.IRoleService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 数据权限分配界面
 *
 */

@PageConsole(appid="bcommon",url="/fasp/buscommon/dr/allot/index",
		pageTempltate=@PageTemplate(funcShow="Ext.lt.drtemplate.AllotTemplate"),
		page="/busfw/dataright/allot/datarightallot.jsp",jslib="/busfw/dataright/allot/allot.js",
		config="{toolbutton:'toolbutton',lefttree:'fasplefttabpanelId',datatable:'uidatatabledr'}",
		component={
			@PageComponent(serviceid="busfwtoolbutton",id="toolbutton"),
			@PageComponent(serviceid="busfwuidatatable",id="uidatatabledr",config="{title:'数据权限信息',edit:false}"),
			@PageComponent(serviceid="busfwlefttree",id="fasplefttabpanelId"),
			@PageComponent(serviceid="datarightallotservice", id="datarightallotservice") 
		})
public class DataRightAllotPage extends AbstractPageService {
	
	public Map index(HttpServletRequest request, HttpServletResponse response,
                     Map config) throws Exception {
		// The attribute name matches the data table component id, so that component finds its data
		// URL in the request.
		request.setAttribute("uidatatabledr","/fasp/buscommon/dr/allot/index/dr");
		return config;
	}

	private Map<String,Object> getTreeConfig() throws DataSetAppException, AppException {

		Map<String,Object> leftconfig = new HashMap<String,Object>();
		IRoleService roleService = (IRoleService) ServiceFactory.getBean("fasp2.ca.role.service");
		IDataSetService dsService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
		
		String condition = new StringBuilder("(status = 1 and year='").append(SecureUtil.getUserSelectYear())
			.append("' and province = '").append(SecureUtil.getUserSelectProvince())
			.append("')")
			.toString();
		
		List<DicRangeDTO> dics = new ArrayList<DicRangeDTO>();
		// The guid of the province range entry is the value the role query below uses as admdiv.
		DicRangeDTO dicDTO1 = dsService.getRangeByElementcode("province", SecureUtil.getUserSelectProvince() );
		String admdiv = dicDTO1.getGuid();
		
		// Only roles of type 1 are included, and any role in status 3 is left out.
		List listData = roleService.queryRolesBySql(new StringBuilder(" roletype=1 and admdiv='").append(admdiv).append("'  and status <>3 ")
				.toString());
		
		leftconfig.put("dosearch",Boolean.FALSE);
		leftconfig.put("name","角色");
		leftconfig.put("datas",listData);
		leftconfig.put("clickexpand", Boolean.TRUE);
		// The "#code-#name" template renders each node as its code and name joined by a hyphen.
		leftconfig.put("outformart", "#code-#name");
		return leftconfig;
		
	}

}
