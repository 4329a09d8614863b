/*
 * Manages data-dictionary column metadata. Lookups read TableBO's cached tables and column map.
 * Create, update and delete each run in the same order: fill in details from the source element,
 * check the filter, run the reference checks, write through the DAO, recompute table sync
 * priority, record a sync version, then refresh the table cache. Reference checks come in two
 * kinds: rows in other physical tables whose columns name the checked table as their source, and
 * custom SQL checks configured under a reference code. validateColumns compares the dictionary
 * with the database's own column catalogue and returns a readable report.
 */
package gov.calridor.fasp.dic.column.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dao.IColumnDAO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.column.dto.CustomDataRefDTO;
import gov.calridor.fasp.dic.column.dto.RefMessageDTO;
import gov.calridor.fasp.dic.column.dto.SubColumnDTO;
import gov.calridor.fasp.dic.dataset.bo.ListDataSet;
import gov.calridor.fasp.dic.datasync.bo.DataSyncBO;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.util.GUIDGenerator;
import gov.calridor.fasp.dic.util.PropertyAccessUtil;
import gov.calridor.framework.util.CollectionUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * @Description: 字段操作业务类
 */
public class ColumnBO implements ApplicationContextAware {

	/**
	 * @Fields logger : 日志
	 */
	private static Log logger = LogFactory.getLog(ColumnBO.class);

	/**
	 * Spring sets this through setApplicationContext. It must be set before any method that
	 * reaches getDataSet, which means any method that runs raw SQL.
	 */
	ApplicationContext applicationContext = null;

	/**
	 * Public, so other code can set the DAO directly as well as through setColumnDAO.
	 */
	public IColumnDAO columnDAO;
	private DataSyncBO dataSyncBO;
	private TableBO tableBO;
	private ElementBO elementBO;

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.applicationContext = applicationContext;
	}

	/**
	 * Looks the dataset bean up by name on every call instead of keeping it in a field.
	 */
	private ListDataSet getDataSet(){
		return (ListDataSet) applicationContext.getBean("fasp.dic.dataset.listDataSet");
	}

	public ElementBO getElementBO() {
		return elementBO;
	}

	public void setElementBO(ElementBO elementBO) {
		this.elementBO = elementBO;
	}

	public DataSyncBO getDataSyncBO() {
		return dataSyncBO;
	}

	public void setDataSyncBO(DataSyncBO dataSyncBO) {
		this.dataSyncBO = dataSyncBO;
	}

	public TableBO getTableBO() {
		return tableBO;
	}

	public void setTableBO(TableBO tableBO) {
		this.tableBO = tableBO;
	}

	public IColumnDAO getColumnDAO() {
		return columnDAO;
	}

	public void setColumnDAO(IColumnDAO columnDAO) {
		this.columnDAO = columnDAO;
	}

	/**
	 * 根据数据表编码查询并返回数据字段信息
	 * @param tableCode String TABLECODE
	 * @return List
	 */
	public List findColumnByTableCode(String tableCode) {

		// Returns a new ArrayList holding the table's columns, so a caller can add to or remove
		// from the list without changing the cached table's own collection. An unknown table code
		// gives null, not an empty list.
		TableDTO table = tableBO.findTableByCode(tableCode);
		if (table != null) {
			return new ArrayList<ColumnDTO>(table.getColumns());
		} else {
			return null;
		}
	}

	/**
	 * 根据表集合查找字段
	 * @return 字段的Map
	 */
	public Map findColumnByTableCodes(List tableCodes)
			throws AppException {

		// Each code maps to the result of findColumnByTableCode, so an unknown code maps to null.
		// A duplicate code simply writes the same entry again.
		Iterator t = tableCodes.iterator();
		Map tableMap = new HashMap();
		while (t.hasNext()) {
			String  sTableCode = (String) t.next();
			List tables =
					findColumnByTableCode(sTableCode);
			tableMap.put(sTableCode, tables);
		}
		return tableMap;
	}

	/**
	 * 根据数据表编号查询并返回该表的所有数据项信息
	 * @param tableCode String
	 * @return List
	 */
	public List findElementsByTableCode(String tableCode) {
		// Only columns with used == 1 and a non-null source element contribute their element. An
		// unknown table gives an empty list, unlike findColumnByTableCode, which gives null.
		List elements = new ArrayList();
		TableDTO table = tableBO.findTableByCode(tableCode);
		ColumnDTO column = null;
		if (table != null) {
			Iterator it = table.getColumns().iterator();
			while (it.hasNext()) {
				column = (ColumnDTO) it.next();
				if (column.getUsed() == 1
						&& (column.getSourceelement() != null)) {
					ElementDTO element = elementBO.findElementByCode(column
							.getSourceelement());
					elements.add(element);
				}
			}
			return elements;
		} else {
			return elements;
		}
	}

	/**
	 * 根据表标识，找出该表里所有有来源表的字段
	 * @param tableCode
	 * @return
	 */
	public List findColumnWithSourceTable(String tableCode) {
		// An unknown table code gives null.
		TableDTO table = tableBO.findTableByCode(tableCode);
		if (table != null) {
			return findColumnWithSourceTable(table);
		}
		return null;

	}

	/**
	 * The caller must pass a non-null table. Null columns give null, and a source table that is
	 * blank or only spaces counts as having no source.
	 */
	public List findColumnWithSourceTable(TableDTO tableDTO) {
		if (tableDTO.getColumns() == null)
			return null;
		List result = new ArrayList();
		Iterator ir = tableDTO.getColumns().iterator();
		while (ir.hasNext()) {
			ColumnDTO columnDTO = (ColumnDTO) ir.next();
			if (columnDTO.getSourcetable() != null
					&& columnDTO.getSourcetable().trim().length() > 0)
				result.add(columnDTO);
		}
		return result;
	}

	/**
	 * 插入字段元数据
	 * @param columns List
	 * @throws AppException
	 * @return List
	 */
	public List createColumn(List columns)
			throws AppException {
		// The first pass gives every column a new GUID before any enrichment. If ValidFilter later
		// throws, the GUIDs are set but nothing is written.
		String guid = "";
		for (int i = 0; i < columns.size(); i++) {
			guid = GUIDGenerator.generateGUID();
			((ColumnDTO) columns.get(i)).setGuid(guid);
		}
		ColumnDTO columnDTO = null;
		String sourceElementCode = "";
		ElementDTO dtotemp = null;
		for (int i = 0; i < columns.size(); i++) {
			columnDTO = (ColumnDTO) columns.get(i);

			// A column bound to a source element takes its source table, type, length, scale, code
			// type and code format from the physical element, replacing what the caller sent. This
			// has to happen before ValidFilter, because the filter is tested against the source
			// table set here.
			sourceElementCode = columnDTO.getSourceelement();
			if (sourceElementCode != null && !sourceElementCode.equals("")) {
				dtotemp = elementBO.findPhysicalElement(sourceElementCode);
				columnDTO.setSourcetable(dtotemp.getTablecode());
				columnDTO.setDatatype(dtotemp.getDatatype());
				columnDTO.setDatalength(dtotemp.getDatalength());
				columnDTO.setScale(dtotemp.getScale());
				columnDTO.setCodetype(dtotemp.getCodetype());
				columnDTO.setCodeformat(dtotemp.getCodeformat());
			}

			// An invalid filter throws AppException and stops the whole batch before the DAO
			// write.
			ValidFilter(columnDTO);
		}
		//insert into t_diccolumn values(........)
		columnDAO.createColumn(columns);
		// Runs after the insert so that priority propagation works on the stored columns' tables.
		// The sync log and the cache refresh follow, so later cached lookups see the new columns.
		modifyTableSyncPriority(columns);
		//增加同步日志
		dataSyncBO.createSyncVersion("T_DICCOLUMN", columns);
		tableBO.refreshTableCache();

		return columns;
	}

	//获取数据字段列表的id 列表
	private List getColumnIdList(List columns) {
		List result = new ArrayList();
		Iterator ir = columns.iterator();
		while (ir.hasNext()) {
			result.add(Integer.toString(((ColumnDTO) ir.next()).getColumnid()));
		}
		return result;
	}

	/**
	 * 获取停用状态的字段列表
	 * @param data List
	 * @return List
	 * @throws AppException
	 */
	private List getStopColumns(List data)
			throws AppException {
		// used == 0 marks a disabled column. Only such columns are returned.
		List result = new ArrayList();
		Iterator ir = data.iterator();
		while (ir.hasNext()) {
			ColumnDTO columnDTO = (ColumnDTO) ir.next();
			if (columnDTO.getUsed() == 0) result.add(columnDTO);
		}
		return result;
	}

	/**
	 * 修改字段元数据
	 * @param columns List
	 * @throws AppException
	 * @return List
	 */
	public List updateColumn(List columns)
			throws AppException {

		ColumnDTO columnDTO = null;
		String sourceElementCode = "";
		ElementDTO dtotemp = null;

		// Only columns being switched to disabled go through reference checks; columns that stay
		// in use are updated without them. The custom checks under the code "Column" run first,
		// then the check for other tables that use T_DICCOLUMN as a source, keyed by column id.
		// Either non-empty message throws, and nothing is written.
		List stopColumns = getStopColumns(columns);
		if (stopColumns.size() > 0) {
			String refMessage = "";
			refMessage = checkCustomDataRefInTips(stopColumns, "Column");
			if (refMessage != null && refMessage.length() > 0) {
				throw new AppException("0", new StringBuilder(
						"\u4E0D\u80FD\u505C\u7528,\u5B57\u6BB5\u88AB\u4F7F\u7528\uFF1A\n")
						.append(refMessage).toString(), "");
			}
			refMessage = existRefDataTips(
					"T_DICCOLUMN",
					getColumnIdList(stopColumns));
			if (!refMessage.equals("")) {
				String returnMsg = new StringBuilder(
						"\u4E0D\u80FD\u505C\u7528,\u5B57\u6BB5\u88AB\u4F7F\u7528: \n")
						.append(refMessage).toString();
				throw new AppException("0", returnMsg, "");
			}
		}

		// Uses the same enrichment from the source element and the same filter check as
		// createColumn.
		for (int i = 0; i < columns.size(); i++) {
			columnDTO = (ColumnDTO) columns.get(i);

			sourceElementCode = columnDTO.getSourceelement();
			if (sourceElementCode != null && !sourceElementCode.equals("")) {
				dtotemp = elementBO.findPhysicalElement(sourceElementCode);
				columnDTO.setSourcetable(dtotemp.getTablecode());
				columnDTO.setDatatype(dtotemp.getDatatype());
				columnDTO.setDatalength(dtotemp.getDatalength());
				columnDTO.setScale(dtotemp.getScale());
				columnDTO.setCodetype(dtotemp.getCodetype());
				columnDTO.setCodeformat(dtotemp.getCodeformat());
			}

			ValidFilter(columnDTO);
		}

		// Returns the DAO's list, not the input list.
		List li = columnDAO.updateColumn(columns);

		// Propagates sync priority, then refreshes the cache both before and after the sync log
		// entry.
		modifyTableSyncPriority(columns);
		tableBO.refreshTableCache();
		//增加同步日志
		dataSyncBO.createSyncVersion("T_DICCOLUMN", columns);
		tableBO.refreshTableCache();
		return li;
	}

	/**
	 * 删除字段元数据
	 * @param columns List
	 * @throws AppException
	 * @return List
	 */
	public List deleteColumn(List columns)
			throws AppException {

		// The DAO resolves the owning table from the column list. Its tabletype decides whether
		// the template check applies.
		TableDTO tableDTO = columnDAO.loadTableDTO(columns);

		//修改被引用模板表内的字段时，必须验证本表在被引用之后，是否适合修改 .
		int tabletype = tableDTO.getTabletype();
		// For tabletype 3, verifyColumns throws as soon as any of the columns is referenced.
		if (tabletype == 3)verifyColumns(tableDTO, columns);

		// Deletion runs both reference checks on every column, not only disabled ones. Sync
		// priority is not recomputed on delete.
		String refMessage = checkCustomDataRefInTips(columns, "Column");
		if (refMessage != null && refMessage.length() > 0) {
			throw new AppException(
					"0",
					new StringBuilder(
							"\u4E0D\u80FD\u5220\u9664,\u5B57\u6BB5\u88AB\u4F7F\u7528\uFF1A\n")
							.append(refMessage).toString(), "");
		}
		refMessage = existRefDataTips("T_DICCOLUMN",
				getColumnIdList(columns));
		if (!refMessage.equals("")) {
			throw new AppException("0", new StringBuilder(
					"\u4E0D\u80FD\u5220\u9664,\u5B57\u6BB5\u88AB\u4F7F\u7528: \n")
					.append(refMessage).toString(), "");
		}

		columnDAO.deleteColumn(columns);
		//增加同步日志
		dataSyncBO.createSyncVersion("T_DICCOLUMN", columns);
		tableBO.refreshTableCache();
		return columns;

	}

	public Void verifyColumn(List columns) {
		return null;
	}

	/**
	 * 根据tablecode,columncode查询column信息
	 * @param tableCode String
	 * @param columnCode String
	 * @throws AppException
	 * @return ColumnDTO
	 */
	public ColumnDTO findColumnByColumnCode(String tableCode,
			String columnCode) throws AppException {
		// The key is TABLECODE.COLUMNCODE in upper case; for example "t_a" and "col1" become
		// "T_A.COL1". String.valueOf turns a null table code into "null".
		Map map = tableBO.findColumnsMap();
		String key = new StringBuilder(String.valueOf(tableCode)).append(".")
				.append(columnCode).toString().toUpperCase();
		return (ColumnDTO) map.get(key);
	}

	/**
	 * 根据tablecode,standardcolumn查询column信息
	 * @param tableCode String
	 * @param standardColumn String
	 * @throws AppException
	 * @return ColumnDTO
	 */
	public ColumnDTO findColumnByStandardColumn(String tableCode,
			String standardColumn) throws AppException {
		// Returns the first column whose standard code matches case-insensitively. standardColumn
		// must not be null.
		List columns = findColumnByTableCode(tableCode);
		if (columns == null)
			return null;
		ColumnDTO result = null;
		Iterator ir = columns.iterator();
		while (ir.hasNext()) {
			result = (ColumnDTO) ir.next();
			if (standardColumn.equalsIgnoreCase(result.getStandardcode()))
				return result;
		}
		return null;
	}

	/**
	 * 根据tablecode,sourceelement查询column信息
	 * @param tableCode String
	 * @param sourceElement String
	 * @throws AppException
	 * @return ColumnDTO
	 */
	public ColumnDTO findColumnBySourceElement(String tableCode,
			String sourceElement) throws AppException {
		// Goes straight to the DAO instead of through the table cache.
		return columnDAO.findColumnBySourceElement(tableCode, sourceElement);
	}

	/**
	 * 根据columnCode查询字段
	 * @param columncode 字段编码
	 * @param tablecode 表编码
	 * @throws AppException
	 * @return SubColumnDTO
	 */
	public SubColumnDTO findSubColumnByCode(String columncode, String tablecode)
			throws AppException {

		// Builds the same upper-case key as findColumnByColumnCode. The result carries the
		// caller's table and column codes in their original case, together with the id, type and
		// default settings of the cached column.
		Map columnMap = tableBO.findColumnsMap();
		String key = new StringBuilder(String.valueOf(tablecode)).append(".")
				.append(columncode).toString();
		key = key.toUpperCase();
		ColumnDTO foundColumn = (ColumnDTO) columnMap.get(key);
		if (foundColumn == null)
			return null;
		SubColumnDTO subColumn = new SubColumnDTO();
		subColumn.setTablecode(tablecode);
		subColumn.setColumncode(columncode);
		subColumn.setColumnid(foundColumn.getColumnid());
		subColumn.setDatatype(foundColumn.getDatatype());
		subColumn.setDefaulttype(foundColumn.getDefaulttype());
		subColumn.setDefaultvalue(foundColumn.getDefaultvalue());

		return subColumn;
	}

	/**
	 * 根据新插入的字段更新表的SYNCPRIORITY属性
	 * @param columnList List 一批字段数据列表
	 * @throws AppException
	 */
	private void modifyTableSyncPriority(List columnList)
			throws AppException {
		// A top-level call starts with an empty path set.
		modifyTableSyncPriority(columnList, new HashSet());
	}

	/**
	 * A table that takes a column from a source table must end up with a higher sync priority than
	 * that source, and the rise is carried on to every table that depends on it. Changed tables
	 * are first collected by table code, so a table is saved once per level even when several
	 * columns touch it. Then each table is persisted, and the columns that use it as a source are
	 * handled recursively.
	 */
	private void modifyTableSyncPriority(List columnList, Set tableCodePath)
			throws AppException {
		ColumnDTO dtoTemp = null;
		TableDTO tableDTO = null;
		Map tables = new HashMap();
		for (int i = 0; i < columnList.size(); i++) {
			dtoTemp = (ColumnDTO) columnList.get(i);
			tableDTO = dtoTemp.getTable();
			if (dtoTemp.getSourcetable() != null
					&& !"".equals(dtoTemp.getSourcetable())) {
				// 如果有来源表，根据来源表的优先级，重新设置本表的优先级
				tableDTO = dtoTemp.getTable();
				TableDTO sourceTableDTO = tableBO.findTableByCode(dtoTemp
						.getSourcetable());
				// The new priority is the source's plus one, and only when the table is not
				// already higher. For example, own 2 with source 2 becomes 3, while own 5 with
				// source 2 stays 5.
				if (tableDTO.getSyncpriority() <= sourceTableDTO
						.getSyncpriority()) {
					tableDTO.setSyncpriority(sourceTableDTO.getSyncpriority() + 1);
				}
			}
			if (tableDTO != null) {
				tables.put(tableDTO.getTablecode(), tableDTO);
			}
		}
		Iterator irTable = tables.values().iterator();
		while (irTable.hasNext()) {
			tableDTO = (TableDTO) irTable.next();
			String tableCode = tableDTO.getTablecode();
			// tableCodePath holds the table codes on the current recursion chain. add returns
			// false for a code already on the chain, so a cycle such as A→B→A stops instead of
			// recursing forever.
			if (!tableCodePath.add(tableCode))
				continue;
			tableDTO = tableBO.updateTable(tableDTO);

			List columns = findColumnBySourceTable(tableDTO.getTablecode());
			if (columns != null && columns.size() > 0) {
				modifyTableSyncPriority(columns, tableCodePath);
			}
			// The code is removed after its branch finishes, so a sibling branch can still reach
			// the same table through another route.
			tableCodePath.remove(tableCode);
		}
	}

	//修改被引用模板表内的字段时，必须验证本表在被引用之后，是否适合修改 ？
	private void verifyColumns(TableDTO tableDTO, List columns)
			throws AppException {
		// A non-null result from the DAO means the column code of this template table is
		// referenced. The first such column throws.
		String tableCode = tableDTO.getTablecode();
		ColumnDTO dtoTemp = null;
		for (int i = 0; i < columns.size(); i++) {
			dtoTemp = (ColumnDTO) columns.get(i);
			if (columnDAO.verifyColumns(dtoTemp.getColumncode(), tableCode) != null)
				throw new AppException("0",
						"删除的模板表字段已经被引用，不能删除．", "");
		}
	}

	public List findColumnBySourceTable(String sourceTableCode)
			throws AppException {
		// Scans every cached table. It collects columns whose source table matches
		// case-insensitively and that have dboprflag 1 and used 1. Returns an empty list rather
		// than null; sourceTableCode must not be null.
		List result = new ArrayList();
		List tables = findAllTable();
		TableDTO tableDTO = null;
		Iterator ircol = null;
		Iterator irtable = tables.iterator();
		while (irtable.hasNext()) {
			tableDTO = (TableDTO) irtable.next();
			if (tableDTO.getColumns() == null
					|| tableDTO.getColumns().size() == 0)
				continue;
			ColumnDTO columnDTO = null;
			ircol = tableDTO.getColumns().iterator();
			while (ircol.hasNext()) {
				columnDTO = (ColumnDTO) ircol.next();
				String sourceTable = columnDTO.getSourcetable();
				if (sourceTable == null || sourceTable.trim().length() == 0)
					continue;
				if (sourceTableCode.equalsIgnoreCase(sourceTable)) {
					if (columnDTO.getDboprflag()==1 && columnDTO.getUsed()==1) {
						result.add(columnDTO);
					}
				}
			}
		}
		return result;
	}

	/**
	 * 检查指定数据表里的指定记录是否被其它表中的字段作为来源字段引用,返回一个 RefMessageDTO列表,里面包含了详细的信息
	 * @param tableCode String
	 * @param keyValue String
	 * @throws AppException
	 * @return List
	 */
	public List existRefData(String tableCode, String keyValue)
			throws AppException {
		// Wraps the single key value in a list and uses the list overload.
		ArrayList keyValues = new ArrayList();
		keyValues.add(keyValue);
		return existRefData(tableCode, keyValues);
	}

	/**
	 * For every pair of key value and dependent column, it adds one RefMessageDTO when that column
	 * actually holds the value. Columns of T_DICCOLUMN itself are skipped, as are tables of type 2
	 * or 3.
	 */
	public List existRefData(String tableCode, List keyValues) throws AppException {
		List returnMessage = new ArrayList();
		List columns =
				findColumnBySourceTable(tableCode);
		int colSize = columns.size();
		if (colSize == 0)
			return returnMessage;
		RefMessageDTO refMessageDTO = null;
		String keyValue = null;
		ColumnDTO columnDTO = null;
		TableDTO tableDTO = null;
		StringBuffer messageTip = new StringBuffer();
		for (int i = 0; i < keyValues.size(); i++) {
			keyValue = keyValues.get(i).toString();
			Iterator colir = columns.iterator();
			while (colir.hasNext()) {
				columnDTO = (ColumnDTO) colir.next();

				if ("T_DICCOLUMN".equalsIgnoreCase(columnDTO
						.getTablecode()))
					continue;
				tableDTO = columnDTO.getTable();
				if (tableDTO.getTabletype() == 2
						|| tableDTO.getTabletype() == 3)
					continue;
				// The "where 1=0" probe returns no rows but still fails when the table or column
				// does not exist in the database. That failure is logged as a warning and the
				// column is skipped instead of aborting the check.
				try {
					String checkDBSql = new StringBuilder("select ")
							.append(columnDTO.getColumncode()).append(
									" from ").append(tableDTO.getTablecode())
									.append(" where 1=0").toString();
					columnDAO.doCustomCheck(checkDBSql);
				} catch (Exception e) {
					logger.warn(new StringBuilder("\u8868")
							.append(tableDTO.getTablecode()).append(
									"\u6216\u5B57\u6BB5").append(
											columnDTO.getColumncode()).append(
													"\u4E0D\u5B58\u5728\uFF0C\u8BF7\u68C0\u67E5\u6570\u636E\u5B57\u5178\u7684\u914D\u7F6E\uFF01")
													.toString());
					continue;
				}
				// Columns whose table fails checkPhysicalTable are also skipped.
				if (!columnDAO.checkPhysicalTable(tableDTO.getTablecode()))
					continue;
				// 单引号转义，防止值中断开SQL字符串
				String checkSql = new StringBuilder("select ").append(
						columnDTO.getColumncode()).append(" from ").append(
						tableDTO.getTablecode()).append(" where ").append(
						columnDTO.getColumncode()).append(" = '").append(
						keyValue.replace("'", "''")).append("' and rownum <= 1").toString();

				// A true result from doCustomCheck is treated as "not referenced". Only a false
				// result produces a message, the same convention checkCustomDataRef uses.
				if (columnDAO.doCustomCheck(checkSql))
					continue;
				refMessageDTO = new RefMessageDTO();
				messageTip.append("\u8868:");
				messageTip.append(tableDTO.getName());
				messageTip.append("-");
				messageTip.append(tableDTO.getTablecode());
				messageTip.append(",\u5B57\u6BB5:");
				messageTip.append(columnDTO.getName());
				messageTip.append("-");
				messageTip.append(columnDTO.getColumncode());
				refMessageDTO.setRefTableCode(tableDTO.getTablecode());
				refMessageDTO.setRefColumnCode(tableDTO.getKeycolumn());
				refMessageDTO.setRefColumnValue(keyValue);
				refMessageDTO.setMessageTips(messageTip.toString());
				returnMessage.add(refMessageDTO);
			}
		}

		return returnMessage;
	}

	/**
	 * 检查指定数据表里的指定记录是否被其它表中的字段作为来源字段引用,
	 * 并将所有的refMessageDTO.getMessageTips();信息组织成一个String并返回
	 * @param tableCode String
	 * @param keyValue String
	 * @throws AppException
	 * @return String
	 */
	public String existRefDataTips(String tableCode, String keyValue)
			throws AppException
			{
		// Joins the tips of all matches, each followed by a newline. With no matches the result is
		// "", which callers test with equals("").
		List allRefMessageDTO = existRefData(tableCode,
				keyValue);
		RefMessageDTO refMessageDTO = null;

		StringBuffer messageBuffer = new StringBuffer();
		for (int i = 0; i < allRefMessageDTO.size(); i++) {
			refMessageDTO = (RefMessageDTO) allRefMessageDTO.get(i);
			messageBuffer.append(new StringBuilder(String.valueOf(
					refMessageDTO.getMessageTips())).append("\n").toString());
		}
		return messageBuffer.toString();
		}

	/**
	 * 如果传入的参数只有一个则调用上面方法，否则检查列表中的所有值
	 * @param tableCode String
	 * @param keyValueList List
	 * @throws AppException
	 * @return String
	 */
	public String existRefDataTips(String tableCode, List keyValueList)
			throws AppException {
		// More than one value goes through the list overload. Exactly one goes through the string
		// overload, which gives the same text. An empty list gives "".
		StringBuffer messageBuffer = new StringBuffer();
		if (keyValueList.size() > 1) {
			List allRefMessageDTO = existRefData(tableCode,
					keyValueList);
			RefMessageDTO refMessageDTO = null;
			for (int i = 0; i < allRefMessageDTO.size(); i++) {
				refMessageDTO = (RefMessageDTO) allRefMessageDTO.get(i);
				messageBuffer
						.append(new StringBuilder(String
								.valueOf(
										refMessageDTO.getMessageTips())).append(
												"\n").toString());
			}
		} else if (keyValueList.size() == 1) {
			messageBuffer.append(existRefDataTips(tableCode, keyValueList
					.get(0).toString()));
		}
		return messageBuffer.toString();
	}

	/** 查询所有数据表元数据
	 * @throws AppException
	 */
	public List findAllTable() throws AppException {
		// Reads the cached table list, so the scans above see the dictionary as of the last cache
		// refresh.
		return tableBO.findAllCachedTable();
	}

	//---------------------- 以下定制定制检查方法
	/**
	 * 取得定制数据参照集合
	 * @param refCode String
	 * @return List
	 */
	private List findCustomDataRef(String refCode) {
		// Loads every custom reference definition on each call and keeps those whose refcode
		// matches case-insensitively. refCode must not be null.
		List list = columnDAO.findAllCustomDataRef();
		ArrayList result = new ArrayList();
		Iterator ir = list.iterator();
		while (ir.hasNext()) {
			CustomDataRefDTO dataref = (CustomDataRefDTO) ir.next();
			if (refCode.equalsIgnoreCase(dataref.getRefcode()))
				result.add(dataref);
		}
		return result;
	}

	private String combineText(Object checkedObject, String text,
			String paramText) throws AppException {
		return combineText(checkedObject, text, paramText, false);
	}

	/**
	 * paramText is a comma-separated list of property names. It is lowercased and split without
	 * trimming, and each name is read from checkedObject to fill placeholder {i} in text. For
	 * example, with text "delete from X where id = {0}", params "columnid" and columnid 15, the
	 * result is "delete from X where id = 15". A null property fills "". When sqlText is true,
	 * quotes in the values are doubled. Because MessageFormat treats a single quote in the pattern
	 * as a quote character, a literal quote in text must be written as two.
	 */
	private String combineText(Object checkedObject, String text,
			String paramText, boolean sqlText) throws AppException {
		if (paramText == null || paramText.trim().length() == 0)
			return text;
		String[] params = paramText.toLowerCase().split(",");
		int len = params.length;
		Object obj = null;
		for (int i = 0; i < len; i++) {
			obj = PropertyAccessUtil.getPropValue(checkedObject, params[i]);
			if (obj != null)
				params[i] = sqlText ? obj.toString().replace("'", "''") : obj.toString();
			else
				params[i] = "";
		}

		//用参数为的文本进行格式化，
		return MessageFormat.format(text, params);
	}

	/**
	 * 删除对象相关的定制的可以直接删除的引用关系
	 * @param checkedObject Object
	 * @param refCode String
	 */
	public void deleteCustomDataRef(Object checkedObject, String refCode)
			throws AppException {
		// Only statements that begin with "delete " run. They run one by one through the dataset,
		// and an exception stops the remaining ones.
		List list = findCustomDataRef(refCode);
		Iterator ir = list.iterator();
		while (ir.hasNext()) {
			CustomDataRefDTO dataRefDTO = (CustomDataRefDTO) ir.next();
			String sql = dataRefDTO.getChecksql();
			// --只有删除的语句将被执行
			if (!sql.toLowerCase().trim().startsWith("delete "))
				continue;
			sql = combineText(checkedObject, sql, dataRefDTO.getSqlparams(), true);
			getDataSet().executeSql(sql);
		}
	}



	/**
	 * 删除对象相关的定制的可以直接删除的引用关系
	 * @param checkedList List
	 * @param refCode String
	 */
	public void deleteCustomDataRef(List checkedList, String refCode)
			throws AppException {
		// Applies the single-object overload to each element in order.
		Iterator ir = checkedList.iterator();
		while (ir.hasNext()) {
			deleteCustomDataRef(ir.next(), refCode);
		}
	}

	/**
	 * 检查参照情况,返回refMessageDTO对的List
	 * @param checkedObject Object
	 * @param refCode String
	 */
	public List checkCustomDataRef(Object checkedObject, String refCode)
			throws AppException {
		// Only "select " statements run. When a check does not return true, the tip text is filled
		// from the tips and tipparams properties, without quote doubling, and added as a message.
		List list = findCustomDataRef(refCode);
		ArrayList result = new ArrayList();
		Iterator ir = list.iterator();
		while (ir.hasNext()) {
			CustomDataRefDTO dataRefDTO = (CustomDataRefDTO) ir.next();
			String sql = dataRefDTO.getChecksql();
			// --只有select语句将被执行,而其他语句不执行
			if (!sql.toLowerCase().trim().startsWith("select "))
				continue;
			sql = combineText(checkedObject, sql, dataRefDTO.getSqlparams(), true);
			RefMessageDTO refMessageDTO = null;
			if (columnDAO.doCustomCheck(sql))
				continue;
			refMessageDTO = new RefMessageDTO();
			String tips = combineText(checkedObject,
					dataRefDTO.getTips(), dataRefDTO.getTipparams());
			refMessageDTO.setMessageTips(tips);
			result.add(refMessageDTO);
		}
		return result;
	}


	/**
	 * Returns an empty list when CollectionUtils.isEmpty reports the input empty. Otherwise it
	 * joins the per-object results in order.
	 */
	public List checkCustomDataRef(List checkedList, String refCode)
			throws AppException {
		ArrayList result = new ArrayList();
		if (CollectionUtils.isEmpty(checkedList))
			return result;
		Iterator ir = checkedList.iterator();
		while (ir.hasNext()) {
			result.addAll(checkCustomDataRef(ir.next(), refCode));
		}
		return result;
	}

	/**
	 * Puts each message's tip on its own line. An empty list gives "".
	 */
	private String getTips(List refMessages) {
		StringBuffer tips = new StringBuffer(200);
		Iterator ir = refMessages.iterator();
		while (ir.hasNext()) {
			RefMessageDTO refMessageDTO = (RefMessageDTO) ir.next();
			tips.append(refMessageDTO.getMessageTips());
			tips.append("\n");
		}
		return tips.toString();
	}

	/**
	 * 拼接信息返回
	 * @param checkedObject Object
	 * @param refCode String
	 */
	public String checkCustomDataRefInTips(Object checkedObject, String refCode)
			throws AppException {
		List list = checkCustomDataRef(checkedObject, refCode);
		return getTips(list);
	}


	/**
	 * 拼接信息返回
	 * checkedList 拼接信息返回
	 *
	 * @param checkedList
	 * @param refCode
	 */
	public String checkCustomDataRefInTips(List checkedList, String refCode)
			throws AppException {
		List list = checkCustomDataRef(checkedList, refCode);
		return getTips(list);
	}

	/**
	 * 取得映射表字段内容
	 * @param map
	 * @param key
	 * @return
	 */
	private String getMapValue(Map map, String key) {
		// A missing or null entry gives "", so the comparisons below never see null.
		Object obj = map.get(key);

		if (obj != null)
			return obj.toString();
		else
			return "";
	}

	/**
	 * 返回比较结果
	 * @param map
	 * @param key
	 * @return
	 */
	public String getCompResult(Map map, String key) {
		// Compares the value under key with the value under key + "sys", for example "datatype"
		// against "datatypesys", ignoring case. It relies on row maps keyed in lower case, as
		// validateColumns reads them. Keys other than datatype and datalength, in practice scale,
		// get the default caption. When the dictionary has 20 and the database has 22, the result
		// is the caption followed by 20 and 22, each after its label, and a trailing comma. Equal
		// values give "".
		String value1 = getMapValue(map, key);
		String value2 = getMapValue(map,
				new StringBuilder(String.valueOf(key)).append("sys").toString());

		String caption = "\u5C0F\u6570\u4F4D\u6570";
		if (key.equalsIgnoreCase("datatype")) {
			caption = "\u6570\u636E\u7C7B\u578B";
		} else if (key.equalsIgnoreCase("datalength")) {
			caption = "\u957F\u5EA6";
		}
		StringBuffer result = new StringBuffer();
		if (!value1.equalsIgnoreCase(value2)) {
			result.append(caption);
			result.append(":\u5B57\u5178=");
			result.append(value1);
			result.append(",\u7CFB\u7EDF=");
			result.append(value2);
			result.append(",");
		}
		return result.toString();
	}

	/**
	 * 返回比较结果
	 * @param map
	 * @return
	 */
	public String getCompResult(Map map) {

		// Starts with the column code. It then adds a difference line for type, length and scale,
		// where equal fields add nothing. When the column has a source element, it also adds a
		// hint naming that element.
		StringBuffer result = new StringBuffer(50);
		result.append("\u5B57\u6BB5\uFF1A");
		result.append(getMapValue(map, "columncode"));
		result.append("\u7684\u4EE5\u4E0B\u4FE1\u606F\u4E0D\u4E00\u81F4\uFF1A");

		result.append(getCompResult(map, "datatype"));
		result.append(getCompResult(map, "datalength"));
		result.append(getCompResult(map, "scale"));

		String srcElement = getMapValue(map, "sourceelement");
		if (srcElement.length() > 0) {
			result
					.append("\u6B64\u5B57\u6BB5\u6709\u6765\u6E90\u6570\u636E\u9879\uFF1A");
			result.append(srcElement);
			result
					.append("\u8BF7\u68C0\u67E5\u6765\u6E90\u6570\u636E\u9879\u662F\u5426\u6B63\u786E\u6216\u8005\u6765\u6E90\u6570\u636E\u9879\u7684\u6570\u636E\u7C7B\u578B\u3001\u957F\u5EA6\u3001\u5C0F\u6570\u4F4D\u6570\u662F\u5426\u6B63\u786E");
		}
		return result.toString();
	}

	/**
	 * 校验字段结构
	 * @return
	 */
	public String validateColumns() throws AppException {
		// Runs three catalogue queries. Each query adds a section heading only when it returns
		// rows. A table header is written whenever a row's table code differs from the previous
		// row's, so consecutive rows of one table share a header.
		StringBuffer result = new StringBuffer(100);

		ListDataSet dataset = getDataSet();
		//数据字典里没有，但是物理数据库里存在的字段
		StringBuffer sTemp = new StringBuffer();

		// The first query lists columns in USER_TAB_COLS that have no row in T_DICCOLUMN, limited
		// to tables registered with tabletype 1.
		sTemp.append("SELECT TABLE_NAME AS TABLECODE, COLUMN_NAME AS COLUMNCODE");
		sTemp.append("   FROM USER_TAB_COLS A ");
		sTemp.append(" WHERE NOT EXISTS");
		sTemp
				.append(" (SELECT COLUMNCODE FROM T_DICCOLUMN B WHERE A.TABLE_NAME = B.TABLECODE AND A.COLUMN_NAME = B.COLUMNCODE) ");
		sTemp.append("   AND EXISTS");
		sTemp
				.append(" (SELECT TABLECODE FROM T_DICTABLE c WHERE A.TABLE_NAME = c.TABLECODE AND C.TABLETYPE = 1 )");


		String sql = sTemp.toString();
		List list = dataset.findByWholeSql(sql);

		String tableCode = "";
		String temp = "";

		if (list != null && list.size() > 0) {
			result
					.append("\n\u4ee5\u4e0b\u5b57\u6bb5\u5728\u7269\u7406\u6570\u636e\u5e93\u5b58\u5728\uff0c\u4f46\u6570\u636e\u5b57\u5178\u91cc\u6ca1\u6709\uff1a");
			Iterator ir = list.iterator();
			Map map = null;
			while (ir.hasNext()) {
				map = (Map) ir.next();
				temp = (String) map.get("tablecode");
				if (!tableCode.equalsIgnoreCase(temp)) {
					tableCode = temp;
					result.append("\n");
					result.append("  \u8868\uff1a");
					result.append(tableCode);
					result.append("\u4e2d\n");
					result.append("  ");
				}
				result.append(map.get("columncode").toString());
				result.append(",");
			}
		}
		result.append("\n");

		//物理数据库没有但字典里有的字段
		StringBuffer sTemp2 = new StringBuffer();

		// The second query lists dictionary columns of tabletype 1 or 4 with dboprflag 1 that are
		// missing from the catalogue, sorted by table and column.
		sTemp2.append("SELECT A.TABLECODE, A.COLUMNCODE ");
		sTemp2.append("  FROM T_DICCOLUMN A, T_DICTABLE B ");
		sTemp2.append(" WHERE A.TABLECODE = B.TABLECODE ");
		sTemp2.append("       AND (B.TABLETYPE =1 OR B.TABLETYPE =4)");
		sTemp2.append("       AND A.DBOPRFLAG = 1 ");
		sTemp2.append("       AND NOT EXISTS ");
		sTemp2.append("           (SELECT 1 FROM USER_TAB_COLS B ");
		sTemp2.append("                  WHERE a.tablecode = B.TABLE_NAME");
		sTemp2.append("                  AND a.columncode = B.COLUMN_NAME)");
		sTemp2.append(" ORDER BY A.TABLECODE, A.COLUMNCODE");

		sql = sTemp2.toString();
		list = dataset.findByWholeSql(sql);
		if (list != null && list.size() > 0) {
			result
					.append("\n\n\u4ee5\u4e0b\u8868\u5b57\u6bb5\u5728\u7269\u7406\u6570\u636e\u5e93\u4e0d\u5b58\u5728\uff1a");
			Iterator ir = list.iterator();
			Map map = null;
			while (ir.hasNext()) {
				map = (Map) ir.next();
				temp = (String) map.get("tablecode");
				if (!tableCode.equalsIgnoreCase(temp)) {
					tableCode = temp;
					result.append("\n");
					result.append("  \u8868\uff1a");
					result.append(tableCode);
					result.append("\u4e2d\n");
					result.append("  ");
				}
				result.append(map.get("columncode").toString());
				result.append(",");
			}
		}
		result.append("\n");

		// 字典与物理数据库中的同一字段存在差异

		//ORA：
		sql = "SELECT A.TABLECODE, A.COLUMNCODE, A.DATATYPE, B.DATATYPESYS, a.sourceelement, A.DATALENGTH, B.DATALENGTHSYS, A.SCALE, case when B.SCALESYS is null then 0 else B.SCALESYS end as SCALESYS FROM T_DICCOLUMN  A,";

		sql = new StringBuilder(String.valueOf(sql))
				.append(
						" (select TABLE_NAME AS TABLECODE,  COLUMN_NAME AS COLUMNCODE, (case DATA_TYPE when 'NUMBER' THEN 'N' WHEN 'DATE' THEN 'D' ELSE 'S' END) as datatypeSYS, (CASE DATA_TYPE WHEN 'NUMBER' THEN DATA_PRECISION ELSE DATA_LENGTH END) AS datalengthSYS, DATA_SCALE AS SCALESYS")
				.toString();
		sql = new StringBuilder(String.valueOf(sql)).append(
				" from USER_TAB_COLS WHERE 1=1) B ").toString();
		sql = new StringBuilder(String.valueOf(sql)).append(
				" WHERE A.TABLECODE = B.TABLECODE AND A.COLUMNCODE = B.COLUMNCODE AND")
				.toString();
		sql = new StringBuilder(String.valueOf(sql))
				.append(
						" (A.DATATYPE <> B.DATATYPESYS OR A.DATALENGTH <> B.DATALENGTHSYS OR A.SCALE <> B.SCALESYS) AND A.DATATYPE <>'D'")
				.toString();
		list = dataset.findByWholeSql(sql);
		if (list != null && list.size() > 0) {
			result
					.append("\n\n\u4ee5\u4e0b\u8868\u5b57\u6bb5\u4e0e\u7269\u7406\u6570\u636e\u5e93\u4e2d\u7684\u5b57\u6bb5\u4e0d\u4e00\u81f4\uff1a");
			Iterator ir = list.iterator();
			Map map = null;
			while (ir.hasNext()) {
				map = (Map) ir.next();
				temp = (String) map.get("tablecode");
				if (!tableCode.equalsIgnoreCase(temp)) {
					tableCode = temp;
					result.append("\n");
					result.append("  \u8868\uff1a");
					result.append(tableCode);
					result.append("\u4e2d\n");
					result.append("  ");
				}
				// Adds one line per mismatched column, built by getCompResult from the row's
				// lower-case keys.
				result.append(getCompResult(map));
				result.append("\n");
			}
		}
		return result.toString();
	}

	/**
	 * Delegates to TableBO to reload a single table.
	 */
	public void refreshTable(String tableCode) {
		tableBO.refreshTable(tableCode);
	}

	/**
	 * 检查过滤条件合法性.
	 *
	 * @param columnDTO  当前字段数据
	 * @return boolean
	 */

	public boolean ValidFilter(ColumnDTO columnDTO) throws AppException {
		// A null or blank filter passes without touching the database.
		String filter = columnDTO.getFilter();

		if (filter == null || filter.trim().length() == 0)
			return true;

		StringBuffer sql = new StringBuffer(30);

		// Builds "select * from <sourcetable> where rownum < 2 and (<filter>)". The database
		// parses the filter against the source table while returning at most one row. The brackets
		// keep an OR in the filter from escaping the rownum limit.
		sql.append("select * from ");
		sql.append(columnDTO.getSourcetable());

		sql.append(" where rownum < 2 and (");

		sql.append(filter);
		sql.append(")");

		// Any exception from the query becomes an AppException whose message includes the filter
		// text. Because nothing is caught, the calling create or update stops.
		try {
			getDataSet().findByWholeSql(sql.toString());
			return true;
		} catch (Exception e) {
			throw new AppException("0", new StringBuilder(
					"\u7B5B\u9009\u6761\u4EF6\uFF1A").append(filter).append(
							"\u6709\u9519\u8BEF\uFF0C\u4E0D\u80FD\u4FDD\u5B58\uFF01")
							.toString(), "");
		}
	}

}
