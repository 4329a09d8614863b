/*
 * Receives tables sent down from a higher level and builds local copies: each incoming table code
 * gets a random suffix, its rows are written through the DAO into local table and column metadata,
 * and it is either created as a temporary physical table or registered in the data dictionary.
 * reciaveTables is the entry point. It settles the suffix first, then sends each table to a
 * receive path if no local record with the suffixed code exists, or to a modify path otherwise.
 * The incoming column list is shared by all tables and filtered by table code in each path.
 * Several paths write extra keys into the caller's table and column maps.
 */
package gov.calridor.fasp2.gl.acctsysset;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.enumclass.TablePartEnum;
import gov.calridor.fasp2.dic.enumclass.TableTypeEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

/**
 * 会计制度设置Service层（本地生成表）：接收上级下发的表，在本地登记并注册到数据字典
 */

public class AcctSysSetServiceBO {

	protected static Logger logger4j = Logger
			.getLogger(AcctSysSetServiceBO.class);

	// 注入D层
	@Resource(name = "fasp2.gl.acctsysset.AcctSysSetDAO")
	private AcctSysSetDAO acctSysSetDAO;

	public AcctSysSetDAO getAcctSysSetDAO() {
		return acctSysSetDAO;
	}

	public void setAcctSysSetDAO(AcctSysSetDAO acctSysSetDAO) {
		this.acctSysSetDAO = acctSysSetDAO;
	}

	/**
	 * Looks the dictionary service up by bean name on every call instead of through an injected
	 * field.
	 */
	public IDicTableService getIDicTableService() {
		return (IDicTableService) ServiceFactory
				.getBean("fasp2.dic.dictableService");
	}

	public IDicTableQueryService getIDicQueryService() {
		return (IDicTableQueryService) ServiceFactory
				.getBean("fasp2.dictable.queryService");
	}

	/**
	 * 功能描述： ****接收表的方法*********
	 */

	public void reciaveTables(List randomNumberList, List<Map> tableList,
			List<Map> columnList, String appid, String acctsystype,
			String province) throws AppException {
		// 如果上级传的随机数记录为空则重新生成随机数
		List<Map> locRandNumber = acctSysSetDAO.getRandomNumber(appid,
				acctsystype, province);
		// 如果下级本地已有随机数记录，则采用本地的随机数
		String rndStr = null;
		// An empty list from the higher level means no suffix was sent, so a new one is generated
		// and stored. The stored record is keyed by the first table's code, so tableList must not
		// be empty here.
		if (randomNumberList.size() == 0) {
			rndStr = getRndStr();
			logger4j.info("接收：重新生成随机数：++" + rndStr);
			acctSysSetDAO.saveRandomNumber(
					tableList.get(0).get("tablecode") + "", acctsystype,
					province, rndStr, appid);
		} else {
			rndStr = ((Map) randomNumberList.get(0)).get("randomnum") + "";
			logger4j.info("上级下发的随机数：+++" + rndStr);
			// The suffix sent from above is kept and saved only when nothing is stored locally.
			if (locRandNumber.size() == 0) {
				logger4j.info("下级没有随机数！！！");
				acctSysSetDAO.saveRandomNumber(
						tableList.get(0).get("tablecode") + "", acctsystype,
						province, rndStr, appid);
			} else {
				String locrndStr = locRandNumber.get(0).get("randomnum") + "";
				logger4j.info("下级存在随机数：" + locrndStr);
				// A locally stored suffix wins over the one sent from above, so local table names
				// stay stable across repeated receipts.
				if (!rndStr.equals(locrndStr)) {
					rndStr = locrndStr;
				}
			}
		}
		// 查询下级是否存在修改的表****************************************
		List locsysTabs = acctSysSetDAO.getSysTableList(acctsystype);
		// Maps each locally registered table code to its row, so the loop below can test whether a
		// suffixed table already exists.
		HashMap lochm = new HashMap();
		if (locsysTabs != null) {
			for (int i = 0; i < locsysTabs.size(); i++) {
				Map m = (Map) locsysTabs.get(i);
				lochm.put(m.get("tablecode"), m);
			}
		}
		for (int i = 0; i < tableList.size(); i++) {
			Map map = tableList.get(i);
			String tablecode = tableList.get(i).get("tablecode") + "";
			String tabletype2 = tableList.get(i).get("tabletype2") + "";
			Integer partype = Integer.valueOf(tableList.get(i).get("partype")
					+ "");

			// 本地表名为：表名+随机数
			String savetablecode = tablecode + rndStr;
			// A tabletype2 of "2" selects the temporary-table path. Any other value goes to the
			// dictionary-registered path.
			if (lochm.get(savetablecode) == null) {
				if ("2".equals(tabletype2))
					receiveTemporaryTable(map, tablecode, columnList, province,
							appid, acctsystype, rndStr);
				else
					receiveTable(map, tablecode, columnList, province, appid,
							acctsystype, rndStr, partype);
			} else {
				if ("2".equals(tabletype2))
					modifyTemporaryTable(tableList, tablecode, columnList,
							appid, acctsystype, rndStr, province);
				else {
					DicTableDTO dictab = this.getIDicQueryService()
							.getDicTable(savetablecode);
					// The table is known locally but missing from the data dictionary, so it is
					// fully received again rather than modified.
					if (dictab == null)// 该表在数据字典中不存在
						receiveTable(map, tablecode, columnList, province,
								appid, acctsystype, rndStr, partype);
					else
						modifyTable(tableList, tablecode, columnList, appid,
								acctsystype, rndStr, province);
				}

			}
		}
	}

	private void modifyTables(List<Map> tableList, List<Map> columnList,
			String appid, String acctsystype, String rndStr, String province)
			throws AppException {
		// 循环业务数据表
		for (int i = 0; i < tableList.size(); i++) {
			String tablecode = tableList.get(i).get("tablecode") + "";
			String tabletype2 = tableList.get(i).get("tabletype2") + "";
			// Parses partype only for its side effect. A non-numeric value makes Integer.valueOf
			// throw here, as it does in the receive path.
			Integer.valueOf(tableList.get(i).get("partype") + "");
			if ("2".equals(tabletype2))// 临时表更新
				modifyTemporaryTable(tableList, tablecode, columnList, appid,
						acctsystype, rndStr, province);
			else
				modifyTable(tableList, tablecode, columnList, appid,
						acctsystype, rndStr, province);
		}
	}

	private void modifyTable(List<Map> tableList, String tablecode,
			List<Map> columnList, String appid, String acctsystype,
			String rndStr, String province) throws AppException {
		// 增加新增字段
		String savetablecode = tablecode + rndStr;
		// ******************* 本地同步的字段记录集*********************************************
		List<Map> localColumnList = acctSysSetDAO.getColumnList(savetablecode);
		// ***************产生业务数据表的字段记录集**********************************************
		List<Map> list = new ArrayList<Map>();
		for (Map cmap : columnList) {
			// Matching ignores case. A missing tablecode becomes the string "null" and matches
			// nothing.
			if (tablecode.equalsIgnoreCase(cmap.get("tablecode") + "")) {
				list.add(cmap);
			}
		}
		List<Map> addColumnList = getColumnList(list, localColumnList);
		// ********************更新接收的字段记录集到md_column********************************************
		acctSysSetDAO.updateInMDColumn(savetablecode, list, province);
		// 更新数据字典
		if (addColumnList.size() > 0) {
			DicColumnDTO columnDTO = new DicColumnDTO();
			for (int i = 0; i < addColumnList.size(); i++) {
				String columncode = (String) addColumnList.get(i).get(
						"columncode");
				String deid = (String) addColumnList.get(i).get("deid");
				String csid = (String) addColumnList.get(i).get("csid");
				String colname = (String) addColumnList.get(i).get("name");
				String issys = addColumnList.get(i).get("type") + "";
				// A missing isnull value defaults to "1".
				String isnull = (String) (addColumnList.get(i).get("isnull") == null ? "1"
						: (addColumnList.get(i).get("isnull") + ""));
				// Any type other than "1", including a missing one that becomes "null", is stored
				// as issys "0".
				if (!"1".equals(issys))
					issys = "0";
				columnDTO = getDicColumnDTO(issys, "", columncode, colname,
						deid, csid, isnull, "", savetablecode);
				DicColumnDTO oldcol = this.getIDicQueryService().getDicColumnDTO(
						columnDTO.getTablecode(), columnDTO.getColumncode());
				// Only columns the data dictionary does not already hold for the suffixed table
				// are saved, so a re-run adds nothing twice.
				if (oldcol == null) {
					logger4j.info(savetablecode);
					this.getIDicTableService().saveDicCol(savetablecode,
							columnDTO);
				}
			}
		}
	}

	private void modifyTemporaryTable(List<Map> tableList, String tablecode,
			List<Map> columnList, String appid, String acctsystype,
			String rndStr, String province) throws AppException {
		IDataElementService dataElementService = (IDataElementService) ServiceFactory
				.getBean("fasp2.dic.dataelement.service");
		String savetablecode = tablecode + rndStr;
		// ***************产生业务数据表的字段记录集**********************************************
		List<Map> list = new ArrayList<Map>();
		for (Map cmap : columnList) {
			if (tablecode.equalsIgnoreCase(cmap.get("tablecode") + "")) {
				list.add(cmap);
			}
		}
		// 更新新增字段,重建表
		List<Map> localColumnList = acctSysSetDAO.getSysColumns(savetablecode);
		List<Map> addColumnList = new ArrayList<Map>();
		for (Map m : getColumnList(list, localColumnList)) {
			// Local rows that getColumnList passed through are already in localColumnList and drop
			// out. Only incoming columns with no local match remain. For example, with local A,B
			// and incoming A,B,C, only C is kept.
			if (!localColumnList.contains(m))
				addColumnList.add(m);
		}

		// The table is rebuilt only when at least one column is new.
		if (addColumnList.size() > 0) {
			acctSysSetDAO.saveInMDColumn(savetablecode, addColumnList, province);
			// The old table is dropped before it is recreated under the same name.
			acctSysSetDAO.dropTable(savetablecode, appid);
			// Every column, not just the new ones, is filled with format and datatype from its
			// data element, because createTempTable builds the table from the full list.
			for (int i = 0; i < list.size(); i++) {
				String deid = list.get(i).get("deid") + "";
				DataElementDTO dataElementDTO = dataElementService
						.getDataElementByGuid(deid);
				list.get(i).put("format", dataElementDTO.get("format"));
				list.get(i).put("datatype", dataElementDTO.get("datatype"));
			}
			acctSysSetDAO.createTempTable(savetablecode, list, province, appid);
		}
	}

	private void createTables(List<Map> tableList, List<Map> columnList,
			String appid, String acctsystype, String rndStr, String province)
			throws AppException {
		// 循环业务数据表
		for (int i = 0; i < tableList.size(); i++) {
			Map map = tableList.get(i);
			String tablecode = tableList.get(i).get("tablecode") + "";
			String tabletype2 = tableList.get(i).get("tabletype2") + "";
			Integer partype = Integer.valueOf(tableList.get(i).get("partype")
					+ "");
			if ("2".equals(tabletype2))// 临时表接收
				receiveTemporaryTable(map, tablecode, columnList, province,
						appid, acctsystype, rndStr);
			else
				receiveTable(map, tablecode, columnList, province, appid,
						acctsystype, rndStr, partype);
		}
	}

	private void receiveTemporaryTable(Map map, String tablecode,
			List<Map> columnList, String province, String appid,
			String acctsystype, String rndStr) throws AppException {
		IDataElementService dataElementService = (IDataElementService) ServiceFactory
				.getBean("fasp2.dic.dataelement.service");
		// 组织接收数据
		String admdiv = GLUtil.getAdmdiv();
		// The temporary path stores the user's selected year, while receiveTable stores an empty
		// year.
		String year = SecureUtil.getUserSelectYear().toString();
		String guid = null;
		guid = StringUtil.createUUID();
		String savetablecode = tablecode + rndStr;
		// Overwrites tablecode in the caller's table map with the suffixed name.
		map.put("tablecode", savetablecode);
		map.put("province", province);
		// The map's guid is a fresh UUID, separate from the guid stored with the table record.
		map.put("guid", StringUtil.createUUID());

		// *****接收并产生业务数据表的字段记录集**********************************************
		List<Map> list = new ArrayList<Map>();
		for (Map cmap : columnList) {
			if (tablecode.equalsIgnoreCase(cmap.get("tablecode") + "")) {
				list.add(cmap);
			}
		}
		acctSysSetDAO.saveInSysTables(savetablecode, province, appid,
				acctsystype, admdiv, year, guid);

		for (int i = 0; i < list.size(); i++) {
			String deid = list.get(i).get("deid") + "";
			DataElementDTO dataElementDTO = dataElementService
					.getDataElementByGuid(deid);
			// These keys are written into the shared column maps, so callers see format and
			// datatype added afterwards.
			list.get(i).put("format", dataElementDTO.get("format"));
			list.get(i).put("datatype", dataElementDTO.get("datatype"));
		}
		// 保存字段记录集
		acctSysSetDAO.saveInMDColumn(savetablecode, list, province);
		// ******************创建临时表*****************************
		acctSysSetDAO.createTempTable(savetablecode, list, province, appid);
	}

	private void receiveTable(Map map, String tablecode,
			List<Map> columnList, String province, String appid,
			String acctsystype, String rndStr, Integer partype)
			throws AppException {
		// 产生业务数据表的字段记录集
		List<Map> list = new ArrayList<Map>();
		for (Map cmap : columnList) {
			if (tablecode.equalsIgnoreCase(cmap.get("tablecode") + ""))
				list.add(cmap);
		}
		String savetablecode = tablecode + rndStr;
		// **************接收表注册和更新*********************************
		registerTablesInLocal(map, savetablecode, list, acctsystype, appid,
				province);
		// **************本地表生成及注册*********************************
		registerTablesInFasp(map, savetablecode, list, partype, appid);
	}

	private void registerTablesInFasp(Map map, String savetablecode,
			List<Map> columnList, Integer partype, String appid)
			throws AppException {
		// 注册到数据字典
		IDicTableService idicTableService = (IDicTableService) ServiceFactory
				.getBean("fasp2.dic.dictableService");
		DicTableDTO dicTableDTO = new DicTableDTO();
		String isdeployment = map.get("isdeployment") + "";
		dicTableDTO = getDicTableDTO(savetablecode, partype, isdeployment,
				appid, columnList);
		// Registration happens only when there is at least one column. Otherwise only the table
		// name is logged.
		if (dicTableDTO.getListCol() != null
				&& dicTableDTO.getListCol().size() >= 1) {
			idicTableService.saveDicTab(dicTableDTO);
		} else {
			logger4j.info(dicTableDTO.getName());
		}
	}

	private void registerTablesInLocal(Map map, String savetablecode,
			List<Map> columnList, String acctsystype, String appid,
			String province) throws AppException {
		// 先删除
		acctSysSetDAO.deleteInSysTables(savetablecode);
		acctSysSetDAO.deleteInSysColumns(savetablecode);
		// 组织接收数据
		String admdiv = map.get("admdiv") + "";
		String guid = null;
		guid = StringUtil.createUUID();
		map.put("guid", StringUtil.createUUID());
		map.put("province", province);
		// 增加表信息
		acctSysSetDAO.saveInSysTables(savetablecode, province, appid,
				acctsystype, admdiv, "", guid);
		// Adds province to each shared column map before the columns are saved.
		for (int i = 0; i < columnList.size(); i++) {
			columnList.get(i).put("province", province);
		}
		// 增加列信息
		acctSysSetDAO.saveReceiveInMDColumn(savetablecode, columnList, province);
	}

	private List<Map> getColumnList(List<Map> columnList,
			List<Map> localColumnList) throws DataSetAppException, AppException {
		List<Map> list = new ArrayList<Map>();
		Map locmap = new HashMap();
		GLUtil.getAdmdiv();
		String name = "";
		// Indexes local columns by code. A local row without columncode throws on toString.
		for (Map map : localColumnList) {
			locmap.put(map.get("columncode").toString(), map);
		}

		for (int i = 0; i < columnList.size(); i++) {
			Map m = columnList.get(i);
			name = m.get("columncode") + "";
			if (locmap.get(name) != null) {
				Map locm = (Map) locmap.get(name);
				// When an incoming column has both isctrl and isrecord set to "1", its admdiv
				// overwrites the local row's admdiv before that local row is returned.
				if (m.get("isctrl").toString().equals("1")
						&& m.get("isrecord").toString().equals("1"))
					locm.put("admdiv", m.get("admdiv").toString());
				list.add(locm);
			} else {
				list.add(columnList.get(i));
			}
		}
		return list;
	}

	private DicTableDTO getDicTableDTO(String receiveTableCode,
			Integer partype, String isdeployment, String appid,
			List<Map> columnList) throws AppException {
		DicTableDTO dicTableDTO = new DicTableDTO();
		dicTableDTO.setTablecode(receiveTableCode);
		dicTableDTO.setViewtablename(receiveTableCode);
		// The database table name is the suffixed code prefixed with "P#", for example
		// P#T01482913.
		dicTableDTO.setDbtabname("P#" + receiveTableCode);
		// partype 1, 2 and 3 select table, virtual view and materialized view. Any other value
		// leaves the table type unset.
		if (partype == 1) {
			dicTableDTO.setTabletype(TableTypeEnum.TABLETYPE_TABLE);// 表类型：表
		} else if (partype == 2) {
			dicTableDTO.setTabletype(TableTypeEnum.TABLETYPE_UNVIEW);// 表类型：虚视图
		} else if (partype == 3) {
			dicTableDTO.setTabletype(TableTypeEnum.TABLETYPE_DVIEW);// 表类型：实视图
		}
		// Only "1" chooses double-level partitioning. A missing value becomes "null" and falls to
		// year single-level partitioning.
		if (isdeployment.equals("1")) {
			dicTableDTO.setTablepart(TablePartEnum.DOUBLEPATITION);// 表分区类型
			// 双级
		} else {
			dicTableDTO.setTablepart(TablePartEnum.YEARSINGLEPATITION);// 表分区类型
			// 年度单级
		}
		dicTableDTO.setName(receiveTableCode);
		dicTableDTO.setAppid(appid);// 应用编码
		// 字段列表
		List<DicColumnDTO> dicmm = new ArrayList<DicColumnDTO>();
		// The DTO made here is replaced on each pass, so the list receives a new column object per
		// row.
		DicColumnDTO columnDTO = new DicColumnDTO();
		for (int i = 0; i < columnList.size(); i++) {
			String columncode = (String) columnList.get(i).get("columncode");
			String deid = (String) columnList.get(i).get("deid");
			String csid = (String) columnList.get(i).get("csid");

			String colname = (String) columnList.get(i).get("name");
			String issys = columnList.get(i).get("type") + "";
			String isnull = (String) (columnList.get(i).get("isnull") == null ? "1"
					: (columnList.get(i).get("isnull") + ""));
			if (!"1".equals(issys))
				issys = "0";
			columnDTO = getDicColumnDTO(issys, "", columncode, colname, deid,
					csid, isnull, "", receiveTableCode);
			dicmm.add(columnDTO);
		}
		dicTableDTO.setListCol(dicmm);
		// Marks the registered table as having a trigger.
		dicTableDTO.setHasTrigger(1);
		return dicTableDTO;
	}

	// 生成最多6位的随机数字串，作为表名后缀
	private String getRndStr() {
		// Negative values are negated before conversion. For example, 1234567890 gives "123456"
		// and -42 gives "42". Shorter results are not padded, so the suffix length varies.
		int rnd = new Random().nextInt();
		if (rnd < 0)
			rnd = 0 - rnd;
		String rndStr = rnd + "";
		if (rndStr.length() > 6) {
			rndStr = rndStr.substring(0, 6);
		}
		return rndStr;
	}

	private DicColumnDTO getDicColumnDTO(String issys, String columnid,
			String columncode, String colname, String deid, String csid,
			String isnull, String defaultvalue, String acctSysTableCode) {
		DicColumnDTO columnDTO = new DicColumnDTO();
		// Both callers pass an empty columnid, so each column gets a new UUID as its key.
		if (!columnid.equals(""))
			columnDTO.setColumnid(columnid);
		else
			columnDTO.setColumnid(StringUtil.createUUID());// 主键
		columnDTO.setTablecode(acctSysTableCode);// 表名
		columnDTO.setName(colname);// 中文名称

		columnDTO.setColumncode(columncode);// 代码
		columnDTO.setDeid(deid);// 数据元
		columnDTO.setCsid(csid);// 代码集id

		// The physical column name is the same as the column code.
		columnDTO.setDbcolumncode(columncode);
		columnDTO.setNullable(isnull);

		// issys is carried as an extra map entry on the DTO rather than through a setter.
		columnDTO.put("issys", issys);
		return columnDTO;
	}

}
