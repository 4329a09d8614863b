/*
 * Data-access contract for UI configuration records grouped by kind: query forms, edit forms,
 * functions, tables and columns, plus a common-source lookup. Each kind repeats the same pattern:
 * query by a key map, delete by a key and column array, batch delete, and insert or update from a
 * list. No method declares a checked exception, unlike IUIComponetconfig.
 */
package gov.calridor.fasp2.busfw.ui.dao;

import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;

import java.util.List;
import java.util.Map;

public interface IUIconfigManageService {

	public List<UIconfigDTO> queryUIqueryformBykey(Map key) ;
	
	public List<UIconfigDTO> queryUIqueryform(Map UIqueryformKey) ;

	public void deleteUIeditformBykey(String colmn0,String[] columns) ;
	
	public void batchdeleteUIeditformBykey(String[] tablecode,String sql);
	
	/**
	 * Raw List parameters leave the element type unchecked at compile time.
	 */
	public void insertUIeditform(List UIconfigList) ;

	public void updateUIeditform(List UIconfigList) ;
	
	public List<UIconfigDTO> queryUIeditformByKey(Map UIeditformKey) ;
	
	public List<UIconfigDTO> queryUIeditform(Map UIeditformKey) ;
	
	public void deleteUIqueryformBykey(String colmn0,String[] columns) ;
	
	public void batchdeleteUIqueryformBykey(String[] tablecode,String sql);
	
	public void insertUIqueryform(List UIconfigList) ;
	
	public void updateUIqueryform(List UIconfigList) ;
	
	public List<UIconfigDTO> queryUIfunctionByKey(Map UIfunctionKey) ;
	
	public List<UIconfigDTO> queryUIfunction(Map UIfunctionKey) ;
	
	public void deleteUIfunction(String t,String[] columns) ;
	
	public void batchdeleteUIfunctionBykey(String[] tablecode,String sql);
	
	public void insertUIfunction(List UIconfigList) ;
	
	public void updateUIfunction(List UIconfigList) ;
	
	/**
	 * Table queries also take a table code and alias, while the other queries take only a key map.
	 */
	public List<UIconfigDTO> queryUIDataTableByKey(Map UIfunctionKey,String tablecode,String tableAlias) ;
	
	public List<UIconfigDTO> queryUItable(Map UItableKey,String tablecode,String tableAlias) ;
	
	public void insertUItable(List UItableKey) ;
	
	public void insertUIcolumn(List UIcolumnKey);
	
	public void deleteUItable(String tablecode) ;
	
	/**
	 * Table and column batch deletes take a key string, whereas the other batch deletes take SQL
	 * text.
	 */
	public void batchdeleteUItableBykey(String[] colmn0,String key) ;
	
	public void deleteUIcolumn(String t, String[] columns) ;
	
	public void batchdeleteUIcolumnBykey(String[] colmn0,String key) ;
	
	public List<UIconfigDTO> queryCommonSourse(Map key) ;

}
