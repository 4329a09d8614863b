/*
 * Backs up and restores data-dictionary table definitions and their stored data, and offers
 * filtered reads of the table and column change logs. Log reads go to the log service, and some
 * are filtered by operation in memory. Copy and recover calls branch on table type:
 * TABLETYPE_UNVIEW tables go through the log DAO's table-level calls, and other tables go through
 * its data-only calls. The app-wide methods handle the FASP_T_DICTABLE and FASP_T_DICCOLUMN
 * definitions first and then each table of the app id. Collaborators are injected through setters,
 * except the DDL DAO, which is looked up from the service factory when the object is built.
 */
package gov.calridor.fasp2.dic.table.server.recover;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.enumclass.OperationEnum;
import gov.calridor.fasp2.dic.enumclass.TableTypeEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.ddl.dao.DicTableDDLDao;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.server.log.IDicTableLogService;
import gov.calridor.fasp2.dic.table.server.log.dao.DicTableLogDao;
import gov.calridor.fasp2.dic.table.server.log.dto.DicColumnLogDTO;
import gov.calridor.fasp2.dic.table.server.log.dto.DicTableLogDTO;
import gov.calridor.fasp2.dic.table.server.log.dto.DicTableStoreDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;
import gov.calridor.fasp2.dic.util.DicUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DicTableRecoverService implements IDicTableRecoverService {
	//数据字典日志接口
	private IDicTableLogService logService = null;
	//数据字典表定义管理服务接口
	private IDicTableService dicTableService = null;
	//数据操作接口
	private DicTableLogDao logDao = null;
	/**
	 * Supplies table definitions by table code and by app id to the copy, recover and clear loops.
	 */
	private IDicTableQueryService queryService = null;
	/**
	 * Resolved during construction, so the named bean must already be available when this service
	 * is created. It is only used to check for and drop a physical table when recovery finds no
	 * stored snapshot.
	 */
	private DicTableDDLDao ddlDao = (DicTableDDLDao)ServiceFactory.getBean("fasp2.dic.dictable.ddldao");
	
	public IDicTableLogService getLogService() {
		return logService;
	}
	public DicTableLogDao getLogDao() {
		return logDao;
	}
	public void setLogDao(DicTableLogDao logDao) {
		this.logDao = logDao;
	}
	public void setLogService(IDicTableLogService logService) {
		this.logService = logService;
	}
	public IDicTableService getDicTableService() {
		return dicTableService;
	}
	public void setDicTableService(IDicTableService dicTableService) {
		this.dicTableService = dicTableService;
	}
	public IDicTableQueryService getQueryService() {
		return queryService;
	}
	public void setQueryService(IDicTableQueryService queryService) {
		this.queryService = queryService;
	}
	@Override
	public List<DicTableLogDTO> getAllDicTableLogs() throws AppException {
		return logService.queryAllDicTableLogs();
	}
	@Override
	public List<DicColumnLogDTO> getAllDicColumnLogs() throws AppException {
		return logService.queryAllDicColumnLogs();
	}
	@Override
	public List<DicTableLogDTO> getDicTableLog(String tablecode,
			OperationEnum operation) throws AppException {
		// Fetches every log of the table, then keeps those whose operation equals the argument. If
		// nothing matches, the result is an empty list, and a null operation matches nothing.
		List<DicTableLogDTO> logList = logService.getTableLogByTablecode(tablecode);
		List<DicTableLogDTO> ret = new ArrayList<DicTableLogDTO>();
		for (DicTableLogDTO tableLogDTO : logList) {
			if(tableLogDTO.getOperation().equals(operation)){
				ret.add(tableLogDTO);
			}
		}
		return ret;
	}
	@Override
	public List<DicColumnLogDTO> getDicColumnLog(String tablecode,
			String columncode, OperationEnum operation) throws AppException {
		// Same filtering as the table-log read, applied to the logs of one column of one table.
		List<DicColumnLogDTO> collogList = logService.getColumnLogByTablecode(tablecode, columncode);
		List<DicColumnLogDTO> ret = new ArrayList<DicColumnLogDTO>();
		for (DicColumnLogDTO collogDto : collogList) {
			if(collogDto.getOperation().equals(operation)){
				ret.add(collogDto);
			}
		}
		return ret;
	}
	@Override
	public boolean recoverDicTable(DicTableDTO dicTableDTO,String preVersion) throws AppException{
		// Runs the store-size check before the definition is saved, so it happens on every call
		// whatever the table type.
		logDao.checkDicTableStoreSize();

		boolean succ = dicTableService.saveDicTab(dicTableDTO);
		// Physical data is restored only when the save succeeded and the table is
		// TABLETYPE_UNVIEW. In every other case the save result is returned unchanged.
		if(succ && dicTableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_UNVIEW)){
			// The log guid travels in the DTO's generic map under the key tablelogguid. It selects
			// the stored snapshot that belongs to that log entry.
			String tablelogguid = (String) dicTableDTO.get("tablelogguid");
			DicTableStoreDTO tableStoreDTO = logDao.getDicTableStoreByTableLogGuid(tablelogguid);
			if(tableStoreDTO!=null){
				String storeTableName = tableStoreDTO.getAfterOpeTableName();
				String tableName = dicTableDTO.getDbtabname();
				// Restores the target table from the snapshot table named in the store record.
				logDao.recoverTable(tableName,storeTableName);
				return true;
			}else{
				// With no snapshot, the physical table is dropped if Oracle's user_tables view
				// shows a table with exactly this name in the current schema, and the call then
				// fails. The name match is exact, so dbtabname must have the same case as the
				// stored name.
				String sql = "select count(1) from user_tables t where t.table_name = ?";
				int count = ddlDao.queryForInt(sql, new Object[]{dicTableDTO.getDbtabname()});
				if(count>0){
					ddlDao.deleteTable(dicTableDTO);
				}
				throw new DicTableAppException("恢复表中数据出现异常",dicTableDTO.getDbtabname()+"数据恢复出现异常");
			}
		}
		return succ;
	}
	@Override
	public boolean recoverDicColumn(DicTableDTO dicTableDTO,DicColumnDTO dicColumnDTO,String preVersion) throws AppException {
		logDao.checkDicTableStoreSize();
		
		String tablecode = dicTableDTO.getTablecode();
		// Saves the column definition under the owning table's code.
		boolean succ = dicTableService.saveDicCol(tablecode, dicColumnDTO);
		if(succ){
			dicTableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_UNVIEW);
		}
		return true;
	}
	@Override
	public DicTableLogDTO getDicTableLog(String guid) throws AppException{
		// Rejects a null or empty guid before the log service is queried.
		if(DicUtil.checkIsNull(guid)) throw new DicTableAppException("11001073","DicTableDTO类columns属性为null或个数小于1");
		return logService.getDicTableLogByGuid(guid);
	}
	@Override
	public DicColumnLogDTO getDicColumnLog(String guid) throws AppException{
		if(DicUtil.checkIsNull(guid)) throw new DicTableAppException("11001074","列日志对象的guid为空或者空字符串");
		return logService.getDicColumnLogByGuid(guid);
	}
	@Override
	public List<DicTableLogDTO> getDicTableLogsByWhereSql(String wheresql) throws AppException{
		return logService.getDicTableLogsByWhereSql(wheresql);
	}
	@Override
	public List<DicColumnLogDTO> getDicColumnLogsByWhereSql(String wheresql) throws AppException{
		return logService.getDicColumnLogsByWhereSql(wheresql);
	}
	@Override
	public List<DicColumnLogDTO> getDicColumnLogsByTableLogGuid(String tablelogguid) throws AppException{
		if(DicUtil.checkIsNull(tablelogguid)) throw new DicTableAppException("11001073","DicTableDTO类columns属性为null或个数小于1");
		return logService.getDicColumnLogsByTableLogGuid(tablelogguid);
	}
	@Override
	public boolean copyDicTable(DicTableDTO dicTableDTO) throws AppException {
		// A DAO result of false is turned into an exception, so a normal return always means the
		// copy succeeded.
		if(DicUtil.checkIsNull(dicTableDTO)) throw new DicTableAppException("11001001","DicTableDTO对象为null");
		//根据表的类型进行区分
		boolean succ = false;
		if(dicTableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_UNVIEW)){
			succ = logDao.copyXMLDictable(dicTableDTO);
		}else{
			succ = logDao.copyDicTableAndColumn(dicTableDTO);
		}
		if(!succ){
			throw new DicTableAppException("11001081","导入脚本备份数据失败");
		}
		return true;
	}
	@Override
	public boolean recoverDicTable(DicTableDTO dicTableDTO) throws AppException {
		if(DicUtil.checkIsNull(dicTableDTO)) throw new DicTableAppException("11001001","DicTableDTO对象为null");
		// Non-UNVIEW tables get only their rows restored. UNVIEW tables get both the physical
		// table and its data.
		if(!dicTableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_UNVIEW)){
			logDao.recoverDatas(dicTableDTO);
		}else{
			logDao.recoverTableAndDatas(dicTableDTO);
		}
		return true;
	}
	@Override
	public boolean clearTableStore(String tablecode) throws AppException {
		if(DicUtil.checkIsNull(tablecode)) throw new DicTableAppException("11001002","tablecode为空或空字符串");
		return logDao.clearTableStore(tablecode);
	}
	@Override
	public boolean clearTableStore() throws AppException {
		return logDao.clearTableStore();
	}
	@Override
	public boolean copyDicTableAndDicColumn() throws AppException{
		//备份字典表
		DicTableDTO dicTableDTO = queryService.getDicTable("FASP_T_DICTABLE");
		copyDicTable(dicTableDTO);
		//备份字典表字段
		dicTableDTO = queryService.getDicTable("FASP_T_DICCOLUMN");
		copyDicTable(dicTableDTO);
		return true;
	}
	@Override
	public boolean copyDicTableAndDicColumn(String version) throws AppException{
		//备份字典表
		DicTableDTO dicTableDTO = queryService.getDicTable("FASP_T_DICTABLE");
		// Unlike the unversioned variant, these DAO calls are fixed per table rather than chosen
		// by type, and their boolean results are ignored. The method therefore returns true unless
		// a call throws.
		logDao.copyXMLDictable(dicTableDTO, version);
		//备份字典表字段
		dicTableDTO = queryService.getDicTable("FASP_T_DICCOLUMN");
		logDao.copyDicTableAndColumn(dicTableDTO, version);
		return true;
	}
	@Override
	public boolean copyAllDicTables(String appid) throws AppException {
		// Copies every table of the app in turn. The first failure throws and ends the loop, and
		// tables already copied stay copied.
		Collection<DicTableDTO> dicTableList = queryService.getDicTablesByAppID(appid);
		for (DicTableDTO dicTableDTO : dicTableList) {
			copyDicTable(dicTableDTO);
		}
		return true;
	}
	@Override
	public boolean recoverDicTable(String appid,String version) throws AppException {
		if(DicUtil.checkIsNull(appid)) throw new DicTableAppException("11001006","appid为null或空字符串");
		// The version must exist for this app before anything is restored, so a bad version leaves
		// all data untouched.
		if(!logDao.isContainVersion(version, appid)) throw new DicTableAppException("11001087","该版本号对应的备份数据部存在，不能进行恢复");
		//恢复字典表数据
		DicTableDTO dicTableDTO = queryService.getDicTable("FASP_T_DICTABLE");
		logDao.recoverDatas(dicTableDTO,version);
		//恢复字典表字段数据
		dicTableDTO = queryService.getDicTable("FASP_T_DICCOLUMN");
		logDao.recoverDatas(dicTableDTO,version);
		//恢复appid下的所有表
		Collection<DicTableDTO> tableList = queryService.getDicTablesByAppID(appid);
		for (DicTableDTO tableDTO : tableList) {
			// Same type split as the single-table recover, but reading from the given version.
			if(tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_UNVIEW))
				logDao.recoverTableAndDatas(tableDTO,version);
			else
				logDao.recoverDatas(tableDTO,version);
		}
		return true;
	}
	@Override
	public boolean copyAllDicTables(String appid, String version) throws AppException {
		// Thrown without a code or message, unlike the other app id checks.
		if(DicUtil.checkIsNull(appid)) throw new DicTableAppException();
		// Runs the DAO's version check for this app before any table is copied.
		logDao.checkVersionByAppid(appid, version);
		Collection<DicTableDTO> dicTableList = queryService.getDicTablesByAppID(appid);
		for (DicTableDTO dicTableDTO : dicTableList) {
			copyDicTable(dicTableDTO,version);
		}
		return true;
	}
	/**
	 * Not declared on the interface. It is the versioned counterpart of copyDicTable, with the
	 * same type routing and the same false-to-exception rule.
	 */
	public boolean copyDicTable(DicTableDTO dicTableDTO,String version) throws AppException {
		if(DicUtil.checkIsNull(dicTableDTO)) throw new DicTableAppException("11001001","DicTableDTO对象为null");
		//根据表的类型进行区分
		boolean succ = false;
		if(dicTableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_UNVIEW)){
			succ = logDao.copyXMLDictable(dicTableDTO, version);
		}else{
			succ = logDao.copyDicTableAndColumn(dicTableDTO, version);
		}
		if(!succ){
			throw new DicTableAppException("11001081","导入脚本备份数据失败");
		}
		return true;
	}
	@Override
	public boolean recoverDicTable(String appid) throws AppException {
		if(DicUtil.checkIsNull(appid)) throw new DicTableAppException("11001006","appid为null或空字符串");
		//恢复字典表数据
		DicTableDTO dicTableDTO = queryService.getDicTable("FASP_T_DICTABLE");
		// Unversioned recovery runs each metadata table through the single-table recover, which
		// branches on its type.
		recoverDicTable(dicTableDTO);
		//恢复字典表字段数据
		dicTableDTO = queryService.getDicTable("FASP_T_DICCOLUMN");
		recoverDicTable(dicTableDTO);
		//恢复appid下的非视图表
		Collection<DicTableDTO> tableList = queryService.getDicTablesByAppID(appid);
		for (DicTableDTO tableDTO : tableList) {
			// Only TABLETYPE_UNVIEW tables of the app are restored here, and other types are
			// skipped. For example, an app with one UNVIEW table and one other table restores just
			// the first.
			if(tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_UNVIEW))
			recoverDicTable(tableDTO);
		}
		return true;
	}
	@Override
	public boolean clearTableStoreByAppid(String appid) throws AppException {
		if(DicUtil.checkIsNull(appid)) throw new DicTableAppException("11001006","appid为null或空字符串");
		Collection<DicTableDTO> tableList = queryService.getDicTablesByAppID(appid);
		for (DicTableDTO tableDTO : tableList) {
			// Clears stored copies only for UNVIEW tables. Each call goes through
			// clearTableStore(tablecode), so an empty table code would throw there and end the
			// loop.
			if(tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_UNVIEW))
				clearTableStore(tableDTO.getTablecode());
		}
		return true;
	}
}
