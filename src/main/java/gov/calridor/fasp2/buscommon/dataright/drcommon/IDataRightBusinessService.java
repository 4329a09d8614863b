package gov.calridor.fasp2.buscommon.dataright.drcommon;

import com.zenmelin.framework.exception.AppException;

import java.util.List;

public interface IDataRightBusinessService {
    
    /**
     * 根据角色id、菜单id、产品标识和规则guid获取数权范围sql
     * @param roleId
     * @param menuId
     * @param appId
     * @param guid
     * @return
     * @throws AppException
     */
    String getDataRightSQL(String roleId, String menuId,String appId, String guid) 
                                                                  throws AppException;
    
    /**
     * 根据角色id、菜单id、产品标识和业务元素标识获取数权范围sql
     * @param roleId
     * @param menuId
     * @param appId
     * @param elementCode
     * @return
     * @throws AppException
     */
    String getDataRightSQLByelementCode(String roleId, String menuId, 
                                                String appId,String elementCode)
                                                            throws AppException;
    
    /**
     * 根据产品标识和表名，查询表全部字段
     * @param appId(产品标识，用于获取数据库字典)
     * @param tableCode(表名)
     * @return 该表全部字段
     * @throws AppException
     */
    List<String> getDataRightColumns(String appId, String tableCode) 
                                     throws AppException;
}
