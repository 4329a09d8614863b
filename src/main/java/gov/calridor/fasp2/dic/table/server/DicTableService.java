/*
 * Validates, creates, updates and deletes dictionary table definitions and their columns, keeping
 * a registry in step with the physical database objects. Each operation checks its input and
 * usually reads the stored definition through the query service, then branches on the table type.
 * TABLETYPE_TABLE and TABLETYPE_DVIEW paths only call the registry service. TABLETYPE_UNVIEW paths
 * also run DDL: through the injected DDL service when the app descriptor's islocal is "1",
 * otherwise through a client DDL bean looked up by appid. In most UNVIEW paths DDL runs before the
 * registry write, and the query, registry, DDL and data-element services are used without null
 * checks, so they must be set first.
 */
package gov.calridor.fasp2.dic.table.server;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.enumclass.TablePartEnum;
import gov.calridor.fasp2.dic.enumclass.TableTypeEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.ddl.service.IDicTableDDLService;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.server.reg.IDicTableRegService;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 类型名: DicTableService<br>
 * 包路径: gov.calridor.fasp2.dic.table.server<br>
 */
public class DicTableService implements IDicTableService {

	private static Log logger = LogFactory.getLog(DicTableService.class);

	private ICacheService cachedictable;

	/**
	 * Source of stored table and column definitions; most operations read from it before choosing
	 * a type-specific path.
	 */
	private IDicTableQueryService tablequery;

	/**
	 * Writes the registration records; in each path it is the last collaborator called.
	 */
	private IDicTableRegService REGService;

	/**
	 * Runs physical DDL when the owning app is local; for other apps a client bean is fetched on
	 * each call instead.
	 */
	private IDicTableDDLService DDLService;

	/**
	 * Resolves a column's deid to a data element whose attributes DicUtil.formatAnalyze copies
	 * into the column.
	 */
	private IDataElementService deService;

	/**
	 * 功能描述：保存字典表信息，自动使用当前的省份和年度 添加类型：注册表，虚拟表
	 * 
	 * @see gov.calridor.fasp2.dic.table.service.IDicTableService#saveDicTab(gov.calridor.fasp2.dic.table.dto.DicTableDTO)
	 */
	public boolean saveDicTab(DicTableDTO tableDTO) throws AppException {

		// The checks run in a fixed order and the first failure throws, so a null table is
		// reported before any column or field check.
		if (tableDTO == null) {
			throw new DicTableAppException(
					"11001001",
					"DicTableDTO\u5bf9\u8c61\u4e3anull");
		}

		// A table must arrive with at least one column; an empty column list is rejected like a
		// null one.
		if (tableDTO.getListCol() == null || tableDTO.getListCol().size() < 1) {

			throw new DicTableAppException(
					"11001004",
					"DicColumnDTO\u5bf9\u8c61\u4e3anull");

		}

		if (tableDTO.getTablecode() == null
				|| "".equals(tableDTO.getTablecode())) {

			throw new DicTableAppException(
					"11001002",
					"tablecode\u4e3a\u7a7a\u6216\u7a7a\u5b57\u7b26\u4e32");
		}
		if (tableDTO.getTabletype() == null) {

			throw new DicTableAppException(
					"11001003",
					"tabletype\u4e3anull");
		}
		if (tableDTO.getName() == null || "".equals(tableDTO.getName().trim())) {
			throw new DicTableAppException(
					"11001005",
					"name\u4e3anull\u6216\u4e3a\u7a7a\u5b57\u7b26\u4e32");
		}
		// The appid is required because the UNVIEW path resolves the app descriptor from it and
		// looks up the remote DDL bean by it.
		if (tableDTO.getAppid() == null || "".equals(tableDTO.getAppid().trim())) {
			throw new DicTableAppException(
					"11001009",
					"datatype\u4e3anull\u6216\u7a7a\u5b57\u7b26\u4e32");
		}
		// A year of 0 counts as unset, and both the year and the province are filled from the
		// user's current selection only when blank, so caller values are kept.
		if ((tableDTO.getYear() == null || tableDTO.getYear() == 0)) {

			tableDTO.setYear(SecureUtil.getUserSelectYear());
		}

		if (DicUtil.checkIsNull(tableDTO.getProvince())) {

			tableDTO.setProvince(SecureUtil.getUserSelectProvince());
		}

		// For UNVIEW tables the physical name is derived from the code, e.g. tablecode "emp" with
		// a partition other than NOPATITION gives viewtablename "EMP" and dbtabname "P#EMP"; with
		// a null or NOPATITION partition dbtabname is "EMP" and viewtablename is left as given.
		if (TableTypeEnum.TABLETYPE_UNVIEW.equals(tableDTO.getTabletype())) {
			tableDTO.setDbtabname(tableDTO.getTablecode().toUpperCase());

			// 判断是否使用分表存储
			if (tableDTO.getTablepart() != null
					&& !TablePartEnum.NOPATITION.equals(tableDTO.getTablepart())) {

				tableDTO.setViewtablename(tableDTO.getTablecode().toUpperCase());

				tableDTO.setDbtabname(new StringBuilder("P#").append(
						tableDTO.getTablecode().toUpperCase()).toString());
			}
		}

		// The registry receives the uppercase code; the names derived above were already
		// uppercased, so this order does not change them.
		tableDTO.setTablecode(tableDTO.getTablecode().toUpperCase());
		Collection<DicColumnDTO> colList = tableDTO.getListCol();

		DataElementDTO dedto = null;
		// Columns with no deid are kept unchanged; a deid that resolves to nothing aborts the
		// whole save before any DDL or registry write, because this loop runs first.
		for (DicColumnDTO columnDTO : colList) {
			// 根据列对应的数据元补全列属性
			if (columnDTO.getDeid() == null
					|| "".equals(columnDTO.getDeid().trim())) {
				continue;
			}
			dedto = deService.getDataElementByGuid(columnDTO.getDeid());

			if (dedto != null) {
				DicUtil.formatAnalyze(columnDTO, dedto);
			} else
				throw new DicTableAppException(
						"11001027",
						"\u5217\u5bf9\u5e94\u7684\u6570\u636e\u5143\u5bf9\u8c61\u4e3a\u7a7a");
		}

		if (tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_UNVIEW)) {

			// The descriptor is looked up with the appid lowercased, while the remote DDL bean
			// below is looked up with the appid as given.
			CommonDTO faspDTO = LoadAppidFactory.newInstance().getDTOByAppid(
					tableDTO.getAppid().toLowerCase());

			if (faspDTO == null) {
				throw new DicTableAppException(
						"11001070",
						"\u67e5\u8be2\u4ea7\u54c1\u6240\u5728\u57df\u8fd4\u56de\u7684\u5bf9\u8c61\u4e3a\u7a7a");
			}
			if (faspDTO.getString("islocal") == null) {
				throw new DicTableAppException(
						"11001086",
						"\u5b9e\u4f53\u5bf9\u8c61\u7684islocal\u5c5e\u6027\u4e3a\u7a7a\u6216\u8005\u7a7a\u5b57\u7b26\u4e32");
			}
			// For UNVIEW tables a null tablepart is rejected here, after the islocal check and
			// before any DDL is attempted.
			if (tableDTO.getTablepart() == null) {

				throw new DicTableAppException(
						"11001030",
						"tablepart\u4e3anull\u6216\u7a7a\u5b57\u7b26\u4e32");
			}

			// The local path refuses a dbtabname that already exists in the database, then creates
			// it with saveDDLV; a false result throws, so nothing is registered.
			if ("1".equals(faspDTO.getString("islocal"))) {

				boolean table_flag = DicUtil.isExistTable(tableDTO
						.getDbtabname());

				if (table_flag) {
					throw new DicTableAppException(
							"11001012",
							tableDTO.getDbtabname()
									+ "\u8be5\u8868\u5728\u6570\u636e\u5e93\u4e2d\u5df2\u5b58\u5728");
				}

				boolean succ = DDLService.saveDDLV(tableDTO);

				if (!succ)
					throw new DicTableAppException(
							"11001084",
							"\u6258\u7ba1\u8868\u521b\u5efa\u5931\u8d25");
			} else {
				// The remote path does no existence check of its own; the client's saveDDLV result
				// alone decides whether registration goes ahead.
				IDicTableDDLService clientDDLService = (IDicTableDDLService) ServiceFactory
						.getBean("fasp2.dictable.DDLServiceclient", tableDTO
								.getAppid());

				boolean succ = clientDDLService.saveDDLV(tableDTO);

				if (!succ)
					throw new DicTableAppException(
							"11001084",
							"\u6258\u7ba1\u8868\u521b\u5efa\u5931\u8d25");

			}

			// Registration happens only after DDL reported success on either branch.
			REGService.save(tableDTO);

		} else {

			// TABLE requires a caller-supplied dbtabname, and DVIEW requires both viewtablename
			// and dbtabname; any other non-UNVIEW type is registered without these checks.
			if (TableTypeEnum.TABLETYPE_TABLE.equals(tableDTO.getTabletype())) {
				if (tableDTO.getDbtabname() == null
						|| "".equals(tableDTO.getDbtabname())) {

					throw new DicTableAppException(
							"11001007",
							"dbtablename\u4e3anull\u6216\u7a7a\u5b57\u7b26\u4e32");
				}
			} else if (TableTypeEnum.TABLETYPE_DVIEW.equals(tableDTO
					.getTabletype())) {
				if (tableDTO.getViewtablename() == null
						|| "".equals(tableDTO.getViewtablename())) {

					throw new DicTableAppException(
							"11001008",
							"viewtablename\u4e3anull\u6216\u4e3a\u7a7a\u5b57\u7b26\u4e32");

				}

				if (tableDTO.getDbtabname() == null
						|| "".equals(tableDTO.getDbtabname())) {

					throw new DicTableAppException(
							"11001007",
							"dbtablename\u4e3anull\u6216\u7a7a\u5b57\u7b26\u4e32");
				}
			}

			REGService.save(tableDTO);
		}

		// Every path that does not throw returns true, so failures surface only as exceptions.
		return true;
	}

	/**
	 * 功能描述：添加表字段 添加类型：注册表，虚拟表
	 * 
	 * @see gov.calridor.fasp2.dic.table.service.IDicTableService#saveDicCol(java.lang.String,
	 *      gov.calridor.fasp2.dic.table.dto.DicColumnDTO)
	 */
	public boolean saveDicCol(String tablecode, DicColumnDTO columnDTO)
			throws AppException {

		if (DicUtil.checkIsNull(tablecode)) {

			throw new DicTableAppException(
					"11001002",
					"tablecode\u4e3a\u7a7a\u6216\u7a7a\u5b57\u7b26\u4e32");
		}
		if (columnDTO == null) {
			throw new DicTableAppException(
					"11001004",
					"DicColumnDTO\u5bf9\u8c61\u4e3anull");
		}
		if (DicUtil.checkIsNull(columnDTO.getColumncode())) {
			throw new DicTableAppException(
					"11001080",
					"DicColumnDTO\u5bf9\u8c61columncode\u5c5e\u6027\u4e3anull\u6216\u8005\u7a7a\u5b57\u7b26\u4e32");
		}
		if (DicUtil.checkIsNull(columnDTO.getDbcolumncode())) {
			throw new DicTableAppException(
					"11001042",
					"dbcolumncode\u4e3anull\u6216\u8005\u4e3a\u7a7a\u5b57\u7b26\u4e32");
		}
		// The column's own tablecode wins when set; the argument fills it only when it is blank.
		if (DicUtil.checkIsNull(columnDTO.getTablecode())) {
			columnDTO.setTablecode(tablecode);
		}
		// 默认为非空
		if (columnDTO.getNullable() == null) {
			// Only null is replaced, so an empty string passes through as the nullable flag.
			columnDTO.setNullable("0");
		}
		// Unlike saveDicTab, province and year are always overwritten from the user's selection,
		// never kept from the caller.
		columnDTO.setProvince(SecureUtil.getUserSelectProvince());
		columnDTO.setYear(SecureUtil.getUserSelectYear());

		// Data-element attributes are merged before any DDL, so the DDL call sees the completed
		// column.
		if (!DicUtil.checkIsNull(columnDTO.getDeid())) {

			DataElementDTO dedto = deService.getDataElementByGuid(columnDTO
					.getDeid());
			if (dedto == null) {
				throw new DicTableAppException(
						"11001027",
						columnDTO.getDeid()
								+ "\u5217\u5bf9\u5e94\u7684\u6570\u636e\u5143\u5bf9\u8c61\u4e3a\u7a7a");
			}
			DicUtil.formatAnalyze(columnDTO, dedto);
		}

		// The table is fetched by the uppercased code, and its type is read without a null check.
		DicTableDTO tableDTO = tablequery.getDicTable(tablecode.toUpperCase());

		if (tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_TABLE)) {
			REGService.saveCol(columnDTO);

		} else if (tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_UNVIEW)) {

			// Here the appid is passed without lowercasing, unlike the other methods' descriptor
			// lookups.
			CommonDTO faspDTO = LoadAppidFactory.newInstance().getDTOByAppid(
					tableDTO.getAppid());

			if (faspDTO == null) {
				throw new DicTableAppException(
						"11001070",
						"\u67e5\u8be2\u4ea7\u54c1\u6240\u5728\u57df\u8fd4\u56de\u7684\u5bf9\u8c61\u4e3a\u7a7a");
			}

			// addColDDLV's return value is not checked on either branch, so the registry write
			// follows regardless of it.
			if ("1".equals(faspDTO.getString("islocal"))) {
				// 添加表字段
				DDLService.addColDDLV(columnDTO);
			} else {
				IDicTableDDLService clientDDLService = (IDicTableDDLService) ServiceFactory
						.getBean("fasp2.dictable.DDLServiceclient", tableDTO
								.getAppid());
				// 添加表字段
				clientDDLService.addColDDLV(columnDTO);

			}

			REGService.saveCol(columnDTO);

		}

		else if (tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_DVIEW)) {
			// Any type other than the three handled falls through without writing anything and
			// still returns true.
			REGService.saveCol(columnDTO);
		}
		return true;
	}

	/**
	 * 功能描述：更新字典表信息 添加类型：注册表，虚拟表
	 * 
	 * @see gov.calridor.fasp2.dic.table.service.IDicTableService#updateDicTab(gov.calridor.fasp2.dic.table.dto.DicTableDTO)
	 */
	public boolean updateDicTab(DicTableDTO tableDTO) throws AppException {

		if (tableDTO == null) {
			throw new DicTableAppException(
					"11001001",
					"DicTableDTO\u5bf9\u8c61\u4e3anull");
		}

		// The code is used exactly as given here, with no uppercasing before the lookup.
		String tableCode = tableDTO.getTablecode();

		DicTableDTO oldTableDto = getTablequery().getDicTable(tableCode);

		// The type always comes from the stored definition, so an update cannot change a table's
		// type.
		tableDTO.setTabletype(oldTableDto.getTabletype());
		
		// The stored columns are the reference list that each incoming column is paired with by
		// columnid.
		Collection<DicColumnDTO> oldCols = oldTableDto.getListCol();

		DicColumnDTO oldColumnDTO = null;

		// TABLE updates go straight to the registry; incoming columns are neither validated nor
		// merged with data elements.
		if (TableTypeEnum.TABLETYPE_TABLE.equals(tableDTO.getTabletype())) {

			REGService.update(tableDTO);

		} else if (tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_UNVIEW)) {

			CommonDTO faspDTO = LoadAppidFactory.newInstance().getDTOByAppid(
					tableDTO.getAppid().toLowerCase());
			if (faspDTO == null) {
				throw new DicTableAppException(
						"11001070",
						"\u67e5\u8be2\u4ea7\u54c1\u6240\u5728\u57df\u8fd4\u56de\u7684\u5bf9\u8c61\u4e3a\u7a7a");
			}

			if ("1".equals(faspDTO.getString("islocal"))) {

				// Table-level DDL runs first, then one column DDL per incoming column; a failure
				// on a later column throws after earlier columns' DDL calls have already run.
				boolean succ = DDLService.updateDDLV(tableDTO);

				if (!succ) {
					throw new DicTableAppException(
							"11001050",
							"\u8868\u66f4\u65b0\u5931\u8d25");
				}

				for (DicColumnDTO columnDTO : tableDTO.getListCol()) {

					if (columnDTO.getDeid() != null
							&& !"".equals(columnDTO.getDeid())) {
						DataElementDTO dedto = deService
								.getDataElementByGuid(columnDTO.getDeid());
						if (dedto == null) {
							throw new DicTableAppException(
									"11001027",
									"\u5217\u5bf9\u5e94\u7684\u6570\u636e\u5143\u5bf9\u8c61\u4e3a\u7a7a");
						}
						DicUtil.formatAnalyze(columnDTO, dedto);
					}

					oldColumnDTO = null;
					// Linear search by columnid; after the loop oldColumnDTO holds the match or
					// just the last stored column, e.g. stored ids A,B and incoming C leaves B,
					// which is why the id is compared again below.
					for (Iterator<DicColumnDTO> oldIt = oldCols.iterator(); oldIt
							.hasNext();) {
						oldColumnDTO = oldIt.next();
						if (columnDTO.getColumnid().equals(
								oldColumnDTO.getColumnid())) {
							break;
						}
					}

					// A null here means the stored table has no columns; either way an unmatched
					// incoming column aborts the update.
					if (oldColumnDTO == null || !columnDTO.getColumnid().equals(
							oldColumnDTO.getColumnid())) {
						throw new DicTableAppException(
								"11001052",
								"\u8868\u5b57\u6bb5\u66f4\u65b0\u5931\u8d25");
					}

					// The physical column name is always taken from the stored column, so the
					// caller cannot rename the database column through this update.
					columnDTO.setDbcolumncode(oldColumnDTO.getDbcolumncode());
					succ = DDLService.updateColDDLV(columnDTO, oldColumnDTO);

					if (!succ) {
						throw new DicTableAppException(
								"11001052",
								"\u8868\u5b57\u6bb5\u66f4\u65b0\u5931\u8d25");
					}
				}
			} else {

				// Same flow as the local branch, with every table and column DDL call sent to the
				// app's client bean.
				IDicTableDDLService clientDDLService = (IDicTableDDLService) ServiceFactory
						.getBean("fasp2.dictable.DDLServiceclient", tableDTO
								.getAppid());

				boolean succ = clientDDLService.updateDDLV(tableDTO);

				if (!succ) {
					throw new DicTableAppException(
							"11001050",
							"\u8868\u66f4\u65b0\u5931\u8d25");
				}

				for (DicColumnDTO columnDTO : tableDTO.getListCol()) {

					if (columnDTO.getDeid() != null
							&& !"".equals(columnDTO.getDeid())) {
						DataElementDTO dedto = deService
								.getDataElementByGuid(columnDTO.getDeid());
						if (dedto == null) {
							throw new DicTableAppException(
									"11001027",
									"\u5217\u5bf9\u5e94\u7684\u6570\u636e\u5143\u5bf9\u8c61\u4e3a\u7a7a");
						}
						DicUtil.formatAnalyze(columnDTO, dedto);
					}

					oldColumnDTO = null;
					for (Iterator<DicColumnDTO> oldIt = oldCols.iterator(); oldIt
							.hasNext();) {
						oldColumnDTO = oldIt.next();
						if (columnDTO.getColumnid().equals(
								oldColumnDTO.getColumnid())) {
							break;
						}
					}

					if (oldColumnDTO == null || !columnDTO.getColumnid().equals(
							oldColumnDTO.getColumnid())) {
						throw new DicTableAppException(
								"11001052",
								"\u8868\u5b57\u6bb5\u66f4\u65b0\u5931\u8d25");
					}

					columnDTO.setDbcolumncode(oldColumnDTO.getDbcolumncode());
					succ = clientDDLService.updateColDDLV(columnDTO, oldColumnDTO);

					if (!succ) {
						throw new DicTableAppException(
								"11001052",
								"\u8868\u5b57\u6bb5\u66f4\u65b0\u5931\u8d25");
					}
				}
			}

			// The registry is updated only after the table and all column DDL calls succeeded.
			REGService.update(tableDTO);

		} else if (tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_DVIEW)) {

			REGService.update(tableDTO);

		}

		return true;
	}

	/**
	 * 功能描述：更新字典表字段信息 添加类型：注册表，虚拟表
	 * 
	 * @see gov.calridor.fasp2.dic.table.service.IDicTableService#updateDicCol(java.lang.String,
	 *      gov.calridor.fasp2.dic.table.dto.DicColumnDTO)
	 */
	public boolean updateDicCol(String tablecode, DicColumnDTO columnDTO)
			throws AppException {

		// Only blankness of the argument is checked; the lookups below use the column's own
		// tablecode instead.
		if (tablecode == null || "".equals(tablecode)) {
			throw new DicTableAppException(
					"11001002",
					"tablecode\u4e3a\u7a7a\u6216\u7a7a\u5b57\u7b26\u4e32");
		}
		if (columnDTO == null) {
			throw new DicTableAppException(
					"11001085",
					"\u8be5\u5217\u4fe1\u606f\u6ca1\u6709\u8868\u5b9a\u4e49");
		}

		// Both lookups use columnDTO.getTablecode(), and neither result is null-checked before
		// use.
		DicTableDTO tableDTO = tablequery.getDicTable(columnDTO.getTablecode());
		DicColumnDTO oldColumnDTO = tablequery.getDicColumnDTO(columnDTO
				.getTablecode(), columnDTO.getColumncode());

		if (tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_TABLE)) {
			REGService.updateCol(columnDTO);

		} else if (tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_UNVIEW)) {

			CommonDTO faspDTO = LoadAppidFactory.newInstance().getDTOByAppid(
					tableDTO.getAppid().toLowerCase());
			if (faspDTO == null) {
				throw new DicTableAppException(
						"11001070",
						"\u67e5\u8be2\u4ea7\u54c1\u6240\u5728\u57df\u8fd4\u56de\u7684\u5bf9\u8c61\u4e3a\u7a7a");
			}
			// The DDL target is chosen once, local service or client bean, and reused by every
			// change check below.
			IDicTableDDLService ddl = DDLService;
			if (!"1".equals(faspDTO.getString("islocal"))) {
				ddl = (IDicTableDDLService) ServiceFactory.getBean(
						"fasp2.dictable.DDLServiceclient", tableDTO.getAppid());
			}

			// Each check can call updateColDDLV on its own, so one update may issue DDL up to
			// three times; scale counts only when the old scale is nonzero and default value only
			// when the old default is non-null.
			if (oldColumnDTO.getScale() != 0
					&& oldColumnDTO.getScale() != columnDTO.getScale()) {

				ddl.updateColDDLV(columnDTO, oldColumnDTO);
			}
			if (oldColumnDTO.getDefaultvalue() != null
					&& !oldColumnDTO.getDefaultvalue().equals(
							columnDTO.getDefaultvalue())) {
				ddl.updateColDDLV(columnDTO, oldColumnDTO);
			}

			// 字段长度不等，更新数据库长度
			if (oldColumnDTO.getDatalength() != columnDTO.getDatalength()) {
				ddl.updateColDDLV(columnDTO, oldColumnDTO);
			} else {
				if (!oldColumnDTO.getColumncode()
						.equals(columnDTO.getColumncode())) {
					// 列编码不一样，进行修改
					ddl.updateColDDLV(columnDTO, oldColumnDTO);
				} else {
					REGService.updateCol(columnDTO);
				}
			}
		} else if (tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_DVIEW)) {

			REGService.updateCol(columnDTO);
		}
		return true;
	}

	/**
	 * 功能描述：删除字典表信息 删除类型：注册表，虚拟表
	 * 
	 * @see gov.calridor.fasp2.dic.table.service.IDicTableService#deleteDicTab(java.lang.String)
	 */
	public boolean deleteDicTab(String tablecode) throws AppException {

		if (tablecode == null || "".equals(tablecode)) {
			throw new DicTableAppException(
					"11001002",
					"tablecode\u4e3a\u7a7a\u6216\u7a7a\u5b57\u7b26\u4e32");
		}
		// The code is not uppercased here, unlike saveDicCol and deleteDicCol.
		DicTableDTO tableDTO = tablequery.getDicTable(tablecode);

		if (tableDTO == null) {
			throw new DicTableAppException(
					"11001001",
					"DicTableDTO\u5bf9\u8c61\u4e3anull");
		}

		// TABLE and DVIEW only lose their registration; every other type also has its physical
		// table dropped.
		if (tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_TABLE)
				|| tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_DVIEW)) {
			REGService.deleteTable(tableDTO);

		} else {

			CommonDTO faspDTO = LoadAppidFactory.newInstance().getDTOByAppid(
					tableDTO.getAppid().toLowerCase());
			if (faspDTO == null) {
				throw new DicTableAppException(
						"11001070",
						"\u67e5\u8be2\u4ea7\u54c1\u6240\u5728\u57df\u8fd4\u56de\u7684\u5bf9\u8c61\u4e3a\u7a7a");
			}

			if ("1".equals(faspDTO.getString("islocal"))) {
				// The physical drop precedes the registry delete on both branches, and its boolean
				// result is not checked.
				DDLService.deleteTableReally(tableDTO);
				REGService.deleteTable(tableDTO);
			} else {
				IDicTableDDLService clientDDLService = (IDicTableDDLService) ServiceFactory
						.getBean("fasp2.dictable.DDLServiceclient", tableDTO
								.getAppid());

				clientDDLService.deleteTableReally(tableDTO);

				REGService.deleteTable(tableDTO);
			}

		}

		return true;
	}

	/**
	 * 功能描述：删除字典表字段信息 删除类型：注册表，虚拟表
	 * 
	 * @see gov.calridor.fasp2.dic.table.service.IDicTableService#deleteDicCol(java.lang.String,
	 *      java.util.Collection)
	 */
	public boolean deleteDicCol(String tablecode, Collection<String> colnumids)
			throws AppException {

		if (tablecode == null || "".equals(tablecode)) {
			throw new DicTableAppException(
					"11001002",
					"tablecode\u4e3a\u7a7a\u6216\u7a7a\u5b57\u7b26\u4e32");
		}
		// An empty collection is allowed: no columns are resolved and deleteColumn receives an
		// empty list.
		if (colnumids == null) {
			throw new DicTableAppException(
					"11001055",
					"\u8868\u5b57\u6bb5\u96c6\u5408\u5bf9\u8c61\u4e3anull");
		}

		// The table is fetched by the uppercased code, but the column lookups below pass tablecode
		// as given.
		DicTableDTO tableDTO = tablequery.getDicTable(tablecode.toUpperCase());

		Collection<DicColumnDTO> columndtos = new ArrayList<DicColumnDTO>();
		for (Iterator<String> cols = colnumids.iterator(); cols.hasNext();) {

			// Each element is used as a column code for the lookup.
			String columncode = cols.next();

			DicColumnDTO columnDTO = tablequery.getDicColumnDTO(tablecode,
					columncode);

			// The stored deid is treated as an element code; when a data element is found it is
			// replaced by that element's guid, otherwise left unchanged.
			String elementcode = columnDTO.getDeid();

			// 获取数据元guid存到列的数据元编号
			DataElementDTO dedto = deService
					.getDataElementByElementCode(elementcode);

			if (!DicUtil.checkIsNull(dedto)) {

				columnDTO.setDeid(dedto.getGuid());
			}

			columndtos.add(columnDTO);
		}

		if (tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_TABLE)) {
			REGService.deleteColumn(tableDTO, columndtos);

		} else if (tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_UNVIEW)) {

			CommonDTO faspDTO = LoadAppidFactory.newInstance().getDTOByAppid(
					tableDTO.getAppid().toLowerCase());
			if (faspDTO == null) {
				throw new DicTableAppException(
						"11001070",
						"\u67e5\u8be2\u4ea7\u54c1\u6240\u5728\u57df\u8fd4\u56de\u7684\u5bf9\u8c61\u4e3a\u7a7a");
			}
			if ("1".equals(faspDTO.getString("islocal"))) {

				// Every column is dropped physically before the single registry delete covering
				// all of them.
				for (DicColumnDTO columnDTO : columndtos) {
					// 删除字段
					DDLService.deleteColumnReally(tableDTO, columnDTO);
				}
				REGService.deleteColumn(tableDTO, columndtos);
			} else {

				IDicTableDDLService clientDDLService = (IDicTableDDLService) ServiceFactory
						.getBean("fasp2.dictable.DDLServiceclient", tableDTO
								.getAppid());

				for (DicColumnDTO columnDTO : columndtos) {
					// 删除字段
					clientDDLService.deleteColumnReally(tableDTO, columnDTO);
				}
				REGService.deleteColumn(tableDTO, columndtos);
			}

		} else if (tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_DVIEW)) {

			REGService.deleteColumn(tableDTO, columndtos);
		}

		return true;
	}

	/**
	 * 功能描述：删除物理表
	 */
	public boolean delTabR(String tablecode) throws AppException {

		if (DicUtil.checkIsNull(tablecode)) {
			throw new DicTableAppException(
					"11001002",
					"tablecode\u4e3a\u7a7a\u6216\u7a7a\u5b57\u7b26\u4e32");
		}

		// Only the injected local DDL service is used, whatever the table type or islocal value,
		// and the registry is untouched; the DDL result is returned directly.
		DicTableDTO dicTableDTO = tablequery.getDicTable(tablecode);

		return DDLService.deleteTableReally(dicTableDTO);
	}

	public ICacheService getCachedictable() {
		return cachedictable;
	}

	public void setCachedictable(ICacheService cachedictable) {
		this.cachedictable = cachedictable;
	}

	/**
	 * updateDicTab reads the query service through this getter instead of the field, so overriding
	 * it changes which service that method uses.
	 */
	public IDicTableQueryService getTablequery() {
		return tablequery;
	}

	public void setTablequery(IDicTableQueryService tablequery) {
		this.tablequery = tablequery;
	}

	public IDicTableRegService getREGService() {
		return REGService;
	}

	public void setREGService(IDicTableRegService service) {
		REGService = service;
	}

	public IDicTableDDLService getDDLService() {
		return DDLService;
	}

	public void setDDLService(IDicTableDDLService service) {
		DDLService = service;
	}

	public IDataElementService getDeService() {
		return deService;
	}

	public void setDeService(IDataElementService deService) {
		this.deService = deService;
	}
}
