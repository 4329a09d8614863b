/*
 * Contract for maintaining UI configuration records. It adds and updates lists of DTOs, deletes by
 * key or by key columns, and batch deletes with a given SQL statement. It reads records by key,
 * reports a cache name and queries by key or by raw SQL.
 */
package gov.calridor.fasp2.busfw.ui.config;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;

import java.util.List;

public interface IUIComponetconfig {
	public void add(List<UIconfigDTO> list) throws AppException;
	
	public void update(List<UIconfigDTO> list) throws AppException;
	
	public void delete(String column0) throws AppException;
	
	/**
	 * The caller supplies the statement text along with the key values.
	 */
	public void batchDelete(String[] t,String sql) throws AppException;

	public void delete(String t, String[] columns) throws AppException;
	
	public void delete(String t, String column0) throws AppException;
	
	/**
	 * The string argument is passed straight to the implementation.
	 */
	public void initCachserver(String str) throws AppException;
	
	public String getCacherName() throws AppException;
	
	public List<UIconfigDTO> get(String column0) throws AppException;
	
	public List<UIconfigDTO> query(String column0) throws AppException;

	public List<UIconfigDTO> queryBysql(String string) throws AppException;
}
