/*
 * Maintains the general-ledger account-set table definitions. Each account set gets a random
 * numeric suffix, and concrete table codes are built from template table codes plus that suffix.
 * Column choices from the page are saved into the system table and column registries. Those
 * registries then drive checkSysTable and genSysTable, which register a platform dictionary table
 * or create and alter a physical temporary table. sendData packs templates, the suffix row and the
 * system tables into one map. receiveData saves that package after conflict checks, then validates
 * and regenerates every table, marking the DAO with setError on failure and delError on success.
 * The getNeed… helpers compute the column differences between the registry, the platform
 * dictionary and the physical table.
 */
package gov.calridor.fasp2.gl.newacctsysset;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import edu.emory.mathcs.backport.java.util.Arrays;

import gov.calridor.fasp2.busfw.ui.dto.EditFormDTO;
import gov.calridor.fasp2.busfw.ui.dto.QueryFormDTO;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;
import gov.calridor.fasp2.busfw.ui.editform.EditformUIconfig;
import gov.calridor.fasp2.busfw.ui.queryform.QueryformUIconfig;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService4MultiYear;
import gov.calridor.fasp2.dic.enumclass.TablePartEnum;
import gov.calridor.fasp2.dic.enumclass.TableTypeEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.gl.acctsysset.AcctSysSetServiceBO;
import gov.calridor.fasp2.gl.sendreceive.service.ISendReceive;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

/**
 * Implements the send/receive contract through sendData and receiveData; apart from the injected
 * DAO the instance keeps no state, and every other collaborator is looked up through
 * ServiceFactory on each call.
 */
public class AcctSysSetBO implements ISendReceive {
	
	public enum CompareWith {
		fw_t_uitable,
		fw_t_uiqueryform,
		fw_t_uieditform
	}
	
	
	/**
	 * The logger is registered under AcctSysSetServiceBO's class rather than this class, so its
	 * output appears in that category.
	 */
	protected static Logger logger4j = Logger.getLogger(AcctSysSetServiceBO.class);

	/**
	 * Injected by bean name; every registry read and write in this class goes through this DAO,
	 * and the setter lets a caller swap it.
	 */
	@Resource(name = "fasp2.gl.newacctsysset.AcctSysSetDAO")
	private AcctSysSetDAO acctSysSetDAO;

	public AcctSysSetDAO getAcctSysSetDAO() {
		return acctSysSetDAO;
	}

	public void setAcctSysSetDAO(AcctSysSetDAO acctSysSetDAO) {
		this.acctSysSetDAO = acctSysSetDAO;
	}

	/**
	 * Resolved from the factory on every call rather than cached in a field.
	 */
	public IDicTableService getIDicTableService() {
		return (IDicTableService) ServiceFactory
				.getBean("fasp2.dic.dictableService");
	}

	public IDicTableQueryService getIDicQueryService() {
		return (IDicTableQueryService) ServiceFactory
				.getBean("fasp2.dictable.queryService");
	}

	public List getAllDataElement() throws AppException {
		IDataElementService dataElementService = (IDataElementService) ServiceFactory
				.getBean("fasp2.dic.dataelement.service");
		return dataElementService.getAllDataElement();
	}

	public List getAllDataSet() throws AppException {
		IDataSetService iDataSetService = (IDataSetService) ServiceFactory
				.getBean("fasp2.dic.dataset.service");
		return iDataSetService.getAllDataSet();
	}

	/**
	 * Takes a random int, flips a negative value to positive and keeps at most its first six
	 * digits, so 1234567890 gives "123456" while 42 gives "42". The result is used as a table-code
	 * suffix; getNeedGenTableList retries until the value is unused.
	 */
	private String getRndStr() {
		int rnd = new Random().nextInt();
		if (rnd < 0) {
			rnd = 0 - rnd;
		}
		String rndStr = String.valueOf(rnd);
		if (rndStr.length() > 6) {
			rndStr = rndStr.substring(0, 6);
		}
		return rndStr;
	}

	/**
	 * Doubles single quotes so the value can sit inside a SQL string literal, e.g. O'Hara becomes
	 * O''Hara; null passes through as null.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 请求系统名称
	 */
	public List queryApp(String acctsystype) {
		return acctSysSetDAO.queryApp(acctsystype);
	}

	/**
	 * 根据appid获取表列表
	 */
	public List getTableList(List<String> appids) {
		return acctSysSetDAO.getTableList(appids);
	}

	/**
	 * 根据acctsystype 查找tablenum
	 * 
	 * @param acctsystype
	 * @return
	 */
	public String getTableNum(String acctsystype) throws AppException {
		// Returns null when the account set has no number row and throws when it has more than
		// one. The value is concatenated with "", so a row whose randomnum is null yields the text
		// "null" rather than null.
		String tablenum = null;
		List list = this.getAcctSysSetDAO().getTableNum(acctsystype);
		if (list != null && list.size() != 0) {
			if (list.size() > 1) {
				throw new AppException("帐套存对应的随机数不唯一！");
			}
			Map m = (Map) list.get(0);
			tablenum = m.get("randomnum") + "";
		}
		return tablenum;
	}

	/**
	 * Resolves the user's selected province to the guid of the first matching PROVINCE range and
	 * writes it as admdiv into every map of datas, in place. It throws when no range matches. An
	 * empty list is left unchanged after the lookup.
	 */
	public void setAdmdiv(List datas) throws AppException {
		String province = SecureUtil.getUserSelectProvince();
		String admdiv = null;
		IDataSetService4MultiYear dataSetService = (IDataSetService4MultiYear) ServiceFactory
				.getBean("fasp2.dic.dataset.4MultiYear.service");
		List dicranges = dataSetService.getRangesByWhereSql(null, "PROVINCE",
				"code='" + province + "'");
		if (dicranges == null || dicranges.isEmpty()) {
			throw new AppException("数据字段中为查到province=" + province);
		} else {
			Map dicrange = (Map) dicranges.get(0);
			admdiv = (String) dicrange.get("guid");
		}
		Map m = null;
		for (int i = 0; i < datas.size(); i++) {
			m = (Map) datas.get(i);
			m.put("admdiv", admdiv);
		}
	}

	/**
	 * Returns the selectable element columns for an account set. Each column is flagged
	 * isctrlelement or isrecordelement when the account set's element list names it. Columns with
	 * type 1 or 2 are excluded in both query paths.
	 */
	public List getGlElementList(String acctsystype, String mdtablecode)
			throws AppException {
		String tablenum = getTableNum(acctsystype);
		List cols = null;
		// Without a table number the account set has no concrete tables yet, so the template's
		// columns are offered and stamped with the current admdiv.
		if (tablenum == null) {
			cols = this.getAcctSysSetDAO().getMDColumn(mdtablecode,
					"type<>1 and type<>2");
			setAdmdiv(cols);
		} else {
			// The concrete table code is the template code followed by the number, e.g. template
			// code GLX with number 123456 gives GLX123456. If that table has no registered columns
			// yet, the template's columns are used as a fallback.
			String tablecode = mdtablecode + tablenum;
			cols = this.getAcctSysSetDAO().getSysColumnList(tablecode,
					"a.type<>1 and a.type<>2");
			if (cols == null || cols.size() == 0) {
				cols = this.getAcctSysSetDAO().getMDColumn(mdtablecode,
						"type<>1 and type<>2");
				setAdmdiv(cols);
			}
		}
		List eles = this.getAcctSysSetDAO().getElements(acctsystype);
		Map m = null;
		Map ctrls = new HashMap();
		Map records = new HashMap();
		String columncode = null;
		String acctsysclassify = null;
		// Elements are split by acctsysclassify: "01" marks control elements and any other value,
		// including a missing one (which reads as "null"), marks record elements. Codes are
		// upper-cased on both sides, so the matching below ignores case.
		for (int i = 0; i < eles.size(); i++) {
			m = (Map) eles.get(i);
			columncode = (m.get("columncode") + "").toUpperCase();
			acctsysclassify = m.get("acctsysclassify") + "";
			if ("01".equals(acctsysclassify)) {
				ctrls.put(columncode, columncode);
			} else {
				records.put(columncode, columncode);
			}
		}
		for (int i = 0; i < cols.size(); i++) {
			m = (Map) cols.get(i);
			columncode = (m.get("columncode") + "").toUpperCase();
			if (ctrls.containsKey(columncode)) {
				m.put("isctrlelement", "1");
			}
			if (records.containsKey(columncode)) {
				m.put("isrecordelement", "1");
			}
		}
		return cols;
	}

	/**
	 * Ensures the account set has a table number and returns the tables to generate. The list
	 * holds every template of app "gl" renamed with the number. The CTRL template also appears
	 * once more under its own code, and the requested template comes last, marked ismdtable.
	 */
	public List getNeedGenTableList(String appid, String acctsystype,
			String mdtablecode) throws AppException {
		//刷新表对象缓存
		refreshTablecache();
		// 先判断帐套存不存在
		String tablenum = getTableNum(acctsystype);
		// Keeps drawing suffixes until getTableNums finds no row using that value. Only then is
		// the new number row saved, linked to the account set and the current admdiv.
		if (tablenum == null) {
			List list = null;
			do { // 循环生成随机数，直到随机数未被使用
				tablenum = getRndStr();
				list = this
						.getAcctSysSetDAO()
						.getTableNums("randomnum='" + tablenum + "'");
			} while (list != null && list.size() > 0);
			String province = SecureUtil.getUserSelectProvince();
			String admdiv = null;
			IDataSetService4MultiYear dataSetService = (IDataSetService4MultiYear) ServiceFactory
					.getBean("fasp2.dic.dataset.4MultiYear.service");
			List dicranges = dataSetService.getRangesByWhereSql(null,
					"PROVINCE", "code='" + province + "'");
			if (dicranges == null || dicranges.isEmpty()) {
				throw new AppException("数据字段中为查到province=" + province);
			} else {
				Map dicrange = (Map) dicranges.get(0);
				admdiv = (String) dicrange.get("guid");
			}
			Map tablenummap = new HashMap();
			tablenummap.put("guid", GLUtil.createGUID());
			tablenummap.put("acctsystype", acctsystype);
			tablenummap.put("randomnum", tablenum);
			tablenummap.put("tablecode", "tablecode");
			tablenummap.put("admdiv", admdiv);
			// 不存在就产生一个
			this.getAcctSysSetDAO().save(tablenummap, "FASP_T_GLTABLENUM");
		}
		// Example with number 123456: a template row with code CTRL and tablecode GLC becomes
		// GLC123456 with mdtablecode GLC, followed by a copy whose tablecode stays GLC and whose
		// ismdtable is "1".
		List rtlist = new ArrayList();
		Map mdtable = this.getAcctSysSetDAO().getMDTableMap(mdtablecode);
		List appids = new ArrayList();
		appids.add("gl");
		List mdtablelist = this.getAcctSysSetDAO().getMDTable(appids);
		Map m = null;
		String tappid = null;
		String code = null;
		for (int i = 0; i < mdtablelist.size(); i++) {
			m = (Map) mdtablelist.get(i);
			code = m.get("code") + "";
			// The mdtablecode parameter is reused inside the loop. The template row for the
			// argument was already fetched above, so the final entry still describes the requested
			// template.
			mdtablecode = m.get("tablecode") + "";
			m.put("mdtablecode", mdtablecode);
			m.put("tablecode", mdtablecode + tablenum);
			tappid = m.get("appid") + "";
			m.put("appid", tappid);
			rtlist.add(m);
			if ("CTRL".equals(code)) {
				Map table = new HashMap();
				table.putAll(m);
				table.put("tablecode", mdtablecode);
				table.put("ismdtable", "1");
				rtlist.add(table);
			}
		}
		mdtable.put("ismdtable", "1");
		rtlist.add(mdtable);
		return rtlist;
	}

	/**
	 * 生成模板表
	 * 
	 * @param tablecode
	 * @return
	 */
	public String genMdTable(String tablecode) {
		// Registers or updates a template table in the platform dictionary from its registry rows.
		// It returns null on success and a message on the first problem. It needs exactly one
		// registry row, at least one column and tabletype2 "1".
		String error = null;
		// 根据表名字查找生成所需要的数据
		List tablelist = this.getAcctSysSetDAO().getMDTable(tablecode);
		if (tablelist.size() != 1) {
			if (tablelist.size() == 0) {
				error = "未找到表" + tablecode + "的表注册信息！";
			} else {
				error = "表" + tablecode + "存在多个注册信息！" + tablelist;
			}
			return error;
		}
		List columnlist = this.getAcctSysSetDAO().getAllSysColumnListBymdtablecode(
				tablecode);
		if (columnlist.size() == 0) {
			error = "未找到表" + tablecode + "的字段注册信息！";
			return error;
		}
		Map m = null;
		// Each registry column is tagged with the table code so the maps can be compared with, and
		// turned into, dictionary columns.
		for (int i = 0; i < columnlist.size(); i++) {
			m = (Map) columnlist.get(i);
			m.put("tablecode", tablecode);
		}
		Map table = (Map) tablelist.get(0);
		String tabletype2 = table.get("tabletype2") + "";
		// 根据模板表的类型选择即将调用的操作方法
		if ("1".equals(tabletype2)) {
			DicTableDTO tabledto = null;
			// Lookup exceptions are swallowed; a null DTO is read as "not registered yet" and
			// leads to the create branch below.
			try {
				tabledto = getIDicQueryService().getDicTable(tablecode)	;
			} catch (DicTableAppException e) {
			} catch (AppException e) {
			}
			if (tabledto != null) {
				// The diff works on a copy whose appid is forced to "gl". Platform calls below
				// still address the table by tablecode.
				DicTableDTO tabledto1 = new DicTableDTO();
				tabledto1.putAll(tabledto);
				tabledto1.setAppid("gl");
				// 先获取需要修改、删除、新增的字段
				List addcolumnlist = null;				
				// Columns are added, then deleted, then modified, each against the template's
				// registry columns. The method returns at the first failing step, and changes from
				// earlier steps are not undone here.
				try {
					addcolumnlist = getNeedAddColsForDicTable(tabledto1, columnlist);
				} catch (AppException e) {
					e.printStackTrace();
					error = "获取" + tablecode + "要新增的字段时出现异常："
							+ e.getMessage();
					return error;
				}
				for (int i = 0, n = addcolumnlist.size(); i < n; i++) {
					m = (Map) addcolumnlist.get(i);
					DicColumnDTO columnDTO = genDicColumnDTO(m);
					try {
						getIDicTableService().saveDicCol(tablecode, columnDTO);
					} catch (DicTableAppException e) {
						e.printStackTrace();
						error = tablecode + "注册新增字段时出现异常："
								+ e.getMessage() + " 字段：" + columnDTO;
						return error;
					} catch (AppException e) {
						e.printStackTrace();
						error = tablecode + "注册新增字段时出现异常："
								+ e.getMessage() + " 字段：" + columnDTO;
						return error;
					}
				}
				List delcolumnlist = null;
				try {
					// Deletions are the platform columns missing from this template's registry
					// list. getNeedDelColsForDicTable instead reloads the full registry list from
					// the DAO.
					delcolumnlist = getNeedDelColsForMdTable(tabledto1, columnlist);
				} catch (AppException e) {
					e.printStackTrace();
					error = "获取" + tablecode + "要删除的字段时出现异常："
							+ e.getMessage();
					return error;
				}
				for (int i = 0, n = delcolumnlist.size(); i < n; i++) {
					DicColumnDTO columnDTO = (DicColumnDTO) delcolumnlist.get(i);					
					
					List delcolumnname = new ArrayList();
					delcolumnname.add(columnDTO.getColumncode());
					try {
						logger4j.info("删除字段:"+tablecode+"."+delcolumnname);
						getIDicTableService().deleteDicCol(tablecode,
								delcolumnname);
					} catch (DicTableAppException e) {
						e.printStackTrace();
						error = tablecode + "删除注册字段时出现异常："
								+ e.getMessage() + " 字段：" + delcolumnname;
						return error;
					} catch (AppException e) {
						e.printStackTrace();
						error = tablecode + "删除注册字段时出现异常："
								+ e.getMessage() + " 字段：" + delcolumnname;
						return error;
					}
				}
				List modcolumnlist = null;
				try {
					modcolumnlist = getNeedModColsForDicTable(tabledto1, columnlist);
				} catch (AppException e) {
					e.printStackTrace();
					error = "获取" + tablecode + "要修改的字段时出现异常："
							+ e.getMessage();
					return error;
				}
				for (int i = 0, n = modcolumnlist.size(); i < n; i++) {
					DicColumnDTO columnDTO = (DicColumnDTO) modcolumnlist.get(i);
					try {
						logger4j.info("更新字段："+tablecode+"."+columnDTO.getColumncode());
						getIDicTableService().updateDicCol(tablecode, columnDTO);
					} catch (DicTableAppException e) {
						e.printStackTrace();
						error = tablecode + "修改注册字段时出现异常："
								+ e.getMessage() + " 字段：" + columnDTO;
						return error;
					} catch (AppException e) {
						e.printStackTrace();
						error = tablecode + "修改注册字段时出现异常："
								+ e.getMessage() + " 字段：" + columnDTO;
						return error;
					}
				}
			} else {
				//表不存在，则新增表对象内容
				// 未注册
				DicTableDTO dictabledto = null;
				// A new template registration uses partype "3", which genDicTableDTO maps to
				// TABLETYPE_DVIEW; the registry columns are attached as the table's columns.
				table.put("columns", columnlist);
				table.put("partype", "3");
				try {
					dictabledto = genDicTableDTO(table);
				} catch (AppException e) {
					e.printStackTrace();
					error = tablecode + "构造平台表对象信息时出错："
							+ e.getMessage();
					return error;
				}
				try {
					dictabledto.setAppid("gl");
					getIDicTableService().saveDicTab(dictabledto);
				} catch (DicTableAppException e) {
					e.printStackTrace();
					error = "平台接口创建" + tablecode + "时出现异常："
							+ e.getMessage();
					return error;
				} catch (AppException e) {
					e.printStackTrace();
					error = "平台接口创建" + tablecode + "时出现异常："
							+ e.getMessage();
					return error;
				}
			}
		} else {
			error = tablecode + "非模板表，却调用了模板表的保存逻辑！";
			return error;
		}
		return null;
	}

	/**
	 * 获取与该模板表同一应用下的所有模板表
	 * 
	 * @param mdtablecode
	 * @return
	 * @throws AppException
	 */
	public List getAllMdTableList(String mdtablecode) throws AppException {
		// Looks up the template, takes its appid and returns every template registered under that
		// app. It throws when the template code is unknown.
		List mdtablelist = this.getAcctSysSetDAO().getMDTable(mdtablecode);
		if (mdtablelist.size() == 0) {
			throw new AppException("模板表" + mdtablecode + "不存在！");
		}
		Map m = (Map) mdtablelist.get(0);
		String appid = m.get("appid") + "";
		List appids = new ArrayList();
		appids.add(appid);
		return this.getAcctSysSetDAO().getMDTable(appids);
	}

	/**
	 * 保存表名信息 1、保存表，2、保存字段
	 * 
	 * @param inParamMap
	 * @return
	 * @throws AppException
	 */
	public String saveTable(HashMap<String, Object> inParamMap)
	throws AppException {
		// Saves one table's registry row and columns for an account set, then checks and generates
		// the real table. Most failures come back as a message string instead of an exception. A
		// null return means everything succeeded.
		String error = null;
		Map tabledata = (Map) inParamMap.get("tabledata");
		List coldatas = (List) inParamMap.get("coldatas");
		String appid = (String) tabledata.get("appid");
		String acctsystype = (String) inParamMap.get("acctsystype");
		String ismdtable = (String) tabledata.get("ismdtable");
		String tablecode = (String) tabledata.get("tablecode");
		String mdtablecode = (String) tabledata.get("mdtablecode");
		String tabletype3 = tabledata.get("tabletype3") + "";
		String code = tabledata.get("code") + "";
		// Control tables keep only columns whose isctrl is "1", and record tables only those whose
		// isrecord is "1". A missing flag reads as "null" and drops the column. Tables with any
		// other code keep every posted column.
		if ("CTRL".equals(code) || "CTRLTMP".equals(code)) { // 控制字段表，只保留控制字段
			List ctrldatas = new ArrayList();
			Map m = null;
			String isctrl = null;
			for (int i = 0; i < coldatas.size(); i++) {
				m = (Map) coldatas.get(i);
				// 判断是否是控制字段
				isctrl = m.get("isctrl") + "";
				if ("1".equals(isctrl)) {
					ctrldatas.add(m);
				}
			}
			coldatas = ctrldatas;
		} else if ("RECORD".equals(code) || "RECDBTMP".equals(code) || "RECORDTMP".equals(code)) {
			List recorddatas = new ArrayList();
			Map m = null;
			String isrecord = null;
			for (int i = 0; i < coldatas.size(); i++) {
				m = (Map) coldatas.get(i);
				// 判断是否是记录字段
				isrecord = m.get("isrecord") + "";
				if ("1".equals(isrecord)) {
					recorddatas.add(m);
				}
			}
			coldatas = recorddatas;
		}
		// Province, year and admdiv are stamped on every new table and column row. A failed or
		// empty province lookup ends the save with a message.
		String province = SecureUtil.getUserSelectProvince();
		String year = SecureUtil.getUserSelectYear().toString();
		String admdiv = null;
		IDataSetService4MultiYear dataSetService = (IDataSetService4MultiYear) ServiceFactory
				.getBean("fasp2.dic.dataset.4MultiYear.service");
		List dicranges = null;
		try {
			dicranges = dataSetService.getRangesByWhereSql(null, "PROVINCE",
					"code='" + province + "'");
		} catch (AppException e1) {
			e1.printStackTrace();
			return e1.getMessage();
		}
		if (dicranges == null || dicranges.isEmpty()) {
			return "数据字段中为查到province=" + province;
		} else {
			Map dicrange = (Map) dicranges.get(0);
			admdiv = (String) dicrange.get("guid");
		}
		String tablenum = null;
		try {
			tablenum = getTableNum(acctsystype);
		} catch (AppException e) {
			e.printStackTrace();
			return e.getMessage();
		}
		// A template table goes straight to genMdTable and returns its result. The registry writes
		// and the check and generate steps below are skipped.
		if ("1".equals(ismdtable)) { // 保存模板表
			error = this.genMdTable(tablecode);
			return error;
		} else { // 保存非模板表
			List tablelist = this.getAcctSysSetDAO().getSysTable(acctsystype,
					"tablecode='" + quoteLiteral(tablecode) + "'");
			// No registry row for this account set and table code means a new table, and the
			// template it derives from must exist. The table row is saved before its columns.
			if (tablelist == null || tablelist.size() == 0) { // 保存新表
				List mdtablelist = this.getAcctSysSetDAO().getMDTable(
						mdtablecode);
				if (mdtablelist == null || mdtablelist.size() == 0) {
					error = "表" + tablecode + "与模板表" + mdtablecode + "都不存在！";
					return error;
				}
				// 保存表
				tabledata.put("guid", GLUtil.createGUID());
				tabledata.put("appid", appid);
				tabledata.put("admdiv", admdiv);
				tabledata.put("province", province);
				tabledata.put("year", year);
				tabledata.put("acctsystype", acctsystype);
				try {
					this.getAcctSysSetDAO().save(tabledata, "fasp_t_glsystables");
				} catch (AppException e) {
					e.printStackTrace();
					return e.getMessage();
				}
				// tabletype3 "1" copies every template column into the registry and ignores the
				// posted columns. Each copy gets a new guid and the current province, year and
				// admdiv.
				if ("1".equals(tabletype3)) {
					// 根据模板表获取所有的模板字段信息,设置guid
					List cols = this.getAcctSysSetDAO().getMDColumn(mdtablecode,
					null);
					Map m = null;
					for (int i = 0; i < cols.size(); i++) {
						m = (Map) cols.get(i);
						m.put("mdtablecode", mdtablecode);
						m.put("tablecode", tablecode);
						m.put("guid", GLUtil.createGUID());
						m.put("province", province);
						m.put("year", year);
						m.put("admdiv", admdiv);
						m.put("acctsystype", acctsystype);
					}
					try {
						// 把生成的模板字段信息保存到fasp_t_glsyscolumns里面
						this.getAcctSysSetDAO().saveAll(cols, "fasp_t_glsyscolumns");
					} catch (AppException e) {
						e.printStackTrace();
						return e.getMessage();
					}
				} else if ("2".equals(tabletype3)) {
					// 获取模板表中type为1或2的字段
					List type12cols = this.getAcctSysSetDAO().getMDColumn(
							mdtablecode, "type=1 or type=2");
					// 页面保存的所有字段
					Map colmap = new HashMap();
					Map m = null;
					String columncode = null;
					for (int i = 0; i < coldatas.size(); i++) {
						m = (Map) coldatas.get(i);
						columncode = m.get("columncode") + "";
						columncode = columncode.toUpperCase();
						colmap.put(columncode, m);
						m.put("tablecode", tablecode);
						m.put("guid", GLUtil.createGUID());
						m.put("province", province);
						m.put("year", year);
						m.put("admdiv", admdiv);
						m.put("ordernum", i);
					}
					for (int i = 0; i < type12cols.size(); i++) {
						m = (Map) type12cols.get(i);
						columncode = m.get("columncode") + "";
						columncode = columncode.toUpperCase();
						if (colmap.containsKey(columncode)) {
							// 提示报错
							error = "字段" + columncode + "是系统内定字段，不能使用！";
							return error;
						}
						m.put("tablecode", tablecode);
						m.put("guid", GLUtil.createGUID());
						m.put("province", province);
						m.put("year", year);
						m.put("admdiv", admdiv);
						m.put("ordernum", i);
					}
					coldatas.addAll(type12cols);
					try {	
						this.getAcctSysSetDAO().saveAll(coldatas,
								"fasp_t_glsyscolumns");
					} catch (AppException e) {
						e.printStackTrace();
						return e.getMessage();
					}
				} else {
					return "表" + tablecode + " tabletype3 类型错误!";
				}
			} else { // 修改表
				List cols = null;
				// The column set is rebuilt from the template. Codes already registered keep their
				// guid, province, year and admdiv, matched case-insensitively. New codes get fresh
				// values and every row gets its position as ordernum.
				if ("1".equals(tabletype3)) { // 表模板保存
					cols = this.getAcctSysSetDAO().getMDColumn(mdtablecode, null);
					List syscols = this.getAcctSysSetDAO().getSysColumnList(tablecode,null);
					Map m = null;
					Map sysmap = new HashMap();
					String columncode = null;
					for (int i = 0; i < syscols.size(); i++) {
						m = (Map) syscols.get(i);
						columncode = m.get("columncode") + "";
						columncode = columncode.toUpperCase();
						sysmap.put(columncode, m);
					}
					Map mdmap = new HashMap();
					Map oldm = null;
					for (int i = 0; i < cols.size(); i++) {
						m = (Map) cols.get(i);
						columncode = m.get("columncode") + "";
						columncode = columncode.toUpperCase();
						mdmap.put(columncode, m);
						if (sysmap.containsKey(columncode)) {
							oldm = (Map) sysmap.get(columncode);
							m.put("guid", oldm.get("guid"));
							m.put("province", oldm.get("province"));
							m.put("year", oldm.get("year"));
							m.put("admdiv", oldm.get("admdiv"));
						} else {
							m.put("guid", GLUtil.createGUID());
							m.put("province", province);
							m.put("year", year);
							m.put("admdiv", admdiv);

						}
						m.put("tablecode", tablecode);
						m.put("ordernum", i);
					}
					// All of the table's registry columns are deleted first and the rebuilt list
					// is then inserted, so the registry ends up holding exactly this list.
					try {
						// 先删后加
						this.getAcctSysSetDAO().evictBySql("tablecode='" + quoteLiteral(tablecode) + "'", "fasp_t_glsyscolumns");
						this.getAcctSysSetDAO().saveAll(cols, "fasp_t_glsyscolumns");
					} catch (AppException e) {
						e.printStackTrace();
						return e.getMessage();
					}
				} else if ("2".equals(tabletype3)) {
					// 获取模板表相应的字段信息(页面没保存的,如type=1的环境字段)
					List type12cols = this.getAcctSysSetDAO().getMDColumn(
							mdtablecode, "type=1 or type=2");
					// 页面保存所有字段
					Map colmap = new HashMap();
					Map m = null;
					String columncode = null;
					for (int i = 0; i < coldatas.size(); i++) {
						m = (Map) coldatas.get(i);
						columncode = m.get("columncode") + "";
						columncode = columncode.toUpperCase();
						colmap.put(columncode, m);
						m.put("tablecode", tablecode);
						m.put("guid", GLUtil.createGUID());
						m.put("province", province);
						m.put("year", year);
						m.put("admdiv", admdiv);
						m.put("ordernum", i);
					}
					for (int i = 0; i < type12cols.size(); i++) {
						m = (Map) type12cols.get(i);
						columncode = m.get("columncode") + "";
						columncode = columncode.toUpperCase();
						if (colmap.containsKey(columncode)) {
							// 提示报错
							error = "字段" + columncode + "是系统内定字段，不能使用！";
							return error;
						}
						m.put("tablecode", tablecode);
						m.put("guid", GLUtil.createGUID());
						m.put("province", province);
						m.put("year", year);
						m.put("admdiv", admdiv);
						m.put("ordernum", i);
					}
					coldatas.addAll(type12cols);
					List syscol = this.getAcctSysSetDAO().getSysColumnList(
							tablecode, null);
					Map sysmap = new HashMap();
					for (int i = 0; i < syscol.size(); i++) {
						m = (Map) syscol.get(i);
						columncode = m.get("columncode") + "";
						columncode = columncode.toUpperCase();
						sysmap.put(columncode, m);
					}
					Map oldm = null;
					// 处理整理字段信息
					for (int i = 0; i < coldatas.size(); i++) {
						m = (Map) coldatas.get(i);
						columncode = m.get("columncode") + "";
						columncode = columncode.toUpperCase();
						if (sysmap.containsKey(columncode)) {
							oldm = (Map) sysmap.get(columncode);
							m.put("guid", oldm.get("guid"));
							m.put("province", oldm.get("province"));
							m.put("year", oldm.get("year"));
							m.put("admdiv", oldm.get("admdiv"));
						} else {
							m.put("guid", GLUtil.createGUID());
							m.put("province", province);
							m.put("year", year);
							m.put("admdiv", admdiv);
						}
						m.put("tablecode", tablecode);
						m.put("ordernum", i);
					}
					try {
						this.getAcctSysSetDAO().evictBySql("tablecode='" + quoteLiteral(tablecode) + "'", "fasp_t_glsyscolumns");
						this.getAcctSysSetDAO().saveAll(coldatas, "fasp_t_glsyscolumns");
					} catch (AppException e) {
						e.printStackTrace();
						return e.getMessage();
					}
				} else {
					return "表" + tablecode + " tabletype3 类型错误!";
				}
			}
		}
		// 校验总账系统表
		error = this.checkSysTable(tablecode, province);
		if (!(error + "").equals("null")) {
			return error;
		}
		error = this.genSysTable(tablecode, province);
		if (!(error + "").equals("null")) {
			return error;
		}
		return null;
	}
	
	/**
	 * 二级服务更改后，引起界面模型相关的变化(界面配置、树形配置)
	 * 
	 * @param tablecode
	 *            表标识
	 * @param delData
	 *            需要删除的列信息
	 * @param addData
	 *            需要新增的列信息
	 * @throws AppException
	 */
	private void uiModelCascade(String tablecode, List delData, List addData)
			throws AppException {
		tablecode = "INDI_T_BDGSUB";
		 delData = new ArrayList();
		 addData = new ArrayList();

		Fasp2DaoSupport fasp2DaoSupport = (Fasp2DaoSupport) ServiceFactory
				.getBean("fasp2.dao");
		/*
		 * 取出未关联单据类型的页面uikey，用于在各配置表中进行级联处理
		 */
		String sqlKey = "select t1.uikey from fasp_t_papage t1 where t1.VCHTYPEID is null";
		List list1 = fasp2DaoSupport.queryForList(sqlKey);

		for (Object key : list1) {

			for (CompareWith compareWith : CompareWith.values()) {
				/*
				 * 先判断该表配置中是否存在该表的配置，只有符合条件的key才做后续操作
				 * （当存在一个表对应多个key）
				 */
				String sql;
				if (compareWith.name().equals(CompareWith.fw_t_uitable.toString())) {
					sql = "select 1 from "
							+ compareWith.toString()
							+ "  t where t.key = '"
							+ ((Map)key).get("uikey").toString()
							+ "' and t.tablecode = '"
							+ tablecode + "'";
					List list = fasp2DaoSupport.queryForList(sql);
					// 此表没有单据配置数据，不需要修改配置表了--直接跳过
					if (list.size() == 0) {
						continue;
					} else {
						// 查询该key的界面列
						sql = "select t.columncode,t.key from fw_t_uicolumn  t where "
								+ "t.key = '"
								+ ((Map)key).get("uikey").toString()+"'";
					}
				} else {

					sql = "select t.columncode,t.key from "
							+ compareWith.name()
							+ "  t where "
							+ "t.key = '"
							+ ((Map)key).get("uikey").toString()
							+ "' and t.tablecode = '"
							+ tablecode + "'";
				}
				System.out.println(sql);
				List list = fasp2DaoSupport.queryForList(sql);
				if (list.size() == 0) {
					continue;
				}
				if (delData.size() > 0) {
					// 取出交集（删除列）
					List delcolumn = intersect(delData, list);
					// 交集不为空级联删除
					if (delcolumn.size() > 0)
						delCascade(delcolumn, compareWith.name(),
								(String) ((Map)key).get("uikey"));
				}

				if (addData.size() > 0) {
					// 取出差集（新增列）
					List addcolumn = onlyAddDataHave(addData, list);
					// 差集不为空级联增加
					if (addcolumn.size() > 0)
						add2UIModel(addcolumn, compareWith.name(),
								(String) ((Map)key).get("uikey"), addData);
				}

			}
		}
	}

	/**
	 * 级联增加列
	 * 
	 * @param addColumn
	 *            要增加的列
	 * @param tablename
	 *            要增加的表(配置表)
	 * @param key
	 *            二级服务对应的key
	 * @param addData
	 *            要增加的列数据
	 * @throws AppException
	 */
	private void add2UIModel(List<String> addColumn, String tablename,
			String key, List addData) throws AppException {
		/*
		 * 先取出原表中最后的列数据（主要获取最后一列的ordernum用于计算新增列的位置）
		 */
		Fasp2DaoSupport fasp2DaoSupport = (Fasp2DaoSupport) ServiceFactory
				.getBean("fasp2.dao");
		String sql;
		if (tablename.equals(CompareWith.fw_t_uitable)) {
			sql = "select * from fw_t_uicolumn t where t.key = '" + key
					+ "' order by t.ordernum desc";
		} else {
			sql = "select * from " + tablename + " t where t.key = '" + key
					+ "' order by t.ordernum desc";
		}
		List list = fasp2DaoSupport.queryForList(sql);
		if (list.size() == 0) {
			return;
		}

		// 查询表单配置
		if (tablename.equals(CompareWith.fw_t_uiqueryform)) {
			List<UIconfigDTO> configDtoList = new ArrayList();
			for (int i = 0; i < addColumn.size(); i++) {
				QueryFormDTO dto = new QueryFormDTO();
				dto.put("key", key);
				// 要新增的字段
				dto.put("colcode", addColumn.get(i));
				// 要新增字段的名称
				dto.put("name", ((Map)addData.get(i)).get("name").toString());
				dto.put("ordernum", Integer.parseInt(((Map)list.get(0))
						.get("ORDERNUM").toString())
						+ 1);
				dto.put("isvisitable", 0);

				// 判断该列有没有数据源（有数据源type=tree,无数据源type=s）
				dto.put("type",
						(((Map)addData.get(i)).get("csid")
								.toString().equals("")) ? "s" : "tree");
				dto.put("defaultvalue", "");
				dto.put("linkchild", 0);
				dto.put("LINKPARENT", 0);
				dto.put("appid", ((Map)list.get(0))
						.get("indi").toString());
				dto.put("tablecode", ((Map)list.get(0))
						.get("tablecode").toString());
				dto.put("config",
						"\"admdiv\":\""
								+ ((Map)addData.get(i)).get("admdiv")
										.toString() + "\"");
				configDtoList.add(dto);
			}
			QueryformUIconfig bean = (QueryformUIconfig) ServiceFactory
					.getBean("busfw.uiconfig.queryform");
			System.out.println("--------------------uiqueryform--------------------"
					+ configDtoList);
			// 编辑表单配置
		} else if (tablename.equals(CompareWith.fw_t_uieditform)) {
			List<UIconfigDTO> configDtoList = new ArrayList();
			for (int i = 0; i < addColumn.size(); i++) {
				EditFormDTO dto = new EditFormDTO();
				dto.setKey(key);
				dto.setTablecode(((Map)list.get(0))
						.get("tablecode").toString());
				dto.setType((((Map)addData.get(i)).get("csid")
						.toString().equals("")) ? "s" : "tree");
				dto.setName(((Map)addData.get(i)).get("name").toString());
				dto.setColcode(addColumn.get(i));
				dto.setIsvisiable(0);
				dto.setRequirement(0);
				dto.setOrdernum(Integer.parseInt(((Map)list.get(0))
						.get("ORDERNUM").toString()) + 1);
				dto.setTextarearows(0);
				dto.setAppid(((Map)list.get(0))
						.get("indi").toString());
				dto.setIsedit(1);
				dto.setLevelcontrol(0);
				configDtoList.add(dto);
			}
			EditformUIconfig bean = (EditformUIconfig) ServiceFactory
					.getBean("busfw.uiconfig.editform");
			System.out
					.println("---------------------uieditform---------------------"
							+ configDtoList);

			// 界面列配置
		} else if (tablename.equals(CompareWith.fw_t_uitable)) {
			List<Map<String, Object>> uicolumnsList = new ArrayList();
			for (int i = 0; i < addColumn.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("guid", "");
				map.put("key", key);
				map.put("columncode", addColumn.get(i));
				map.put("name", ((Map)addData.get(i)).get("name").toString());
				// ordernum，设置序号
				map.put("ordernum", Integer.parseInt(((Map)list.get(0))
						.get("ORDERNUM").toString()) + 1);
				// 不显示
				map.put("isvisiable", 0);
				// 不可修改
				map.put("isedit", 0);
				map.put("totaltag", 0);
				map.put("showlevel", 0);
				// 不是必须录入项
				map.put("requirement", 0);
				map.put("coltype", null);
				map.put("head", "");
				map.put(
						"format",
						(((Map)addData.get(i)).get("name")
								.toString().equals("")) ? "s"
								: ("tree".equals("tree") ? "#code-#name" : ""));
				// 缺省值为空
				map.put("defaultvalue", "");
				map.put("levelcontrol", 0);
				map.put("colwidth", 0);
				map.put(
						"issource",
						(((Map)addData.get(i)).get("name")
								.toString().equals("")) ? "s"
								: ("tree".equals("tree") ? 1 : ""));
				map.put("type",
						(((Map)addData.get(i)).get("name")
								.toString().equals("")) ? "s" : "tree");
				map.put("config",
						"\"admdiv\":\""
								+ ((Map)addData.get(i)).get("admdiv")
										.toString() + "\"");
				uicolumnsList.add(map);
			}
			System.out.println("--------------------uicolumn--------------------"
					+ uicolumnsList);
		}
	}

	/**
	 * 取差集 即取出addData中有而columns中没有的列
	 * 
	 * @param addData
	 *            要新增的列数据 map集合形式 字段columncode对应list
	 * @param columns
	 *            查询列数据 list集合形式
	 * @return 差集
	 */
	private List<String> onlyAddDataHave(List<Map> addData,
			List<Map<String, String>> columns) {
		List<String> list1 = new ArrayList();
		List<String> list2 = new ArrayList();
		for (Map map : addData) {
			list1.add((String) map.get("columncode"));
		}

		for (Map map : columns) {
			list2.add((String) map.get("columncode"));
		}
		list1.removeAll(list2);
		return list1;
	}

	/**
	 * 取交集
	 * 
	 * @param delData
	 *            要删除的列数据 map集合形式 字段columncode对应list
	 * @param columns
	 *            查询列数据 list集合形式
	 * @return 交集
	 */
	private List<String> intersect(List<Map> delData,
			List<Map<String, String>> columns) {
		List<String> list1 = new ArrayList();
		List<String> list2 = new ArrayList();
		for (Map map : delData) {
			list1.add((String) map.get("columncode"));
		}

		for (Map map : columns) {
			list2.add((String) map.get("columncode"));
		}
		list1.retainAll(list2);

		return list1;
	}

	/**
	 * 构造在tablename对应的表中级联删除列的语句（仅输出）
	 * 
	 * @param delData
	 *            要删除的列
	 * @param tablename
	 *            要删除列的对应表
	 * @param key
	 *            二级服务对应的key
	 */
	private void delCascade(List<String> delData, String tablename, String key) {
		StringBuilder sb = new StringBuilder();
		sb.append("delete from ");
		sb.append(tablename);
		sb.append(" t where t.key=");
		sb.append("'");
		sb.append(key);
		sb.append("'");
		sb.append(" and ( ");

		int loop = 0;
		for (String columncode : delData) {
			loop++;
			sb.append(" t.columncode = ");
			sb.append("'");
			sb.append(columncode);
			sb.append("'");
			if (loop < delData.size()) {
				sb.append(" or");
			}
		}
		sb.append(")");
		System.out.println(sb.toString());
	}

	/**
	 * 校验总账系统表
	 * 
	 * @param tablecode
	 * @param province
	 * @return
	 */
	public String checkSysTable(String tablecode, String province) {
		// Compares a system table's registry, its platform registration and its physical table. It
		// returns null when they agree, or when the table is temporary (tabletype2 "2"). Otherwise
		// it returns a message.
		logger4j.info("=======" + tablecode + "==" + province);
		String error = null;
		//根据表code查找表信息
		List tablelist = this.getAcctSysSetDAO().getSysTableList(tablecode);
		// Exactly one registry row and at least one registry column are required before anything
		// else is checked.
		if (tablelist.size() != 1) {
			if (tablelist.size() == 0) {
				error = "未找到表" + tablecode + "的系统表注册信息！";
			} else {
				error = "表" + tablecode + "存在多个注册信息！" + tablelist;
			}
			return error;
		}
		// 根据表code查询表的所有字段注册信息
		List cols = this.getAcctSysSetDAO().getSysColumnList(tablecode, null);
		if (cols.size() == 0) {
			error = "未找到表" + tablecode + "的系统表字段注册信息！";
			return error;
		}
		logger4j.info("=======1");
		// The DAO's deid and csid checks run in that order, and the first non-null message is
		// returned unchanged.
		error = this.getAcctSysSetDAO().checkDeid(tablecode);
		if (!(error + "").equals("null")) {
			return error;
		}	
		logger4j.info("=======2");
		error = this.getAcctSysSetDAO().checkCsid(tablecode);
		if (!(error + "").equals("null")) {
			return error;
		}
		//获取表的appid
		logger4j.info("=======3");
		Map table = (Map) tablelist.get(0);
		// A missing appid or tabletype2 reads as "null" because of the concatenation with "", and
		// that case is reported as empty.
		String appid = table.get("appid") + "";
		if ("null".equals(appid)) {
			error = "表" + tablecode + "的appid不能为空！";
			return error;
		}
		logger4j.info("=======4");
		String tabletype2 = table.get("tabletype2") + "";
		if ("null".equals(tabletype2)) {
			error = "表" + tablecode + "的tabletype2类型不能为空！";
			return error;
		}
		logger4j.info("=======5 tabletype2=" + tabletype2);
		if ("1".equals(tabletype2)) {
			logger4j.info("=======6");
			DicTableDTO tabledto = null;
			// As in genMdTable, a failed dictionary lookup is treated as "not registered".
			try {
				//如果平台中没有该表，会抛出异常
				tabledto = getIDicQueryService().getDicTable(tablecode)	;
			} catch (DicTableAppException e) {
			} catch (AppException e) {
			}
			//校验物理表是否存在
			boolean isExistTable = false;
			logger4j.info("=======7");
			try {
				isExistTable = this.getAcctSysSetDAO().isExistTable(tablecode,appid);
			} catch (AppException e) {
				e.printStackTrace();
				error = "校验物理表" + tablecode + "是否存在时出错："
						+ e.getMessage();
				return error;
			}
			logger4j.info("=======8");
			// When the physical table exists, isGoodTableView must also pass, otherwise the table
			// is reported as faulty.
			if (isExistTable) {//校验物理表是否正确
				boolean isGoodTable = this.getAcctSysSetDAO().isGoodTableView(tablecode,appid);
				if (!isGoodTable) {
					error = "数据库中表" + tablecode + "有错误！";
					return error;
				}
			}
			//表平台字段或者物理表不存在
			if (tabledto == null && isExistTable) {//平台中不存在，但是物理表存在
				error = "表" + tablecode + "注册信息不存在，物理表存在！";
			} else if (tabledto != null && isExistTable==false) {
				error = "表" + tablecode + "注册信息存在，物理表不存在！";
			} else if (tabledto != null && isExistTable) {
				logger4j.info("=======9");
				Collection<DicColumnDTO> pcol = tabledto.getListCol();
				Iterator iterator = pcol.iterator();
				// Column codes are upper-cased on both sides. With physical A, B, C and registered
				// A, B, D, the physical-only list is "C," and the registered-only list is "D,".
				Map pcols = new HashMap();
				Map m = null;
				String columncode = null;
				while (iterator.hasNext()) {
					m = (Map) iterator.next();
					columncode = m.get("columncode") + "";
					columncode = columncode.toUpperCase();
					pcols.put(columncode, "");
				}
				logger4j.info("=======10");
				List fcol=null;
				try {
					fcol = this.getAcctSysSetDAO().findPhysicalTableCol(tablecode,appid);
				} catch (AppException e) {
					e.printStackTrace();
					error = "查询物理表字段时" + tablecode + "出错："
							+ e.getMessage();
				}
				StringBuffer col1 = new StringBuffer();
				StringBuffer col2 = new StringBuffer();
				Map fcols = new HashMap();
				for (int i = 0; i < fcol.size(); i++) {
					m = (Map) fcol.get(i);
					columncode = m.get("columncode") + "";
					columncode = columncode.toUpperCase();
					logger4j.info("phy=" + columncode);
					fcols.put(columncode, "");
					if (!pcols.containsKey(columncode)) {
						col2.append(columncode).append(",");
					}
				}
				logger4j.info("=======11=" + fcols);
				iterator = pcol.iterator();
				while (iterator.hasNext()) {
					m = (Map) iterator.next();
					columncode = m.get("columncode") + "";
					columncode = columncode.toUpperCase();
					logger4j.info("dic=" + columncode + "="
							+ fcols.containsKey(columncode));
					if (!fcols.containsKey(columncode)) {
						col1.append(columncode).append(",");
					}
				}
				logger4j.info("=======12=" + col2 + "==" + col1);
				if (col2.length() > 0) {//物理表中有而平台注册中没有的字段
					error += "表" + tablecode + "有注册表不存在但物理表存在的字段："
							+ col2;
				}
				if (col1.length() > 0) {//平台注册中有而物理表中没有的字段
					error += "表" + tablecode + "有注册表存在但物理表不存在的字段："
							+ col1;
				}
				logger4j.info("====13=" + error + "=" + col1.length() + "="
						+ col2.length());
			}
			logger4j.info("====14=" + error);
			// Any message produced in the dictionary branch gets a closing suffix asking the user
			// to resolve it by hand.
			if (!(error + "").equals("null")) {
				error += "!请根据实际情况处理!";
			}
		} else if ("2".equals(tabletype2)) {// 临时表无需校验
			return error;
		} else {
			error = "表" + tablecode + "的tabletype2类型为：" + tabletype2
					+ " 未知类型";
			return error;
		}
		return error;
	}

	/**
	 * 生成总账系统表：根据表名查询表注册信息和字段注册信息，再按tabletype2生成平台表或临时表
	 * 
	 * @param tablecode
	 * @param province
	 * @return
	 */
	public String genSysTable(String tablecode, String province) {
		// Generates a system table from its registry rows. tabletype2 "1" goes to genDicTable and
		// "2" to genTempTable; any other value, a missing appid, or anything but one registry row
		// gives a message. A null return means success.
		String error = null;
		List tablelist = this.getAcctSysSetDAO().getSysTableList(tablecode);
		if (tablelist.size() != 1) {
			if (tablelist.size() == 0) {
				error = "未找到表" + tablecode + "的表注册信息！";
			} else {
				error = "表" + tablecode + "存在多个注册信息！" + tablelist;
			}
			return error;
		}
		List columnlist = this.getAcctSysSetDAO().getSysColumnList(tablecode,
				null);
		if (columnlist.size() == 0) {
			error = "未找到表" + tablecode + "的字段注册信息！";
			return error;
		}
		Map table = (Map) tablelist.get(0);
		String appid = table.get("appid") + "";
		if ("null".equals(appid)) {
			error = "表" + tablecode + "的appid不能为空！";
			return error;
		}
		String tabletype2 = table.get("tabletype2") + "";
		if ("null".equals(tabletype2)) {
			error = "表" + tablecode + "的tabletype2类型不能为空！";
			return error;
		} else if ("1".equals(tabletype2)) {
			error = this.genDicTable(tablecode, columnlist, table);
			return error;
		} else if("2".equals(tabletype2)){
			error = this.genTempTable(tablecode, province, columnlist, appid);
			return error;
		} else {
			error = "表" + tablecode + "的tabletype2类型为：" + tabletype2
					+ " 未知类型";
			return error;
		}
	}

	/**
	 * For a table already in the dictionary, registry columns are added, columns no longer
	 * registered are deleted, and shared columns are updated. The DAO commits after each platform
	 * call, so completed changes persist even when a later one fails. An unregistered table is
	 * built with genDicTableDTO and saved, which needs a numeric partype on the registry row.
	 */
	private String genDicTable(String tablecode, List columnlist, Map table) {
		logger4j.info("生成表=" + tablecode + "=");
		DicTableDTO tabledto = null;
		try {
			tabledto = getIDicQueryService().getDicTable(tablecode);
		} catch (DicTableAppException e) {
			//tabledto为空时，会抛出异常
		} catch (AppException e) {
		}
		if (tabledto != null) {
			// 先获取需要修改、删除、新增的字段
			List addcolumnlist = null;
			try {
				addcolumnlist = this.getNeedAddColsForDicTable(tabledto,
						columnlist);
			} catch (AppException e) {
				e.printStackTrace();
				return "获取" + tablecode + "要新增的字段时出现异常："
						+ e.getMessage();
			}
			for (int i = 0, n = addcolumnlist.size(); i < n; i++) {
				Map m = (Map) addcolumnlist.get(i);
				DicColumnDTO columnDTO = genDicColumnDTO(m);
				try {
					logger4j.info("新增字段="+tablecode+"="+columnDTO.getColumncode());
					getIDicTableService().saveDicCol(tablecode, columnDTO);
					//处理提交事务，防止后续异常事务不能提交
					this.getAcctSysSetDAO().faspCommit();
				} catch (DicTableAppException e) {
					e.printStackTrace();
					return tablecode + "注册新增字段时出现异常："
							+ e.getMessage() + " 字段：" + columnDTO;
				} catch (AppException e) {
					e.printStackTrace();
					return tablecode + "注册新增字段时出现异常："
							+ e.getMessage() + " 字段：" + columnDTO;
				}
			}
			List delcolumnlist = null;			
			try {
				delcolumnlist = this.getNeedDelColsForDicTable(tabledto);
			} catch (AppException e) {
				e.printStackTrace();
				return "获取" + tablecode + "要删除的字段时出现异常："
						+ e.getMessage();
			}
			List delcolumnname = new ArrayList();
			Map m = null;
			String appid = tabledto.getAppid();
			String columncode = null;
			// Columns are deleted one per call so that checkDelCol can test each for data. The
			// first column holding data stops the method, and columns already deleted stay
			// deleted.
			for (int delIndex = 0; delIndex < delcolumnlist.size(); delIndex++) {	
				m = (Map) delcolumnlist.get(delIndex);		
				delcolumnname = new ArrayList();
				columncode = (String) m.get("columncode");
				delcolumnname.add(columncode);
				try {
					if(delcolumnname.size()>0){
						boolean deltag = this.getAcctSysSetDAO().checkDelCol(appid,tablecode,columncode);
						if(deltag){
							logger4j.info("删除字段="+tablecode+"="+delcolumnname);
							getIDicTableService().deleteDicCol(tablecode,delcolumnname);
							this.getAcctSysSetDAO().faspCommit();
						}else{
							return "表"+tablecode+"的字段"+columncode+"中有数据，不能删除！";							
						}						
					}
				} catch (DicTableAppException e) {
					e.printStackTrace();
					return tablecode + "删除注册字段时出现异常："+ e.getMessage() + " 字段：" + delcolumnname;
				} catch (AppException e) {
					e.printStackTrace();
					return tablecode + "删除注册字段时出现异常："+ e.getMessage() + " 字段：" + delcolumnname;
				}				
			}
			logger4j.info("删除字段完毕！");
			
			List modcolumnlist = null;
			try {
				// Only csid is carried from the registry into the updated columns (see
				// getNeedModColsForDicTable).
				modcolumnlist = this.getNeedModColsForDicTable(tabledto, columnlist);
			} catch (AppException e) {
				e.printStackTrace();
				return "获取" + tablecode + "要修改的字段时出现异常："
						+ e.getMessage();
			}
			for (int modIndex = 0; modIndex < modcolumnlist.size(); modIndex++) {				
				DicColumnDTO columnDTO = (DicColumnDTO) modcolumnlist.get(modIndex);
				try {
					logger4j.info("更新字段="+tablecode+"="+columnDTO.getColumncode());
					getIDicTableService().updateDicCol(tablecode, columnDTO);
					this.getAcctSysSetDAO().faspCommit();
				} catch (DicTableAppException e) {
					e.printStackTrace();
					return tablecode + "修改注册字段时出现异常："
							+ e.getMessage() + " 字段：" + columnDTO;
				} catch (AppException e) {
					e.printStackTrace();
					return tablecode + "修改注册字段时出现异常："
							+ e.getMessage() + " 字段：" + columnDTO;
				}
			}
			return null;
		} else {
			// 未注册
			DicTableDTO dictabledto = null;
			table.put("columns", columnlist);
			try {
				dictabledto = genDicTableDTO(table);
			} catch (AppException e) {
				e.printStackTrace();
				return tablecode + "构造平台表对象信息时出错："
						+ e.getMessage();
			}
			try {
				getIDicTableService().saveDicTab(dictabledto);
				this.getAcctSysSetDAO().faspCommit();
			} catch (DicTableAppException e) {
				e.printStackTrace();
				return "平台接口创建" + tablecode + "时出现异常："
						+ e.getMessage();
			} catch (AppException e) {
				e.printStackTrace();
				return "平台接口创建" + tablecode + "时出现异常："
						+ e.getMessage();
			}
			return null;
		}
	}

	/**
	 * Returns null on success or a message. An existing physical table first gets the registry
	 * columns it lacks and then loses the physical columns missing from the registry. A missing
	 * table is created from the registry columns.
	 */
	private String genTempTable(String tablecode, String province,
			List columnlist, String appid) {
		boolean isExistTable = false;
		try {
			isExistTable = this.getAcctSysSetDAO().isExistTable(tablecode, appid);
		} catch (AppException e) {
			e.printStackTrace();
			return "校验表" + tablecode + "是否存在时出现未知异常："
					+ e.getMessage();
		}
		if (isExistTable) {
			List addcolumnlist = null;
			try {
				addcolumnlist = this.getNeedAddColsForTempTable(tablecode,
						columnlist, appid);
			} catch (AppException e) {
				e.printStackTrace();
				return "获取" + tablecode + "要新增的字段时出现异常："
						+ e.getMessage();
			}
			try {
				if (addcolumnlist.size() != 0) {
					this.getAcctSysSetDAO().addTableColumn(tablecode,
							addcolumnlist, appid);
				}
			} catch (AppException e) {
				e.printStackTrace();
				return tablecode + "新增字段时出现异常："
						+ e.getMessage();
			}
			List delcolumnlist=null;
			try {
				delcolumnlist = this.getNeedDelColsForTempTable(tablecode,
						columnlist, appid);
			} catch (AppException e) {
				e.printStackTrace();
				return "获取" + tablecode + "要删除的字段时出现异常："
						+ e.getMessage();
			}
			try {
				if (delcolumnlist.size() != 0) {
					this.getAcctSysSetDAO().delTableColumn(tablecode,
							delcolumnlist, appid);
				}
			} catch (AppException e) {
				e.printStackTrace();
				return tablecode + "删除字段时出现异常："
						+ e.getMessage();
			}	
		} else {
			try {
				this.getAcctSysSetDAO().createTempTable(tablecode, columnlist,province,appid);
			} catch (AppException e) {
				e.printStackTrace();
				return "创建临时表" + tablecode + "的出现异常："
						+ e.getMessage();
			}
		}
		return null;
	}

	/**
	 * Returns the registry column maps whose columncode is absent from the dictionary DTO.
	 * Matching is exact and case-sensitive: registry A, B, C against dictionary A, B gives [C],
	 * and registry a against dictionary A counts a as new.
	 */
	public List getNeedAddColsForDicTable(DicTableDTO tabledto, List columnlist)
			throws AppException {
		List addcols = new ArrayList();
		Collection<DicColumnDTO> pcol = tabledto.getListCol();
		Iterator iterator = pcol.iterator();
		Map pcols = new HashMap();
		Map m = null;
		while (iterator.hasNext()) {
			m = (Map) iterator.next();
			pcols.put(m.get("columncode") + "", "");
		}
		String columncode = null;
		for (int i = 0, n = columnlist.size(); i < n; i++) {
			m = (Map) columnlist.get(i);
			columncode = m.get("columncode") + "";
			if (!pcols.containsKey(columncode)) {
				addcols.add(m);
			}
		}
		return addcols;
	}
	
	/**
	 * 获取平台表中存在而字段列表allcol中不存在、需要删除的字段
	 * 
	 * @param tabledto
	 * @param allcol
	 * @return
	 * @throws AppException
	 */
	public List getNeedDelColsForMdTable(DicTableDTO tabledto, List allcol) throws AppException {
		// Returns the dictionary DTO's own column entries whose code does not appear in allcol,
		// compared case-sensitively; an empty allcol returns every dictionary column.
		List delcols = new ArrayList();
		Map allcols = new HashMap();
		Map m = null;
		for (int i = 0; i < allcol.size(); i++) {
			m = (Map) allcol.get(i);
			allcols.put(m.get("columncode") + "", "");
		}
		Collection<DicColumnDTO> pcol = tabledto.getListCol();
		Iterator iterator = pcol.iterator();
		Map pcols = new HashMap();
		String columncode = null;
		while (iterator.hasNext()) {
			m = (Map) iterator.next();
			columncode = m.get("columncode") + "";
			if (!allcols.containsKey(columncode)) {
				delcols.add(m);
			}
		}
		return delcols;
	}

	/**
	 * Same difference as getNeedDelColsForMdTable, but the kept set is the full registry list that
	 * the DAO loads for the DTO's table code.
	 */
	public List getNeedDelColsForDicTable(DicTableDTO tabledto)	throws AppException {
		List delcols = new ArrayList();
		List allcol = this.getAcctSysSetDAO().getAllSysColumnList(tabledto.getTablecode());
		Map allcols = new HashMap();
		Map m = null;
		for (int i = 0; i < allcol.size(); i++) {
			m = (Map) allcol.get(i);
			allcols.put(m.get("columncode") + "", "");
		}
		Collection<DicColumnDTO> pcol = tabledto.getListCol();
		Iterator iterator = pcol.iterator();
		Map pcols = new HashMap();
		String columncode = null;
		while (iterator.hasNext()) {
			m = (Map) iterator.next();
			columncode = m.get("columncode") + "";
			if (!allcols.containsKey(columncode)) {
				delcols.add(m);
			}
		}
		return delcols;
	}

	/**
	 * Returns the dictionary columns that also appear in the registry list. Each one is given the
	 * registry's csid, and the maps inside the DTO's own collection are changed, not copies.
	 */
	public List getNeedModColsForDicTable(DicTableDTO tabledto, List columnlist)
			throws AppException {
		List addcols = new ArrayList();
		Map m = null;
		Collection<DicColumnDTO> pcol = tabledto.getListCol();
		Iterator iterator = pcol.iterator();
		Map pcols = new HashMap();
		while (iterator.hasNext()) {
			m = (Map) iterator.next();
			pcols.put(m.get("columncode") + "", m);
		}
		String columncode = null;
		Map newm = null;
		for (int i = 0, n = columnlist.size(); i < n; i++) {
			newm = (Map) columnlist.get(i);
			columncode = newm.get("columncode") + "";
			if (pcols.containsKey(columncode)) {
				m = (Map) pcols.get(columncode);
				m.put("csid", newm.get("csid"));
				addcols.add(m);
			}
		}
		return addcols;
	}

	/**
	 * Returns the registry column maps whose code the DAO does not report among the physical
	 * table's columns; the comparison is case-sensitive.
	 */
	public List getNeedAddColsForTempTable(String tablecode, List columnlist, String appid)
			throws AppException {
		List addcols = new ArrayList();
		List pcol = this.getAcctSysSetDAO().findPhysicalTableCol(tablecode,appid);
		Map pcols = new HashMap();
		Map m = null;
		for (int i = 0; i < pcol.size(); i++) {
			m = (Map) pcol.get(i);
			pcols.put(m.get("columncode") + "", "");
		}
		String columncode = null;
		for (int i = 0, n = columnlist.size(); i < n; i++) {
			m = (Map) columnlist.get(i);
			columncode = m.get("columncode") + "";
			if (!pcols.containsKey(columncode)) {
				addcols.add(m);
			}
		}
		return addcols;
	}

	/**
	 * Unlike the other delete helpers, this returns plain column-code strings: the physical
	 * columns missing from the DAO's full registry list for the table. That is the form passed to
	 * delTableColumn.
	 */
	public List getNeedDelColsForTempTable(String tablecode, List columnlist, String appid)
			throws AppException {
		List delcols = new ArrayList();
		List allcol = this.getAcctSysSetDAO().getAllSysColumnList(tablecode);
		Map allcols = new HashMap();
		Map m = null;
		for (int i = 0; i < allcol.size(); i++) {
			m = (Map) allcol.get(i);
			allcols.put(m.get("columncode") + "", "");
		}
		List pcol = this.getAcctSysSetDAO().findPhysicalTableCol(tablecode,appid);
		Map pcols = new HashMap();
		String columncode = null;
		for (int i = 0; i < pcol.size(); i++) {
			m = (Map) pcol.get(i);
			columncode = m.get("columncode") + "";	
			if("TEST".equals(columncode)){
				
			}
			if (!allcols.containsKey(columncode)) {
				delcols.add(columncode);
			}
		}
		return delcols;
	}

	/**
	 * Copies the table map into a DTO and drops the raw columns entry, since registry maps must be
	 * converted first. Names come from tablecode, and tablename becomes the display name. partype
	 * must be present and numeric, or parsing throws.
	 */
	private DicTableDTO genDicTableDTO(Map m) throws AppException {
		DicTableDTO tableDTO = new DicTableDTO();
		tableDTO.putAll(m);
		tableDTO.remove("columns"); // columns不能直接拷入，否则要进行相关的转换
		tableDTO.setDbtabname(tableDTO.getTablecode());
		tableDTO.setViewtablename(tableDTO.getTablecode());
		tableDTO.setName(tableDTO.get("tablename") + "");
		// partype 1 gives a plain table and 3 a DVIEW. 2 gives an UNVIEW whose stored name is
		// prefixed "P#" (GLX123456 becomes P#GLX123456) and flags a trigger. Other values leave
		// the type unset, and every DTO is set to double partitioning.
		int partype = Integer.parseInt(tableDTO.get("partype").toString());
		if (partype == 1)
			tableDTO.setTabletype(TableTypeEnum.TABLETYPE_TABLE);
		else if (partype == 2) {
			tableDTO.setTabletype(TableTypeEnum.TABLETYPE_UNVIEW);
			tableDTO.setDbtabname("P#" + tableDTO.getTablecode());
			tableDTO.setHasTrigger(1);
		} else if (partype == 3)
			tableDTO.setTabletype(TableTypeEnum.TABLETYPE_DVIEW);
		tableDTO.setTablepart(TablePartEnum.DOUBLEPATITION);

		// A registry column that matches an existing dictionary column by code becomes a clone of
		// that column overlaid with the registry values; otherwise a fresh DTO is built. A failed
		// lookup leaves oldcolumns null, so every column is built fresh.
		if (m.get("columns") != null) {
			List columns = (List) m.get("columns");
			List diccolumns = new ArrayList();
			List oldcolumns = null;
			try {
				oldcolumns = this.getIDicQueryService().getDicColumnByTablecode(tableDTO.getTablecode());
			} catch (Exception e1) {
			}
			boolean b = true;
			for (int i = 0; i < columns.size(); i++) {
				Map col = (Map) columns.get(i);
				b = true;
				if (oldcolumns != null && !oldcolumns.isEmpty()) {
					for (int j = 0; j < oldcolumns.size(); j++) {
						DicColumnDTO oldcol = (DicColumnDTO) oldcolumns.get(j);
						if (oldcol.getColumncode().equals(
								col.get("columncode").toString())) {
							b = false;
							DicColumnDTO clonecol = (DicColumnDTO) oldcol
									.clone();
							clonecol.putAll(col);
							diccolumns.add(clonecol);
						}
					}
				}
				if (b == true) {
					diccolumns.add(genDicColumnDTO(col));
				}
			}
			tableDTO.setListCol(diccolumns);
			return tableDTO;
		} else {
			// 注意：此时Columns为空
			return tableDTO;
		}
	}
	

	/**
	 * columncode must be present, since it becomes the database column code. issys is "1" only
	 * when type is "1" or absent, so type 2 gives "0". nullable defaults to "0" when isnull is
	 * missing.
	 */
	private DicColumnDTO genDicColumnDTO(Map m) {
		DicColumnDTO columnDTO = new DicColumnDTO();
		columnDTO.putAll(m);
		columnDTO.setDbcolumncode(m.get("columncode").toString());
		String issys = m.get("type") == null ? "1" : m.get("type").toString();
		String isnull = m.get("isnull") == null ? "0" : m.get("isnull")
				.toString();
		if (!"1".equals(issys))
			issys = "0";
		columnDTO.setNullable(isnull);
		columnDTO.put("issys", issys);
		return columnDTO;
	}

	/**
	 * 组装需要下发的模板表、模板字段、随机数及总账系统表和字段信息
	 * 
	 * @param acctsystype帐套类型
	 * @return
	 * @throws AppException
	 */
	@Override
	public List<?> sendData(String acctsystype) throws AppException {
		// Builds the distribution package for one account set. It throws when the account set is
		// not found among the ACCTSYSTYPE ranges by guid.
		List mdtables = null;
		List mdcolumns = null;
		List tablenum = null;
		List systables = null;
		List syscolumns = null;
		String appid = "";
		IDataSetService4MultiYear dataSetService = (IDataSetService4MultiYear) ServiceFactory
				.getBean("fasp2.dic.dataset.4MultiYear.service");
		List dicranges = dataSetService.getRangesByWhereSql(null,
				"ACCTSYSTYPE", "guid='" + quoteLiteral(acctsystype) + "'");
		if (dicranges != null && !dicranges.isEmpty()) {
			Map map = (Map) dicranges.get(0);
			// The app list is fixed to the single entry "gl", so only templates of that app are
			// sent.
			appid = "gl";
			String[] appids = appid.split(",");
			List appidlist = Arrays.asList(appids);

			//获得所有的模板表
			mdtables = this.getAcctSysSetDAO().getMDTable(appidlist);
			List tablecodes = new ArrayList();
			Map m = null;
			String tablecode = null;
			for (int i = 0; i < mdtables.size(); i++) {
				m = (Map) mdtables.get(i);
				//获取所有模板表的表名
				tablecode = (String) m.get("tablecode");
				if (tablecode == null) {
					throw new AppException("模板表中tablecode不能为空！");
				}
				tablecodes.add(tablecode);
			}
			//获得所有的模板字段
			mdcolumns = this.getAcctSysSetDAO().getMDColumn(tablecodes);
			
			// 检验帐套随机ID在随机数表是否存在
			tablenum = this.getAcctSysSetDAO().getTableNum(acctsystype);
			// Exactly one number row with a non-null randomnum is required, because the receiver
			// version-checks against it before saving anything.
			if (tablenum.size() != 1) {
				throw new AppException("账套acctsystype=" + acctsystype
						+ " 在随机数表中的随机数个数为：" + tablenum.size() + " 应该为1");
			}
			//校验随机数
			Map tm = (Map) tablenum.get(0);
			Object randomnum = tm.get("randomnum");
			if (randomnum == null) {
				throw new AppException("账套acctsystype=" + acctsystype
						+ " 在随机数表中的随机数字段不能为空！");
			}
			
			systables = this.getAcctSysSetDAO().getSysTable(acctsystype);
			tablecodes = new ArrayList();
			m = null;
			tablecode = null;
			for (int i = 0; i < systables.size(); i++) {
				m = (Map) systables.get(i);
				tablecode = (String) m.get("tablecode");
				if (tablecode == null) {
					throw new AppException("总账系统表中tablecode不能为空！");
				}
				tablecodes.add(tablecode);
			}
			syscolumns = this.getAcctSysSetDAO().getSysColumn(tablecodes);
			// The result is a one-element list holding a single map whose keys are the ones
			// receiveData reads back from list.get(0).
			List sendData = new ArrayList();
			Map sendmap = new HashMap();
			sendmap.put("acctsystype", acctsystype);
			sendmap.put("mdtables", mdtables);
			sendmap.put("mdcolumns", mdcolumns);
			sendmap.put("tablenum", tablenum);
			sendmap.put("systables", systables);
			sendmap.put("syscolumns", syscolumns);
			sendData.add(sendmap);
			return sendData;
		} else {
			throw new AppException("下发的帐套不存在！acctsystype="+acctsystype);
		}
	}
	
	
	/**
	 * 刷新平台表对象缓存
	 */
	public void refreshTablecache(){
		// Reloads the platform's cached table objects so later dictionary lookups see the latest
		// registrations.
		ICacheService tablecache = (ICacheService) ServiceFactory.getBean("cache.dictable.dictabledata");
		tablecache.refresh();
	}
	

	@Override
	public String receiveData(List<?> list, String province)
			throws AppException {
		// Applies a package built by sendData. The order is: refresh the cache, version-check and
		// save the number row, save templates, save system tables, commit, check every table, then
		// generate them. Any failure marks the DAO with setError and throws.
		refreshTablecache();
		Map acctmap = (Map) list.get(0);
		String acctsystype = (String) acctmap.get("acctsystype");
		List mdtables = (List) acctmap.get("mdtables");
		List mdcolumns = (List) acctmap.get("mdcolumns");
		List tablenum = (List) acctmap.get("tablenum");
		List systables = (List) acctmap.get("systables");
		List syscolumns = (List) acctmap.get("syscolumns");
		Map m = (Map) tablenum.get(0);
		// 版本控制：先保存随机数表！
		String error = this.getAcctSysSetDAO().checkAndSaveTablenum(acctsystype, m.get("randomnum") + "");
		if (!(error + "").equals("null")) {
			throw new AppException(error);
		}
		// 保存模板表
		this.receiveMdTable(mdtables, mdcolumns, province);
		// 保存总账系统表
		this.receiveSysTable(systables, syscolumns, province);
		this.getAcctSysSetDAO().faspCommit();// 提交一次
		// 校验系统表
		String tablecode = null;
		String tabletype2 = null;
		String mdtablecode = null;
		String terror = null;
		// Every system table is checked before any is generated, and their messages are joined
		// with ":::". One bad table therefore blocks generation of all of them.
		for (int i = 0; i < systables.size(); i++) {
			m = (Map) systables.get(i);
			tablecode = (String) m.get("tablecode");
			terror = this.checkSysTable(tablecode, province);
			if (!(terror + "").equals("null")) {
				error += ":::" + terror;
			}
			logger4j.info("table=" + tablecode + " terror=" + terror
					+ " error=" + error);
		}
		logger4j.info("=error1=" + error);
		if (!(error + "").equals("null")) {
			logger4j.info("=error3=" + error);
			this.setError();
			throw new AppException(error);
		}
		logger4j.info("=error4=" + error);
		// 创建系统表
		tablecode = null;
		tabletype2 = null;
		mdtablecode = null;
		List mdtablecodes = new ArrayList();
		for (int i = 0; i < systables.size(); i++) {
			m = (Map) systables.get(i);
			tablecode = (String) m.get("tablecode");
			// 记录需要刷新的模板表
			mdtablecode = (String) m.get("mdtablecode");
			tabletype2 = m.get("tabletype2") + "";// 表类型，1-字典表 2-临时表
			// Template codes of dictionary-type tables are collected without duplicates while each
			// table is generated in turn.
			if ("1".equals(tabletype2) && !mdtablecodes.contains(mdtablecode)) {
				mdtablecodes.add(mdtablecode);
			}
			error = this.genSysTable(tablecode, province);
			if (!(error + "").equals("null")) {
				this.setError();
				throw new AppException(error);
			}
		}
		// 根据模板表刷新模板字段
		for (int i = 0; i < mdtablecodes.size(); i++) {
			mdtablecode = (String) mdtablecodes.get(i);
			// 只刷新控制字段模板表
			if("FASP_T_GLCTRL".equals(mdtablecode)){
				error = this.genMdTable(mdtablecode);
				if (!(error + "").equals("null")) {
					this.setError();
					throw new AppException(error);
				}
			}
		}
		// Reached only when every step succeeded, so the error mark left by an earlier failed
		// receive is cleared.
		this.delError();  //删除error标记
		return null;
	}

	public void brushSynonym() throws AppException {
		this.getAcctSysSetDAO().brushSynonym();
	}

	public void receiveMdTable(List mdtables, List mdcolumns, String province)
			throws AppException {
		// Saves received template tables and columns after conflict checks against the current
		// admdiv. Every table and column row is stamped with the province. Existing rows for the
		// same codes are backed up and deleted first.
		IDataSetService4MultiYear dataSetService = (IDataSetService4MultiYear) ServiceFactory
				.getBean("fasp2.dic.dataset.4MultiYear.service");
		List dicranges = dataSetService.getRangesByWhereSql(null, "PROVINCE",
				"code='" + quoteLiteral(province) + "'");
		if (dicranges == null || dicranges.isEmpty()) {
			throw new AppException("数据字段中为查到province=" + province);
		} else {
			Map dicrange = (Map) dicranges.get(0);
			String admdiv = (String) dicrange.get("guid");

			// 校验下发的表是否与现有表冲突
			List tablecodes = new ArrayList();
			Map m = null;
			String tablecode = null;
			for (int i = 0; i < mdtables.size(); i++) {
				m = (Map) mdtables.get(i);
				m.put("province",province);
				tablecode = (String) m.get("tablecode");
				if (tablecode == null) {
					throw new AppException("模板表中tablecode不能为空！");
				}
				tablecodes.add(tablecode);
			}
			List terror = this.getAcctSysSetDAO().checkMdTable(tablecodes, admdiv);
			if (!(terror + "").equals("null")&&terror.size()>0) {
				throw new AppException("下发模板表数据与现有模板表数据冲突，冲突表与表如下："
						+ terror);
			}
			// 备份表并删除
			this.getAcctSysSetDAO().delAndBakMdTable(tablecodes);
			Map<String, List> tableandcolnames = new HashMap<String, List>();
			List cols2 = null;
			Map colm = null;
			// Column codes are grouped by table code, e.g. rows (T1, A), (T1, B), (T2, C) give T1
			// → [A, B] and T2 → [C]. Each group is checked for conflicts and then backed up and
			// deleted before the final save.
			for (int i = 0; i < mdcolumns.size(); i++) {
				colm = (Map) mdcolumns.get(i);
				colm.put("province",province);
				tablecode = (String) colm.get("tablecode");
				if (tableandcolnames.containsKey(tablecode)) {
					cols2 = tableandcolnames.get(tablecode);
				} else {
					cols2 = new ArrayList();
					tableandcolnames.put(tablecode, cols2);
				}
				cols2.add(colm.get("columncode"));
			}

			for (Map.Entry<String, List> entry : tableandcolnames.entrySet()) {
				List error = this.getAcctSysSetDAO().checkMdColumn(
						entry.getKey(), entry.getValue(), admdiv);
				if (!(error + "").equals("null") && error.size() > 0) {
					throw new AppException("下发数据与现有数据冲突，冲突表与字段如下："
							+ error);
				}
				this.getAcctSysSetDAO().delAndBakMdColumn(entry.getKey(),
						entry.getValue());
			}
			// 保存模板表数据
			this.getAcctSysSetDAO().saveAll(mdtables, "FASP_T_GLMDTABLE");
			this.getAcctSysSetDAO().saveAll(mdcolumns, "FASP_T_GLMDCOLUMN");
		}
	}

	public void receiveSysTable(List systables, List syscolumns, String province)
			throws AppException {
		// Same receive steps as receiveMdTable, applied to the system table and column registries.
		// Here the province is stamped only on the column rows.
		IDataSetService4MultiYear dataSetService = (IDataSetService4MultiYear) ServiceFactory
				.getBean("fasp2.dic.dataset.4MultiYear.service");
		List dicranges = dataSetService.getRangesByWhereSql(null, "PROVINCE",
				"code='" + quoteLiteral(province) + "'");
		if (dicranges == null || dicranges.isEmpty()) {
			throw new AppException("数据字段中为查到province=" + province);
		} else {
			Map dicrange = (Map) dicranges.get(0);
			String admdiv = (String) dicrange.get("guid");

			// 校验下发的表是否与现有表冲突
			List tablecodes = new ArrayList();
			Map m = null;
			String tablecode = null;
			for (int i = 0; i < systables.size(); i++) {
				m = (Map) systables.get(i);
				tablecode = (String) m.get("tablecode");
				if (tablecode == null) {
					throw new AppException("模板表中tablecode不能为空！");
				}
				tablecodes.add(tablecode);
			}
			List terror = this.getAcctSysSetDAO().checkSysTable(tablecodes, admdiv);
			if (!(terror + "").equals("null")&&terror.size()>0) {
				throw new AppException("下发数据与现有数据冲突，冲突表与表如下："
						+ terror);
			}
			// 备份表并删除
			this.getAcctSysSetDAO().delAndBakSysTable(tablecodes);
			Map<String, List> tableandcolnames = new HashMap<String, List>();
			List cols2 = null;
			Map colm = null;
			for (int i = 0; i < syscolumns.size(); i++) {
				colm = (Map) syscolumns.get(i);
				colm.put("province",province);
				tablecode = (String) colm.get("tablecode");
				if (tableandcolnames.containsKey(tablecode)) {
					cols2 = tableandcolnames.get(tablecode);
				} else {
					cols2 = new ArrayList();
					tableandcolnames.put(tablecode, cols2);
				}
				cols2.add(colm.get("columncode"));
			}
			for (Map.Entry<String, List> entry : tableandcolnames.entrySet()) {
				List error = this.getAcctSysSetDAO().checkSysColumn(
						entry.getKey(), entry.getValue(), admdiv);
				if (!(error + "").equals("null") && error.size() > 0) {
					throw new AppException("下发数据与现有数据冲突，冲突表与字段如下："
							+ error);
				}
				this.getAcctSysSetDAO().delAndBakSysColumn(entry.getKey(),
						entry.getValue());
			}
			// 保存系统表数据
			this.getAcctSysSetDAO().saveAll(systables, "FASP_T_GLSYSTABLES");
			this.getAcctSysSetDAO().saveAll(syscolumns, "FASP_T_GLSYSCOLUMNS");
		}
	}
	
	/**
	 * 已作为核算要素的字段，不能删除
	 * @param acctsystype
	 * @param datas
	 * @return
	 */
	public String delCheck(String acctsystype, List datas){
		// Returns null when nothing is to be deleted or no listed column is used as an accounting
		// element. Otherwise it returns a message naming the used columns comma-separated in the
		// order the DAO returns them, e.g. A,B.
		if(datas==null||datas.size()==0){
			return null;
		}
		List l = this.getAcctSysSetDAO().delCheck(acctsystype,datas);
		if(l.size()>0){
			StringBuilder s = new StringBuilder();
			Map m = null;
			for(int i=0;i<l.size();i++){
				m = (Map) l.get(i);
				if(i==0){
					s.append("字段：").append(m.get("columncode"));
				}else{
					s.append(",").append(m.get("columncode"));
				}
			}
			s.append(" 已作为核算要素，不能删除！");
			return s.toString();
		}
		return null;
	}
	
	/**
	 * setError marks a failed receive in the DAO; delError removes that mark after a fully
	 * successful receive.
	 */
	public void setError(){
		this.getAcctSysSetDAO().setError();
	}
	public void delError(){
		this.getAcctSysSetDAO().delError();
	}
	
	/** 
	 * 查询总账系统表
	 * */
	public List<Map<String, String>> getGlSysTablesByWheresql(String whereSql) throws AppException{
		// whereSql is handed to the DAO as a SQL fragment, so any literal values in it must
		// already be quoted by the caller.
		return acctSysSetDAO.getGlSysTablesByWheresql(whereSql);
	}
	
	/** 
	 * 查询总账模板表
	 * */
	public List<Map<String, String>> getGlMdTablesByWheresql(String whereSql) throws AppException{
		return acctSysSetDAO.getGlMdTablesByWheresql(whereSql);
	}
	
}
