/*
 * Serves a page component that compares two data versions. loadComponent copies request parameters
 * and the user's selected province into the page config. getDsDatas asks the DAO for five kinds of
 * data-set change between a min and a max version and merges them into one RecordSet. Each DAO row
 * becomes a map of guid, code, name and a changetype label, grouped in query order: added,
 * deleted, updated, changed columns, changed value range.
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

@PageComponent(serviceid = "versionconstrasdsservice", viewid = "versionconstrasdsservice", id = "versionconstrasdsservice", jsLib = "/fasp/dicnorm/norm/dataversioncon_dsinf.js", jsObjectName = "Ext.lt.dic.dataversiondsinf")
public class DataVersionConstrastDSInf extends AbstractComponentService {

	/**
	 * The DAO is looked up from the service factory by bean name once, when the component instance
	 * is created.
	 */
	private DataVersionConstrastDaoSupport dataVersionDao = (DataVersionConstrastDaoSupport) ServiceFactory.getBean("fasp2.dicnorm.dataversionconstrastDao");// 调用Dao
	@SuppressWarnings("rawtypes")
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		String guid = request.getParameter("guids");
		String code = request.getParameter("code");
		String type = request.getParameter("type");
		config.put("selectProvince", SecureUtil.getUserSelectProvince());
		config.put("guid", guid);
		String value_1 = request.getParameter("value_1");
		String value_2 = request.getParameter("value_2");
		config.put("value_1", value_1);
		config.put("value_2", value_2);
		config.put("guid", guid);
		config.put("code", code);
		return config;
	}

	/**
	 * 根据传入的版本号查询两个版本之间数据集的变更信息
	 * 
	 * @param versions
	 * @return
	 */
	public RecordSet getDsDatas(HashMap versions) {
		String minVersion;
		String maxVersion;
		RecordSet rs = new RecordSet();
		// A missing min or max key makes get return null and toString throw; catching that here
		// gives the caller an empty RecordSet instead of an error.
		try {
			minVersion = versions.get("min").toString();
			maxVersion = versions.get("max").toString();

		} catch (Exception e) {
			return rs;
		}

		// Collects maps from all five queries in order; for example, two added and one deleted
		// data set give three rows, with the added ones first.
		List result = new ArrayList();
		List<Map> addds = dataVersionDao.getAddDS(minVersion, maxVersion);
		if (addds != null && addds.size() > 0) {
			// Each row needs non-null version, GUID, CODE and NAME values; a null one throws a
			// NullPointerException outside the try, and it reaches the caller.
			for (Map m : addds) {
				Map tem = new HashMap();
				String version = m.get("version").toString();
				tem.put("guid", m.get("GUID").toString());
				tem.put("code", m.get("CODE").toString());
				tem.put("name", m.get("NAME").toString());
				tem.put("changetype", "增加");
				result.add(tem);
			}
		}

		// 获取删除数据
		List<Map> delds = dataVersionDao.getDelDS(minVersion, maxVersion);
		if (delds != null && delds.size() > 0) {
			for (Map m : delds) {
				Map tem = new HashMap();
				tem.put("guid", m.get("GUID").toString());
				tem.put("code", m.get("CODE").toString());
				tem.put("name", m.get("NAME").toString());
				tem.put("changetype", "删除");
				result.add(tem);
			}
		}

		// 获取更新数据
		List<Map> updateds = dataVersionDao.getUpdataDS(minVersion, maxVersion);
		if (updateds != null && updateds.size() > 0) {
			for (Map m : updateds) {
				Map tem = new HashMap();
				tem.put("guid", m.get("GUID").toString());
				tem.put("code", m.get("CODE").toString());
				tem.put("name", m.get("NAME").toString());
				tem.put("changetype", "更改");
				result.add(tem);
			}
		}
		// 获取变更列
		List<Map> updatecols = dataVersionDao.getAddColsDS(minVersion, maxVersion);
		if (updatecols != null && updatecols.size() > 0) {
			for (Map m : updatecols) {
				Map tem = new HashMap();
				tem.put("guid", m.get("GUID").toString());
				tem.put("code", m.get("CODE").toString());
				tem.put("name", m.get("NAME").toString());
				tem.put("changetype", "变更列");
				result.add(tem);
			}
		}
//		获取差异值域的数据
		updatecols = dataVersionDao.getDefferentDSRange(minVersion, maxVersion);
		if (updatecols != null && updatecols.size() > 0) {
			for (Map m : updatecols) {
				Map tem = new HashMap();
				tem.put("guid", m.get("GUID").toString());
				tem.put("code", m.get("CODE").toString());
				tem.put("name", m.get("NAME").toString());
				tem.put("changetype", "值域变更");
				result.add(tem);
			}
		}
		
		
		// Rows reach rs only after every query has finished, so an exception in any loop leaves no
		// partial RecordSet behind.
		rs.addAll(result);
		return rs;
	}
}
