/*
 * Backs the agency and department maintenance pages: each of the four annotated entry points looks
 * up the element's data set through CaUtil and fails with DataSetAppException when it is absent.
 * It then stores the data set guid, a user map, a left-tree config and an editable single-select
 * table config as request attributes, and returns the incoming config. The agency index builds its
 * tree inline from agencyViewDao. The other pages delegate to getLeftTree or getDivisionLeftTree,
 * which read value ranges from the data set service. The services are fetched from ServiceFactory
 * by bean id when the page object is built.
 */
package gov.calridor.fasp2.dic.dataset.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.dic.agency.dao.AgencyViewDao;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.dicnorm.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataSetValuePage extends AbstractPageService {
	/**
	 * Bean lookups run at construction, so a missing bean id fails when the page is instantiated,
	 * not on first request.
	 */
	private final IDataSetService		dsService		= (IDataSetService) ServiceFactory
																.getBean("fasp2.dic.dataset.service");
	private final IDicTableQueryService	dscolService	= (IDicTableQueryService) ServiceFactory
																.getBean("fasp2.dictable.queryService");
	private AgencyViewDao				agencyViewDao	= (AgencyViewDao) ServiceFactory
																.getBean("fasp2.agency.agencyViewDao");
	private static DicUtil dicutil = new DicUtil();
	
	@PageConsole(url = "/fasp/dataset/agency/index", supconsole = "/fasp/titlebtn", 
			jslib = "/fasp/dic/checkbyformat.js", 
					pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), 
					page = "/fasp/template/template_fasp.jsp", appid = "fasp", 
					config = "{main:uidatatable}", region = "maindiv", 
					component = {
							@PageComponent(serviceid = "fasp2.dic.dataset.valuesetservice", id = "dic_dataset_valuesetservice"),
							@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}") })
	public Map<String, Object> dataSetIndex(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
			throws Exception {
		request.setAttribute("fasp.title", "单位维护");
		Map userMap = new HashMap();
		String guid="";
		CaUtil caUtil = CaUtil.getInstance();
		// The agency element code picks which data set the page edits; its guid becomes the page's
		// "guid" attribute.
		DataSetDTO dataSetDTO =  CaUtil.getInstance().getDsByElementCode(caUtil.getAgencyElementCode());
		if(dataSetDTO ==null){
			throw new DataSetAppException("", "在业务要素中未发现单位的记录");
		}
		guid = dataSetDTO.getGuid();
		
		UserDTO user = SecureUtil.getCurrentUser();
		userMap.put("usertype", user.getUsertype());
		userMap.put("upagencyid", user.getUpagencyid());
		// pageType 1 marks an agency page; the department page sends 2 in the same key.
		userMap.put("pageType", 1);
		
		boolean isAgencyUser = false;
		
		UserDTO userDTO = SecureUtil.getCurrentUser();
		List<FaspDTO> list = new ArrayList<FaspDTO>();
		// Usertype -1 sees the whole agency tree; any other value sees only the tree for its own
		// agency and is flagged as an agency user.
		if (userDTO.getUsertype().intValue() == -1) {
			list = this.agencyViewDao.getAllDataTree();
		} else {
			isAgencyUser = true;
			list = this.agencyViewDao.getDataTree(userDTO.getAgency());
		}
		List<Object> listAll = new ArrayList<Object>();
		Map<String,Object> treeData = new HashMap<String,Object>();
		
		// Each FaspDTO is read as a map and copied field by field, so only these seven keys reach
		// the page.
		for (Map dataMap : list) {
			// A fresh map per row is required; reusing one instance would make every list entry
			// the same last row.
			treeData = new HashMap<String,Object>();
			treeData.put("guid", dataMap.get("guid"));
			treeData.put("code", dataMap.get("code"));
			treeData.put("name", dataMap.get("name"));
			treeData.put("superguid", dataMap.get("superguid"));
			
			treeData.put("creattime", dataMap.get("creattime"));
			treeData.put("levelno", dataMap.get("levelno"));
			treeData.put("creatuser", dataMap.get("creatuser"));
			listAll.add(treeData);
		}
		request.setAttribute("guid", guid);
		request.setAttribute("usermap", userMap);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("datas", listAll);
		map.put("expandlevel", 1);
		map.put("showRootNode",true);
		// Synthetic root with guid "0" and level 0, shown because showRootNode is true;
		// expandlevel 1 opens only its first level.
		Map<String, Object> rootNode = new HashMap<String, Object>();

		rootNode.put("guid", "0");
		rootNode.put("code", "");
		rootNode.put("name", "全部");
		rootNode.put("createuser", "admin");
		rootNode.put("levelno", 0);
		
		map.put("rootNode", rootNode);

		map.put("name", "单位");
		request.setAttribute("leftconfig", map);
		// Radio selection and editing are enabled, so the table allows one selected row at a time
		// and inline edits.
		DataTableInfoDTO tableinfo = new DataTableInfoDTO();
		tableinfo.setRadio(true);
		tableinfo.setEdit(true);
		request.setAttribute("tableinfo", tableinfo);
		// The page script receives the agency-user flag and the user's agency guid through the
		// returned config, not the request.
		config.put("isAgencyUser", isAgencyUser);
		config.put("agencyguid", userDTO.getAgency());
		return config;
	}
	
	/**
	 * Admin variant of the agency page: same data set lookup, but the tree comes from getLeftTree.
	 */
	@PageConsole(url = "/fasp/dataset/agency/adminindex", supconsole = "/fasp/titlebtn", 
			jslib = "/fasp/dic/checkbyformat.js", 
					pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), 
					page = "/fasp/template/template_bus.jsp", appid = "fasp", 
					config = "{main:uidatatable}", region = "maindiv", 
					component = {
							@PageComponent(serviceid = "fasp2.dic.dataset.valuesetservice", id = "dic_dataset_valuesetservice"),
							@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}") })
	public Map<String, Object> dataSetAdminIndex(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
			throws Exception {
		request.setAttribute("fasp.title", "单位维护");
		Map userMap = new HashMap();
		String guid="";

		CaUtil caUtil = CaUtil.getInstance();
		DataSetDTO dataSetDTO =  CaUtil.getInstance().getDsByElementCode(caUtil.getAgencyElementCode());
		if(dataSetDTO ==null){
			throw new DataSetAppException("", "在业务要素中未发现单位的记录");
		}
		guid = dataSetDTO.getGuid();
		
		UserDTO user = SecureUtil.getCurrentUser();
		// Usertype is forced to 1 in the map sent to the page, whatever the real user's type is.
		userMap.put("usertype", 1);
		userMap.put("upagencyid", user.getUpagencyid());
		userMap.put("pageType", 1);
		// getLeftTree chooses its branch from the current user's own type via SecureUtil, not from
		// this map, so the forced 1 does not change the tree.
		Map leftconfig = getLeftTree(guid, userMap);
		
		request.setAttribute("guid", guid);
		request.setAttribute("usermap", userMap);
		request.setAttribute("leftconfig", leftconfig);
		DataTableInfoDTO tableinfo = new DataTableInfoDTO();
		tableinfo.setRadio(true);
		tableinfo.setEdit(true);
		request.setAttribute("tableinfo", tableinfo);
		return config;
	}
	


	/**
	 * General agency page: like the admin one, but the user map carries the real usertype.
	 */
	@PageConsole(url = "/fasp/dataset/agency/generalindex", supconsole = "/fasp/titlebtn", 
			jslib = "/fasp/dic/checkbyformat.js", 
					pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), 
					page = "/fasp/template/template_bus.jsp", appid = "fasp", 
					config = "{main:uidatatable}", region = "maindiv", 
					component = {
							@PageComponent(serviceid = "fasp2.dic.dataset.valuesetservice", id = "dic_dataset_valuesetservice"),
							@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}") })
	public Map<String, Object> dataSetGeneralIndex(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
			throws Exception {
		request.setAttribute("fasp.title", "单位维护");
		Map userMap = new HashMap();
		CaUtil caUtil = CaUtil.getInstance();
		DataSetDTO dataSetDTO =  CaUtil.getInstance().getDsByElementCode(caUtil.getAgencyElementCode());
		if(dataSetDTO ==null){
			throw new DataSetAppException("", "在业务要素中未发现单位的记录");
		}
		String guid = dataSetDTO.getGuid();
		UserDTO user = SecureUtil.getCurrentUser();
		userMap.put("usertype", user.getUsertype());
		userMap.put("upagencyid", user.getUpagencyid());
		userMap.put("pageType", 1);
		Map leftconfig = getLeftTree(guid, userMap);
		
		request.setAttribute("guid", guid);
		request.setAttribute("usermap", userMap);
		request.setAttribute("leftconfig", leftconfig);
		DataTableInfoDTO tableinfo = new DataTableInfoDTO();
		tableinfo.setRadio(true);
		tableinfo.setEdit(true);
		request.setAttribute("tableinfo", tableinfo);
		return config;
	}
		
		
		
	/**
	 * Department page: adds a toolbar above the table, with heights 30 and -50 from the layout
	 * config, and builds its tree with getDivisionLeftTree.
	 */
	@PageConsole(appid = "fasp", 
					url = "/fasp/dataset/department/index", 
					supconsole = "/fasp/titlebtn", 
					jslib = "/fasp/dic/checkbyformat.js", 
					pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), 
					page = "/fasp/template/template_fasp.jsp", 
					config = "{main:[toolbutton,uidatatable],heights:['30',-50]}", region = "maindiv", 
					component = {
							@PageComponent(serviceid = "fasp2.dic.dataset.valuesetservice", id = "dic_dataset_valuesetservice"),
							@PageComponent(serviceid = "toolbutton", id = "toolbutton"),
							@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}") })
	public Map<String, Object> dataSetDepartmentIndex(
			HttpServletRequest request, HttpServletResponse response,
			Map<String, Object> config) throws Exception {
		request.setAttribute("fasp.title", "处室维护");
		Map userMap = new HashMap();
		String guid="";
		CaUtil caUtil = CaUtil.getInstance();
		// Uses the department element code, so the data set and the tree hold department values,
		// not agencies.
		DataSetDTO dataSetDTO =  CaUtil.getInstance().getDsByElementCode(caUtil.getDepartmentElementCode());
		if(dataSetDTO ==null){
			throw new DataSetAppException("", "在业务要素中未发现处室的记录");
		}
		guid = dataSetDTO.getGuid();
		
		UserDTO user = SecureUtil.getCurrentUser();
		userMap.put("usertype", user.getUsertype());
		userMap.put("upagencyid", user.getUpagencyid());
		// The division entry is what getDivisionLeftTree checks to choose its branch.
		userMap.put("division", user.getDivision());
		
		userMap.put("pageType", 2);
		Map leftconfig = getDivisionLeftTree(guid, userMap);
		
		request.setAttribute("guid", guid);
		request.setAttribute("usermap", userMap);
		request.setAttribute("leftconfig", leftconfig);
		DataTableInfoDTO tableinfo = new DataTableInfoDTO();
		tableinfo.setRadio(true);
		tableinfo.setEdit(true);
		request.setAttribute("tableinfo", tableinfo);
		return config;
	}

	/**
	 * Builds the department tree wrapper: one tab whose tree data are the element's ranges for the
	 * user's selected province, root shown and first level expanded.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getDivisionLeftTree(String guid,Map userMap) throws AppException {
		Map<String, Object> leftconfig = new HashMap<String, Object>();
		List<Object> listAll = new ArrayList<Object>();
		List<DicRangeDTO> listdataset = new ArrayList<DicRangeDTO>();

		// The guid must resolve to a data set; its element code is what the range query runs
		// against.
		DataSetDTO dsdto = dsService.getDataSetByGuid(guid);
		DicRangeDTO userRangdto = new DicRangeDTO();
		
		// Both branches run the same province query and set the same flags, so a null division
		// yields the same tree.
		if(userMap.get("division")!=null){
			// The selected province is concatenated straight into the where text, e.g. a selection
			// P gives province = 'P'.
			String wheresql = "province = '"+SecureUtil.getUserSelectProvince()+"'";
			listdataset.addAll(dsService.getRangesByWhereSql(dsdto.getElementcode(),
						wheresql));
			leftconfig.put("showRootNode", Boolean.TRUE);
			leftconfig.put("expandlevel", new Integer(1));
			
		}else{
			String wheresql = "province = '"+SecureUtil.getUserSelectProvince()+"'";
			listdataset.addAll(dsService.getRangesByWhereSql(dsdto.getElementcode(),
						wheresql));
			leftconfig.put("showRootNode", Boolean.TRUE);
			leftconfig.put("expandlevel", new Integer(1));
		}
		// Search is off and linkchild is true, so the tree shows the loaded ranges as given, with
		// child selection linked to its parent.
		leftconfig.put("dosearch", Boolean.FALSE);
		leftconfig.put("datas", listdataset);
		leftconfig.put("linkchild", true);

		// onlydata and activeTab 0 make the single "tabs" entry the active one; thetreedata is
		// sent as an empty list.
		Map result = new HashMap();
		result.put("onlydata", Boolean.TRUE);
		result.put("activeTab", 0);

		Map tab = new HashMap();
		tab.put("treeinfo", leftconfig);
		tab.put("name", "单位树");
		result.put("tabs", new Object[] { tab });
		result.put("thetreedata", listAll);
		return result;
	}
	
	/**
	 * Builds the agency tree wrapper for the admin and general pages, choosing rows by the current
	 * user's type.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getLeftTree(String dsguid,Map userMap) throws AppException {
		Map<String, Object> leftconfig = new HashMap<String, Object>();
		List<Object> listAll = new ArrayList<Object>();
		List<DicRangeDTO> listdataset = new ArrayList<DicRangeDTO>();

		DataSetDTO dsdto = dsService.getDataSetByGuid(dsguid);
		DicRangeDTO userRangdto = new DicRangeDTO();
		
		// Usertype 1 loads every range of the element in the user's selected province.
		if(SecureUtil.getCurrentUser().getUsertype().intValue()==1){
			String wheresql = "province = '"+SecureUtil.getUserSelectProvince()+"'";
			listdataset.addAll(dsService.getRangesByWhereSql(dsdto.getElementcode(),
						wheresql));
			leftconfig.put("showRootNode", Boolean.TRUE);
			leftconfig.put("expandlevel", new Integer(1));
		}else{
			// other users only get the tree when their own agency exists in the data set
			userRangdto = dsService.getRangeByGuid(dsguid, SecureUtil.getCurrentUser().getAgency());
			
			// When the agency has no range, listdataset stays empty and the page gets a tree with
			// no data.
			if(!DicUtil.checkIsNull(userRangdto)){
				// Loads all ranges except guid "0" and rows with status 3, with no province
				// filter.
				String wheresql = " guid <> '0' and status<>3 ";
				
				listdataset = dsService.getRangesByWhereSql(dsdto.getElementcode(),
						wheresql);
				// A level "1" agency asks for the root node; the later unconditional put sets it
				// to TRUE for every user anyway.
				if("1".equals(userRangdto.getLevelno())){
					leftconfig.put("showRootNode", Boolean.TRUE);
				}
				leftconfig.put("expandlevel", new Integer(1));
			}
		}
		// Applied after the branch, so showRootNode is TRUE in every case; expandlevel is set only
		// when a branch ran.
		leftconfig.put("showRootNode", Boolean.TRUE);
		leftconfig.put("dosearch", Boolean.FALSE);
		leftconfig.put("datas", listdataset);
		leftconfig.put("linkchild", true);

		Map result = new HashMap();
		result.put("onlydata", Boolean.TRUE);
		result.put("activeTab", 0);
		// levelno 0 is the extra key this wrapper carries that the department tree wrapper lacks.
		result.put("levelno", 0);
		

		Map tab = new HashMap();
		tab.put("treeinfo", leftconfig);
		tab.put("name", "单位树");
		result.put("tabs", new Object[] { tab });
		result.put("thetreedata", listAll);
		return result;
	}
	
	
	
}
