/*
 * Carries out create, update and delete of table and column definitions by passing each DTO to the
 * registration service, and for the TABLETYPE_UNVIEW type also to the DDL service, with the path
 * picked by table type. For column work the type comes from the stored table fetched through the
 * query service, not from the column DTO. Where both services act, the DDL call comes first, and
 * in saveDicCol and updateDicTab registration happens only if that call returned true. All
 * collaborators arrive through the setters and must be set before any operation runs.
 */
package gov.calridor.fasp2.dic.table.client.service;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.enumclass.TableTypeEnum;
import gov.calridor.fasp2.dic.table.ddl.service.IDicTableDDLService;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.server.reg.IDicTableRegService;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DicTableService implements IDicTableService {
	/**
	 * 创建日志
	 */
	private static Log logger = LogFactory.getLog(DicTableService.class);//创建日志对象
	private ICacheService cachedictable;// 表和表列的缓存对象
	private IDicTableQueryService tablequery;// 表查询服务
	private IDicTableRegService REGService;// 注册服务
	private IDicTableDDLService DDLService;// DDL语句服务

	/** 新增表的操作 */
	public boolean saveDicTab(DicTableDTO tableDTO) throws AppException {
		// A null DTO stops here with code 11001001 before any service is touched.
		if (tableDTO == null) {
			throw new AppException("11001001", "DicTableDTO\u5bf9\u8c61\u4e3anull");
		} else {
			// A type matching none of the three constants calls no service and still reaches
			// return true.
			if (tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_TABLE)) {// 表类型
				REGService.save(tableDTO);
			} else if (tableDTO.getTabletype().equals(
					TableTypeEnum.TABLETYPE_UNVIEW)) {// 定义视图
				// The DDL step runs before registration and its result is not checked, so
				// registration follows whenever saveDDLV returns without throwing.
				DDLService.saveDDLV(tableDTO);
				REGService.save(tableDTO);
			} else if (tableDTO.getTabletype().equals(
					TableTypeEnum.TABLETYPE_DVIEW)) {// 动态视图
				REGService.save(tableDTO);
			}
			return true;
		}

	}

	/** 增加列的操作 */
	public boolean saveDicCol(String tablecode, DicColumnDTO columnDTO)
			throws AppException {
		if (columnDTO == null) {
			throw new AppException("11001004", "DicColumnDTO\u5bf9\u8c61\u4e3anull");
		} else {
			// The table code checked and used comes from the column DTO; the tablecode parameter
			// is not read.
			if (columnDTO.getTablecode() == null
					|| "".equals(columnDTO.getTablecode())) {// 表号为null或空字符串
				throw new AppException("11001002", "tablecode\u4e3a\u7a7a\u6216\u7a7a\u5b57\u7b26\u4e32");
			} else {
				// The stored table's type decides the branch, and its result is used without a
				// null check.
				DicTableDTO tableDTO = tablequery.getDicTable(columnDTO
						.getTablecode());
				if (tableDTO.getTabletype()
						.equals(TableTypeEnum.TABLETYPE_TABLE)) {// 表类型
					REGService.saveCol(columnDTO);
				} else if (tableDTO.getTabletype().equals(
						TableTypeEnum.TABLETYPE_UNVIEW)) {// 非侵入视图
					// Registration waits on DDL success: a false return leaves the column
					// unregistered while the method still returns true.
					if (DDLService.addColDDLV(columnDTO)) {
						REGService.saveCol(columnDTO);
					}
				} else if (tableDTO.getTabletype().equals(
						TableTypeEnum.TABLETYPE_DVIEW)) {// 动态视图
					REGService.saveCol(columnDTO);
				}
				return true;
			}
		}
	}

	/** 更新表的操作 */
	public boolean updateDicTab(DicTableDTO tableDTO) throws AppException {
		if (tableDTO == null) {
			throw new AppException("11001001", "DicTableDTO\u5bf9\u8c61\u4e3anull");
		} else {
			if (tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_TABLE)) {// 表类型
				REGService.update(tableDTO);
			} else if (tableDTO.getTabletype().equals(
					TableTypeEnum.TABLETYPE_UNVIEW)) {// 定义视图
				// The registry is updated only when updateDDLV returns true, matching the column
				// rule above.
				if (DDLService.updateDDLV(tableDTO)) {
					REGService.update(tableDTO);
				}
			} else if (tableDTO.getTabletype().equals(
					TableTypeEnum.TABLETYPE_DVIEW)) {// 动态视图
				REGService.update(tableDTO);
			}
			return true;
		}
	}

	/** 更新列的操作 */
	public boolean updateDicCol(String tablecode, DicColumnDTO columnDTO)
			throws AppException {
		if (columnDTO == null) {
			// Unlike the other checks, this error carries an empty code.
			throw new AppException("", "\u8be5\u5217\u4fe1\u606f\u6ca1\u6709\u8868\u5b9a\u4e49", "\u8be5\u5217\u4fe1\u606f\u6ca1\u6709\u8868\u5b9a\u4e49");
		} else {
			DicTableDTO tableDTO = tablequery.getDicTable(columnDTO
					.getTablecode());
			// The stored column is read before any change so each property below can be compared
			// with the incoming one.
			DicColumnDTO oldColumnDTO = tablequery.getDicColumnDTO(columnDTO
					.getTablecode(), columnDTO.getColumncode());

			if (tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_TABLE)) {// 表类型
				REGService.updateCol(columnDTO);
			} else if (tableDTO.getTabletype().equals(
					TableTypeEnum.TABLETYPE_UNVIEW)) {// 非侵入视图
				// 原小数位数为0时，不修改列
				if (oldColumnDTO.getScale() != 0
						&& oldColumnDTO.getScale() != columnDTO.getScale()) {
					// Example: stored scale 2 and new scale 4 triggers DDL; stored scale 0 and new
					// scale 4 does not.
					DDLService.updateColDDLV(columnDTO, oldColumnDTO);
				}
				// These checks are independent, so one update that changes scale, default and
				// length calls updateColDDLV three times. A null stored default skips this check
				// even when a new default is given.
				if (oldColumnDTO.getDefaultvalue() != null
						&& !oldColumnDTO.getDefaultvalue().equals(
								columnDTO.getDefaultvalue())) {
					DDLService.updateColDDLV(columnDTO, oldColumnDTO);
				}
				// REGService.updateCol runs only when both data length and column code are
				// unchanged; a length or code change goes through DDL alone. Example: only the
				// scale changes from 2 to 4, giving one DDL call followed by updateCol.
				if (oldColumnDTO.getDatalength() != columnDTO.getDatalength()) {
					DDLService.updateColDDLV(columnDTO, oldColumnDTO);
				} else if (!oldColumnDTO.getColumncode().equals(
						columnDTO.getColumncode())) {
					DDLService.updateColDDLV(columnDTO, oldColumnDTO);
				} else {
					REGService.updateCol(columnDTO);
				}
			} else if (tableDTO.getTabletype().equals(
					TableTypeEnum.TABLETYPE_DVIEW)) {// 动态视图
				REGService.updateCol(columnDTO);
			}
			return true;
		}
	}

	/**
	 * 删除表的操作
	 * 
	 * @throws AppException
	 */
	public boolean deleteDicTab(String tablecode) throws AppException {
		if (tablecode == null || "".equals(tablecode)) {
			throw new AppException("11001002", "tablecode\u4e3a\u7a7a\u6216\u7a7a\u5b57\u7b26\u4e32");
		} else {
			DicTableDTO dicTableDTO = tablequery.getDicTable(tablecode);
			REGService.deleteTable(dicTableDTO);
			return true;
		}
	}

	/**
	 * 删除列的操作
	 * 
	 * @throws AppException
	 */
	public boolean deleteDicCol(String tablecode,
			Collection<String> colnumids) throws AppException {
		if (tablecode == null || "".equals(tablecode)) {
			throw new AppException("11001002", "tablecode\u4e3a\u7a7a\u6216\u7a7a\u5b57\u7b26\u4e32");
		} else {
			// A null collection throws an AppException with no code; an empty one passes, and
			// deleteColumn receives an empty list.
			if (colnumids == null) {
				throw new AppException();
			} else {
				DicTableDTO dicTableDTO = tablequery.getDicTable(tablecode);
				Collection<DicColumnDTO> columnDTOList = new ArrayList<DicColumnDTO>();
				if (colnumids.size() > 0) {
					for (String columncode : colnumids) {
						DicColumnDTO columnDTO = tablequery.getDicColumnDTO(
								tablecode, columncode);
						// Codes with no stored column are dropped without error, e.g. three codes
						// with one unknown yield two DTOs.
						if (columnDTO != null)
							columnDTOList.add(columnDTO);
					}
				}
				REGService.deleteColumn(dicTableDTO, columnDTOList);
				return true;
			}
		}
	}

	/** 表的注册回退 */
	public boolean delTabR(String tablecode) throws AppException {

		return false;
	}

	public ICacheService getCachedictable() {
		return cachedictable;
	}

	public void setCachedictable(ICacheService cachedictable) {
		this.cachedictable = cachedictable;
	}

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

}
