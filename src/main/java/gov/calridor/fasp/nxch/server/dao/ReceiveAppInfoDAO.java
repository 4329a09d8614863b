/*
 * Persists receiving-application records (ReceiveAppInfoDTO) through inherited Hibernate-support
 * calls. Each method makes one call: save, update, delete, deleteAll, get or findByHqlQuery. The
 * string code serves as the key for the single lookup and as the sort column for the full list.
 */
package gov.calridor.fasp.nxch.server.dao;

import gov.calridor.fasp.nxch.server.dto.ReceiveAppInfoDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class ReceiveAppInfoDAO extends CommonHibernateDAOSupport
{
    /**
     * 创建业务应用信息
     * @param receiveAppInfoDTO 业务应用信息
     */
    public void createReceiveAppInfo(ReceiveAppInfoDTO receiveAppInfoDTO)
    {
        this.save(receiveAppInfoDTO);
    }
    
    /**
     * 更新业务应用信息
     * @param receiveAppInfoDTO 业务应用信息
     */
    public void updateReceiveAppInfo(ReceiveAppInfoDTO receiveAppInfoDTO)
    {
        this.update(receiveAppInfoDTO);
    }
    
    /**
     *删除业务应用信息
     * @param receiveAppInfoDTO 业务应用信息
     */
    public void deleteReceiveAppInfo(ReceiveAppInfoDTO receiveAppInfoDTO)
    {
        this.delete(receiveAppInfoDTO);
    }
    
    /**
     * 删除业务应用信息
     * @param receiveAppInfoDTOList 业务应用信息
     */
    public void deleteReceiveAppInfos(List<ReceiveAppInfoDTO> receiveAppInfoDTOList)
    {
        // Deletes every entry of the list in one inherited call.
        this.deleteAll(receiveAppInfoDTOList);
    }
    
    /**
     * 查询单个业务应用信息
     * @param code 业务应用信息编码
     * @return 业务应用信息
     */
    public ReceiveAppInfoDTO queryReceiveAppInfoByCode(String code)
    {
        // The string code is passed as the identifier to get, so the entity must be mapped with
        // code as its key.
        return (ReceiveAppInfoDTO)this.get(ReceiveAppInfoDTO.class, code);
    }
    
    /**
     * 查询所有业务应用信息
     * @return 业务应用信息
     */
    public List<ReceiveAppInfoDTO> queryAllReceiveAppInfo()
    {
        // The list is ordered by code, the same value used as the lookup key.
        String HQL = "from ReceiveAppInfoDTO a order by a.code";
        List<ReceiveAppInfoDTO> ret = this.findByHqlQuery(HQL);
        return ret;
    }
}
