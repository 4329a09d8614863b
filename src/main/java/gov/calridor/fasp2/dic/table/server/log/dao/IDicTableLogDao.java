/*
 * Persistence contract for table and column change logs: saving a table or column dictionary entry
 * as a log row, querying by table code (and column code) with a previous version, and fetching all
 * logs or one log by guid.
 */
package gov.calridor.fasp2.dic.table.server.log.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.server.log.dto.DicColumnLogDTO;
import gov.calridor.fasp2.dic.table.server.log.dto.DicTableLogDTO;

import java.util.List;

/**
 *表变更日志Dao接口
 */

public interface IDicTableLogDao {
    public void saveTableLog(DicTableDTO dicTable) throws AppException;

    public void saveColumnLog(DicColumnDTO dicColumn) throws AppException;

    /**
     * The overloads differ only by the extra columncode argument, which selects column logs
     * instead of table logs.
     */
    public List<DicTableLogDTO> query(String tablecode, String preversion) throws AppException;

    public List<DicColumnLogDTO> query(String tablecode, String columncode, String preversion) throws AppException;

	public List<DicTableLogDTO> queryAllDicTableLogs()throws AppException;

	public List<DicColumnLogDTO> queryAllDicColumnLogs()throws AppException;
	
	public DicTableLogDTO getDicTableLogByGuid(String guid)throws AppException;
	
	public DicColumnLogDTO getDicColumnLogByGuid(String guid)throws AppException;
}
