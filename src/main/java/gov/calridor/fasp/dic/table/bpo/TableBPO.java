/*
 * Service facade for the data dictionary's table definitions. Each public method forwards to the
 * injected TableBO and returns its result unchanged. The TableBO must be set through setTableBO
 * before any other call, because every method uses it. The int class lookup, the code and element
 * lookups, and all three write methods also write a message to the "dic" log after the delegated
 * call returns. A call that throws therefore leaves no log entry.
 */
package gov.calridor.fasp.dic.table.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Map;

public class TableBPO extends CommonBPO implements ITableService{
  /**
   * Business object that does all the work. It stays null until injected, so any service method
   * called earlier fails with a NullPointerException.
   */
  private TableBO tableBO;

  /**
   * @return TableBO
   */
  public TableBO getTableBO() {
    return tableBO;
  }

  /**
   * @param tableBO TableBO
   */
  public void setTableBO(TableBO tableBO) {
    this.tableBO = tableBO;
  }

  /**
   * 查找基础数据的所有表
   * @return
   */
  public List findAllTable() throws AppException{
    List result = tableBO.findAllTable();

    return result;
  }
  
  public List findElementTable() throws AppException{
    return tableBO.findElementTable();
  }

  /**
   * 根据表类型查找表
   * @param tableClass
   * @return
   */
  public List findTableByTableClass(int tableClass){
        List result = tableBO.findTableByTableClass(tableClass);
        LogHelper.log("dic","查找指定表类型的表");
        return result;
  }

  /**
   * 新增
   * @param tables
   * @return
   */
  public List createTable(List tables) throws AppException{
    List result = tableBO.createTable(tables);
    LogHelper.log("dic","新增表");
    return result;
  }

  /**
   * 更新
   * @param tables
   * @return
   */
  public List updateTable(List tables) throws AppException{
    List result = tableBO.updateTable(tables);
    LogHelper.log("dic","修改表");
    return result;
  }

  /**
   * 删除
   * @param tables
   * @return
   */
  public List deleteTable(List tables) throws AppException{
    // The business object's result is discarded, so callers always receive null rather than the
    // deleted list.
    tableBO.deleteTable(tables);
    LogHelper.log("dic","删除表");
    return null;
  }

  /**
    * 根据表名查找表
    * @param tableCode
    * @return
    */

public TableDTO findTableByCode(String tableCode) {
        TableDTO result = tableBO.findTableByCode(tableCode);
        LogHelper.log("dic","查找表: "+tableCode);
        return result;
  }

  /**
   * 查找数据元表基本属性
   * @param tableCode String
   * @return ElementColumnInfoDTO
   */
  public ElementColumnInfoDTO findElementColumnInfoDTOByTableCode(String
      tableCode) {
        // The cast to ElementColumnInfoDTO means any other non-null result type from the business
        // object raises ClassCastException here.
        ElementColumnInfoDTO result = (ElementColumnInfoDTO)
                tableBO.findElementColumnInfoDTOByTableCode(tableCode);
        LogHelper.log("dic","查找数据元表: "+tableCode+"的属性");
        return result;
  }

  /**
   * 校验表
   * @return String
   */
  public String validateTables() throws AppException{
    return tableBO.validateTables();
  }

  
  /**
	  * 根据表类型查找表
	  * @param tableClass
	  * @return
	  */

	public List findTableByTableClass(String tableClass) throws AppException{
		// String overload of the class lookup. Unlike the int version, it writes no log entry.
		return tableBO.findTableByTableClass(tableClass);
	}
	
	public Map findTableByCodes(List tableCodes) throws AppException{
		return tableBO.findTableByCodes(tableCodes);
		
	}
	
	public String getPKColumnName(String tableCode) {
		return tableBO.getPKColumnName(tableCode);
	}
	
	public List getColumnByTableCode(String tableCode) {
		return tableBO.getColumnByTableCode(tableCode);
	}
  
	public void initDBTableShare() throws AppException {
		// Delegates the database-side share initialisation and writes no log entry.
		tableBO.initDBTableShare();
	}
}
