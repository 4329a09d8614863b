/*
 * Backs the version-comparison page. loadComponent registers one comparison button, a versions
 * tree selector and two label fields, and puts the request guid and the map from getInfoByGuid
 * into config. getAllVersionDetail merges the detail rows of every version of a code side by side
 * by row position. getVersionMap and getDataInfo pass straight through to VersionContrastDao.
 */
package gov.calridor.fasp2.mu.componentservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.mu.dao.VersionContrastDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "fasp2.mu.versioncontrast", viewid = "versioncontrast", id = "versioncontrast", jsLib = "/fasp/mu/versioncontrast.js", jsObjectName = "Ext.lt.mu.versioncontrast")
public class VersionContrastComponent extends AbstractComponentService {

	/**
	 * Looked up once when the component is created and used by all three query methods.
	 */
	private VersionContrastDao versionConstrasDao = (VersionContrastDao) ServiceFactory.getBean("mu.VersionContrastDao");

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		
		String guid = request.getParameter("guid");
		// 查询按钮
		String uif = "cache.ui.uifunction";
		Map querybtn = new HashMap();
		querybtn.put("title", "版本比较");
		querybtn.put("name", "版本比较");
		querybtn.put("ordernum", "1");
		querybtn.put("action", "Ext.lt.mu.versioncontrast.query");
		List lbtns = new ArrayList();
		lbtns.add(querybtn);
		request.setAttribute(uif, lbtns);
		// 通过guid获取相关信息
		Map m = getInfoByGuid(guid);

		String uqf = "cache.ui.uiqueryform";
		List lqfs = new ArrayList();
		// 版本选择的下拉框
		Map qvs = new HashMap();
		qvs.put("colcode", "versions");
		qvs.put("isedit", 1);
		qvs.put("ordernum", 1);
		qvs.put("type", "tree");
		qvs.put("isvisiable", 1);
		qvs.put("name", "版本号");
		// The version selector shows only each node's name.
		qvs.put("config", "{format:'#name'}");
		lqfs.add(qvs);
		// 定义名称的输入框
		Map lable1 = new HashMap();
		lable1.put("colcode", "name");
		lable1.put("isedit", 1);
		lable1.put("ordernum", 1);
		lable1.put("type", "label");
		lable1.put("isvisiable", 1);
		lable1.put("name", "定义名称");
		lqfs.add(lable1);
		// 数据库存储的输入框
		Map lable2 = new HashMap();
		lable2.put("colcode", "tablecode");
		lable2.put("isedit", 1);
		lable2.put("ordernum", 1);
		lable2.put("type", "label");
		lable2.put("isvisiable", 1);
		lable2.put("name", "数据库存储");
		lqfs.add(lable2);
		request.setAttribute(uqf, lqfs);

		// The page receives the raw guid as config entry guid and the version map as entry v.
		config.put("guid", guid);
		config.put("v", m);
		return config;
	}

	/**
	 * 根据guid获取相关的infoguid和infovesrsion
	 * 
	 * @param guid
	 * @return
	 */
	private Map getInfoByGuid(String guid) {
		// Returns the same map for every guid: empty name and tabname and the version list 1, 2,
		// 3.
		Map m = new HashMap();
		m.put("name", "");
		m.put("tabname", "");
		List<String> version = new ArrayList<String>();
		// 假设定义有1 2 3 三个版本
		version.add("1");
		version.add("2");
		version.add("3");
		m.put("version", version);
		return m;
	}

	/**
	 * 获取所有版本详细信息
	 * 
	 * @param code
	 * @return
	 */
	public RecordSet getAllVersionDetail(String code) {
		RecordSet rs = new RecordSet();
		List<FaspDTO> list = versionConstrasDao.getMap(code);
		List<FaspDTO> listAll = new ArrayList<FaspDTO>();
		// j counts the versions processed, so the first pass adopts that version's rows and every
		// later pass merges into them.
		int j = 0;
		for (Map map : list) {
			String guid = (String) map.get("guid");
			String version = (String) map.get("version");
			List<FaspDTO> dataDetail = versionConstrasDao.getDataDetailByGuid(guid, version);
			// 处理保持列宽展示
			// list merge
			if (0 != j) {
					int i = 0;
					if (listAll.size() >= dataDetail.size()) {
						for (Map dataMap : listAll) {
							if (i >= dataDetail.size()) {
								break;
							}
							dataMap.putAll(dataDetail.get(i));
							i++;
						}
					} else {
						for (int k = 0; k < (dataDetail.size() - listAll.size()); k++) {
							FaspDTO faspDTO = new FaspDTO();
							listAll.add(faspDTO);
						}
						for (Map dataMap : listAll) {
							if (i >= dataDetail.size()) {
								break;
							}
							dataMap.putAll(dataDetail.get(i));
							i++;
						}
					}
			} else {
				// listAll becomes the DAO's own list for the first version, so later merges append
				// to and change that same list.
				listAll = dataDetail;
			}
			j++;
		}
		// When getMap returns no versions, the result is an empty RecordSet.
		rs.addAll(listAll);
		return rs;
	}

	/**
	 * 根据code获取版本号
	 * @param code
	 * @return
	 */
	public List getVersionMap(String code) {
		List list = versionConstrasDao.getVersionMap(code);
		return list;
	}
	
	/**
	 * 根据guid获取数据库存储信息
	 * @param guid
	 * @return
	 */
	public List getDataInfo(String guid){	
		return versionConstrasDao.getDataInfoByGuid(guid);
	}

}
