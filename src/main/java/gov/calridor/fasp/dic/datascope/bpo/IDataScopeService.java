package gov.calridor.fasp.dic.datascope.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datascope.dto.DataScopeElementDTO;
import gov.calridor.fasp.dic.datascope.dto.ExternalSystemDTO;

import java.util.List;

/**
 * The service contract for managing external system data scopes. A client calls these methods.
 */
public interface IDataScopeService {
  /**
   * @clientRequest 查询所有的外围系统数据范围
   * @clientValidator 无
   */
  public List findAllDataScope();

  /**
   * @clientRequest 查询特定的外围系统数据范围
   * @clientValidator 无
   */
  public ExternalSystemDTO findDataScopeBySysId(int sysId) throws
      AppException;

  /**
   * @clientRequest 更新特定系统的数据范围
   * @clientValidator 无
   */
  public void updateDataScope(ExternalSystemDTO externalSystem) throws
      AppException;

  /**
   * @clientRequest 查询特定数据元对应的数据范围
   * @clientValidator 无
   */
  public DataScopeElementDTO findDataScopeElementByCode(String elementCode);

  /**
   * @clientRequest 复制数据范围到其他系统
   * @clientValidator 无
   */
  public void copyDataScope(int srcSysId, List destSys) throws AppException;

  /**
   * @clientRequest 查询主账的数据范围
   * @clientValidator 无
   */
  public List findMainSysElementScope();

}
