/*
 * Defines the column dictionary data operations that ColumnDAO implements: batch create, update
 * and delete over lists of ColumnDTO, lookups by table code, template link or source element, the
 * cached custom-data-ref list, and two boolean database checks.
 */
package gov.calridor.fasp.dic.column.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.util.List;

public interface IColumnDAO {

    public List findColumnByTableCode(String fTableCode);

    public List createColumn(List columns);

    public List updateColumn(List columns) throws AppException;

    public List deleteColumn(List columns);

    public ColumnDTO verifyColumns(String fcolumnCode, String fTableCode);
    
    /**
     * In ColumnDAO, true means the query returned no row.
     */
    public boolean doCustomCheck(String checkSql);

    public List findAllCustomDataRef();
    
    /**
     * Reads the table of the first element, so the list must not be empty.
     */
    public TableDTO loadTableDTO(List columns);
    
    public void updateOtherColumn(ColumnDTO templateColumnDTO) throws AppException;

	/**
	 * @param tableCode 表编码
	 * @param sourceElement 来源数据元编码
	 * @throws AppException 
	 */
	ColumnDTO findColumnBySourceElement(String tableCode, String sourceElement) throws AppException;
	
	public boolean checkPhysicalTable(String tablecode); 
    
}
