/*
 * Declares the registration contract for data dictionary tables and columns: saving, updating,
 * deleting and recovering them, listing deleted tables and listing apps, each able to throw
 * AppException.
 */
package gov.calridor.fasp2.dic.table.server.reg;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IDicTableRegService {
	boolean save(DicTableDTO tableDTO) throws AppException ;
	
	boolean saveCol(DicColumnDTO columnDTO) throws AppException ;

	boolean update(DicTableDTO tableDTO) throws AppException ;
	
	boolean updateCol(DicColumnDTO columnDTO) throws AppException ;
	
	/**
	 * Deletion is offered by table code or by DTO; deleteTab returns a String and one deleteColumn
	 * variant returns a Map, so those report results as data rather than a boolean.
	 */
	boolean deleteTable(String tabcode) throws AppException ;
	
	boolean deleteTable(DicTableDTO tableDTO) throws AppException ;
	
	String deleteTab(String tabcode) throws AppException ;
	
	Map<String, Object> deleteColumn(String tabcode, Collection<String> columncodes) throws AppException;

	boolean deleteColumn(DicTableDTO tableDTO,Collection<gov.calridor.fasp2.dic.table.dto.DicColumnDTO> columns) throws AppException ;

	boolean deleteCol(DicTableDTO tableDTO, Collection<String> columncodes) throws AppException;
	
	boolean recoverTable(String tablecode) throws AppException ;

	boolean recoverColumn(String columncode) throws AppException ;

	Collection<DicTableDTO> getDelDicTable() throws AppException;
	
	List getApps() throws AppException;

}
