/*
 * Builds the data-query page. loadComponent puts the level-2 province ranges and the request guid
 * into config. It puts the toolbar buttons, the province and year query form, and a left tree of
 * data types and tables into request attributes. getCols and queryData are separate entry points:
 * the first builds column headers for a table code, and the second fetches rows, both through
 * DataQueryDao. All five collaborators are looked up from ServiceFactory once, when the component
 * is created.
 */
package gov.calridor.fasp2.mu.componentservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.mu.dao.DataQueryDao;
import gov.calridor.fasp2.mu.datainfo.dao.DataInfoDao;
import gov.calridor.fasp2.mu.datainfopublish.DataInfoPublishImpl;
import gov.calridor.fasp2.mu.datatype.dao.DataTypeDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "fasp2.mu.dataquery", viewid = "dataquery", id = "dataquery", jsLib = "/fasp/mu/dataquery.js", jsObjectName = "Ext.lt.mu.dataquery")
public class DataQueryComponent extends AbstractComponentService {

	/**
	 * The beans are fetched during field initialization, so they must be available from
	 * ServiceFactory when this component is instantiated.
	 */
	private final IDataSetService dsService = (IDataSetService) ServiceFactory
			.getBean("fasp2.dic.dataset.service");
	
	private final DataTypeDao dataTypeDao = (DataTypeDao) ServiceFactory.getBean("mu.dataType.DataTypeDao");
	
	private final DataInfoDao dataInfoDao = (DataInfoDao) ServiceFactory.getBean("mu.dataInfo.DataInfoDao");
	
	private final DataQueryDao dataQueryDao = (DataQueryDao) ServiceFactory.getBean("mu.DataQueryDao");
	
	private final DataInfoPublishImpl impl = (DataInfoPublishImpl) ServiceFactory.getBean("mu.datainfopublish.impl");

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// 获取要素编码;
		String elementcode = GlobalConfig.getConfigData("PROVINCEELEMENTCODE", "PROVINCE");

		// 获取省名称
		List<DicRangeDTO> range = dsService.getRangesByLevelno(elementcode, 2);

		// Each level-2 range becomes a root node whose itemid equals its code and whose
		// superitemid is 0, so the province selector lists all of them at one level.
		RecordSet rs = new RecordSet();
		rs.setPerjson(true);
		for (DicRangeDTO dto : range) {
			Map m = new HashMap();
			m.put("code", dto.getCode());
			m.put("itemid", dto.getCode());
			m.put("superitemid", "0");
			m.put("pinyin", dto.getPinyin());
			m.put("name", dto.getName());
			rs.add(m);
		}
		config.put("province", rs);
		
		//从request中获取guid参数
		String guid = request.getParameter("guid");

		//查询按钮
		String uif = "cache.ui.uifunction";
		// The buttons reach the UI through the cache.ui.uifunction request attribute, and each
		// action names the script function bound to that button.
		Map querybtn = new HashMap();
		querybtn.put("title", "查询");
		querybtn.put("name", "查询");
		querybtn.put("ordernum", "1");
		querybtn.put("action", "Ext.lt.mu.dataquery.query");
		
		//导出按钮
		Map retbtn = new HashMap();
		retbtn.put("title", "导出");
		retbtn.put("name", "导出");
		retbtn.put("ordernum", "1");
		retbtn.put("action", "Ext.lt.mu.dataquery.export");
		
		List lbtns=new ArrayList();
		lbtns.add(querybtn);
		lbtns.add(retbtn);
		request.setAttribute(uif, lbtns);
		
		//查询条件
		String uqf = "cache.ui.uiqueryform";
		// The query form fields go in cache.ui.uiqueryform. The province field shares the name
		// province with the config entry set above, and its multi:false config allows one
		// selection.
		List lqfs = new ArrayList();
		//省的下拉框
		Map qps = new HashMap();
		qps.put("colcode","province");
		qps.put("isedit",1);
		qps.put("ordernum",1);
		qps.put("type",	"tree");
		qps.put("isvisiable", 1);	
		qps.put("name","财政 ");
		qps.put("config", "{viewmodel:'list',format:'#code-#name',multi:false,clearbtn:false}");
		lqfs.add(qps);
		//财年的输入框
		Map qys = new HashMap();
		qys.put("colcode","year");
		qys.put("isedit",1);
		qys.put("ordernum",1);
		qys.put("type",	"input");
		qys.put("isvisiable", 1);	
		qys.put("name","财年 ");
		lqfs.add(qys);
		request.setAttribute(uqf, lqfs);
		config.put("guid", guid);

		// 左树数据获取
		List<FaspDTO> list = dataTypeDao.getAllDataTree();
		List<Object> listAll = new ArrayList<Object>();
		for (Map dataMap : list) {
			Map<String, Object> treeData = new HashMap<String, Object>();
			treeData.put("guid", dataMap.get("guid"));
			treeData.put("code", dataMap.get("code"));
			treeData.put("name", dataMap.get("name"));
			treeData.put("superguid", dataMap.get("superguid"));
			treeData.put("creattime", dataMap.get("creattime"));
			treeData.put("creatuser", dataMap.get("creatuser"));
			listAll.add(treeData);
		}
		List list1 = dataInfoDao.getTableInfoForTree();
		for(Object obj:list1) {
			 Map dataMap=(Map)obj;
			 Map<String, Object> treeData = new HashMap<String, Object>();
			 treeData.put("guid", dataMap.get("guid"));
			 treeData.put("code", dataMap.get("code"));
			 treeData.put("name", dataMap.get("name"));
			 treeData.put("superguid", dataMap.get("typeguid"));
			 treeData.put("creattime", dataMap.get("creattime"));
			 treeData.put("creatuser", dataMap.get("creatuser"));
			 treeData.put("isInfo", "1");
			 listAll.add(treeData);
		 }
		// The tree data, its expand level of 1 and its title are handed over together in the
		// leftconfig request attribute.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("datas", listAll);
		map.put("expandlevel", 1);
		map.put("name", "数据存储标准定义查询");
		request.setAttribute("leftconfig", map);
		return config;
	}
	
	/**
	 * 根据code获取相应要素,展示表格头
	 * @param code
	 * @return
	 */
	public List<Map> getCols(String code){
		// Each row's code is mapped to its element code by the publish bean and lowercased. For
		// example, an element code AGENCY becomes agency. A row with a null code or name throws
		// from toString.
		List<Map> list = dataQueryDao.getCols(code);
		List<Map> l = new ArrayList<Map>();
		for(Map m:list){
			l.add(createMap(impl.getElementCodebyCode(m.get("code").toString()).toLowerCase(),m.get("name").toString(),"S"));
		}
		return l;
	}
	
	/**
	 * The code fills both code and name, with the given name kept as alias; every column built by
	 * getCols gets datatype S.
	 */
	private Map createMap(String code ,String name , String datatype){
		Map m = new HashMap();
		m.put("alias", name);
		m.put("code", code);
		m.put("name", code);
		m.put("datatype", datatype);
		return m;
	}
	
	public RecordSet queryData(HashMap map){
		// The map goes straight to DataQueryDao.quertData, so the available filter keys are
		// whatever the caller puts in it; the results are copied into a new RecordSet.
		RecordSet rs = new RecordSet();
		rs.addAll(dataQueryDao.quertData(map));
		return rs;
	}
	
}
