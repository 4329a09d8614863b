/*
 * Service-layer facade for the external-system data-scope operations of IDataScopeService. Each
 * method hands its work to the injected DataScopeBO. Every method except the main-system query
 * then writes a log entry under the "dic" category. The BO must be set through setDataScopeBO
 * before any call. Logging comes after the delegation, so a call that throws writes no log entry.
 */
package gov.calridor.fasp.dic.datascope.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datascope.bo.DataScopeBO;
import gov.calridor.fasp.dic.datascope.dto.DataScopeElementDTO;
import gov.calridor.fasp.dic.datascope.dto.ExternalSystemDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * 外围系统数据范围管理模块的BPO类
 *
 *
 */
public class DataScopeBPO
    extends CommonBPO implements IDataScopeService {
  /**
   * Collaborator that holds all the data-scope logic; it stays null until setDataScopeBO is
   * called.
   */
  private DataScopeBO dataScopeBO;


  public DataScopeBO getDataScopeBO() {
    return dataScopeBO;
  }

  public void setDataScopeBO(DataScopeBO dataScopeBO) {
    this.dataScopeBO = dataScopeBO;
  }

  /**
   * @clientRequest 查询所有的外围系统数据范围
   * @clientValidator 无
   */
  public List findAllDataScope() {
    List result = dataScopeBO.findAllDataScope();
    LogHelper.log("dic", "查找所有的外围系统数据范围");
    return result;
  }

  /**
   * @clientRequest 查询特定的外围系统数据范围
   * @clientValidator 无
   */
  public ExternalSystemDTO findDataScopeBySysId(int sysId) {
    ExternalSystemDTO result = dataScopeBO.findDataScopeBySysId(sysId);
    LogHelper.log("dic", "查找所有的外围系统:" + result.getName() + "的数据范围");
    return result;
  }

  /**
   * @clientRequest 更新特定系统的数据范围
   * @clientValidator 无
   */
  public void updateDataScope(ExternalSystemDTO externalSystem) throws
      AppException {
    getDataScopeBO().updateDataScope(externalSystem);
    // The log line is written only after the update returns, so an update that fails with
    // AppException leaves no log entry.
    LogHelper.log("dic", "更新外围系统:" + externalSystem.getName() + "的数据范围");
  }

  /**
   * @clientRequest 查询特定数据元对应的数据范围
   * @clientValidator 无
   */
  public DataScopeElementDTO findDataScopeElementByCode(String elementCode) {
    DataScopeElementDTO result = dataScopeBO.findDataScopeElementByCode(
        elementCode);
    LogHelper.log("dic", "查找数据元:" + elementCode + "对应的数据范围");
    return result;
  }

  /**
   * @clientRequest 复制数据范围到其他系统
   * @clientValidator 无
   */
  public void copyDataScope(int srcSysId, List destSys) throws AppException {
    // destSys is passed through unchanged; its element type and how the copy works are decided by
    // the BO.
    dataScopeBO.copyDataScope(srcSysId, destSys);
    LogHelper.log("dic", "复制外围系统的数据范围");
  }

  /**
   * @clientRequest 查询主账的数据范围
   * @clientValidator 无
   */
  public List findMainSysElementScope() {
    return dataScopeBO.findMainSysElementScope();
  }
}
