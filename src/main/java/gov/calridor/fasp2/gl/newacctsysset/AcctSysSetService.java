/*
 * Page component behind the account-system set-up screen. loadComponent fills the page config with
 * data elements, datasets and the administrative division of the user's selected province.
 * getTreeValue merges the application registry with the app ids configured for an account-system
 * type and with table lists from AcctSysSetBO, producing flat node maps linked by superguid.
 * Element lookup, table generation and delete checks are handed to the BO, and table-generation
 * errors come back as text rather than being thrown.
 */
package gov.calridor.fasp2.gl.newacctsysset;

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

@PageComponent(serviceid = "newacctsyssetservice", viewid = "acctsyssetnewservice", id = "newacctsyssetservice", jsObjectName = "Ext.lt.gl.newacctsyssetservice")
public class AcctSysSetService extends AbstractPageService implements IAcctSysSetService {

	@Resource(name = "fasp2.gl.newacctsysset.AcctSysSetBO")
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

		List dataSetList = acctSysSetBO.getAllDataSet();
		config.put("dataSetList", dataSetList);
		//获取作用域
		String province = SecureUtil.getUserSelectProvince();
		String admdiv = null;
		IDataSetService4MultiYear dataSetService = (IDataSetService4MultiYear) ServiceFactory
				.getBean("fasp2.dic.dataset.4MultiYear.service");
		// Only the first PROVINCE range whose code matches the selected province is used, and its
		// guid becomes admdiv. If there is no match, page loading stops with an AppException that
		// names the province.
		List dicranges = dataSetService.getRangesByWhereSql(null, "PROVINCE", "code=" + toSqlLiteral(province));
		if (dicranges != null && !dicranges.isEmpty()) {
			Map dicrange = (Map) dicranges.get(0);
			admdiv = (String) dicrange.get("guid");
			config.put("admdiv", admdiv);
		}else{
			throw new AppException("数据字段中为查到province="+province);
		}
		return config;
	}

	/**
	 * Wraps the value in single quotes and doubles any quote inside it, so O'Hara becomes
	 * 'O''Hara'. A null value becomes the text 'null' through String.valueOf.
	 */
	private static String toSqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * 取出账套对应的应用系统及其表，拚成树的数据格式返回给前台
	 * 
	 * @param acctsystype
	 * @return
	 * @throws Exception
	 */
	public List getTreeValue(String acctsystype) throws Exception {
		List relist = new ArrayList();
		Map<String, CommonDTO> map = LoadAppidFactory.newInstance().getAllApp();
		List<Map> appList = acctSysSetBO.queryApp(acctsystype);
		// Only the first row from queryApp is read, and an empty result throws
		// IndexOutOfBoundsException. Its appid column is split on commas, so "A,B" yields ids A
		// and B.
		String appids = String.valueOf(appList.get(0).get("appid"));
		String[] appidList = appids.split(",");
		List aList = Arrays.asList(appidList);

		// Tables of the shared bcom application are attached under every selected application. The
		// exception is when the configured ids are exactly "indi": the list is then emptied and no
		// shared tables appear.
		List bcom = new ArrayList();
		bcom.add("bcom");
		List bcomlist = acctSysSetBO.getTableList(bcom);
		if ("indi".equals(appids)) {
			bcomlist = new ArrayList();
		}
		Map m = null;
		Map m1 = null;
		// Registry applications not named in the configured ids are skipped. Each remaining one
		// becomes a level-1 node whose guid, code and appid are its id, with a blank name replaced
		// by that id.
		for (Map.Entry<String, CommonDTO> entry : map.entrySet()) {
			m = (Map) entry.getValue();
			if (!aList.contains(m.get("appid"))) {
				continue;
			}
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
			for (int i = 0; i < bcomlist.size(); i++) {
				m1 = (Map) bcomlist.get(i);
				Map map2 = new HashMap();

				map2.put("superguid", appid);
				// Shared table nodes take guids of the form appid_bcomN, so under application A
				// the first two are A_bcom0 and A_bcom1.
				map2.put("guid", appid + "_bcom" + i);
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
		List<Map> tableList = new ArrayList();
		// App-specific tables for all configured ids come back in one list. Each guid is the appid
		// followed by the row's index in that whole list, not per application, so rows for A, A, B
		// give A0, A1, B2.
		tableList = acctSysSetBO.getTableList(aList);
		if(tableList.size()>0){
			for (int i = 0; i < tableList.size(); i++) {
				Map table = tableList.get(i);
				Map map2 = new HashMap();

				map2.put("superguid", table.get("appid"));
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
			return relist;
		}
		else
		{
			return relist;
		}
		
	}

	/**
	 * 通过账套类型得到科目要素数据
	 * 
	 * @param inParamMap
	 * @return
	 * @throws AppException
	 */
	public List getGlElementList(HashMap<String, Object> inParamMap) throws AppException {
		// The account-system type is read from a nested map under the inParam key, and the table
		// code is fixed to FASP_T_GLRECORD.
		Map paramMap = (Map) inParamMap.get("inParam");
		String acctsystype = (String) paramMap.get("acctsystype");
		String tablecode = "FASP_T_GLRECORD";
		return acctSysSetBO.getGlElementList(acctsystype, tablecode);
	}

	/**
	 * 查出需要生成的表
	 * 
	 * @param inParamMap
	 * @return
	 * @throws AppException
	 */
	public List getNeedGenTableList(HashMap<String, Object> inParamMap) throws AppException {
		// Unlike getGlElementList, appid and acctsystype are read from the top level of the
		// request map.
		String appid = (String) inParamMap.get("appid");
		String acctsystype = (String) inParamMap.get("acctsystype");
		String tablecode = "FASP_T_GLRECORD";
		return acctSysSetBO.getNeedGenTableList(appid, acctsystype, tablecode);
	}

	/**
	 * 根据传来的表里的数据生成表，出错时返回错误信息
	 * 
	 * @param inParamMap
	 * @throws AppException
	 */
	public String saveTable(HashMap<String, Object> inParamMap) throws AppException {
		// Any exception is printed and returned as an error-prefixed message string, so callers
		// must inspect the returned text to tell success from failure.
		try {
			return acctSysSetBO.saveTable(inParamMap);
		} catch (Exception e) {
			e.printStackTrace();
			return "错误信息:" + e.getMessage();
		}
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

	@Override
	public String getGlSysTableByTablecode(String appid, String acctsystype, String tableCode) throws AppException {
		return null;
	}

}
