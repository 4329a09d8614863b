package gov.calridor.fasp2.dic.table.server.log;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.server.log.dto.DicColumnLogDTO;
import gov.calridor.fasp2.dic.table.server.log.dto.DicTableLogDTO;

import java.util.List;

/**
 *表变更日志Service接口
 */

public interface IDicTableLogService {

	     /**
	     * 将表的字典记录到日志表里面
	     * @param dicTable
	     */
	    public void addTableLog(DicTableDTO dicTable) throws AppException;

	    /**
	     * 将列的字典记录到日志表里面
	     * 如果在删表、改表、加表时，同时要调用 addTableLog(DicTableDTO dicTable)方法来记录表的信息
	     * @param dicColumn
	     */
	    public void addColumnLog(DicColumnDTO dicColumn) throws AppException;

	    public List<DicTableLogDTO> query(String tablecode, String preversion) throws AppException;

	    public List<DicColumnLogDTO> query(String tablecode, String columncode, String preversion) throws AppException;

	    /**
	     * 查询所有表变更日志
	     * @return List<DicTableLogDTO>
	     * @throws AppException 
	     */
	    public List<DicTableLogDTO> queryAllDicTableLogs() throws AppException;

	    /**
	     * 查询所有列变更日志
	     * @return List<DicColumnLogDTO>
	     * @throws AppException 
	     */
	    public List<DicColumnLogDTO> queryAllDicColumnLogs() throws AppException;

	    /***
	     * 通过guid查询表变更日志信息
	     * @param guid
	     * @return DicTableLogDTO
	     * @throws AppException
	     */	
	    public DicTableLogDTO getDicTableLogByGuid(String guid) throws AppException;
	    
	    /***
	     * 通过guid查询列变更日志信息
	     * @param guid
	     * @return DicColumnLogDTO
	     * @throws AppException
	     */	
	    public DicColumnLogDTO getDicColumnLogByGuid(String guid)throws AppException;
	    
	    /***
	     * 通过tablecode查询表变更日志信息
	     * @param tablecode
	     * @return List<DicTableLogDTO>
	     * @throws AppException
	     */
	    public List<DicTableLogDTO> getTableLogByTablecode(String tablecode) throws AppException;

	    /***
	     * 通过tablecode，columncode查询列变更日志信息
	     * @param tablecode
	     * @param columncode
	     * @return List<DicColumnLogDTO>
	     * @throws AppException
	     */
	    public List<DicColumnLogDTO> getColumnLogByTablecode(String tablecode, String columncode) throws AppException;

	    /***
	     * 通过sql语句查询表变更日志信息
	     * @param wheresql
	     * @return List<DicTableLogDTO>
	     * @throws AppException
	     */	
	    public List<DicTableLogDTO> getDicTableLogsByWhereSql(String wheresql) throws AppException;
	    
	    /***
	     * 通过sql语句查询列变更日志信息
	     * @param wheresql
	     * @return List<DicColumnLogDTO>
	     * @throws AppException
	     */
	    public List<DicColumnLogDTO> getDicColumnLogsByWhereSql(String wheresql) throws AppException;
	    
	    public List<DicColumnLogDTO> getDicColumnLogsByTableLogGuid(String tablelogguid) throws AppException;
	    
	    /**
	     * 对fasp_t_dictablestore表进行定期的操作
	     * @throws AppException
	     */
	    public void checkDicTableStoreSize() throws AppException;

}
