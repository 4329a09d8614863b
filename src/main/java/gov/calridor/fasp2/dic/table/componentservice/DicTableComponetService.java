/*
 * Backs a table-dictionary maintenance page by listing apps and registered tables, checking
 * registered columns against the physical database, syncing them, deleting tables and changing
 * table partitioning. Service beans are looked up by name into instance fields when the component
 * is built, and every public method reads from or writes through them. Lists are always sorted by
 * table code with a case-sensitive String comparison before they are returned. The private checks
 * write their findings into a shared error map. That map holds a status code under the table code,
 * and usually a text under the table code plus "msg".
 */
package gov.calridor.fasp2.dic.table.componentservice;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.enumclass.DataElementEnum;
import gov.calridor.fasp2.dic.enumclass.TablePartEnum;
import gov.calridor.fasp2.dic.enumclass.TableTypeEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.ddl.service.IDicTableDDLService;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.server.reg.DicTableRegService;
import gov.calridor.fasp2.dic.table.server.reg.IDicTableRegService;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;
import gov.calridor.fasp2.dic.table.xmlparse.SqlxmlparseService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Every public method takes plain arguments or a HashMap of request values and returns a
 * RecordSet, Map or List. regservice is cast to the concrete DicTableRegService, so the bean
 * registered under that name must be of that class.
 */
@PageComponent(serviceid = "fasp2.dic.table.cmpservice", viewid = "fasp_dic_table_service", id = "fasp_dic_table_service", componentid = "fasp_dic_table_service", jsLib = "/fasp/dic/table/index.js", jsObjectName = "Ext.lt.dictable.index")
public class DicTableComponetService extends AbstractComponentService {

	/**
	 * 注册服务
	 */
	private DicTableRegService regservice = (DicTableRegService) ServiceFactory
			.getBean("fasp2.dictable.REGService");
	/**
	 * 查询服务
	 */
	private IDicTableQueryService dtqs = (IDicTableQueryService) ServiceFactory
			.getBean("fasp2.dictable.queryService");
	/**
	 * 基本服务
	 */
	private IDicTableService dictabService = (IDicTableService) ServiceFactory
			.getBean("fasp2.dic.dictableService");

	/**
	 * ddl服务
	 */
	private IDicTableDDLService ddlservice = (IDicTableDDLService) ServiceFactory
			.getBean("fasp2.dictable.DDLService");

	/**
	 * xml解析服务
	 */
	private SqlxmlparseService xmlparseService = (SqlxmlparseService) ServiceFactory
			.getBean("fasp2.dic.dictable.xmlparseservice");

	/**
	 * 数据元服务类
	 */
	private IDataElementService deService = (IDataElementService) ServiceFactory
			.getBean("fasp2.dic.dataelement.service");
	/**
	 * 数据集服务类
	 */
	private IDataSetService dsService = (IDataSetService) ServiceFactory
			.getBean("fasp2.dic.dataset.service");
	/**
	 * 加载主页面的时候加载的方法
	 */
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// Only the literal text "null" is filtered out. An absent parameter is Java null, passes
		// the check, and puts a null value under "typeguid".
		String typeguid = request.getParameter("typeguid");

		if (!"null".equals(typeguid)) {
			config.put("typeguid", typeguid);
		}

		// The user is added only when DicUtil.checkIsNull reports a value, so the page config may
		// lack "currentuser".
		UserDTO currentUser = SecureUtil.getCurrentUser();
		if (!DicUtil.checkIsNull(currentUser)) {
			config.put("currentuser", currentUser);
		}

		// Returns the same config map it was given, now with the added entries.
		return config;
	}

	/**
	 * 获得所有的appid组成的RecordSet
	 * 
	 * @return
	 * @throws AppException
	 */
	public RecordSet getAppids() throws AppException {
		// Each app record is re-keyed for the page, keeping the order from getApps(). For example,
		// {appid:"a1", appname:"App"} becomes {code:"a1", name:"App"}.
		RecordSet rs = new RecordSet();

		// 获得所有的appid
		IDicTableRegService regs = (IDicTableRegService) ServiceFactory
				.getBean("fasp2.dictable.REGService");

		List list = regs.getApps();
		List appidList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = (Map) list.get(i);
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("code", map.get("appid"));
			m.put("name", map.get("appname"));
			appidList.add(m);
		}
		rs.addAll(appidList);
		return rs;
	}

	/**
	 * 根据所选的appid,填充右边的表,如果appid为null,那就取所有表
	 * 
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public RecordSet getDatasByAppid(HashMap map) throws AppException {

		// With no appid every registered table is returned, otherwise only that app's tables. In
		// both cases the service result is first copied into a new ArrayList and the copy is
		// sorted. A table with a null tablecode would make the comparator throw
		// NullPointerException.
		RecordSet rs = new RecordSet();
		// 获取appid的值
		if ((String) map.get("appid") == null) {
			/**
			 * 返回所有的数据集
			 */
			List<DicTableDTO> datalist = new ArrayList<DicTableDTO>(dtqs
					.getAllDicTable());
			Collections.sort(datalist, new Comparator<DicTableDTO>() {
				@Override
				public int compare(DicTableDTO o1, DicTableDTO o2) {
					return o1.getTablecode().compareTo(o2.getTablecode());
				}
			});
			rs.setCycleCol(true);
			rs.addAll(datalist);

		} else {
			String appid = (String) map.get("appid");

			// 根据所选的项目id,将结果取出
			List<DicTableDTO> datalist = new ArrayList<DicTableDTO>(dtqs
					.getDicTablesByAppID(appid));
			Collections.sort(datalist, new Comparator<DicTableDTO>() {
				@Override
				public int compare(DicTableDTO o1, DicTableDTO o2) {
					return o1.getTablecode().compareTo(o2.getTablecode());
				}
			});
			rs.setCycleCol(true);
			rs.addAll(datalist);
		}

		return rs;
	}

	/**
	 * 检测所选的appid的recordset格式是否正确.
	 * 
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public Map checkDatasByAppid(HashMap map) throws AppException {

		// 获取appid的值
		if (map.get("appid") == null) {
			/**
			 * 返回所有的数据集
			 */
			List<DicTableDTO> datalist = new ArrayList<DicTableDTO>(dtqs
					.getAllDicTable());
			// When appid is absent the table list is loaded but nothing is checked, and callers
			// receive null instead of a map.
			return null;
		} else {
			String appid = (String) map.get("appid");

			// 根据所选的项目id,将结果取出
			List<DicTableDTO> dataList = new ArrayList<DicTableDTO>(dtqs
					.getDicTablesByAppID(appid));
			// 检测集合中元素格式是否正确
			// 返回不正确的表的错误码和错误信息
			Map<String, String> checkMap = checkDicTables(dataList);
			// An empty map means every table of the app passed. Otherwise each failing table has a
			// status code under its tablecode and a text under tablecode + "msg".
			return checkMap;
		}
	}

	/**
	 * 根据物理表字段同步注册的列：物理表中有而未注册的列进行增加，已注册而物理表中没有的列进行删除
	 * 
	 * @return
	 * @throws AppException
	 */
	public Map syncDicTable(HashMap hashMap) throws AppException {
		// The result is only ever {succ:true}. Any AppException or runtime error from a service
		// propagates instead, so no map is returned then.
		Map<String, Object> returnMap = new HashMap<String, Object>();
		// 获得非正常的表
		List<String> tabledats = (List<String>) hashMap.get("tabledatas");
		// One DAO instance serves the physical column queries for all listed tables.
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");

		// 对每一个非正常的表编码进行检查，只对不是fasp的表进行处理
		for (int i = 0; i < tabledats.size(); i++) {
			// "tabledatas" must be a non-null list of table code strings. Each code is reloaded
			// through the query service to get its registered columns.
			String tablecode = tabledats.get(i);
			// 先根据非正常的表编码，获得表的dictable对象
			DicTableDTO dicTableDTO = dtqs.getDicTable(tablecode);
			// 获取表的所有的字段
			Collection<DicColumnDTO> columnList = dicTableDTO.getListCol();
			// 用于存放是否需要增加列的集合（获得的是需要同步的集合）
			List<DicColumnDTO> needAddColList = new ArrayList<DicColumnDTO>();
			;
			// 用于存放是否需要删除列的集合（删除的是不需要同步的集合）
			List<DicColumnDTO> needDelColList = new ArrayList<DicColumnDTO>();

			// 获得表的物理表名
			String dbTabName = dicTableDTO.getDbtabname();

			// Tables whose appid is "fasp", in any case, are left untouched. A null appid would
			// throw NullPointerException here.
			if (!"fasp".equals(dicTableDTO.getAppid().toLowerCase())) {
				/** 获得物理表里的所有字段的名称 */
				String sql = SqlFactory.getSQL("fasp", "dictable.needaddcols");
				// 将物理库中的字段名称全部取出（字段名已经为大写）
				List<Map> coList = dao.queryForList(sql,
						new Object[] { dbTabName });

				// 循环物理表的所有的字段
				for (Map colMap : coList) {
					// 字段是否存在于表的集合中的标识，用于校验该字段是否需要增加
						String columnName = (String) colMap.get("COLUMN_NAME");
						// The physical name is matched exactly, case included, against each
						// registered columncode. A physical column ID registered as "id" therefore
						// counts as unregistered and is queued for adding, and "id" is later
						// queued for deletion.
						boolean flag = false;
						for (DicColumnDTO columnDTO : columnList) {
							// 如果字段名一致，则说明不需要增加
							if (columnName.equals(columnDTO.getColumncode())) {
								flag = true;
								break;
							}
						}
						// 如果没有，则需要增加，否则就不需要增加
						if (!flag) {
							// 设置列的其他信息
							DicColumnDTO coldto = new DicColumnDTO();
							// A new column takes the physical name as its name, code and physical
							// code. Its year and province are the current user's selected values.
							coldto.setName((String) colMap.get("COLUMN_NAME"));
							coldto.setColumncode((String) colMap
									.get("COLUMN_NAME"));
							coldto.setDbcolumncode((String) colMap
									.get("COLUMN_NAME"));
							coldto.setYear(SecureUtil.getUserSelectYear());
							coldto.setProvince(SecureUtil
									.getUserSelectProvince());

							// 设置列的父表编码
							coldto.setTablecode(tablecode);
							// 加入需要增加的列的结合中去
							needAddColList.add(coldto);
					}
				}
				// 增加的需要字段
				regservice.syncAddTable(tablecode, needAddColList);

				// 删除的过程
				// 循环需要删除的所有字段
				for (DicColumnDTO columnDTO : columnList) {
					// 字段编码
					String colcode = columnDTO.getColumncode();
					// 是否需要删除的标识
					boolean flag = false;
					// This is the reverse check: a registered column is queued for deletion when
					// no physical column has that exact name. columnList is the snapshot loaded
					// before syncAddTable ran, so columns added just above are not examined again.
					for (Map colMap : coList) {
						String columncode = (String) colMap.get("COLUMN_NAME");
						if (colcode.equals(columncode)) {
							flag = true;
							break;
						}
					}
					// 如果为true，标志为存在，不需要删除，如不存在，则进入删除的集合中（下面就为表的删除和字段的更新）
					if (!flag) {
						// 加入已经需要删除的列的结合中去
						needDelColList.add(columnDTO);
					}
				}
				// 删除部分包括表和字段的删除
				regservice.syncDelTable(tablecode, needDelColList);
			}
		}

		// Reached only after every listed table has been handled without an exception.
		returnMap.put("succ", true);

		return returnMap;
	}

	/**
	 * 获得所有的数据集,根据类型过滤
	 * 
	 * @return
	 * @throws AppException
	 */
	public List<DicTableDTO> getAllDatas() throws AppException {
		// Only tables of type TABLETYPE_TABLE whose appid is not "fasp" (ignoring case) are kept.
		// An empty service result yields an empty list.
		List<DicTableDTO> datalist = new ArrayList<DicTableDTO>();
		Collection<DicTableDTO> tables = dtqs.getAllDicTable();
		if (tables.size() > 0) {
			for (DicTableDTO tableDTO : tables) {
				// getTabletype() is compared with equals from the enum side, so a null type simply
				// fails the filter.
				TableTypeEnum tabletype = tableDTO.getTabletype();
				String appid = tableDTO.getAppid();

				// 如果是表的话，则在集合中加入该元素，否则的话不管
				if (TableTypeEnum.TABLETYPE_TABLE.equals(tabletype)
						&& !"fasp".equalsIgnoreCase(appid)) {

					datalist.add(tableDTO);
				}
			}
		}
		// 排序
		Collections.sort(datalist, new Comparator<DicTableDTO>() {
			@Override
			public int compare(DicTableDTO o1, DicTableDTO o2) {
				return o1.getTablecode().compareTo(o2.getTablecode());
			}
		});
		// The list is sorted by tablecode, like the other table lists on this page.
		return datalist;
	}

	/**
	 * 删除项目表的处理方法
	 * 
	 * @param tablecode
	 * @param tabletype
	 * @return
	 * @throws AppException
	 */
	public boolean delDictable(String tablecode, String tabletype)
			throws AppException {
		// A null or whitespace-only code is rejected before any lookup with error 11001002.
		if (tablecode == null || tablecode.trim().length() == 0) {
			throw new DicTableAppException("11001002", "tablecode为空或空字符串");
		} else {
			// The table must exist in the query service. The column codes gathered below are not
			// passed to either delete call.
			DicTableDTO dicTableDTO = dtqs.getDicTable(tablecode);
			dicTableDTO.getExp();
			// 获得列
			List<DicColumnDTO> columns = dtqs
					.getDicColumnByTablecode(tablecode);
			List<String> columncodes = new ArrayList<String>();
			for (DicColumnDTO columnDTO : columns) {
				String columncode = columnDTO.getColumncode();
				columncodes.add(columncode);
				// tabletype is compared with the enum constant's toString() text, so callers must
				// send exactly that text. A null tabletype would throw NullPointerException.
				if (tabletype.equals(TableTypeEnum.TABLETYPE_UNVIEW.toString())
						&& columncode.equals("appid")) {
					// 如果该表是虚表,并且列是appid，则不予以处理
					columncodes.remove(columncode);
				}
			}
			// Virtual (unview) tables are deleted by code through dictabService. Every other type
			// is deleted through regservice using the whole DTO. A false result from either call
			// raises 11001043.
			if (tabletype.equals(TableTypeEnum.TABLETYPE_UNVIEW.toString())) {
				boolean succ = dictabService.deleteDicTab(tablecode);
				if (!succ) {
					throw new DicTableAppException("11001043",
							"year为null或者为空字符串");
				}
			} else {
				boolean succ = regservice.deleteTable(dicTableDTO);
				if (!succ) {
					throw new DicTableAppException("11001043",
							"year为null或者为空字符串");
				}
			}
			// Returns true on every normal path; failures surface only as exceptions.
			return true;
		}
	}

	/**
	 * Rows are handled in order and the loop stops at the first problem, recording its text under
	 * "msg". Rows handled before that point have already been repartitioned. An invalid partition
	 * code throws instead of returning a message.
	 */
	public Map reflashTablePart(HashMap map) throws AppException {
		// 被选择的数据
		List<Map<String, Object>> selectedDatas = (List<Map<String, Object>>) map
				.get("selectDatas");
		Map<String, Object> returnMap = new HashMap<String, Object>();
		// 获得新的分区类型
		String newTablepart = (String) map.get("tablepart");
		// 定义使用的表名
		List<String> selectedTabnames = new ArrayList<String>();
		for (Map<String, Object> m : selectedDatas) {
			// 获取表record中的tabletype字段
			String tabletype = m.get("tabletype") + "";
			if ("3".equals(tabletype) || "1".equals(tabletype)) {
				returnMap.put("msg", "表类型为托管表的才可以刷新分区");
				break;
			}
			String tablecode = (String) m.get("tablecode");
			// 先根据非正常的表编码，获得表的dictable对象
			DicTableDTO dicTableDTO = dtqs.getDicTable(tablecode);
			// 获取旧的分区类型
			dicTableDTO.getTablepart();
			// 设置新的分区类型
			TablePartEnum newTablePartEnum = null;
			// The partition code is validated per row, inside the loop. With an empty selection
			// nothing is checked and the method returns {flag:true}. A bad code throws 11001069
			// only after earlier rows may already have been refreshed.
			if ("0".equals(newTablepart)) {
				newTablePartEnum = TablePartEnum.NOPATITION;
			} else if ("1".equals(newTablepart)) {
				newTablePartEnum = TablePartEnum.PROVINCESINGLEPATITION;
			} else if ("2".equals(newTablepart)) {
				newTablePartEnum = TablePartEnum.YEARSINGLEPATITION;
			} else if ("3".equals(newTablepart)) {
				newTablePartEnum = TablePartEnum.DOUBLEPATITION;
			} else if ("4".equals(newTablepart)) {
				newTablePartEnum = TablePartEnum.KEEPSAMEPARTION;
			} else {
				throw new DicTableAppException("11001069", "选择的分区类型参数有误");
			}
			// Only a table whose data-sync value is exactly 1 may be repartitioned; any other
			// value stops the loop.
			int dataSync = dicTableDTO.getDataSync();
			if (dataSync != 1) {
				returnMap.put("msg", "表字段中的datasync字段值为0，不能刷新分区");
				break;
			}
			// A DDL failure is printed to standard error and its message stored under "msg". The
			// exception is not rethrown, and remaining rows are skipped.
			try {
				// 刷新表的分区值为新的分区
				ddlservice.reflashTablePart(tablecode, newTablePartEnum);
			} catch (AppException e) {
				e.printStackTrace();
				returnMap.put("msg", e.getMessage());
				break;
			}
		}
		// "flag" is set only when no message was recorded, so callers see either {flag:true} or a
		// map holding "msg".
		if (DicUtil.checkIsNull(returnMap.get("msg"))) {
			returnMap.put("flag", true);
		}
		return returnMap;
	}

	/**
	 * 检测指定的数据集集合中元素是否正确
	 * 
	 * @param tabledatas
	 * @throws AppException
	 */
	public Map<String, String> checkDicTables(List<DicTableDTO> tabledatas)
			throws AppException {
		// 检测表的编码
		List<String> tablecodes = new ArrayList<String>();
		// For example, a table "t1" without a physical table yields {"t1":"3", "t1msg":"物理表不存在"}.
		// A later check for the same table would overwrite its entries.
		Map<String, String> errorMap = new HashMap<String, String>();
		// Only the codes are taken from the given DTOs. Each table is then reloaded through the
		// query service, and that copy is the one checked.
		for (DicTableDTO dicTableDTO : tabledatas) {
			String tablecode = dicTableDTO.getTablecode();
			tablecodes.add(tablecode);
		}
		for (String tablecode : tablecodes) {
			DicTableDTO dicTableDTO = dtqs.getDicTable(tablecode);
			// The physical name is upper-cased before the existence query, so it is matched in
			// upper case.
			String dbtabName = dicTableDTO.getDbtabname().toUpperCase();
			Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory
					.getBean("fasp2.dao");
			String sql = SqlFactory
					.getSQL("fasp", "dictable.existtable");
			// 判断中间件的数据库中是否已经存在需要注册的表名
			List list = dao.queryForList(sql,
					new Object[] { dbtabName });
			// A missing physical table gets status "3" and skips the column checks.
			if (list.size() == 0) {
				errorMap.put(tablecode, "3");
				errorMap.put(tablecode + "msg", "物理表不存在");
				continue;
			}
			;
			// Virtual tables only need to exist. Every other type is compared column count against
			// registration.
			if (!TableTypeEnum.TABLETYPE_UNVIEW.equals(dicTableDTO.getTabletype())) {
				// 不是虚表的，需要进行如下的校验
				checkColumnLength(dicTableDTO, errorMap);
			}
		} 
		return errorMap;
	}

	/**
	 * 检测注册的列是否跟业务要素和数据元的信息是否正确
	 * 
	 * @param dicTableDTO
	 * @throws AppException
	 */
	private void checkRegCols(DicTableDTO dicTableDTO,
			Map<String, String> errorMap) throws AppException {
		// 校验程序
		// 1、获得列的集合
		Collection<DicColumnDTO> columnList = dicTableDTO.getListCol();
		// 获得表编码
		String tablecode = dicTableDTO.getTablecode();

		// The first problem found ends the scan, so at most one status is written per call. A
		// missing data element gives "3" and returns. A grouping mismatch gives "2" and breaks.
		for (DicColumnDTO dicColumnDTO : columnList) {
			// 获得字段绑定的数据元
			if (dicColumnDTO.getDeid() != null) {
				String deid = dicColumnDTO.getDeid();
				DataElementDTO dedto = deService.getDataElementByGuid(deid);
				if (DicUtil.checkIsNull(dedto)) {
					errorMap.put(tablecode, "3");
					errorMap.put(tablecode + "msg", "列" + dicColumnDTO.getColumncode()
							+ "引用的数据元不存在");
					return;
				}
			}
			// 获得字段绑定的分组,没有则跳过
			if (dicColumnDTO.getCsid() == null) {
				// Columns without a grouping id skip the data-set check, but their data element
				// was still checked above.
				continue;
			}
			String dsid = dicColumnDTO.getCsid();
			DataSetDTO dsdto = dsService.getDataSetByGuid(dsid);
			// A mismatch is reported when the grouping id resolves to a data set and the column's
			// data element id differs from the fixed id in the condition.
			if (!DicUtil.checkIsNull(dsdto)
					&& !"080001".equals(dicColumnDTO.getDeid())) {
				errorMap.put(tablecode, "2");
				errorMap.put(tablecode + "msg", "列" + dicColumnDTO.getColumncode()
						+ "引用数据元与业务要素不匹配");
				break;
			}
		}
	}

	/**
	 * 根据部分表名查询表的内容
	 * 
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public RecordSet getTableDatas(HashMap map) throws AppException {
		RecordSet rs = new RecordSet();
		// tablecode is an optional fragment to filter by and appid an optional app; either may be
		// blank.
		String tablecode = (String) map.get("tablecode");
		String appid = (String) map.get("appid");
		List<DicTableDTO> tableList = new ArrayList<DicTableDTO>();
		// A blank appid searches all registered tables instead of one app's tables.
		if (!DicUtil.checkIsNull(appid)) {
			// 根据所选的项目id,将结果取出
			Collection<DicTableDTO> list = dtqs.getDicTablesByAppID(appid);
			if (!DicUtil.checkIsNull(tablecode)) {
				// 如果表编码不为null
				for (DicTableDTO dicTableDTO : list) {
					// 如果表编码中包含模糊匹配的表明
					if (dicTableDTO.getTablecode().toLowerCase().contains(
							tablecode.trim().toLowerCase())) {
						tableList.add(dicTableDTO);
					}
				}
			} else {
				tableList.addAll(list);
			}

		} else {
			Collection<DicTableDTO> allList = dtqs.getAllDicTable();
			if (!DicUtil.checkIsNull(tablecode)) {
				// 如果表编码不为null
				for (DicTableDTO dicTableDTO : allList) {
					// 如果表编码中包含模糊匹配的表明
					if (dicTableDTO.getTablecode().toLowerCase().contains(
							tablecode.trim().toLowerCase())) {
						tableList.add(dicTableDTO);
					}
				}
			} else {
				tableList.addAll(allList);
			}
		}

		// 排序
		Collections.sort(tableList, new Comparator<DicTableDTO>() {
			@Override
			public int compare(DicTableDTO o1, DicTableDTO o2) {
				return o1.getTablecode().compareTo(o2.getTablecode());
			}
		});
		rs.addAll(tableList);
		return rs;
	}

	/**
	 * 检测列的长度
	 * 
	 * @param dicTableDTO
	 * @param errorMap
	 * @throws AppException
	 */
	private void checkColumnLength(DicTableDTO dicTableDTO,
			Map<String, String> errorMap) throws AppException {
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory
				.getBean("fasp2.dao");
		// 获得列
		Collection<DicColumnDTO> columnList = dicTableDTO.getListCol();
		// Only counts are compared, not names. With 5 physical and 4 registered columns the table
		// gets "存在未注册的列"; with 4 and 5 it gets "存在多注册的列". Equal counts pass even when the names
		// differ.
		String tablecode = dicTableDTO.getTablecode();
		
		// 获得物理表名
		String dbtabName = dicTableDTO.getDbtabname().toUpperCase();
		/** 获得物理表里的所有字段的名称 */
		String sql = SqlFactory
				.getSQL("fasp","dictable.needaddcols");
		// 将物理库中的字段名称全部取出（字段名已经为大写）
		List coList = dao.queryForList(sql,
				new Object[] { dbtabName });
		// 比较物理字段数与注册字段数
		if (coList.size() > columnList.size()) {
			// Status "2" marks a column mismatch, unlike "3", which checkDicTables uses for a
			// missing table.
			errorMap.put(tablecode, "2");
			errorMap.put(tablecode + "msg", "存在未注册的列");
		} else if (columnList.size() > coList.size()) {
			errorMap.put(tablecode, "2");
			errorMap.put(tablecode + "msg", "存在多注册的列");
		}
	}
	/**
	 * 检查注册的信息和实际的物理表信息类比
	 * @param dicTableDTO
	 * @param errorMap
	 */
	private void checkRegDatasAndRealDatas(DicTableDTO dicTableDTO,
			Map<String, String> errorMap) {
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory
				.getBean("fasp2.dao");
		// 获得列
		Collection<DicColumnDTO> columnList = dicTableDTO.getListCol();
		String tablecode = dicTableDTO.getTablecode();

		// 获得物理表名
		String dbtabName = dicTableDTO.getDbtabname().toUpperCase();
		// 获取字段名为SQL语句
		String sql = SqlFactory
				.getSQL("fasp","dictable.userregcols");
		// 获取指定表中的用户自定义字段，不含dbversion字段
		List coList = dao.queryForList(sql,
				new Object[] { dbtabName, "DBVERSION" });
		// 检查物理字段是否和已经注册的字段一致
		for (int i = 0; i < coList.size(); i++) {
			// 获得物理表的当前列
			Map m = (Map) coList.get(i);

			// Each physical column from the "userregcols" query is paired with the registered
			// column whose dbcolumncode equals its "column_name" exactly. Registered columns with
			// a null dbcolumncode are never paired.
			DicColumnDTO columnDTO = null;
			// 在字段集合中寻找对应字段，以数据库中的字段为基准，所以需要根据字段名称查找字段DTO对象
			for (DicColumnDTO coldto : columnList) {
				if (coldto.getDbcolumncode() != null) {
					// 如果真实字段名和注册的字段名一致，跳出循环
					if (coldto.getDbcolumncode().equals(
							(String) m.get("column_name"))) {
						// 字段的DTO对象获取完毕，退出循环
						columnDTO = coldto;
						break;
					}
				}
			}

			// An unpaired physical column skips the type check, but the fixed-column checks below
			// still run for it.
			if (columnDTO != null) {
				// 如果是下面四个字段，不进行后续校验（status、year、province、dbversion）
				if ("status".equals(columnDTO.getDbcolumncode().toLowerCase())
						|| "year".equals(columnDTO.getDbcolumncode()
								.toLowerCase())
						|| "province".equals(columnDTO.getDbcolumncode()
								.toLowerCase())
						|| "dbversion".equals(columnDTO.getDbcolumncode()
								.toLowerCase())) {
					continue;
				} else {
					// 获得数据类型和字段的长度
					String dataTypeStr = (String) m.get("data_type");
					// data_length is read as a BigDecimal. For VARCHAR2 it is replaced by
					// char_length, so the registered length is compared with the character length.
					BigDecimal dataBigDecimal = (BigDecimal) m.get("data_length");
					Integer dataLength = dataBigDecimal.intValue();
					// 进行校验,先校验字段数据类型
					DataElementEnum regdataType = columnDTO.getDatatype();
					// Physical type names are mapped onto the registered data-type enum: VARCHAR2
					// and TIMESTAMP(6) map to character, NUMBER to numeric, CHAR to the
					// fixed-character type and CLOB to CLOB.
					DataElementEnum dataType = null;
					// 下面进行字段类型校验
					if ("VARCHAR2".equals(dataTypeStr)) {
						// 如果是字符型
						dataType = DataElementEnum.DE_DATATYPE_CHAR;
						BigDecimal datalengthbBigDecimal = (BigDecimal) m.get("char_length");
						dataLength = datalengthbBigDecimal.intValue();
					} else if ("NUMBER".equals(dataTypeStr)) {
						dataType = DataElementEnum.DE_DATATYPE_NUM;
					} else if ("CHAR".equals(dataTypeStr)) {
						// 如果是字符型
						dataType = DataElementEnum.DE_DATATYPE_HCHAR;
					} else if ("CLOB".equals(dataTypeStr)) {
						dataType = DataElementEnum.DE_DATATYPE_CLOB;
					} else if ("VARCHAR2(17)".equals(dataTypeStr)) {
						// 如果是日期型
						dataType = DataElementEnum.DE_DATATYPE_DATE;
					}
					// 如果是TIMESTAMP(6)，则对应注册的字段类型为字符型
					else if ("TIMESTAMP(6)".equals(dataTypeStr)) {
						dataType = DataElementEnum.DE_DATATYPE_CHAR;
					}
					// 如果物理字段类型与注册的字段类型不同，则进行标识，跳出
					if (!dataType.equals(regdataType)) {
						// The first type or length mismatch marks the table "2", with no "msg"
						// text, and ends the whole check.
						errorMap.put(tablecode, "2");
						return;
					} else {
						// 校验字段长度
						if (dataLength.intValue() != columnDTO.getDatalength()) {
							errorMap.put(tablecode, "2");
							return;
						}
					}
				}
			}
			
			// 效验如果物理的状态字段的长度和数据类型是否正确
			if ("status".equals(m.get("column_name").toString().toLowerCase())) {
				// The shared columns must have fixed shapes: status CHAR length 1, year CHAR
				// length 4, province VARCHAR2 length 9 and dbversion TIMESTAMP(6) with data_length
				// 11.
				if (!"CHAR".equals(m.get("data_type").toString())) {
					errorMap.put(tablecode, "2");
					return;
				} else {
					// 校验字段长度
					if (1 != ((BigDecimal) m.get("data_length")).intValue()) {
						errorMap.put(tablecode, "2");
						return;
					}
				}
			}
			// 效验如果物理的年度字段的长度和数据类型是否正确
			if ("year".equals(m.get("column_name").toString().toLowerCase())) {
				if (!"CHAR".equals(m.get("data_type").toString())) {
					errorMap.put(tablecode, "2");
					return;
				} else {
					// 校验字段长度
					if (4 != ((BigDecimal) m.get("data_length")).intValue()) {
						errorMap.put(tablecode, "2");
						return;
					}
				}
			}
			// 效验如果物理的省份字段的长度和数据类型是否正确
			if ("province".equals(m.get("column_name").toString().toLowerCase())) {
				if (!"VARCHAR2".equals(m.get("data_type").toString())) {
					errorMap.put(tablecode, "2");
					return;
				} else {
					// 校验字段长度
					if (9 != ((BigDecimal) m.get("data_length")).intValue()) {
						errorMap.put(tablecode, "2");
						return;
					}
				}
			}
			// 效验如果物理的带上dbversion字段的长度和数据类型是否正确
			if ("dbversion".equals(m.get("column_name").toString().toLowerCase())) {
				if (!"TIMESTAMP(6)".equals(m.get("data_type").toString())) {
					errorMap.put(tablecode, "2");
					return;
				} else {
					// 校验字段长度
					if (11 != ((BigDecimal) m.get("data_length")).intValue()) {
						errorMap.put(tablecode, "2");
						return;
					}
				}
			}
		}
	}
	/**
	 * 检测注册表和发布库之间表的区别
	 * @param dbtabName
	 * @param dicTableDTO
	 * @return
	 */
	private Map<String, String> checkRegAndPubReg(String dbtabName,
			DicTableDTO dicTableDTO) {
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory
				.getBean("fasp2.dao");
		// 获得字段
		Collection<DicColumnDTO> columnList = dicTableDTO.getListCol();
		// 获得表编码
		String tablecode = dicTableDTO.getTablecode();

		// Unlike the other checks, this map uses the fixed keys "tablecode" and "warn". A failure
		// returns {tablecode:<code>, warn:"3"}, and an empty map means no difference was found.
		Map<String, String> errorMap = new HashMap<String, String>();
		// 查询发布库中表的字段
		String sql = SqlFactory
				.getSQL("fasp","dictable.regloadcol");
		// Each row gives the published column name under "objectcolumn" and its type text, such as
		// "NUMBER(18,2)", under "columntype".
		List objectColsList = dao.queryForList(sql,
				new Object[] { dbtabName });

		// 检查发布库的字段和注册库的字段是否一致，如果不一致，则返回错误标识
		for (int j = 0; j < objectColsList.size(); j++) {
			// 获得发布库的当前列
			Map colMap = (Map) objectColsList.get(j);
			DicColumnDTO coldto = null;
			for (DicColumnDTO columnDTO : columnList) {
				// 如果字段名一致，则进入处理
				if (columnDTO.getDbcolumncode().equals(
						(String) colMap.get("objectcolumn"))) {
					coldto = columnDTO;
					break;

				}
			}
			// 如果字段已经存在，则校验字段长度和字段类型是否正确
			if (coldto != null) {
				// 如果是下面四个字段，不进行后续校验（status、year、province、dbversion）
				if ("status".equals(coldto.getDbcolumncode().toLowerCase())
						|| "year".equals(coldto.getDbcolumncode().toLowerCase())
						|| "province".equals(coldto.getDbcolumncode()
								.toLowerCase())
						|| "dbversion".equals(coldto.getDbcolumncode()
								.toLowerCase())) {
					continue;
				}else{
					// The type text is split into a name and a leading length. The length is
					// compared as text with the registered length, so a registered length of 18
					// must match "18".
					String columnTypeStr = (String) colMap.get("columntype");
					// 获得字段类型和长度
					Map<String,String> m = getColTypeAndLength(columnTypeStr);
					// 对该字段的参数进行校验
					String colTypeStr = m.get("coltype");
					String colLengthStr = m.get("collen");
					// 下面进行字段类型校验
					DataElementEnum regcolType = coldto.getDatatype();
					DataElementEnum colType = null;
					// 获得注册的长度
					int colLength = coldto.getDatalength();
					// 下面进行字段类型校验
					if ("VARCHAR2".equals(colTypeStr)) {
						// 如果是字符型
						colType = DataElementEnum.DE_DATATYPE_CHAR;
					} else if ("NUMBER".equals(colTypeStr)) {
						colType = DataElementEnum.DE_DATATYPE_NUM;
					} else if ("CHAR".equals(colTypeStr)) {
						// 如果是字符型
						colType = DataElementEnum.DE_DATATYPE_HCHAR;
					} else if ("CLOB".equals(colTypeStr)) {
						colType = DataElementEnum.DE_DATATYPE_CLOB;
					} else if ("VARCHAR2(17)".equals(colTypeStr)) {
						// 如果是日期型
						colType = DataElementEnum.DE_DATATYPE_DATE;
					}
					// 如果物理字段类型与注册的字段类型不同，则进行标识，跳出
					if (!colType.equals(regcolType)) {
						errorMap.put("tablecode", tablecode);
						errorMap.put("warn", "3");
						return errorMap;
					}else{
						// colLength + "" turns the registered int into its decimal text before the
						// string comparison.
						if (!colLengthStr.equals(colLength + "")) {
							errorMap.put("tablecode", tablecode);
							errorMap.put("warn", "3");
							return errorMap;
						}
					}
				}
			} 

				// 效验如果物理的状态字段的长度和数据类型是否正确
				if ("status".equals(colMap.get("objectcolumn").toString()
						.toLowerCase())) {
					String columnTypeStr = (String) colMap.get("columntype");
					Map<String,String> m = getColTypeAndLength(columnTypeStr);
					// 对该字段的参数进行校验
					String colTypeStr = m.get("coltype");
					String colLengthStr = m.get("collen");
					// Published shared columns must be status CHAR(1), year CHAR(4), province
					// VARCHAR2(9) and dbversion TIMESTAMP(6). The first mismatch returns the
					// warning map at once.
					if (!"CHAR".equals(colTypeStr)) {
							errorMap.put("tablecode", tablecode);
							errorMap.put("warn", "3");
							return errorMap;
					} else {
						if (!"1".equals(colLengthStr)) {
								errorMap.put("tablecode", tablecode);
								errorMap.put("warn", "3");
								return errorMap;
						} 
					}
				}

				// 效验如果物理的年度字段的长度和数据类型是否正确
				if ("year".equals(colMap.get("objectcolumn").toString()
						.toLowerCase())) {
					String columnTypeStr = (String) colMap.get("columntype");
					Map<String,String> m = getColTypeAndLength(columnTypeStr);
					// 对该字段的参数进行校验
					String colTypeStr = m.get("coltype");
					String colLengthStr = m.get("collen");
					if (!"CHAR".equals(colTypeStr)) {
						errorMap.put("tablecode", tablecode);
						errorMap.put("warn", "3");
						return errorMap;
					} else {
						if (!"4".equals(colLengthStr)) {
							errorMap.put("tablecode", tablecode);
							errorMap.put("warn", "3");
							return errorMap;
						}
					}
				}

				// 效验如果物理的省份字段的长度和数据类型是否正确
				if ("province".equals(colMap.get("objectcolumn").toString()
						.toLowerCase())) {
					String columnTypeStr = (String) colMap.get("columntype");
					Map<String,String> m = getColTypeAndLength(columnTypeStr);
					// 对该字段的参数进行校验
					String colTypeStr = m.get("coltype");
					String colLengthStr = m.get("collen");
					if (!"VARCHAR2".equals(colTypeStr)) {
						errorMap.put("tablecode", tablecode);
						errorMap.put("warn", "3");
						return errorMap;
					} else {
						if (!"9".equals(colLengthStr)) {
							errorMap.put("tablecode", tablecode);
							errorMap.put("warn", "3");
							return errorMap;
						}
					}
				}

				// 效验如果物理的版本字段的长度和数据类型是否正确
				if ("dbversion".equals(colMap.get("objectcolumn").toString()
						.toLowerCase())) {
					String columnTypeStr = (String) colMap.get("columntype");
					Map<String,String> m = getColTypeAndLength(columnTypeStr);
					// 对该字段的参数进行校验
					String colTypeStr = m.get("coltype");
					String colLengthStr = m.get("collen");
					if (!"TIMESTAMP".equals(colTypeStr)) {
						errorMap.put("tablecode", tablecode);
						errorMap.put("warn", "3");
						return errorMap;
					} else {
						if (!"6".equals(colLengthStr)) {
							errorMap.put("tablecode", tablecode);
							errorMap.put("warn", "3");
							return errorMap;
						}
					}
				}

			}
		// Reached only when every published column passed, so the map is empty here.
		return errorMap;
	}

	/**
	 * 将字符串中的字段类型和字段长度取出
	 * @param columnTypeStr
	 * @return
	 */
	private Map<String,String> getColTypeAndLength(String columnTypeStr){
		// 返回的值
		Map<String,String> map = new HashMap<String, String>();
		// 字段类型和字段长度
		int beginindex = columnTypeStr.indexOf("(");
		// The input must contain "(" and ")". Text such as "CLOB" gives indexOf -1, and the
		// substring call then throws StringIndexOutOfBoundsException.
		int endindex = columnTypeStr.indexOf(")");
		// For "NUMBER(18,2)", beginindex is 6 and endindex is 11, giving the type "NUMBER" and the
		// length text "18,2".
		String colTypeStr = columnTypeStr.substring(0, beginindex);
		String colLengthStr = columnTypeStr.substring(beginindex + 1, endindex);
		
		// Only the part before a comma is kept, so "18,2" becomes "18" and the scale is dropped.
		if(colLengthStr.indexOf(",")!=-1){
			// 如果含有逗号则截取数字
			colLengthStr = colLengthStr.substring(0, colLengthStr.indexOf(","));
		}
		// The result always holds exactly two keys, "coltype" and "collen".
		map.put("coltype", colTypeStr);
		map.put("collen", colLengthStr);
		return map;
	}
}
