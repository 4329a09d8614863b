/*
 * Declares the dictionary DAO contract that DicTableDao implements: saving, updating, reading and
 * deleting table and column definitions, with separate methods for extension-table rows. Each
 * write reports success as a boolean.
 */
package gov.calridor.fasp2.dic.table.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IDicTableDao {

	public boolean saveTable(DicTableDTO dto) throws AppException;

	/**
	 * In DicTableDao the Ex variants write only the extension row for the DTO's exp suffix, never
	 * the core row.
	 */
	public boolean saveTableEx(DicTableDTO dto) throws AppException;

	public boolean saveAll(Collection<Map> dtos) throws AppException;

	public boolean saveColumn(DicColumnDTO coldto) throws AppException;

	public boolean saveColumnEx(DicColumnDTO coldto) throws AppException;

	public boolean addCol(DicColumnDTO dto) throws AppException;

	public boolean delTable(String tablecode) throws AppException;

	public List<DicColumnDTO> getDicColumnByTabcode(String tabcode) throws AppException;

	public boolean delAllColByTabcode(String tabcode) throws AppException;

	public boolean delCol(String tabcode, String columncode) throws AppException;

	public boolean updateTab(DicTableDTO dto) throws AppException;

	public boolean updateCol(DicColumnDTO dto) throws AppException;
	
	/**
	 * DicTableDao runs one query for both lookups; this one throws AppException when nothing
	 * matches, and the next returns null.
	 */
	public DicTableDTO geTableDTOByCode(String tablecode) throws AppException;
	
	public DicTableDTO getDicTableDTOByCode(String tablecode) throws AppException;
	
	public DicColumnDTO getDicColumnDTO(String tablecode, String columncode) throws AppException ;

	/**
	 * DicTableDao returns an empty DTO rather than null when no column has this id.
	 */
	public DicColumnDTO getDicColumnDTO(String columnid) throws AppException;

	public boolean impXml(DicTableDTO dto) throws AppException;

	public boolean impXmlAll(Collection<DicTableDTO> dtos) throws AppException;
	
	public boolean isUnique(String  tablecode,String column,Object data) throws AppException;

	// 能否修改或删除
	public boolean getDeleteTable(String tablecode, String isuses) throws AppException;

	public Collection<DicTableDTO> getDelDicTable() throws AppException; 

	public Collection<DicColumnDTO> getDeOrDsCol(String cetype, String guid) throws AppException;
	public boolean delMoreColByColIds(String columnids) throws AppException;
}
