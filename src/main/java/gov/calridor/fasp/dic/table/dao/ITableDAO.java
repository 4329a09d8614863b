/*
 * Data access contract for the table dictionary. It covers direct queries and writes of table
 * records, cached lookups by code, by class and by column key, and cache control through
 * refreshCache and refreshTable. It also reads a table's primary key and physical columns from the
 * database, and runs the table-share initialisation.
 */
package gov.calridor.fasp.dic.table.dao;

import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ITableDAO {
  /**
   * 查找所有表
   * @return
   */
  public List findAllTable();
  
  /**
   * Served from the cache and loaded on first use, unlike findAllTable, which always queries.
   */
  public List findAllCachedTable() ;

  /**
   * 新增
   * @param tables
   * @return
   */
  public List createTable(List tables);

  /**
   * 更新
   * @param tables
   * @return
   */
  public List updateTable(List tables);
  
  /**
   * Changes only the synchronisation priority of the single table named by the DTO's code.
   */
  public TableDTO updateTable(TableDTO tableDTO);

  /**
   * 删除
   * @param tables
   * @return
   */
  public List deleteTable(List tables);

  /**
    * 根据表名查找表
    * @param tableCode
    * @return
    */
   public TableDTO findTableByCode(String tableCode);

      public ElementColumnInfoDTO findElementColumnInfoDTOByTableCode(String tableCode);

   /**
    * 根据表类型查找表
    * @param tableClass
    * @return
    */
   public List findTableByTableClass(int tableClass);

   public void refreshCache();

   public void refreshTable(String tableCode);

   /**
    * The map is keyed by upper-cased "TABLECODE.COLUMNCODE".
    */
   public Map findColumnsMap();
   
   public Map findTableMap(Set tableCodes);
   
   public String getPKColumnName(String tableCode);
   
   public List getColumnByTableCode(String tableCode);
   
   public void initDBTableShare();
}
