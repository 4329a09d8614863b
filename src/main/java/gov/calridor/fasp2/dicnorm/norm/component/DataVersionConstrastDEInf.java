/*
 * Lists data-element changes between two versions. loadComponent passes the user's selected
 * province and the value_1 and value_2 parameters to the page. getDeDatas asks the DAO for added,
 * deleted and updated elements. It turns each DAO row into a guid, code and name row labelled 新增,
 * 删除 or 更改, and returns them in that order as one record set.
 */
package gov.calridor.fasp2.dicnorm.norm.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dicnorm.norm.dao.DataVersionConstrastDaoSupport;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 指标版本对比
 * 
 */

@PageComponent(serviceid = "versionconstrasdeservice", viewid = "versionconstrasdeservice", id = "versionconstrasdeservice", jsLib = "/fasp/dicnorm/norm/dataversioncon_deinf.js", jsObjectName = "Ext.lt.dic.dataversiondeinf")
public class DataVersionConstrastDEInf extends AbstractComponentService {

	/**
	 * This DAO bean is shared by every getDeDatas call on the instance.
	 */
	private DataVersionConstrastDaoSupport dataVersionDao = (DataVersionConstrastDaoSupport) ServiceFactory.getBean("fasp2.dicnorm.dataversionconstrastDao");// 调用Dao

	@SuppressWarnings("rawtypes")
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		String guid = request.getParameter("guids");
		String type = request.getParameter("type");
		String value_1 = request.getParameter("value_1");
		String value_2 = request.getParameter("value_2");
		config.put("selectProvince", SecureUtil.getUserSelectProvince());
		config.put("value_1", value_1);
		config.put("value_2", value_2);
		return config;
	}

	/**
	 * 根据传入的版本号查询对应的两个版本之间数据说明的变更信息
	 * 
	 * @param versions
	 * @return
	 */
	public RecordSet getDeDatas(HashMap versions) {
		// versions must hold both "min" and "max". A missing key throws NullPointerException here,
		// because nothing catches it.
		String minVersion = versions.get("min").toString();
		String maxVersion = versions.get("max").toString();

		RecordSet rs = new RecordSet();
		List result = new ArrayList();

		// 获取新增数据
		List<Map> addde = dataVersionDao.getAddDE(minVersion, maxVersion);
		// A null or empty list adds no rows.
		if (addde != null && addde.size() > 0) {
			for (Map m : addde) {
				Map tem = new HashMap();
				String version = m.get("version").toString();
				// DAO rows are read by the uppercase keys GUID, CODE and NAME. A null value in any
				// of them throws on toString.
				tem.put("guid", m.get("GUID").toString());
				tem.put("code", m.get("CODE").toString());
				tem.put("name", m.get("NAME").toString());
				tem.put("changetype", "新增");
				result.add(tem);
			}
		}

		// 获取删除数据
		List<Map> delde = dataVersionDao.getDelDE(minVersion, maxVersion);
		if (delde != null && delde.size() > 0) {
			for (Map m : delde) {
				Map tem = new HashMap();
				tem.put("guid", m.get("GUID").toString());
				tem.put("code", m.get("CODE").toString());
				tem.put("name", m.get("NAME").toString());
				tem.put("changetype", "删除");
				result.add(tem);
			}
		}

		// 获取更新数据
		List<Map> updatede = dataVersionDao.getUpdataDE(minVersion, maxVersion);
		if (updatede != null && updatede.size() > 0) {
			for (Map m : updatede) {
				Map tem = new HashMap();
				tem.put("guid", m.get("GUID").toString());
				tem.put("code", m.get("CODE").toString());
				tem.put("name", m.get("NAME").toString());
				tem.put("changetype", "更改");
				result.add(tem);
			}
		}

		// Rows are not deduplicated, so an element in more than one DAO list gets one row per
		// list.
		rs.addAll(result);
		return rs;
	}
}
