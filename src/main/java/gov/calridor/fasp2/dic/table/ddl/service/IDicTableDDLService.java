/*
 * Declares the table DDL operations as one contract. Every method returns a boolean and may throw
 * AppException. Several operations come in overloaded pairs that name their target either by plain
 * code strings or by a DicTableDTO or DicColumnDTO.
 */
package gov.calridor.fasp2.dic.table.ddl.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.enumclass.TablePartEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;

import java.io.File;
import java.util.Collection;

public interface IDicTableDDLService {
	
	boolean doImport(Collection<DicTableDTO> tableDTOs) throws AppException;
		
	boolean doParseXmlForDto(File xmlfile) throws AppException;
	
	boolean createIndex(String appid, String tablecode) throws AppException;
	
	/**
	 * The no-argument form; the overload below narrows the call with a system code string.
	 */
	boolean expPartition() throws AppException;
	
	boolean expPartition(String tb_systemcode) throws AppException;	
	
	boolean exeDDL(String ddlStr) throws AppException;	
	
	boolean saveDDLV(DicTableDTO table) throws AppException;	
	
	boolean addColDDLV(DicColumnDTO column) throws AppException;
	
	boolean updateDDLV(DicTableDTO table) throws AppException;	
	
	/**
	 * Receives both the prior column definition and the new one, rather than the new one alone.
	 */
	boolean updateColDDLV(DicColumnDTO oldcolumn, DicColumnDTO column) throws AppException;
	
	boolean deleteTableReally(String tablecode) throws AppException;	
	
	/**
	 * Same operation as the string overload above, but identified by the whole table DTO instead
	 * of its code.
	 */
	boolean deleteTableReally(DicTableDTO tableDto) throws AppException;	
	
	boolean deleteColumnReally(String tablecode, String columncode) throws AppException;
	
	/**
	 * Column deletion by DTO pair, matching the table-code and column-code string overload above.
	 */
	boolean deleteColumnReally(DicTableDTO tableDto, DicColumnDTO columnDto) throws AppException;
	
	boolean cleanTableByTablecode(String tablecode) throws AppException;	
	
	/**
	 * 
	 * @Description: 刷新指定表的分区结构
	 * @param tablecode : 表名
	 * @param typeEnum : 分区类型枚举
	 * @return boolean
	 * @throws AppException
	 */
	boolean reflashTablePart(String tablecode, TablePartEnum typeEnum) throws AppException;
}
