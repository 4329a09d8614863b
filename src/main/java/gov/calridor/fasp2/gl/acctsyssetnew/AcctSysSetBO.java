/*
 * Manages the general-ledger account-set table setup. It gives each account-set type a random
 * numeric suffix, turns template table and column registrations into concrete system tables and
 * columns, and keeps platform dictionary metadata and physical tables in line with those
 * registrations. saveTable writes the registration rows, then checkSysTable validates them and
 * genSysTable builds the table: genDicTable handles platform-registered persistent tables
 * (tabletype2 "1") and genTempTable handles physical temporary tables (tabletype2 "2"). As
 * ISendReceive, sendData packs an account set's templates, suffix and system tables into one map,
 * and receiveData overwrites local registrations with that map, commits, validates every table and
 * then generates them. The injected DAO is the only state these methods share.
 */
package gov.calridor.fasp2.gl.acctsyssetnew;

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
import gov.calridor.fasp2.fw.daosupport.IFasp2QueryDaoSupport;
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

/*
 * 帐套表设置
 * 
 */

public class AcctSysSetBO implements ISendReceive {
	/**
	 * Names of the three UI configuration tables that uiModelCascade checks for references to a
	 * table; name() is spliced directly into the generated SQL as the table name.
	 */
	public static enum CompareWith{fw_t_uitable,fw_t_uiqueryform,fw_t_uieditform};
	// 日志打印工具类
	protected static Logger logger4j = Logger.getLogger(AcctSysSetServiceBO.class);
	/**
	 * Injected by name; every persistence call below goes through this field, directly or through
	 * getAcctSysSetDAO().
	 */
	@Resource(name = "fasp2.gl.acctsyssetnew.AcctSysSetDAO")
	private AcctSysSetDAO acctSysSetDAO;
	
	public AcctSysSetDAO getAcctSysSetDAO() {
		return acctSysSetDAO;
	}

	public void setAcctSysSetDAO(AcctSysSetDAO acctSysSetDAO) {
		this.acctSysSetDAO = acctSysSetDAO;
	}

	/**
	 * Looked up from ServiceFactory on every call instead of being held in a field; used to save,
	 * update and delete platform table and column registrations.
	 */
	@SuppressWarnings("rawtypes")
	public IDicTableService getIDicTableService() {
		return (IDicTableService) ServiceFactory.getBean("fasp2.dic.dictableService");
	}

	/**
	 * Read side of the platform dictionary. Callers swallow its exceptions and keep a null result,
	 * which they treat as "table not registered on the platform".
	 */
	@SuppressWarnings("rawtypes")
	public IDicTableQueryService getIDicQueryService() {
		return (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
	}

	@SuppressWarnings("rawtypes")
	public List getAllDataElement() throws AppException {
		IDataElementService dataElementService = (IDataElementService) ServiceFactory
				.getBean("fasp2.dic.dataelement.service");
		return dataElementService.getAllDataElement();
	}

	@SuppressWarnings("rawtypes")
	public List getAllDataSet() throws AppException {
		IDataSetService iDataSetService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
		return iDataSetService.getAllDataSet();
	}

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal, for example O'X
	 * becomes O''X; null is returned unchanged.
	 */
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Builds a suffix of at most six decimal digits from a random int, with negative values
	 * negated first. For example 1234567890 gives "123456", while 42 stays "42", so the length can
	 * vary. getNeedGenTableList draws again until no existing row holds the value.
	 */
	private String getRndStr() {
		int rnd = (new Random()).nextInt();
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
	 * 查询所有帐套应用
	 * 
	 * @param acctsystype
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public List queryApp(String acctsystype) {
		// getTableNum and receiveData build on this lookup; receiveData reads the appid of the
		// first row returned.
		return acctSysSetDAO.queryApp(acctsystype);
	}

	/**
	 * 获取所有相关模块表
	 * 
	 * @param appids
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public List getTableList(List<String> appids) {
		return acctSysSetDAO.getTableList(appids);
	}

	/**
	 * 获取帐套随机数
	 * 
	 * @param acctsystype
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("rawtypes")
	public String getTableNum(String acctsystype) throws AppException {
		// Returns null when the account-set type has no row in the random-number table and throws
		// when it has more than one. Callers read null as "not yet generated from the template".
		String tablenum = null;
		List l = getAcctSysSetDAO().getTableNum(acctsystype);
		if (l != null && l.size() != 0) {
			if (l.size() > 1) {
				throw new AppException("帐套存对应的随机数不唯一！");
			}
			Map m = (Map) l.get(0);
			// The concatenation turns a null randomnum into the text "null", so only a missing row
			// produces a null result.
			tablenum = m.get("randomnum") + "";
		}
		return tablenum;
	}

	/**
	 * 获取地区，并赋值
	 * 
	 * @param datas
	 * @throws AppException
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setAdmdiv(List datas) throws AppException {
		// 获得地区
		String province = SecureUtil.getUserSelectProvince();
		// Takes the administrative division as the guid of the first PROVINCE range whose code
		// equals the user's selected province, then writes it into every row of datas. Throws when
		// no range matches; an empty datas list is left untouched.
		String admdiv = null;
		IDataSetService4MultiYear dataSetService = (IDataSetService4MultiYear) ServiceFactory
				.getBean("fasp2.dic.dataset.4MultiYear.service");
		List dicranges = dataSetService.getRangesByWhereSql(null, "PROVINCE", "code='" + province + "'");
		if (dicranges != null && !dicranges.isEmpty()) {
			Map dicrange = (Map) dicranges.get(0);
			admdiv = (String) dicrange.get("guid");
		} else {
			throw new AppException("数据字段中为查到province=" + province);
		}
		Map m = null;
		for (int i = 0; i < datas.size(); i++) {
			m = (Map) datas.get(i);
			m.put("admdiv", admdiv);
		}
	}

	/**
	 * 获取模板表元素
	 * 
	 * @param acctsystype
	 * @param mdtablecode
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List getGlElementList(String acctsystype, String mdtablecode) throws AppException {
		// 检查当前帐套的帐套随机数是否已生成
		String tablenum = getTableNum(acctsystype);
		// Picks the column source. With no suffix it uses the template columns. With a suffix it
		// uses the registered columns of template code plus suffix, and falls back to the template
		// columns when none are registered. Every path excludes types 1 and 2, and only template
		// columns get admdiv filled in.
		List cols = null;
		// 判断帐套随机数是否存在，如果不存在代表是根据模板生成的，如果存在直接获取数据
		if (tablenum == null) {// 不存在，直接拿模板表的

			// 获得模板字段
			cols = getAcctSysSetDAO().getMDColumn(mdtablecode, "type<>1 and type<>2");
			// 设置地区
			setAdmdiv(cols);

		} else {// 存在，从当前帐套里拿

			// 获取当前帐套已生成的表字段
			String tablecode = mdtablecode + tablenum;
			cols = getAcctSysSetDAO().getSysColumnList(tablecode, "a.type<>1 and a.type<>2");
			if (cols == null || cols.size() == 0) {// 当前帐套表中无字段时，取模板字段
				cols = getAcctSysSetDAO().getMDColumn(mdtablecode, "type<>1 and type<>2");
				// 设置地区
				setAdmdiv(cols);
			}

		}
		// 获取默认控制要素
		List eles = getAcctSysSetDAO().getElements(acctsystype);

		// 获取要素配置
		Map m = null;
		// Element codes are stored upper-cased, and column codes are upper-cased before lookup, so
		// the match ignores case.
		Map ctrls = new HashMap();
		Map records = new HashMap();

		String columncode = null;
		String acctsysclassify = null;

		for (int i = 0; i < eles.size(); i++) {
			m = (Map) eles.get(i);
			columncode = m.get("columncode") + "";
			columncode = columncode.toUpperCase();
			acctsysclassify = m.get("acctsysclassify") + "";
			// Only classify "01" marks a control element. Any other value, including a missing one
			// read as "null", marks a record element.
			if ("01".equals(acctsysclassify)) {// 控制要素
				ctrls.put(columncode, columncode);
			} else {// 记录要素
				records.put(columncode, columncode);
			}
		}

		// 将配置的要素标识出
		for (int i = 0; i < cols.size(); i++) {
			m = (Map) cols.get(i);
			columncode = m.get("columncode") + "";
			columncode = columncode.toUpperCase();
			// A column can carry both flags if the element list names it under both classifies.
			// Flags are only ever set to "1", never cleared.
			if (ctrls.containsKey(columncode)) {
				m.put("isctrlelement", "1");
			}
			if (records.containsKey(columncode)) {
				m.put("isrecordelement", "1");
			}
		}

		// The returned maps are the rows read from the DAO, now carrying
		// isctrlelement/isrecordelement and possibly admdiv.
		return cols;
	}

	/**
	 * 获取需要生成的表，手写sql前缀
	 * 
	 * @param appid
	 * @param acctsystype
	 * @param mdtablecode
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List getNeedGenTableList(String appid, String acctsystype, String mdtablecode) throws AppException {
		// 刷新元数据表缓存
		refreshTablecache();
		// 检查当前帐套的帐套随机数是否已生成
		String tablenum = getTableNum(acctsystype);
		// 判断帐套随机数是否存在，如果不存在代表是根据模板生成的，执行新建逻辑，即生成模板值
		// 如果存在直接返回帐套模板表名称，即模板名称+帐套随机数
		if (tablenum == null) {
			// 不存在，生成新的随机字符串，并写入随机数表
			// 生成随机串
			List l = null;
			// When the account set has no suffix, a new one is drawn until the DAO finds no row
			// holding it. The loop ends only when that lookup returns null or an empty list. The
			// suffix is then saved with the account-set type and the admdiv of the user's
			// province.
			do {
				tablenum = getRndStr();
				l = getAcctSysSetDAO().getTableNums("randomnum='" + tablenum + "'");
			} while (l != null && l.size() > 0);// 避免生成的随机数重复

			// 获得地区
			String province = SecureUtil.getUserSelectProvince();
			String admdiv = null;

			IDataSetService4MultiYear dataSetService = (IDataSetService4MultiYear) ServiceFactory
					.getBean("fasp2.dic.dataset.4MultiYear.service");
			List dicranges = dataSetService.getRangesByWhereSql(null, "PROVINCE", "code='" + province + "'");
			if (dicranges != null && !dicranges.isEmpty()) {
				Map dicrange = (Map) dicranges.get(0);
				admdiv = (String) dicrange.get("guid");
			} else {
				throw new AppException("数据字段中为查到province=" + province);
			}
			// 将随机数写入表
			Map tablenummap = new HashMap();
			tablenummap.put("guid", GLUtil.createGUID());
			tablenummap.put("acctsystype", acctsystype);
			tablenummap.put("randomnum", tablenum);
			tablenummap.put("tablecode", "tablecode");
			tablenummap.put("admdiv", admdiv);
			// The suffix row is saved before any table rows are built, so later calls find it
			// through getTableNum and reuse it.
			getAcctSysSetDAO().save(tablenummap, "FASP_T_GLTABLENUM");
		}

		// 控制要素包括模板控制要素和模板记录数
		List rtlist = new ArrayList();
		// 模板控制要素
		List mdtablelist;

		
		// 获取模板表
		Map mdtable = getAcctSysSetDAO().getMDTableMap(mdtablecode);
		// The returned tables come from two apps: "gl" and the app that owns the requested
		// template.
		List appids = new ArrayList();
		appids.add("gl");
		appids.add(mdtable.get("appid"));
		mdtablelist = getAcctSysSetDAO().getMDTable(appids);
		Map m = null;
		String tappid = null;
		String code = null;

		// 模板相关表
		for (int i = 0; i < mdtablelist.size(); i++) {
			m = (Map) mdtablelist.get(i);
			code = m.get("code") + "";
			// mdtablecode is reused as the loop variable. The requested template row is already
			// held in mdtable, so its later use is unaffected.
			mdtablecode = m.get("tablecode") + "";
			m.put("mdtablecode", mdtablecode);
			// Each row gets the concrete name, template code plus suffix, for example GL_T_X and
			// "123456" give GL_T_X123456. The template name stays under mdtablecode.
			m.put("tablecode", mdtablecode + tablenum);
			// 只有gl和模板的appid才保留
			tappid = m.get("appid") + "";
			// Rows from any app other than "gl" are reassigned to the caller's appid.
			if (!"gl".equals(tappid)) {
				tappid = appid;
			}
			m.put("appid", tappid);
			rtlist.add(m);
			// 若表code为CTRL，同时加入不带随机数的模板表本身
			if ("CTRL".equals(code)) {
				Map table = new HashMap();
				table.putAll(m);
				table.put("tablecode", mdtablecode);
				table.put("ismdtable", "1");
				rtlist.add(table);
			}
		}

		// 模板本身
		mdtable.put("ismdtable", "1");

		// The requested template and the FASP_T_GLCTRL template are appended last, both flagged
		// ismdtable "1".
		rtlist.add(mdtable);

		// 控制要素表
		mdtable = getAcctSysSetDAO().getMDTableMap("FASP_T_GLCTRL");
		mdtable.put("ismdtable", "1");
		rtlist.add(mdtable);

		return rtlist;

	}

	/**
	 * 生成模板表
	 * 
	 * @param tablecode
	 *            模板表
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String genMdTable(String tablecode) {
		// Brings the platform registration of a template table in line with the columns registered
		// for that template. Returns error text, or null on success. It needs exactly one template
		// registration and at least one column, and it handles only tabletype2 "1". If the
		// platform already has the table, missing columns are added, extra ones deleted and
		// matching ones updated; otherwise the table is created with partype 3.
		String error = null;
		// 检查是否存在，并生成创建语句
		List tablelist = getAcctSysSetDAO().getMDTable(tablecode);
		if (tablelist.size() != 1) {
			if (tablelist.size() == 0) {
				error = "未找到表" + tablecode + "的表注册信息！";
			} else {
				error = "表" + tablecode + "存在多个注册信息！" + tablelist;
			}
			return error;
		}

		List columnlist = getAcctSysSetDAO().getAllSysColumnListBymdtablecode(tablecode);
		if (columnlist.size() == 0) {
			error = "未找到表" + tablecode + "的字段注册信息！";
			return error;
		}
		// 赋值表名
		Map m = null;
		for (int i = 0; i < columnlist.size(); i++) {
			m = (Map) columnlist.get(i);
			// The column rows come back without tablecode, so it is filled in before they are
			// turned into platform column objects.
			m.put("tablecode", tablecode);
		}

		// 补齐数据，并创建表和字段
		Map table = (Map) tablelist.get(0);
		String tabletype2 = table.get("tabletype2") + "";
		if ("1".equals(tabletype2)) {// 持久化表

			// 从平台获取表对象
			DicTableDTO tabledto = null;
			// A lookup failure is swallowed and leaves tabledto null, which sends the flow to the
			// create branch.
			try {
				tabledto = getIDicQueryService().getDicTable(tablecode);
			} catch (DicTableAppException e1) {
				// 不需要抛出异常
			} catch (AppException e1) {
				// 不需要抛出异常
			}
			// 表对象可以获取的话，就进行字段维护
			if (tabledto != null) {
				// 构造需要模板表头模板表体的字段
				DicTableDTO tabledto1 = new DicTableDTO();
				// The comparison works on a copy whose appid is set to "gl". The save, delete and
				// update calls address the table by tablecode only.
				tabledto1.putAll(tabledto);
				tabledto1.setAppid("gl");
				// 获取需要新增的字段
				List addcolumnlist = null;
				try {
					addcolumnlist = getNeedAddColsForDicTable(tabledto1, columnlist);
				} catch (AppException e) {
					e.printStackTrace();
					error = "获取" + tablecode + "要新增的字段时出现异常：" + e.getMessage();
					return error;
				}

				// 注册新增字段
				DicColumnDTO columnDTO = null;
				// Each new column is registered on its own. The first failure returns at once, and
				// columns already registered in this loop stay registered.
				for (int i = 0; i < addcolumnlist.size(); i++) {
					m = (Map) addcolumnlist.get(i);
					columnDTO = genDicColumnDTO(m);
					try {
						getIDicTableService().saveDicCol(tablecode, columnDTO);
					} catch (DicTableAppException e) {
						e.printStackTrace();
						error = tablecode + "注册新增字段时出现异常：" + e.getMessage() + " 字段：" + columnDTO;
						return error;
					} catch (AppException e) {
						e.printStackTrace();
						error = tablecode + "注册新增字段时出现异常：" + e.getMessage() + " 字段：" + columnDTO;
						return error;
					}
				}

				List delcolumnlist = null;
				// 获取平台多余的字段
				try {
					// Extras are judged against the full template column list, so any platform
					// column missing from it is deleted. Unlike genDicTable, nothing here checks
					// whether the column holds data.
					delcolumnlist = getNeedDelColsForMdTable(tabledto1, columnlist);
				} catch (AppException e) {
					e.printStackTrace();
					error = "获取" + tablecode + "要删除的字段时出现异常：" + e.getMessage();
					return error;
				}
				// 删除字段
				columnDTO = null;
				List delcolumnname = null;
				for (int i = 0; i < delcolumnlist.size(); i++) {
					columnDTO = (DicColumnDTO) delcolumnlist.get(i);
					// 构造要删除的字段名称
					delcolumnname = new ArrayList();
					delcolumnname.add(columnDTO.getColumncode());
					try {
						logger4j.info("删除字段:" + tablecode + "." + delcolumnname);
						getIDicTableService().deleteDicCol(tablecode, delcolumnname);
					} catch (DicTableAppException e) {
						e.printStackTrace();
						error = tablecode + "删除注册字段时出现异常：" + e.getMessage() + " 字段：" + delcolumnname;
						return error;
					} catch (AppException e) {
						e.printStackTrace();
						error = tablecode + "删除注册字段时出现异常：" + e.getMessage() + " 字段：" + delcolumnname;
						return error;
					}
				}

				// 获取需要需要修改的字段
				List modcolumnlist = null;
				try {
					// Matched columns keep their platform attributes except csid, which is taken
					// from the template column.
					modcolumnlist = getNeedModColsForDicTable(tabledto1, columnlist);
				} catch (AppException e) {
					e.printStackTrace();
					error = "获取" + tablecode + "要修改的字段时出现异常：" + e.getMessage();
					return error;
				}
				// 更新字段
				for (int i = 0; i < modcolumnlist.size(); i++) {
					columnDTO = (DicColumnDTO) modcolumnlist.get(i);
					try {
						logger4j.info("更新字段：" + tablecode + "." + columnDTO.getColumncode());
						getIDicTableService().updateDicCol(tablecode, columnDTO);
					} catch (DicTableAppException e) {
						e.printStackTrace();
						error = tablecode + "修改注册字段时出现异常：" + e.getMessage() + " 字段：" + columnDTO;
						return error;
					} catch (AppException e) {
						e.printStackTrace();
						error = tablecode + "修改注册字段时出现异常：" + e.getMessage() + " 字段：" + columnDTO;
						return error;
					}
				}
				return null;
			} else {// 如果表对象为空，则新建表
				// 构造表对象
				DicTableDTO dictabledto = null;
				table.put("columns", columnlist);
				// Tables created here always use partype 3, which genDicTableDTO maps to
				// TABLETYPE_DVIEW.
				table.put("partype", "3");// 分区表

				try {
					dictabledto = genDicTableDTO(table);
				} catch (AppException e) {
					e.printStackTrace();
					error = tablecode + "构造平台表对象信息时出错：" + e.getMessage();
					return error;
				}

				try {
					dictabledto.setAppid("gl");
					getIDicTableService().saveDicTab(dictabledto);
				} catch (DicTableAppException e) {
					e.printStackTrace();
					error = "平台接口创建" + tablecode + "时出现异常：" + e.getMessage();
					return error;
				} catch (AppException e) {
					e.printStackTrace();
					error = "平台接口创建" + tablecode + "时出现异常：" + e.getMessage();
					return error;
				}
			}
		} else {// 非持久化表
			// Any tabletype2 other than "1" is rejected, including a missing value read as "null".
			error = tablecode + "非模板表，却调用了模板表的保存逻辑！";
			return error;
		}
		return error;
	}

	/**
	 * 获取账套总账表中的模板表
	 * 
	 * @param mdtablecode
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List getAllMdTableList(String mdtablecode) throws AppException {
		// 构造查询条件，获取模板表数据
		List l = getAcctSysSetDAO().getMDTable(mdtablecode);
		// Looks up the template to learn its app, then returns every template table of that app.
		// Throws when the template is not registered; with several registrations, the first row's
		// appid is used.
		if (l.size() == 0) {
			throw new AppException("模板表" + mdtablecode + "不存在！");
		}
		Map m = (Map) l.get(0);
		String appid = m.get("appid") + "";

		// 获取所有相关标
		List appids = new ArrayList();
		appids.add(appid);

		// 获得该模板所属应用的模板表
		List list = getAcctSysSetDAO().getMDTable(appids);

		return list;
	}

	/**
	 * 保存帐套表
	 * 
	 * @param inParamMap
	 * @throws AppException
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String saveTable(HashMap<String, Object> inParamMap) throws AppException {
		// Saves the registrations for one account-set table from page input, then validates and
		// builds it. inParamMap must carry tabledata, coldatas and acctsystype. Template tables
		// (ismdtable "1") go straight to genMdTable. Otherwise the table row is inserted if
		// missing, and the columns are rebuilt: all template columns for tabletype3 "1", or
		// selected columns plus system columns for "2". Then checkSysTable and genSysTable run in
		// that order. Most failures come back as text; the indi/bgt service check throws instead.
		String error = null;

		Map tabledata = (Map) inParamMap.get("tabledata");
		List coldatas = (List) inParamMap.get("coldatas");

		String appid = (String) tabledata.get("appid");
		String acctsystype = (String) inParamMap.get("acctsystype");
		String ismdtable = (String) tabledata.get("ismdtable");
		String tablecode = (String) tabledata.get("tablecode");
		String mdtablecode = (String) tabledata.get("mdtablecode");
		// The + "" turns a missing tabletype3 or code into "null", which matches none of the
		// branches below.
		String tabletype3 = tabledata.get("tabletype3") + "";
		
		String code = tabledata.get("code") + "";

		// 验证appid合法性
		if (appid != null && !"".equals(appid)) {
			// For the indi and bgt apps, a trivial query through that app's query DAO checks that
			// its service is reachable before anything is written.
			if ("indi".equals(appid) || "bgt".equals(appid)) {
				IFasp2QueryDaoSupport queryDaoSupport = (IFasp2QueryDaoSupport) ServiceFactory
						.getBean("fasp2.client.querydao", appid);
				try {
					queryDaoSupport.queryForList("select * from dual");
				} catch (Exception e) {
					if("indi".equals(appid)) {
						throw new AppException(" 指标"+appid+"服务没有找到！");
					}else if("bgt".equals(appid)) {
						throw new AppException(" 预算"+appid+"服务没有找到！");
					}
				}
			}
		}
		
		
		// 若表code为CTRL，存入控制要素数据
		if ("CTRL".equals(code) || "CTRLTMP".equals(code)) {
			// CTRL-type tables keep only columns flagged isctrl "1", and RECORD-type tables only
			// those flagged isrecord "1". Other codes keep every column.
			List ctrldatas = new ArrayList();
			Map m = null;
			String isctrl = null;
			for (int i = 0; i < coldatas.size(); i++) {
				m = (Map) coldatas.get(i);
				isctrl = m.get("isctrl") + "";
				if ("1".equals(isctrl)) {
					ctrldatas.add(m);
				}
			}
			coldatas = ctrldatas;
		} else if ("RECORD".equals(code) || "RECDBTMP".equals(code) || "RECORDTMP".equals(code)) {// 若表code为RECORD，存入记录要素数据
			List recorddatas = new ArrayList();
			Map m = null;
			String isrecord = null;
			for (int i = 0; i < coldatas.size(); i++) {
				m = (Map) coldatas.get(i);
				isrecord = m.get("isrecord") + "";
				if ("1".equals(isrecord)) {
					recorddatas.add(m);
				}
			}
			coldatas = recorddatas;
		}

		// 获得省份和地区
		String province = SecureUtil.getUserSelectProvince();
		// province, year and admdiv are stamped on newly added column rows below. Rows that match
		// an existing registration keep their stored values.
		String year = SecureUtil.getUserSelectYear().toString();
		String admdiv = null;
		IDataSetService4MultiYear dataSetService = (IDataSetService4MultiYear) ServiceFactory
				.getBean("fasp2.dic.dataset.4MultiYear.service");
		List dicranges = null;
		try {
			dicranges = dataSetService.getRangesByWhereSql(null, "PROVINCE", "code='" + province + "'");
		} catch (AppException e) {
			e.printStackTrace();
			return e.getMessage();
		}
		if (dicranges != null && !dicranges.isEmpty()) {
			Map dicrange = (Map) dicranges.get(0);
			admdiv = (String) dicrange.get("guid");
		} else {
			return "数据字段中为查到province=" + province;
		}

		// 验证当前帐套的帐套随机数，有异常返回错误
		String ranum = null;
		try {
			// If the suffix row is not unique, this returns the exception text before any write.
			ranum = getTableNum(acctsystype);
		} catch (AppException e) {
			e.printStackTrace();
			return e.getMessage();
		}

		// 模板表的情况
		if ("1".equals(ismdtable)) {
			// 修改模板
			error = genMdTable(tablecode);
			return error;
		}

		// 以下的情况不存在ismdtable
		// 验证当前表是否已存在
		List tablelist = getAcctSysSetDAO().getSysTable(acctsystype, "tablecode='" + escapeSqlLiteral(tablecode) + "'");
		// The existence check is limited to this account-set type. tablecode is escaped because it
		// is quoted into the where clause.
		if (tablelist != null && tablelist.size() != 0) {

			// 存在的情况
			// 如果是模板临时表只保存字段，不保存表
			if ("1".equals(tabletype3)) {
				// 获取临时表的字段
				List cols = getAcctSysSetDAO().getMDColumn(mdtablecode, null);
				// 获取已有的表字段
				List syscols = getAcctSysSetDAO().getSysColumnList(tablecode, null);

				// 将已有的表字段做成map
				Map m = null;
				// For an existing template temp table the input columns are ignored. The full
				// template column list is saved, reusing guid, province, year and admdiv from
				// columns already registered under the same upper-cased code.
				Map sysmap = new HashMap();
				String columncode = null;
				for (int i = 0; i < syscols.size(); i++) {
					m = (Map) syscols.get(i);
					columncode = m.get("columncode") + "";
					columncode = columncode.toUpperCase();
					sysmap.put(columncode, m);
				}

				Map mdmap = new HashMap();
				// 存储临时表的字段，并过滤掉已存的数据，如果相同则取已存的数据
				Map oldm = null;
				for (int i = 0; i < cols.size(); i++) {
					m = (Map) cols.get(i);
					columncode = m.get("columncode") + "";
					columncode = columncode.toUpperCase();
					mdmap.put(columncode, m);
					// 如果已存在，取已配的字段内容，不更新
					if (sysmap.containsKey(columncode)) {
						oldm = (Map) sysmap.get(columncode);
						m.put("guid", oldm.get("guid"));
						m.put("province", oldm.get("province"));
						m.put("year", oldm.get("year"));
						m.put("admdiv", oldm.get("admdiv"));
					} else {// 不存在
						m.put("guid", GLUtil.createGUID());
						m.put("province", province);
						m.put("year", year);
						m.put("admdiv", admdiv);
					}
					m.put("tablecode", tablecode);
					// ordernum follows the template column order, starting at 0.
					m.put("ordernum", i);
				}

				// 保存字段
				try {
					// Registered columns are removed by tablecode before the rebuilt list is
					// saved, so columns no longer in the list drop out.
					getAcctSysSetDAO().evictBySql("tablecode='" + escapeSqlLiteral(tablecode) + "'", "fasp_t_glsyscolumns");
					getAcctSysSetDAO().saveAll(cols, "fasp_t_glsyscolumns");
				} catch (AppException e) {
					e.printStackTrace();
					return e.getMessage();
				}

			} else if ("2".equals(tabletype3)) {
				// 如果是普通表（历史数据表，报表表，凭证辅段等）只保存字段，不保存到表中
				// 增加类型为1和2的所有字段，并赋值
				List type12cols = getAcctSysSetDAO().getMDColumn(mdtablecode, "type=1 or type=2");
				// 验证是否使用了系统内定字段
				Map colmap = new HashMap();
				Map m = null;
				String columncode = null;
				// 设置已配字段属性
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
					// A user column with the same upper-cased code as a system column stops the
					// save with an error, before any row for this table is written.
					if (colmap.containsKey(columncode)) {
						return "字段" + columncode + "是系统内定字段，不能使用！";
					}
					m.put("tablecode", tablecode);
					m.put("guid", GLUtil.createGUID());
					m.put("province", province);
					m.put("year", year);
					m.put("admdiv", admdiv);
					m.put("ordernum", i);
				}
				coldatas.addAll(type12cols);

				// 获取已有的表字段
				List syscol = getAcctSysSetDAO().getSysColumnList(tablecode, null);
				// 将旧字段做成map
				Map sysmap = new HashMap();
				for (int i = 0; i < syscol.size(); i++) {
					m = (Map) syscol.get(i);
					columncode = m.get("columncode") + "";
					columncode = columncode.toUpperCase();
					sysmap.put(columncode, m);
				}
				// 如果已存在，取已配的字段内容，不更新
				Map oldm = null;
				// After merging, ordernum is reassigned over the combined list, so user columns
				// come first and system columns follow. For example, 3 user and 2 system columns
				// get 0–4. Columns already registered keep their guid and region fields.
				for (int i = 0; i < coldatas.size(); i++) {
					m = (Map) coldatas.get(i);
					columncode = m.get("columncode") + "";
					columncode = columncode.toUpperCase();
					// 如果已存在，取已配的字段内容，不更新
					if (sysmap.containsKey(columncode)) {
						oldm = (Map) sysmap.get(columncode);
						m.put("guid", oldm.get("guid"));
						m.put("province", oldm.get("province"));
						m.put("year", oldm.get("year"));
						m.put("admdiv", oldm.get("admdiv"));
					} else {// 不存在
						m.put("guid", GLUtil.createGUID());
						m.put("province", province);
						m.put("year", year);
						m.put("admdiv", admdiv);
					}
					m.put("tablecode", tablecode);
					m.put("ordernum", i);
				}

				// 保存字段
				try {
					getAcctSysSetDAO().evictBySql("tablecode='" + escapeSqlLiteral(tablecode) + "'", "fasp_t_glsyscolumns");
					getAcctSysSetDAO().saveAll(coldatas, "fasp_t_glsyscolumns");
				} catch (AppException e) {
					e.printStackTrace();
					return e.getMessage();
				}

			} else {
				// Only tabletype3 "1" and "2" are accepted.
				return "表" + tablecode + " tabletype3 类型错误!";
			}

		} else {
			// 不存在的情况

			// 获取模板表
			List mdtablelist = getAcctSysSetDAO().getMDTable(mdtablecode);
			// A missing table can be created only from a registered template.
			if (mdtablelist == null || mdtablelist.size() == 0) {
				error = "表" + tablecode + "与模板表" + mdtablecode + "都不存在！";
				return error;
			}

			// 赋值
			tabledata.put("guid", GLUtil.createGUID());
			// The table row gets a new guid, the region fields and the account-set type, and is
			// saved before any of its columns.
			tabledata.put("appid", appid);
			tabledata.put("admdiv", admdiv);
			tabledata.put("province", province);
			tabledata.put("year", year);
			tabledata.put("acctsystype", acctsystype);

			// 先保存表信息
			try {
				getAcctSysSetDAO().save(tabledata, "fasp_t_glsystables");
			} catch (AppException e1) {
				e1.printStackTrace();
				return e1.getMessage();
			}

			// 模板临时表，保存模板的全部字段
			if ("1".equals(tabletype3)) {
				// 获取临时表的字段
				List cols = getAcctSysSetDAO().getMDColumn(mdtablecode, null);
				Map m = null;
				for (int i = 0; i < cols.size(); i++) {
					m = (Map) cols.get(i);
					// New temp-table columns record their template and account-set type; ordernum
					// is not set in this branch.
					m.put("mdtablecode", mdtablecode);
					m.put("tablecode", tablecode);
					m.put("guid", GLUtil.createGUID());
					m.put("province", province);
					m.put("year", year);
					m.put("admdiv", admdiv);

					m.put("acctsystype", acctsystype);
				}

				// 保存字段
				try {
					getAcctSysSetDAO().saveAll(cols, "fasp_t_glsyscolumns");
				} catch (AppException e) {
					e.printStackTrace();
					return e.getMessage();
				}

			} else if ("2".equals(tabletype3)) {
				// 普通表（历史数据表，报表表，凭证辅段等），保存所选字段和系统字段

				// 增加类型为1和2的所有字段，并赋值
				List type12cols = getAcctSysSetDAO().getMDColumn(mdtablecode, "type=1 or type=2");
				// 验证是否使用了系统内定字段
				Map colmap = new HashMap();
				Map m = null;
				String columncode = null;
				// In this new-table path the system columns keep the ordernum from their own loop,
				// so their numbering starts again at 0 after the user columns.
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
						return "字段" + columncode + "是系统内定字段，不能使用！";
					}
					m.put("tablecode", tablecode);
					m.put("guid", GLUtil.createGUID());
					m.put("province", province);
					m.put("year", year);
					m.put("admdiv", admdiv);
					m.put("ordernum", i);
				}
				coldatas.addAll(type12cols);

				// 保存字段
				try {
					getAcctSysSetDAO().saveAll(coldatas, "fasp_t_glsyscolumns");
				} catch (AppException e) {
					e.printStackTrace();
					return e.getMessage();
				}

			} else {
				return "表" + tablecode + " tabletype3 类型错误!";
			}

		}

		// 执行创建表的逻辑
		error = checkSysTable(tablecode, province);
		// Both steps read back what was just saved. "null".equals(error + "") counts both null and
		// the text "null" as success.
		if (!"null".equals(error + "")) {
			return error;
		}
		error = genSysTable(tablecode, province);
		if (!"null".equals(error + "")) {
			return error;
		}

		return null;
	}

	/**
	 * 触发平台联动
	 * @throws AppException 
	 */
	private void uiModelCascade(String tablecode, List delData, List addData) throws AppException {//在配置了前台之后再修改表的时候,需要触发平台事件
		// Goes through every page uikey with no voucher type and, for each of the three UI tables,
		// finds the configured column codes that refer to the table. Codes in delData that the
		// page already has go to delCascade; codes in addData that it lacks go to add2UIModel.
		tablecode = "INDI_T_BDGSUB";
		delData = new ArrayList();
		addData = new ArrayList();
		String sql = null;
		String sqlKey = "select t1.uikey from fasp_t_papage t1 where t1.VCHTYPEID is null";
		Fasp2DaoSupport fasp2DaoSupport = (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		List list1 = fasp2DaoSupport.queryForList(sqlKey);
		for (Object key : list1) {
			for (CompareWith compareWith : CompareWith.values()) {
				sql = null;
				// fw_t_uicolumn is keyed only by page key, so for fw_t_uitable the page is first
				// checked to bind the table. The other two tables carry tablecode themselves.
				if(compareWith.name().equals(CompareWith.fw_t_uitable.toString())){					
					sql = "select 1 from "+compareWith.toString()+"  t where t.key = '"+((Map)key).get("uikey").toString()+"' and t.tablecode = '"+tablecode+"'";
					List<Map<String,String>> list = fasp2DaoSupport.queryForList(sql);
					if(list.size()==0){
						continue;
					}
					sql = "select t.columncode,t.key from fw_t_uicolumn  t where t.key = '"+((Map)key).get("uikey").toString()+"'";
				}else{
					sql = "select t.columncode,t.key from "+compareWith.name()+"  t where t.key = '"+((Map)key).get("uikey").toString()+"' and t.tablecode = '"+tablecode+"'";					
				}
				System.out.println(sql);
				List<Map<String,String>> list = fasp2DaoSupport.queryForList(sql);
				if(list.size()==0){
					continue;
				}
				
				//do delete
				if(delData.size()>0){
					// Columns to delete are those in both delData and the page's configured
					// columns.
					List<String> delcolumn = intersect(delData, list);
					if(delcolumn.size()>0){
						delCascade(delcolumn,compareWith.name(),(String) ((Map)key).get("uikey"));				
					}
				}
				//do add
				if(addData.size()>0){
					// Columns to add are those in addData that the page does not configure yet.
					List<String> addcolumn = onlyAddDataHave(addData, list);
					if(addcolumn.size()>0){
						add2UIModel(addcolumn,compareWith.name(),(String) ((Map)key).get("uikey"),addData);
					}
				}
			}
			
		}

	}


	/**
	 * Reads the page's configured rows ordered by ordernum descending, so the first row holds the
	 * largest ordernum. Returns at once when the page has no rows. The branches below build
	 * query-form DTOs, edit-form DTOs or uicolumn maps from addData and write them to standard
	 * output.
	 */
	private void add2UIModel(List<String> addColumn, String tablename, String key, List addData) throws AppException {
		String sql = null;
		Fasp2DaoSupport fasp2DaoSupport = (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		if(tablename.equals(CompareWith.fw_t_uitable)){
			sql = "select * from fw_t_uicolumn t where t.key = '"+key+"' order by t.ordernum desc";			
		}else{
			sql = "select * from "+tablename+" t where t.key = '"+key+"' order by t.ordernum desc";	
		}
		List<Map<String,Object>> list = fasp2DaoSupport.queryForList(sql);
		
		//如果字段不在模型表中,那么使用树,因为是模型表的导出
		//TYPE = STRING  setType("s")
		//TYPE = tree  setType("tree")
		if(list.size()==0){
			return;
		}
		
		//add columns and return
		if(tablename.equals(CompareWith.fw_t_uiqueryform)){
			
			QueryFormDTO dto = null;
			List<UIconfigDTO> configDtoList = new ArrayList<UIconfigDTO>();
			for (int i = 0; i < addColumn.size(); i++) {
				dto = new QueryFormDTO();
				dto.put("key", key);
				dto.put("colcode", addColumn.get(i));
				dto.put("name", ((Map)addData.get(i)).get("name").toString());
				// New entries take the largest existing ordernum plus one, for example 7 gives 8.
				dto.put("ordernum", Integer.parseInt(((Map)list.get(0)).get("ORDERNUM").toString())+1);//这里是最后一位的orderNum加1
				dto.put("isvisitable", 0);
				// A blank csid gives type "s"; any other value gives "tree".
				dto.put("type", ((Map)addData.get(i)).get("csid").toString().equals("")?"s":"tree");
				dto.put("defaultvalue", "");
				
				dto.put("linkchild", 0);
				dto.put("LINKPARENT", 0);
				
				dto.put("appid", ((Map)list.get(0)).get("indi").toString());
				dto.put("tablecode", ((Map) list.get(0)).get("tablecode").toString());
				dto.put("config","\"admdiv\":\""+((Map)addData.get(i)).get("admdiv").toString()+"\"");
				
				configDtoList.add(dto);
			}
		
			//fw_t_uiqueryform
			QueryformUIconfig bean = (QueryformUIconfig)ServiceFactory.getBean("busfw.uiconfig.queryform");
			System.out.println("--------------------uiqueryform--------------------"+configDtoList);
			
			
		}else if(tablename.equals(CompareWith.fw_t_uieditform)){
			
			EditFormDTO dto = null;
			List<UIconfigDTO> configDtoList = new ArrayList<UIconfigDTO>();
			for (int i = 0; i < addColumn.size(); i++) {
				dto = new EditFormDTO();
				
				dto.setKey(key);
				dto.setTablecode(((Map) list.get(0)).get("tablecode").toString());
				dto.setType(((Map) addData.get(i)).get("csid").toString().equals("")?"s":"tree");
				dto.setName(((Map) addData.get(i)).get("name").toString());
				dto.setColcode(addColumn.get(i));
				dto.setIsvisiable(0);
				dto.setRequirement(0);
				dto.setOrdernum(Integer.parseInt(((Map)list.get(0)).get("ORDERNUM").toString())+1);//这里是最后一位的orderNum加1
				dto.setTextarearows(0);
				dto.setAppid(((Map)list.get(0)).get("indi").toString());
				dto.setIsedit(1);
				dto.setLevelcontrol(0);
				
				configDtoList.add(dto);
			}

			//fw_t_uieditform
			EditformUIconfig bean = (EditformUIconfig)ServiceFactory.getBean("busfw.uiconfig.editform");
			System.out.println("---------------------uieditform---------------------"+configDtoList);
		}else if(tablename.equals(CompareWith.fw_t_uitable)){
			
			Map<String, Object> map = null;
			List<Map<String,Object>> uicolumnsList = new ArrayList<Map<String,Object>>();
			for (int i = 0; i < addColumn.size(); i++) {
				map = new HashMap<String, Object>();
				map.put("guid", "");
				map.put("key", key);
				map.put("columncode", addColumn.get(i));
				map.put("name", ((Map)addData.get(i)).get("name").toString());
				map.put("ordernum", Integer.parseInt(((Map)list.get(0)).get("ORDERNUM").toString())+1);//这里是最后一位的orderNum加1
				map.put("isvisiable", 0);
				map.put("isedit", 0);
				map.put("totaltag", 0);
				map.put("showlevel", 0);
				map.put("requirement", 0);
				map.put("coltype", null);
				map.put("head", "");
				if(((Map)addData.get(i)).get("name").toString().equals("")){
					map.put("format", "s");
				}else{
					if("tree".equals("tree")){
						map.put("format", "#code-#name");
					}else{
						map.put("format", "");						
					}
				}
				map.put("defaultvalue", "");
				map.put("levelcontrol", 0);
				map.put("colwidth", 0);
				
				map.put("issource",((Map)addData.get(i)).get("name").toString().equals("")?"s":("tree".equals("tree")?1:""));
				map.put("type",((Map)addData.get(i)).get("name").toString().equals("")?"s":"tree");
				map.put("config","\"admdiv\":\""+((Map)addData.get(i)).get("admdiv").toString()+"\"");
				
				uicolumnsList.add(map);
			}
			
		
			//fw_t_uicolum
			System.out.println("--------------------uicolumn--------------------"+uicolumnsList);
			
		}
		
	}

	/**
	 * Returns the addData column codes that are not among the page's column codes. For example,
	 * A,B against B gives [A]. Order follows addData, and duplicates are kept.
	 */
	private List<String> onlyAddDataHave(List<Map> addData,List<Map<String,String>> columns) {
		List<String> addcolumn = new ArrayList<String>();
		List<String> addData_Column2String = new ArrayList<String>();
		List<String> all_Column2String = new ArrayList<String>();
		
		for (Map map : addData) {
			addData_Column2String.add((String)map.get("columncode"));               
 		}
		
		for (Map map : columns) {
			all_Column2String.add((String)map.get("columncode"));               
 		}
		
		
		addData_Column2String.removeAll(all_Column2String);
		addcolumn = addData_Column2String;
		return addcolumn;
	}

	/**
	 * The opposite filter: keeps the delData codes the page has, for example A,B against B gives
	 * [B].
	 */
	private List<String> intersect(List<Map> delData, List<Map<String,String>> columns) {
		List<String> delcolumn = new ArrayList<String>();
		List<String> delData_Column2String = new ArrayList<String>();
		List<String> all_Column2String = new ArrayList<String>();
		
		for (Map map : delData) {
			delData_Column2String.add((String)map.get("columncode"));               
 		}
		
		for (Map map : columns) {
			all_Column2String.add((String)map.get("columncode"));               
 		}
		
		
		delData_Column2String.retainAll(all_Column2String);
		delcolumn = delData_Column2String;
		return delcolumn;
	}

	/**
	 * Builds a delete for the given page key limited to the listed column codes joined by or, for
	 * example delete from T t where t.key='k' and ( t.columncode = 'A' or t.columncode = 'B'), and
	 * prints it to standard output.
	 */
	private void delCascade(List<String> delData,String tablename,String key) {
		StringBuilder sb = new StringBuilder();
		sb.append("delete from ");
		sb.append(tablename);
		sb.append(" t where t.key=");
		sb.append("'");
		sb.append(key);
		sb.append("'");
		sb.append(" and ( ");
		int loop =0;
		for (String columncode : delData) {
			loop++;
			sb.append(" t.columncode = ");
			sb.append("'");
			sb.append(columncode);
			sb.append("'");
			// " or" goes only between codes, never after the last one.
			if(loop<delData.size()){
				sb.append(" or");
			}
		}
		sb.append(")");
		System.out.println(sb.toString());

	}

	/**
	 * 检查系统表/临时表
	 * 
	 * 1、表是否存在，表结构是否有问题
	 * 
	 * 2、表注册信息与物理表是否一致
	 * 
	 * 3、如果都存在，则比较字段
	 * 
	 * 返回错误信息
	 */
	public String checkSysTable(String tablecode, String province) {
		// Validates one registered system table and returns error text or null. It stops at the
		// first failure among: exactly one registration, at least one column, the DAO's deid and
		// csid checks, and non-empty appid and tabletype2. For persistent tables it then compares
		// the platform registration, the physical table and their column sets. Temporary tables
		// pass here; other types fail.
		logger4j.info("=======" + tablecode + "==" + province);
		String error = null;
		// 检查是否存在，并生成创建语句
		List tablelist = getAcctSysSetDAO().getSysTableList(tablecode);
		if (tablelist.size() != 1) {
			if (tablelist.size() == 0) {
				error = "未找到表" + tablecode + "的系统表注册信息！";
			} else {
				error = "表" + tablecode + "存在多个注册信息！" + tablelist;
			}
			return error;
		}

		List cols = getAcctSysSetDAO().getSysColumnList(tablecode, null);
		if (cols.size() == 0) {
			error = "未找到表" + tablecode + "的系统表字段注册信息！";
			return error;
		}
		logger4j.info("=======1");

		// 判断还有无deid
		error = getAcctSysSetDAO().checkDeid(tablecode);
		if (!"null".equals(error + "")) {
			return error;
		}
		logger4j.info("=======2");

		// 判断是否countcode和codecode一致
		error = getAcctSysSetDAO().checkCsid(tablecode);
		if (!"null".equals(error + "")) {
			return error;
		}
		logger4j.info("=======3");

		// 获取appid
		Map table = (Map) tablelist.get(0);
		String appid = table.get("appid") + "";
		// Values are read with + "", so a missing appid appears as the text "null".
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

		if ("1".equals(tabletype2)) {// 持久化表

			logger4j.info("=======6");

			// 判断平台是否存在该表
			DicTableDTO tabledto = null;
			try {
				tabledto = getIDicQueryService().getDicTable(tablecode);
			} catch (DicTableAppException e1) {
				// 不需要抛出异常
			} catch (AppException e1) {
				// 不需要抛出异常
			}

			// 判断物理表是否存在
			boolean isExistTable = false;
			logger4j.info("=======7");

			try {
				isExistTable = getAcctSysSetDAO().isExistTable(tablecode, appid);
			} catch (AppException e) {
				e.printStackTrace();
				error = "校验物理表" + tablecode + "是否存在时出错：" + e.getMessage();
				return error;
			}
			logger4j.info("=======8");

			// 如果本表存在于数据库中，需要判断是否是好视图
			if (isExistTable) {// 只有当物理表存在，才判断本身是否有问题
				// An existing physical table that fails isGoodTableView fails at once, before the
				// registration comparison.
				boolean isGoodTable = getAcctSysSetDAO().isGoodTableView(tablecode, appid);
				if (!isGoodTable) {
					error = "数据库中表" + tablecode + "有错误！";
					return error;
				}
			}

			// Of the four combinations, only both-missing passes with no finding. A registration
			// without a table, or a table without a registration, is an error; when both exist
			// their columns are compared.
			if (tabledto == null && isExistTable) {
				// 表元数据不存在，但物理表存在
				error = "表" + tablecode + "注册信息不存在，物理表存在！";
			} else if (tabledto != null && !isExistTable) {
				// 物理表不存在但元数据存在，表示程序注册有问题，需要抛出错误
				error = "表" + tablecode + "注册信息存在，物理表不存在！";
			} else if (tabledto != null && isExistTable) {
				// 如果都存在，比对字段
				// 将已有的表字段做成map
				logger4j.info("=======9");

				Collection<DicColumnDTO> pcol = tabledto.getListCol();
				@SuppressWarnings({ "rawtypes", "unchecked" })
				Iterator iterator = pcol.iterator();
				Map pcols = new HashMap();
				Map m = null;
				String columncode = null;
				while (iterator.hasNext()) {
					m = (Map) iterator.next();
					columncode = m.get("columncode") + "";
					columncode = columncode.toUpperCase();
					// Platform codes are upper-cased so the comparison with physical columns
					// ignores case.
					pcols.put(columncode, "");
				}
				logger4j.info("=======10");

				// 查询表的实际字段
				List fcol = null;
				try {
					fcol = getAcctSysSetDAO().findPhysicalTableCol(tablecode, appid);
				} catch (AppException e) {
					e.printStackTrace();
					error = "查询物理表字段时" + tablecode + "出错：" + e.getMessage();
				}
				// 注册表存在但物理表不存在的字段
				StringBuffer col1 = new StringBuffer();
				// 注册表不存在但物理表存在的字段
				StringBuffer col2 = new StringBuffer();
				// 将表字段做成map，以便对比
				Map fcols = new HashMap();
				// This pass fills col2 with columns found only in the physical table; the next
				// pass fills col1 with columns found only in the registration. Each entry is
				// followed by a comma.
				for (int i = 0; i < fcol.size(); i++) {
					m = (Map) fcol.get(i);
					columncode = m.get("columncode") + "";
					columncode = columncode.toUpperCase();
					logger4j.info("phy=" + columncode);
					fcols.put(columncode, "");
					// 物理表有、注册表没有的字段
					if (!pcols.containsKey(columncode)) {
						col2.append(columncode).append(",");
					}
				}
				logger4j.info("=======11=" + fcols);

				// 找出不存在的字段
				iterator = pcol.iterator();
				while (iterator.hasNext()) {
					m = (Map) iterator.next();
					columncode = m.get("columncode") + "";
					columncode = columncode.toUpperCase();
					logger4j.info("dic=" + columncode + "=" + fcols.containsKey(columncode));
					if (!fcols.containsKey(columncode)) {
						// 注册表有、物理表没有的字段
						col1.append(columncode).append(",");
					}
				}
				logger4j.info("=======12=" + col2 + "==" + col1);

				if (col2.length() > 0) {
					error = error + "表" + tablecode + "有注册表不存在但物理表存在的字段：" + col2 + "";
				}
				if (col1.length() > 0) {
					error = error + "表" + tablecode + "有注册表存在但物理表不存在的字段：" + col1 + "";
				}
				logger4j.info("====13=" + error + "=" + col1.length() + "=" + col2.length());

			}

			logger4j.info("====14=" + error + "");
			if (!"null".equals(error + "")) {
				// Any error for a persistent table gets the same handling hint appended.
				error = error + "!请根据实际情况处理!";
			}

		} else if ("2".equals(tabletype2)) {// 临时表
			// 临时表只创建字段，所以不需要比较表

			// 字段比对改为在创建的时候进行，因为会存在以前的临时表已经不使用的情况，所以如果执行了这块
			// 就会报错，故放在后面

		} else {
			error = "表" + tablecode + "的tabletype2类型为：" + tabletype2 + " 未知类型";
		}

		return error;
	}

	/**
	 * 生成系统表
	 * 
	 * 生成系统表的逻辑包括创建表结构和表的新增字段对比
	 * 
	 * error为"null"、null都属于没有错误信息
	 * 
	 * @return 返回错误信息
	 */
	public String genSysTable(String tablecode, String province) {
		// Repeats the registration, column, appid and tabletype2 checks of checkSysTable, then
		// dispatches. tabletype2 "1" goes to genDicTable with the registration row; "2" goes to
		// genTempTable with the province and appid. Returns error text or null.
		String error = null;
		// 检查是否存在，并生成创建语句
		List tablelist = getAcctSysSetDAO().getSysTableList(tablecode);
		if (tablelist.size() != 1) {
			if (tablelist.size() == 0) {
				error = "未找到表" + tablecode + "的表注册信息！";
			} else {
				error = "表" + tablecode + "存在多个注册信息！" + tablelist;
			}
			return error;
		}

		List columnlist = getAcctSysSetDAO().getSysColumnList(tablecode, null);
		if (columnlist.size() == 0) {
			error = "未找到表" + tablecode + "的字段注册信息！";
			return error;
		}

		// 补齐数据，并创建表和字段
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
		}

		if ("1".equals(tabletype2)) {// 持久化表
			// 构造表对象
			error = genDicTable(tablecode, columnlist, table);
			return error;
		} else if ("2".equals(tabletype2)) {// 临时表
			// 执行创建表的逻辑
			error = genTempTable(tablecode, province, columnlist, appid);
			return error;
		} else {
			error = "表" + tablecode + "的tabletype2类型为：" + tabletype2 + " 未知类型";
			return error;
		}

	}

	/**
	 * 生成系统持久化表结构
	 * 
	 * @param tablecode
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private String genDicTable(String tablecode, List columnlist, Map table) {
		// Creates or updates the platform registration of a persistent system table. If the
		// platform has it, missing columns are added, columns not registered anywhere for the
		// table are deleted when checkDelCol allows, and matching columns get the registered csid.
		// Otherwise the table is built by genDicTableDTO and saved. Each successful platform call
		// is followed by faspCommit, so changes made before a later error stay committed.
		logger4j.info("生成表=" + tablecode + "=");
		// 如果能从平台获取表对象，也就是运营库已有该表
		DicTableDTO tabledto = null;
		try {
			tabledto = getIDicQueryService().getDicTable(tablecode);
		} catch (DicTableAppException e1) {
		} catch (AppException e1) {
		}

		if (tabledto != null) {

			// 比较字段，补齐缺的字段，并建字段
			// 获取需要新增的字段
			List addcolumnlist = null;
			try {
				addcolumnlist = getNeedAddColsForDicTable(tabledto, columnlist);
			} catch (AppException e) {
				e.printStackTrace();
				return "获取" + tablecode + "要新增的字段时出现异常：" + e.getMessage();
			}

			// 注册新增字段
			Map m = null;
			DicColumnDTO columnDTO = null;
			for (int i = 0; i < addcolumnlist.size(); i++) {
				m = (Map) addcolumnlist.get(i);
				columnDTO = genDicColumnDTO(m);
				try {
					logger4j.info("新增字段=" + tablecode + "=" + columnDTO.getColumncode());
					getIDicTableService().saveDicCol(tablecode, columnDTO);
					getAcctSysSetDAO().faspCommit();
				} catch (DicTableAppException e) {
					e.printStackTrace();
					return tablecode + "注册新增字段时出现异常：" + e.getMessage() + " 字段：" + columnDTO;
				} catch (AppException e) {
					e.printStackTrace();
					return tablecode + "注册新增字段时出现异常：" + e.getMessage() + " 字段：" + columnDTO;
				}
			}

			List delcolumnlist = null;
			// 获取平台多余的字段
			try {
				// Extras are judged against getAllSysColumnList for the table, not against the
				// columnlist argument.
				delcolumnlist = getNeedDelColsForDicTable(tabledto);
			} catch (AppException e) {
				e.printStackTrace();
				return "获取" + tablecode + "要删除的字段时出现异常：" + e.getMessage();
			}
			// 删除字段
			m = null;
			List delcolumnname = new ArrayList();
			String appid = tabledto.getAppid();
			String columncode = null;
			for (int i = 0; i < delcolumnlist.size(); i++) {
				m = (Map) delcolumnlist.get(i);
				// 构造要删除的字段名称
				delcolumnname = new ArrayList();
				columncode = (String) m.get("columncode");
				// 决定要不要可删除
				delcolumnname.add(columncode);
				try {
					if (delcolumnname.size() > 0) {
						// 表中字段可删除时，如果要删除的字段表中已有内容，则不删除
						// 要删除的话，要找到那张表删除才有效，而同一个表名可能存在不同的appid中
						// 正常情况传如的appid和平台业务系统模板表的appid一致
						boolean deltag = getAcctSysSetDAO().checkDelCol(appid, tablecode, columncode);
						// A column that holds data stops the run with an error; columns deleted
						// before it stay deleted.
						if (deltag) {
							logger4j.info("删除字段=" + tablecode + "=" + delcolumnname);
							getIDicTableService().deleteDicCol(tablecode, delcolumnname);
							getAcctSysSetDAO().faspCommit();
						} else {
							return "表" + tablecode + "的字段" + columncode + "中有数据，不能删除！";
						}
					}
				} catch (DicTableAppException e) {
					e.printStackTrace();
					return tablecode + "删除注册字段时出现异常：" + e.getMessage() + " 字段：" + delcolumnname;
				} catch (AppException e) {
					e.printStackTrace();
					return tablecode + "删除注册字段时出现异常：" + e.getMessage() + " 字段：" + delcolumnname;
				}

			}
			logger4j.info("删除字段完毕！");

			// 获取需要需要修改的字段
			List modcolumnlist = null;
			try {
				modcolumnlist = getNeedModColsForDicTable(tabledto, columnlist);
			} catch (AppException e) {
				e.printStackTrace();
				return "获取" + tablecode + "要修改的字段时出现异常：" + e.getMessage();
			}
			// 更新字段
			for (int i = 0; i < modcolumnlist.size(); i++) {
				columnDTO = (DicColumnDTO) modcolumnlist.get(i);
				try {
					logger4j.info("更新字段=" + tablecode + "=" + columnDTO.getColumncode());
					getIDicTableService().updateDicCol(tablecode, columnDTO);
					getAcctSysSetDAO().faspCommit();
				} catch (DicTableAppException e) {
					e.printStackTrace();
					return tablecode + "修改注册字段时出现异常：" + e.getMessage() + " 字段：" + columnDTO;
				} catch (AppException e) {
					e.printStackTrace();
					return tablecode + "修改注册字段时出现异常：" + e.getMessage() + " 字段：" + columnDTO;
				}
			}
			return null;
		} else {// 如果表对象为空，则新建表

			// 构造表对象
			DicTableDTO dictabledto = null;
			// partype is whatever the registration row holds, and genDicTableDTO parses it, so it
			// must be present and numeric.
			table.put("columns", columnlist);

			try {
				dictabledto = genDicTableDTO(table);
			} catch (AppException e) {
				e.printStackTrace();
				return tablecode + "构造平台表对象信息时出错：" + e.getMessage();
			}

			try {
				getIDicTableService().saveDicTab(dictabledto);
				getAcctSysSetDAO().faspCommit();
			} catch (DicTableAppException e) {
				e.printStackTrace();
				return "平台接口创建" + tablecode + "时出现异常：" + e.getMessage();
			} catch (AppException e) {
				e.printStackTrace();
				return "平台接口创建" + tablecode + "时出现异常：" + e.getMessage();
			}

			return null;
		}

	}

	/**
	 * Works on the physical table through the DAO. If the table exists, it adds registered columns
	 * the table lacks and drops physical columns not registered anywhere for the table. Otherwise
	 * it creates the table from columnlist and the province. Each add or drop call is skipped when
	 * its list is empty. Returns error text or null.
	 */
	@SuppressWarnings({ "rawtypes" })
	private String genTempTable(String tablecode, String province, List columnlist, String appid) {
		// 判断表是否存在
		boolean isExistTable = false;
		try {
			isExistTable = getAcctSysSetDAO().isExistTable(tablecode, appid);
		} catch (AppException e1) {
			e1.printStackTrace();
			return "校验表" + tablecode + "是否存在时出现未知异常：" + e1.getMessage();
		}
		if (isExistTable) {
			// 获取需要新增的字段
			List addcolumnlist = null;
			try {
				addcolumnlist = getNeedAddColsForTempTable(tablecode, columnlist, appid);
			} catch (AppException e) {
				e.printStackTrace();
				return "获取" + tablecode + "要新增的字段时出现异常：" + e.getMessage();
			}
			// 修改表字段
			try {
				if (addcolumnlist.size() != 0) {
					getAcctSysSetDAO().addTableColumn(tablecode, addcolumnlist, appid);
				}
			} catch (AppException e) {
				e.printStackTrace();
				return tablecode + "新增字段时出现异常：" + e.getMessage();
			}
			// 判断需要删除的字段

			List delcolumnlist = null;
			// 获取物理表多余的字段
			try {
				delcolumnlist = getNeedDelColsForTempTable(tablecode, columnlist, appid);
			} catch (AppException e) {
				e.printStackTrace();
				return "获取" + tablecode + "要删除的字段时出现异常：" + e.getMessage();
			}

			// 删除字段

			try {
				if (delcolumnlist.size() != 0) {
					getAcctSysSetDAO().delTableColumn(tablecode, delcolumnlist, appid);
				}
			} catch (AppException e) {
				e.printStackTrace();
				return tablecode + "删除字段时出现异常：" + e.getMessage();
			}

		} else {
			// 不存在则创建表
			try {
				getAcctSysSetDAO().createTempTable(tablecode, columnlist, province, appid);
			} catch (AppException e) {
				e.printStackTrace();
				return "创建临时表" + tablecode + "的出现异常：" + e.getMessage();
			}

		}
		return null;
	}

	/**
	 * 获取需要新增的字段
	 * 
	 * @param tabledto
	 * @param columnlist
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings({ "rawtypes" })
	public List getNeedAddColsForDicTable(DicTableDTO tabledto, List columnlist) throws AppException {
		// Returns the columnlist rows whose columncode matches no platform column exactly. Unlike
		// checkSysTable, the comparison is case-sensitive.
		List addcols = new ArrayList();

		// 遍历平台字段，做成map
		Collection<DicColumnDTO> pcol = tabledto.getListCol();
		Iterator iterator = pcol.iterator();
		Map pcols = new HashMap();
		Map m = null;
		while (iterator.hasNext()) {
			m = (Map) iterator.next();
			pcols.put(m.get("columncode") + "", "");
		}

		// 对比并找出新增字段
		String columncode = null;
		for (int i = 0; i < columnlist.size(); i++) {
			m = (Map) columnlist.get(i);
			columncode = m.get("columncode") + "";
			if (!pcols.containsKey(columncode)) {
				addcols.add(m);
			}
		}

		return addcols;
	}

	/**
	 * 获取需要删除的字段，只用于账套模板表的整个字段比较，不适用于要素和科目字段的比较
	 * 
	 * @param tabledto
	 * @param allcol
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("rawtypes")
	public List getNeedDelColsForMdTable(DicTableDTO tabledto, List allcol) throws AppException {
		// Returns the platform column objects whose code is absent from allcol, compared
		// case-sensitively; genMdTable casts each result to DicColumnDTO.
		List delcols = new ArrayList();
		// 将所有字段
		Map allcols = new HashMap();
		Map m = null;
		for (int i = 0; i < allcol.size(); i++) {
			m = (Map) allcol.get(i);
			allcols.put(m.get("columncode") + "", "");
		}
		Collection<DicColumnDTO> pcol = tabledto.getListCol();
		@SuppressWarnings("unchecked")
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
	 * 获取需要删除的字段
	 * 
	 * @param tabledto
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("rawtypes")
	public List getNeedDelColsForDicTable(DicTableDTO tabledto) throws AppException {
		// Same test as getNeedDelColsForMdTable, but the reference set is every registered system
		// column of the table, read from the DAO. The results are platform column maps, which
		// genDicTable reads by columncode.
		List delcols = new ArrayList();
		// 将所有字段
		List allcol = getAcctSysSetDAO().getAllSysColumnList(tabledto.getTablecode());
		Map allcols = new HashMap();
		Map m = null;
		for (int i = 0; i < allcol.size(); i++) {
			m = (Map) allcol.get(i);
			allcols.put(m.get("columncode") + "", "");
		}
		Collection<DicColumnDTO> pcol = tabledto.getListCol();
		@SuppressWarnings("unchecked")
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
	 * 获取需要修改的字段
	 * 
	 * @param tabledto
	 * @param columnlist
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings({ "rawtypes" })
	public List getNeedModColsForDicTable(DicTableDTO tabledto, List columnlist) throws AppException {
		// Pairs registered columns with platform columns of the same code. Returns those platform
		// column maps with csid replaced by the registered value, for example csid X on the
		// platform and Y in the registration comes back as Y. Unmatched columns are ignored; csid
		// is written into the maps obtained from getListCol.
		List addcols = new ArrayList();
		Map m = null;
		// 遍历平台字段，做成map
		Collection<DicColumnDTO> pcol = tabledto.getListCol();
		@SuppressWarnings("unchecked")
		Iterator iterator = pcol.iterator();
		Map pcols = new HashMap();
		while (iterator.hasNext()) {
			m = (Map) iterator.next();
			pcols.put(m.get("columncode") + "", m);
		}

		// 找出被修改字段
		String columncode = null;
		Map newm = null;
		for (int i = 0; i < columnlist.size(); i++) {
			newm = (Map) columnlist.get(i);
			columncode = newm.get("columncode") + "";
			if (pcols.containsKey(columncode)) {
				m = (Map) pcols.get(columncode);
				// 只更新csid，其余保留平台原有信息
				m.put("csid", newm.get("csid"));
				addcols.add(m);
			}
		}

		return addcols;
	}

	/**
	 * 获取需要新增的字段
	 * 
	 * @param tablecode
	 * @param columnlist
	 * @param appid
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings({ "rawtypes" })
	public List getNeedAddColsForTempTable(String tablecode, List columnlist, String appid) throws AppException {
		// Compares the registered columns with the physical table's columns, exact code match, and
		// returns the registered rows (maps) the table lacks.
		List addcols = new ArrayList();
		// 遍历物理表字段，做成map
		List pcol = getAcctSysSetDAO().findPhysicalTableCol(tablecode, appid);
		Map pcols = new HashMap();
		Map m = null;
		for (int i = 0; i < pcol.size(); i++) {
			m = (Map) pcol.get(i);
			pcols.put(m.get("columncode") + "", "");
		}

		// 对比并找出新增字段
		String columncode = null;
		for (int i = 0; i < columnlist.size(); i++) {
			m = (Map) columnlist.get(i);
			columncode = m.get("columncode") + "";
			if (!pcols.containsKey(columncode)) {
				addcols.add(m);
			}
		}

		return addcols;
	}

	/**
	 * 获取需要删除的字段
	 * 
	 * @param tablecode
	 * @param columnlist
	 * @param appid
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings({ "rawtypes" })
	public List getNeedDelColsForTempTable(String tablecode, List columnlist, String appid) throws AppException {
		// Returns plain column code strings, not maps: every physical column whose code is not
		// among the table's registered columns.
		List delcols = new ArrayList();
		List allcol = getAcctSysSetDAO().getAllSysColumnList(tablecode);
		Map allcols = new HashMap();
		Map m = null;
		for (int i = 0; i < allcol.size(); i++) {
			m = (Map) allcol.get(i);
			allcols.put(m.get("columncode") + "", "");
		}

		// 遍历字段，做成map
		List pcol = getAcctSysSetDAO().findPhysicalTableCol(tablecode, appid);
		Map pcols = new HashMap();
		String columncode = null;
		for (int i = 0; i < pcol.size(); i++) {
			m = (Map) pcol.get(i);
			columncode = m.get("columncode") + "";

			// 对比并找出删除字段，要注意,不要将业务系统新增的表删除了
			if ("TEST".equals(columncode)) {

			}
			if (!allcols.containsKey(columncode)) {
				delcols.add(columncode);
			}

		}

		return delcols;
	}

	/**
	 * 构造平台表字对象
	 * 
	 * @throws AppException
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private DicTableDTO genDicTableDTO(Map m) throws AppException {
		// Copies the registration row into a platform table object and names the database table
		// and view after tablecode. partype 1 gives a plain table; 2 gives an unviewed table
		// stored as "P#" plus tablecode, with a trigger; 3 gives a double-view table; other values
		// leave the type unset. The table part is always set to double partition.
		DicTableDTO tableDTO = new DicTableDTO();
		tableDTO.putAll(m);

		tableDTO.remove("columns");
		tableDTO.setDbtabname(tableDTO.getTablecode());
		tableDTO.setViewtablename(tableDTO.getTablecode());
		tableDTO.setName(tableDTO.get("tablename") + "");
		// 根据分区表的类型做修改
		int partype = Integer.parseInt(tableDTO.get("partype").toString());
		if (partype == 1) {// 1:表
			tableDTO.setTabletype(TableTypeEnum.TABLETYPE_TABLE);
		} else if (partype == 2) {// 2:无视图表
			tableDTO.setTabletype(TableTypeEnum.TABLETYPE_UNVIEW);
			tableDTO.setDbtabname("P#" + tableDTO.getTablecode());
			tableDTO.setHasTrigger(1);
		} else if (partype == 3) {// 3:双分区表
			tableDTO.setTabletype(TableTypeEnum.TABLETYPE_DVIEW);
		}
		tableDTO.setTablepart(TablePartEnum.DOUBLEPATITION);

		// 构造字段赋值
		if (m.get("columns") != null) {
			List columns = (List) m.get("columns");

			List diccolumns = new ArrayList();
			DicColumnDTO oldcol = null;
			Map col = null;

			// 首先判断平台是否有字段
			List oldcolumns = null;
			try {
				// A failed column lookup is swallowed and treated as "no platform columns", so
				// every column is then built fresh.
				oldcolumns = getIDicQueryService().getDicColumnByTablecode(tableDTO.getTablecode());
			} catch (Exception e) {
				// 不需要抛出异常
			}

			for (int i = 0; i < columns.size(); i++) {
				col = (Map) columns.get(i);
				boolean b = true;
				// 平台有字段，则将字段匹配
				if (oldcolumns != null && !oldcolumns.isEmpty()) {
					for (int j = 0; j < oldcolumns.size(); j++) {
						oldcol = (DicColumnDTO) oldcolumns.get(j);
						if (oldcol.getColumncode().equals(col.get("columncode").toString())) {
							b = false;
							// A platform column with the same code is cloned and overlaid with the
							// registered attributes, so registered values win where both have a
							// key.
							DicColumnDTO clonecol = (DicColumnDTO) oldcol.clone();
							// 将模板的字段属性覆盖平台的字段属性
							clonecol.putAll(col);
							diccolumns.add(clonecol);
						}
					}
				}
				// 如果平台没有字段，则直接添加
				if (b) {
					diccolumns.add(genDicColumnDTO(col));
				}
			}

			tableDTO.setListCol(diccolumns);
			return tableDTO;
		} else {
			return tableDTO;
		}

	}

	/**
	 * 构造平台字段对象
	 */
	private DicColumnDTO genDicColumnDTO(Map m) {
		// Copies all attributes, sets the database column name to columncode, and derives issys
		// and nullability. issys is "1" when type is missing or "1", otherwise "0", for example
		// type 2 gives "0". isnull defaults to "0". columncode must be present.
		DicColumnDTO columnDTO = new DicColumnDTO();
		columnDTO.putAll(m);

		columnDTO.setDbcolumncode(m.get("columncode").toString());
		// 赋值issys
		String issys = m.get("type") == null ? "1" : m.get("type").toString();
		String isnull = m.get("isnull") == null ? "0" : m.get("isnull").toString();
		if (!"1".equals(issys)) {
			issys = "0";
		}
		columnDTO.setNullable(isnull);
		columnDTO.put("issys", issys);
		return columnDTO;
	}

	/**
	 * Gathers what a receiving side needs for one account-set type and returns it as a one-element
	 * list holding a single map. The app list is the account set's appid plus "gl", for example
	 * indi gives [indi, gl]. Throws when the account set is unknown, when a template or system
	 * table has no tablecode, or when the random-number table does not hold exactly one non-null
	 * randomnum for it.
	 */
	@Override
	public List<?> sendData(String acctsystype) throws AppException {
		List mdtables = null;
		List mdcolumns = null;
		List tablenum = null;
		List systables = null;
		List syscolumns = null;

		String appid = "";
		// 精确查找账套类型数据
		IDataSetService4MultiYear dataSetService = (IDataSetService4MultiYear) ServiceFactory
				.getBean("fasp2.dic.dataset.4MultiYear.service");
		List dicranges = dataSetService.getRangesByWhereSql(null, "ACCTSYSTYPE", "guid='" + escapeSqlLiteral(acctsystype) + "'");
		if (dicranges != null && !dicranges.isEmpty()) {
			Map dicrange = (Map) dicranges.get(0);
			appid = (String) dicrange.get("appid");
			appid = appid + ",gl";
		} else {
			throw new AppException("下发的帐套不存在！acctsystype=" + acctsystype);
		}

		// 获取所有相关标
		String[] appids = appid.split(",");
		// The backport Arrays.asList returns a fixed-size list view of the split array.
		List appidlist = Arrays.asList(appids);
		mdtables = getAcctSysSetDAO().getMDTable(appidlist);

		// 获取表的所有字段，需要整理排序
		List tablecodes = new ArrayList();
		Map m = null;
		String tablecode = null;
		for (int i = 0; i < mdtables.size(); i++) {
			m = (Map) mdtables.get(i);
			tablecode = (String) m.get("tablecode");
			if (tablecode != null) {
				tablecodes.add(tablecode);
			} else {
				throw new AppException("模板表中tablecode不能为空！");
			}
		}
		mdcolumns = getAcctSysSetDAO().getMDColumn(tablecodes);

		// 获取随机数字段
		tablenum = getAcctSysSetDAO().getTableNum(acctsystype);
		if (tablenum.size() != 1) {
			throw new AppException(
					"账套acctsystype=" + acctsystype + " 在随机数表中的随机数个数为：" + tablenum.size() + " 应该为1");
		} else {
			Map tm = (Map) tablenum.get(0);
			Object randomnum = tm.get("randomnum");
			if (randomnum == null) {
				throw new AppException("账套acctsystype=" + acctsystype + " 在随机数表中的随机数字段不能为空！");
			}
		}

		// 获取所有表
		systables = getAcctSysSetDAO().getSysTable(acctsystype);
		tablecodes = new ArrayList();
		m = null;
		tablecode = null;
		for (int i = 0; i < systables.size(); i++) {
			m = (Map) systables.get(i);
			tablecode = (String) m.get("tablecode");
			if (tablecode != null) {
				tablecodes.add(tablecode);
			} else {
				throw new AppException("总账系统表中tablecode不能为空！");
			}
		}
		syscolumns = getAcctSysSetDAO().getSysColumn(tablecodes);

		// 构造发送数据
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

	}

	/**
	 * Refreshes the dictionary table cache bean; getNeedGenTableList and receiveData call it
	 * before reading table metadata.
	 */
	public void refreshTablecache() {
		ICacheService tablecache = (ICacheService) ServiceFactory.getBean("cache.dictable.dictabledata");
		tablecache.refresh();
	}

	/**
	 * Applies one package built by sendData, in a fixed order. It checks and saves the suffix,
	 * overwrites template and then system registrations, commits, checks every received table
	 * while collecting all errors, and only then generates the tables one by one. After the
	 * commit, each check or generation failure sets the sync error flag and throws; full success
	 * clears it. Returns null.
	 */
	@Override
	public String receiveData(List<?> list, String province) throws AppException {

		// 刷新元数据表缓存
		refreshTablecache();

		Map acctmap = (Map) list.get(0);
		String acctsystype = (String) acctmap.get("acctsystype");
		List mdtables = (List) acctmap.get("mdtables");
		List mdcolumns = (List) acctmap.get("mdcolumns");
		List tablenum = (List) acctmap.get("tablenum");
		List systables = (List) acctmap.get("systables");
		List syscolumns = (List) acctmap.get("syscolumns");

		// 查询账套，并获取appid
		List acctlist = queryApp(acctsystype);
		System.out.println("acctlist ============= "+acctlist);
		// The account set must already exist locally; the appid of its first row drives the
		// service check below.
		String appid = ((Map) acctlist.get(0)).get("appid") + "";
		
		System.out.println("appid ============= "+appid);
		// 验证appid合法性
		if (appid != null && !"".equals(appid)) {
			// Same reachability check as in saveTable, but here a failure throws.
			if ("indi".equals(appid) || "bgt".equals(appid)) {
				IFasp2QueryDaoSupport queryDaoSupport = (IFasp2QueryDaoSupport) ServiceFactory
						.getBean("fasp2.client.querydao", appid);
				try {
					queryDaoSupport.queryForList("select * from dual");
				} catch (Exception e) {
					if("indi".equals(appid)) {
						throw new AppException(" 指标"+appid+"服务没有找到！");
					}else if("bgt".equals(appid)) {
						throw new AppException(" 预算"+appid+"服务没有找到！");
					}
				}
			}
		}
		


		// 随机数字段信息
		Map m = (Map) tablenum.get(0);

		// 带入随机数
		String error = getAcctSysSetDAO().checkAndSaveTablenum(acctsystype, m.get("randomnum") + "");
		// The DAO returns error text or null; any other result aborts before the registrations
		// change.
		if (!"null".equals(error + "")) {
			throw new AppException(error);
		}

		// 接收模板表/字段
		receiveMdTable(mdtables, mdcolumns, province);

		// 接收系统表/字段
		receiveSysTable(systables, syscolumns, province);

		// 首先提交
		getAcctSysSetDAO().faspCommit();

		// 遍历表，验证下发的表
		String tablecode = null;
		String tabletype2 = null;
		String mdtablecode = null;
		error = null;
		String terror = null;
		// Runs after the commit, so received registrations stay saved even if a check fails.
		// Errors are joined with ":::" so every failing table is reported in one exception.
		for (int i = 0; i < systables.size(); i++) {
			m = (Map) systables.get(i);
			tablecode = (String) m.get("tablecode");
			terror = checkSysTable(tablecode, province);
			if (!"null".equals(terror + "")) {
				error = error + ":::" + terror;
			}
			logger4j.info("table=" + tablecode + " terror=" + terror + " error=" + error);
		}
		logger4j.info("=error1=" + error);

		// 判断错误信息是否为空，不为空将所有错误信息抛到前台
		if (!"null".equals(error + "")) {
			logger4j.info("=error3=" + error);
			setError();
			throw new AppException(error);
		}

		logger4j.info("=error4=" + error);
		// 接收数据无异常时，遍历表
		tablecode = null;
		tabletype2 = null;
		mdtablecode = null;

		List mdtablecodes = new ArrayList();
		for (int i = 0; i < systables.size(); i++) {
			m = (Map) systables.get(i);
			tablecode = (String) m.get("tablecode");
			mdtablecode = (String) m.get("mdtablecode");

			tabletype2 = m.get("tabletype2") + "";
			// 如果是元数据表，且不存在于模板表集合中，则获取
			if ("1".equals(tabletype2) && !mdtablecodes.contains(mdtablecode)) {
				mdtablecodes.add(mdtablecode);
			}

			error = genSysTable(tablecode, province);
			if (!"null".equals(error + "")) {
				setError();
				throw new AppException(error);
			}
		}

		for (int i = 0; i < mdtablecodes.size(); i++) {
			mdtablecode = (String) mdtablecodes.get(i);
			// 如果是控制要素表，则执行更新操作
			if ("FASP_T_GLCTRL".equals(mdtablecode) || "BCOM_T_BDGSUB".equals(mdtablecode)
					|| "INDI_T_BDGSUB".equals(mdtablecode)) {
				// Only these three templates have their platform registration refreshed through
				// genMdTable, after all system tables are built.
				error = genMdTable(mdtablecode);
				if (!"null".equals(error + "")) {
					setError();
					throw new AppException(error);
				}
			}
		}

		delError();

		return null;
	}

	public void brushSynonym() throws AppException {
		getAcctSysSetDAO().brushSynonym();
	}

	/**
	 * 接收模板表/字段信息
	 * 
	 * @param mdtables
	 * @param mdcolumns
	 * @throws AppException
	 */
	public void receiveMdTable(List mdtables, List mdcolumns, String province) throws AppException {

		// 获得地区
		IDataSetService4MultiYear dataSetService = (IDataSetService4MultiYear) ServiceFactory
				.getBean("fasp2.dic.dataset.4MultiYear.service");
		// Resolves admdiv for the given province, stamps province on every received template table
		// and column, and fails if any table lacks tablecode. After the DAO reports no conflict
		// for this admdiv, local rows are removed through delAndBakMdTable/delAndBakMdColumn and
		// the received rows saved. Columns are grouped by table before checking, for example
		// (T1,A),(T1,B),(T2,C) gives T1→[A,B] and T2→[C].
		List dicranges = dataSetService.getRangesByWhereSql(null, "PROVINCE", "code='" + province + "'");
		String admdiv = null;
		if (dicranges != null && !dicranges.isEmpty()) {
			Map dicrange = (Map) dicranges.get(0);
			admdiv = (String) dicrange.get("guid");
		} else {
			throw new AppException("数据字段中为查到province=" + province);
		}

		// 遍历表，验证下发的表
		String tablecode = null;
		Map m = null;
		List tablecodes = new ArrayList();
		for (int i = 0; i < mdtables.size(); i++) {
			m = (Map) mdtables.get(i);

			// 字段赋值
			m.put("province", province);

			tablecode = (String) m.get("tablecode");
			if (tablecode != null) {
				tablecodes.add(tablecode);
			} else {
				throw new AppException("模板表中tablecode不能为空！");
			}
		}

		// 遍历下发的表是否存在于当前表中
		List terror = getAcctSysSetDAO().checkMdTable(tablecodes, admdiv);

		// 如果返回存在冲突，直接异常返回
		if (!"null".equals(terror + "") && terror.size() > 0) {
			// A null result is rendered as "null", which short-circuits the condition, so the size
			// check is skipped safely.
			throw new AppException("下发模板表数据与现有模板表数据冲突，冲突表与表如下：" + terror);
		}

		// 数据无问题，删除数据，字段保存逻辑暂时为覆盖
		getAcctSysSetDAO().delAndBakMdTable(tablecodes);

		// 校验模板字段
		tablecode = null;
		Map<String, List> tableandcolnames = new HashMap<String, List>();
		List cols2 = null;
		Map colm = null;
		// 按表归集下发的字段
		for (int i = 0; i < mdcolumns.size(); i++) {
			colm = (Map) mdcolumns.get(i);
			// 字段赋值
			colm.put("province", province);

			tablecode = (String) colm.get("tablecode");

			if (tableandcolnames.containsKey(tablecode)) {
				cols2 = tableandcolnames.get(tablecode);
			} else {
				cols2 = new ArrayList();
				tableandcolnames.put(tablecode, cols2);
			}
			cols2.add(colm.get("columncode"));
		}
		List error = null;
		// 遍历元数据字段，判断下发的数据有冲突无冲突
		for (Map.Entry<String, List> entry : tableandcolnames.entrySet()) {
			// Each table's group is checked and then replaced in turn, so a conflict in a later
			// group throws after earlier groups were already removed.
			error = getAcctSysSetDAO().checkMdColumn(entry.getKey(), entry.getValue(), admdiv);
			if (!"null".equals(error + "") && error.size() > 0) {
				// 如果返回存在冲突，直接异常返回
				throw new AppException("下发数据与现有数据冲突，冲突表与字段如下：" + error);
			}
			// 数据无问题，删除数据，字段保存逻辑暂时为覆盖模板表中的字段
			getAcctSysSetDAO().delAndBakMdColumn(entry.getKey(), entry.getValue());
		}

		// 保存模板表
		getAcctSysSetDAO().saveAll(mdtables, "FASP_T_GLMDTABLE");

		// 保存模板字段
		getAcctSysSetDAO().saveAll(mdcolumns, "FASP_T_GLMDCOLUMN");

	}

	/**
	 * 接收系统表/字段信息
	 * 
	 * @param systables
	 * @param syscolumns
	 * @param province
	 * @throws AppException
	 */
	public void receiveSysTable(List systables, List syscolumns, String province) throws AppException {

		// 获得地区
		IDataSetService4MultiYear dataSetService = (IDataSetService4MultiYear) ServiceFactory
				.getBean("fasp2.dic.dataset.4MultiYear.service");
		// Same sequence as receiveMdTable, applied to system tables and columns and saved to
		// FASP_T_GLSYSTABLES and FASP_T_GLSYSCOLUMNS. Here province is stamped on the column rows
		// only, not on the table rows.
		List dicranges = dataSetService.getRangesByWhereSql(null, "PROVINCE", "code='" + province + "'");
		String admdiv = null;
		if (dicranges != null && !dicranges.isEmpty()) {
			Map dicrange = (Map) dicranges.get(0);
			admdiv = (String) dicrange.get("guid");
		} else {
			throw new AppException("数据字段中为查到province=" + province);
		}

		// 遍历表，验证下发的表
		String tablecode = null;
		Map m = null;
		List tablecodes = new ArrayList();
		for (int i = 0; i < systables.size(); i++) {
			m = (Map) systables.get(i);
			tablecode = (String) m.get("tablecode");
			if (tablecode != null) {
				tablecodes.add(tablecode);
			} else {
				throw new AppException("模板表中tablecode不能为空！");
			}
		}
		// 遍历下发的表是否存在于当前表中
		List terror = getAcctSysSetDAO().checkSysTable(tablecodes, admdiv);

		// 如果返回存在冲突，直接异常返回
		if (!"null".equals(terror + "") && terror.size() > 0) {
			throw new AppException("下发数据与现有数据冲突，冲突表与表如下：" + terror);
		}

		// 数据无问题，删除数据，字段保存逻辑暂时为覆盖
		getAcctSysSetDAO().delAndBakSysTable(tablecodes);
		// 校验字段
		tablecode = null;
		Map<String, List> tableandcolnames = new HashMap<String, List>();
		List cols2 = null;
		Map colm = null;
		// 按表归集下发的字段
		for (int i = 0; i < syscolumns.size(); i++) {
			colm = (Map) syscolumns.get(i);
			// 字段赋值
			colm.put("province", province);

			tablecode = (String) colm.get("tablecode");

			if (tableandcolnames.containsKey(tablecode)) {
				cols2 = tableandcolnames.get(tablecode);
			} else {
				cols2 = new ArrayList();
				tableandcolnames.put(tablecode, cols2);
			}
			cols2.add(colm.get("columncode"));
		}
		List error = null;
		// 遍历元数据字段，判断下发的数据有冲突无冲突
		for (Map.Entry<String, List> entry : tableandcolnames.entrySet()) {
			error = getAcctSysSetDAO().checkSysColumn(entry.getKey(), entry.getValue(), admdiv);
			if (!"null".equals(error + "") && error.size() > 0) {
				// 如果返回存在冲突，直接异常返回
				throw new AppException("下发数据与现有数据冲突，冲突表与字段如下：" + error);
			}
			// 数据无问题，删除数据，字段保存逻辑暂时为覆盖表中的字段
			getAcctSysSetDAO().delAndBakSysColumn(entry.getKey(), entry.getValue());
		}

		// 保存表
		getAcctSysSetDAO().saveAll(systables, "FASP_T_GLSYSTABLES");

		// 保存字段
		getAcctSysSetDAO().saveAll(syscolumns, "FASP_T_GLSYSCOLUMNS");

	}

	/**
	 * 验证要素变动
	 * 
	 * @param acctsystype
	 * @param datas
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String delCheck(String acctsystype, List datas) {
		// 如果有字段作为要素删除，且总账没有作为核算要素，则可以删除，且不需要在后台做处理

		if (datas == null || datas.size() == 0) {
			// Returns null when there is nothing to delete or the DAO finds none of the columns in
			// use. Otherwise it lists the offending codes, for example A and B give "字段：A,B
			// 已作为核算要素，不能删除！".
			return null;
		} else {
			List l = getAcctSysSetDAO().delCheck(acctsystype, datas);
			if (l.size() > 0) {
				StringBuilder s = new StringBuilder();
				Map m = null;
				for (int i = 0; i < l.size(); i++) {
					m = (Map) l.get(i);
					if (i == 0) {
						s.append("字段：").append(m.get("columncode"));
					} else {
						s.append(",").append(m.get("columncode"));
					}
				}
				s.append(" 已作为核算要素，不能删除！");
				return s.toString();
			}
			return null;
		}
	}

	/**
	 * 设置同步错误状态
	 */
	public void setError() {
		// receiveData calls this before throwing on a check or generation failure that occurs
		// after its commit.
		getAcctSysSetDAO().setError();
	}

	/**
	 * 清除同步错误状态
	 */
	public void delError() {
		// receiveData calls this only after every table was generated without error.
		getAcctSysSetDAO().delError();
	}

	
	public List<Map<String, String>> getGlSysTablesByWheresql(String whereSql) throws AppException{
		return acctSysSetDAO.getGlSysTablesByWheresql(whereSql);
	}
	
	public List<Map<String, String>> getGlMdTablesByWheresql(String whereSql) throws AppException{
		return acctSysSetDAO.getGlMdTablesByWheresql(whereSql);
	}
	
}
