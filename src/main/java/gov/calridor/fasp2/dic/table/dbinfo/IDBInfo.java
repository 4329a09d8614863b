/*
 * Declares read-only metadata queries: the current user's system privileges and tablespace names,
 * its tables, and the columns and indexes of one named table.
 */
package gov.calridor.fasp2.dic.table.dbinfo;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.List;

public interface IDBInfo {

	/**
	 * 数据库用户系统权限
	 */
   public List<String> queryUserSysPrivs();
   
   /**
    * 当前用户下所有表空间
    */
   public List<String> queryTableSpaceName();
   
   /**
    * 当前用户下的表信息 
    */
   public List<FaspDTO> queryTables();
   
   
   /**
    * 查询表的字段
    */
   public List<FaspDTO> queryTableColumns(String tablename);
   
   
   /**
    * 查询表的索引
    */
   public List<FaspDTO> queryTableIndex(String tablename);
}
