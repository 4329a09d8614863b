/*
 * Persists sending-application records (SendAppInfoDTO) through inherited Hibernate-support calls,
 * one call per method. Lookups and ordering use the string code, which also serves as the key
 * passed to get.
 */
package gov.calridor.fasp.nxch.server.dao;

import gov.calridor.fasp.nxch.server.dto.SendAppInfoDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class SendAppInfoDAO extends CommonHibernateDAOSupport
{
    /**
     * 创建业务应用信息
     * @param sendAppInfoDTO 业务应用信息
     */
    public void createSendAppInfo(SendAppInfoDTO sendAppInfoDTO)
    {
        this.save(sendAppInfoDTO);
    }
    
    /**
     * 更新业务应用信息
     * @param sendAppInfoDTO 业务应用信息
     */
    public void updateSendAppInfo(SendAppInfoDTO sendAppInfoDTO)
    {
        this.update(sendAppInfoDTO);
    }
    
    /**
     *删除业务应用信息
     * @param sendAppInfoDTO 业务应用信息
     */
    public void deleteSendAppInfo(SendAppInfoDTO sendAppInfoDTO)
    {
        this.delete(sendAppInfoDTO);
    }
    
    /**
     * 删除业务应用信息
     * @param sendAppInfoDTOList 业务应用信息
     */
    public void deleteSendAppInfos(List<SendAppInfoDTO> sendAppInfoDTOList)
    {
        // The list is removed through a single deleteAll call.
        this.deleteAll(sendAppInfoDTOList);
    }
    
    /**
     * 查询单个业务应用信息
     * @param code 业务应用信息编码
     * @return 业务应用信息
     */
    public SendAppInfoDTO querySendAppInfoByCode(String code)
    {
        // The code string is passed to get as the entity identifier.
        return (SendAppInfoDTO)this.get(SendAppInfoDTO.class, code);
    }
    
    /**
     * 查询所有业务应用信息
     * @return 业务应用信息
     */
    public List<SendAppInfoDTO> queryAllSendAppInfo()
    {
        // Results are sorted by the code key so the list keeps a fixed order.
        String HQL = "from SendAppInfoDTO a order by a.code";
        List<SendAppInfoDTO> ret = this.findByHqlQuery(HQL);
        return ret;
    }
}
