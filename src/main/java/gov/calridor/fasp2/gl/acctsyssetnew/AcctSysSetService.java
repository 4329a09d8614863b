/*
 * Backs the account-set maintenance pages as a page component. loadComponent seeds the page config
 * with data elements, account-set types, data sets and the region guid of the user's selected
 * province. The remaining methods wrap the business objects to build the app/table tree, list
 * elements and tables to generate, save tables and run delete checks. Data elements, data sets,
 * apps and tables go through AcctSysSetBO, and account-set types through AcctsystypeBO. The
 * IAcctSysSetService methods each return null here without touching either BO.
 */
package gov.calridor.fasp2.gl.acctsyssetnew;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.service.IDataSetService4MultiYear;
import gov.calridor.fasp2.gl.acctsystype.AcctsystypeBO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * 账套信息维护
 * 
 * 
 * 
 * 
 */
@PageComponent(serviceid = "acctsyssetnewservice", viewid = "acctsyssetnewservice", id = "acctsyssetnewservice", jsObjectName = "Ext.lt.gl.acctsyssetnewservice")
public class AcctSysSetService extends AbstractPageService implements IAcctSysSetService{
	/**
	 * Injected by resource name. Every BO call in this class goes through this field or
	 * acctsystypeBO, so both must be set, by injection or the setters, before any method runs.
	 */
	@Resource(name = "fasp2.gl.acctsyssetnew.AcctSysSetBO")
	private AcctSysSetBO acctSysSetBO;

	@Resource(name = "fasp2.gl.acctsystype.AcctsystypeBO")
	private AcctsystypeBO acctsystypeBO;

	public AcctsystypeBO getAcctsystypeBO() {
		return acctsystypeBO;
	}

	public void setAcctsystypeBO(AcctsystypeBO acctsystypeBO) {
		this.acctsystypeBO = acctsystypeBO;
	}

	public AcctSysSetBO getAcctSysSetBO() {
		return acctSysSetBO;
	}

	public void setAcctSysSetBO(AcctSysSetBO acctSysSetBO) {
		this.acctSysSetBO = acctSysSetBO;
	}

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		List dataElementList = acctSysSetBO.getAllDataElement();
		config.put("dataElementList", dataElementList);
		List acctSysTypeList = acctsystypeBO.queryAcctsystype(null);
		config.put("acctSysTypeList", acctSysTypeList);
		List dataSetList = acctSysSetBO.getAllDataSet();
		config.put("dataSetList", dataSetList);
        String province = SecureUtil.getUserSelectProvince();
		String admdiv = null;
		IDataSetService4MultiYear dataSetService = (IDataSetService4MultiYear) ServiceFactory.getBean("fasp2.dic.dataset.4MultiYear.service");

        // The selected province is looked up by code in the PROVINCE data set. Its single quotes
        // are doubled so the value stays inside the SQL literal. The guid of the first matching
        // range becomes admdiv.
        List dicranges = dataSetService.getRangesByWhereSql(null, "PROVINCE", "code='"+(province == null ? null : province.replace("'", "''"))+"'");

        // 数据字典中查不到当前区划时直接报错
        if(dicranges==null || dicranges.isEmpty()){
        	throw new AppException("数据字段中为查到province="+province);
        }
        // When several ranges share the code, only the first is used.
        Map dicrange = (Map)dicranges.get(0);
        
        admdiv = (String)dicrange.get("guid");
        
       
        config.put("admdiv", admdiv);
		return config;
	}

	/**
	 * Builds a flat two-level tree list for one account-set type. It adds a level-1 node for each
	 * registered app whose appid is configured for the type. Under each app it adds level-2 leaf
	 * nodes for the shared bcom tables, then for each app's own tables. Nodes point to their
	 * parent through superguid, and root nodes use superguid 0.
	 */
	public List getTreeValue(String acctsystype) throws Exception {
		List relist = new ArrayList();
		Map<String, CommonDTO> map = LoadAppidFactory.newInstance().getAllApp();
		List<Map> appList = acctSysSetBO.queryApp(acctsystype);
		// queryApp must return at least one row, because get(0) throws on an empty list. Its appid
		// holds a comma-separated list, e.g. "gl,indi" splits into gl and indi.
		String appids = appList.get(0).get("appid") + "";
		String[] appidList = appids.split(",");
		List aList = Arrays.asList(appidList);
		List bcom = new ArrayList();
		bcom.add("bcom");
		List bcomlist = acctSysSetBO.getTableList(bcom);
		// appid为indi的账套不添加节点表
		if ("indi".equals(appids)) {
			bcomlist = new ArrayList();
		}
		Map m1 = null;
		for (Map.Entry<String, CommonDTO> entry : map.entrySet()) {
			Map m = entry.getValue();
			if (aList.contains(m.get("appid"))) {
				// An app with no name shows its appid instead. That name is written into the
				// entry's map m itself.
				if (m.get("appname") == null || "".equals(m.get("appname"))) {
					m.put("appname", m.get("appid"));
				}
				Map map1 = new HashMap();
				String appid = (String) m.get("appid");
				map1.put("superguid", "0");
				map1.put("guid", m.get("appid"));
				map1.put("code", m.get("appid"));
				map1.put("name", m.get("appname"));
				map1.put("appid", m.get("appid"));
				map1.put("levelno", 1);
				map1.put("isleaf", 0);
				relist.add(map1);
				// 添加节点表信息
				for (int i = 0; i < bcomlist.size(); i++) {
					m1 = (Map) bcomlist.get(i);
					Map map2 = new HashMap();
					map2.put("superguid", appid);
					// Each app gets its own copies of the bcom nodes, so the guid carries the app
					// prefix to keep them distinct, e.g. gl_bcom0 and gl_bcom1.
					map2.put("guid", appid + "_" + "bcom" + i);
					map2.put("code", m1.get("tablecode"));
					map2.put("name", m1.get("tablename"));
					map2.put("levelno", 2);
					map2.put("isleaf", 1);
					map2.put("tabletype1", m1.get("tabletype1"));
					map2.put("tabletype2", m1.get("tabletype2"));
					map2.put("tabletype3", m1.get("tabletype3"));
					map2.put("partype", m1.get("partype"));
					map2.put("sptablecode", m1.get("sptablecode"));
					map2.put("type", m1.get("type"));
					map2.put("appid", appid);
					relist.add(map2);
				}
			}

		}
		List<Map> tableList = new ArrayList<Map>();
		// Tables for all listed apps come back in one list, and each row's own appid picks its
		// parent node.
		tableList = acctSysSetBO.getTableList(aList);
		if (tableList.size() > 0) {
			for (int i = 0; i < tableList.size(); i++) {
				Map table = tableList.get(i);
				Map map2 = new HashMap();
				map2.put("superguid", table.get("appid"));
				// The guid joins the appid and the index with no separator. i counts across the
				// whole list, not per app, so the row at index 3 for app gl gets gl3.
				map2.put("guid", table.get("appid") + "" + i);
				map2.put("code", table.get("tablecode"));
				map2.put("name", table.get("tablename"));
				map2.put("levelno", 2);
				map2.put("isleaf", 1);
				map2.put("tabletype1", table.get("tabletype1"));
				map2.put("tabletype2", table.get("tabletype2"));
				map2.put("tabletype3", table.get("tabletype3"));
				map2.put("partype", table.get("partype"));
				map2.put("sptablecode", table.get("sptablecode"));
				map2.put("type", table.get("type"));
				map2.put("appid", table.get("appid"));
				relist.add(map2);
			}
		} else {
			return relist;
		}
		return relist;
	}

	@SuppressWarnings("unchecked")
	public List getGlElementList(HashMap<String, Object> inParamMap) throws AppException {
		// Parameters arrive nested under inParam, unlike getNeedGenTableList, which reads them
		// from the top-level map.
		Map paramMap = (Map) inParamMap.get("inParam");
		String acctsystype = (String) paramMap.get("acctsystype");
		String tablecode = (String) paramMap.get("tablecode");
		return acctSysSetBO.getGlElementList(acctsystype, tablecode);
	}

	@SuppressWarnings("unchecked")
	public List getNeedGenTableList(HashMap<String, Object> inParamMap) throws AppException {
		String appid = (String) inParamMap.get("appid");
		String acctsystype = (String) inParamMap.get("acctsystype");
		String tablecode = (String) inParamMap.get("tablecode");
		return acctSysSetBO.getNeedGenTableList(appid, acctsystype, tablecode);
	}

	public String saveTable(HashMap<String, Object> inParamMap) throws AppException {
		String s = null;
		try {
			// Any exception is caught and turned into a returned message prefixed with 错误信息:, so
			// callers receive a failure as a string result rather than as an exception.
			s = acctSysSetBO.saveTable(inParamMap);
		} catch (Exception e) {
			e.printStackTrace();
			s = "错误信息:" + e.getMessage();
		}
		return s;
	}

	public String delCheck(String acctsystype, ArrayList datas) {
		return acctSysSetBO.delCheck(acctsystype, datas);
	}

	@Override
	public String getCtrlTable(String appid, String acctsystype) throws AppException {
		return null;
	}

	@Override
	public String getRecordTable(String appid, String acctsystype) throws AppException {
		return null;
	}

	@Override
	public String getLedgerTable(String appid, String acctsystype) throws AppException {
		return null;
	}

	@Override
	public List<Map<String, String>> getGlSysTables(String appid, String acctsystype) throws AppException {
		return null;
	}

	@Override
	public List<Map<String, String>> getGlSysTables(String appid, String acctsystype, String tableCode)
			throws AppException {
		return null;
	}

	@Override
	public String getGlSysTableByTablecode(String appid, String acctsystype, String tableCode) throws AppException {
		return null;
	}

	@Override
	public List<Map<String, String>> getGlSysTablesByType(String appid, String acctsystype, int type)
			throws AppException {
		return null;
	}

	@Override
	public List<Map<String, String>> getGlSysTablesByWheresql(String whereSql) throws AppException {
		return null;
	}

	@Override
	public List<Map<String, String>> getGlMdTablesByWheresql(String whereSql) throws AppException {
		return null;
	}
}
