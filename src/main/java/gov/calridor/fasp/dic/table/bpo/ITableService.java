package gov.calridor.fasp.dic.table.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.util.List;
import java.util.Map;

/**
 * Service contract for the table dictionary; implementations delegate to the table data layer and
 * surface failures as AppException.
 */
public interface ITableService {
  /**
   * 查找基础数据的所有表
   * @return
   */
  public List findAllTable() throws AppException;

  /**
   * 根据表类型查找表
   * @param tableClass String
   * @return List
   */
  public List findTableByTableClass(String tableClass) throws AppException;

  /**
   * Returns the tables the data layer classes as element tables; the selection rule lives below
   * this service.
   */
  public List findElementTable() throws AppException;

  /**
   * 新增
   * @param tables
   * @return
   */
  public List createTable(List tables) throws AppException;

  /**
   * 更新
   * @param tables
   * @return
   */
  public List updateTable(List tables) throws AppException;

  /**
   * 删除
   * @param tables
   * @return
   */
  public List deleteTable(List tables) throws AppException;

  /**
    * 根据表名查找表
    * @param tableCode
    * @return
    */
   public TableDTO findTableByCode(String tableCode) throws AppException;
   
   /**
    * Looks up several tables at once; the returned map is keyed by each stored table code.
    */
   public Map findTableByCodes(List tableCodes) throws AppException;

     /**
       * 查找数据元表基本属性
       * @param tableCode String
       * @return ElementColumnInfoDTO
       */
      public ElementColumnInfoDTO findElementColumnInfoDTOByTableCode(String tableCode);

   /**
    * 根据表类型查找表
    * @param tableClass
    * @return
    */
   public List findTableByTableClass(int tableClass);

   /**
    * Returns the validation outcome as a single string rather than throwing for each problem
    * found.
    */
   public String validateTables() throws AppException;

   /**
    * Returns null unless the table has exactly one primary key column.
    */
   public String getPKColumnName(String tableCode);
   
   public List getColumnByTableCode(String tableCode);
   
   /**
	  * 维护表同步信息
	  * 
	  */
	 public void initDBTableShare() throws AppException;

}
