/*
 * Persists node settings (NodeInfoDTO). Each method passes its argument straight to a single
 * inherited Hibernate-support call: save, update, delete, deleteAll, get or findByHqlQuery. The
 * single-record lookup uses the int id as the key.
 */
package gov.calridor.fasp.nxch.server.dao;

import gov.calridor.fasp.nxch.server.dto.NodeInfoDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class NodeInfoDAO extends CommonHibernateDAOSupport
{
    /**
     * 创建地市节点信息
     * @param nodeInfo 地市节点信息
     */
    public void createNodeInfo(NodeInfoDTO nodeInfo)
    {
        this.save(nodeInfo);
    }
    
    /**
     * 更新地市节点信息
     * @param nodeInfo 地市节点信息
     */
    public void updateNodeInfo(NodeInfoDTO nodeInfo)
    {
        this.update(nodeInfo);
    }
    
    /**
     * 删除地市节点信息
     * @param nodeInfo 地市节点信息
     */
    public void deleteNodeInfo(NodeInfoDTO nodeInfo)
    {
        this.delete(nodeInfo);
    }
    
    /**
     * 删除地市节点信息
     * @param nodeInfoDTODTOList 要删除的地市节点列表
     */
    public void deleteNodeInfos(List<NodeInfoDTO> nodeInfoDTODTOList)
    {
        // The whole list goes to one inherited deleteAll call instead of one delete per node.
        this.deleteAll(nodeInfoDTODTOList);
    }
    
    /**
     * 查询单个地市节点信息
     * @param id 地市节点信息ID
     * @return 地市节点信息
     */
    public NodeInfoDTO queryNodeInfoDTO(int id)
    {
        return (NodeInfoDTO)this.get(NodeInfoDTO.class, id);
    }
    
    /**
     * 查询所有地市节点信息
     * @return 所有地市节点的信息
     */
    public List<NodeInfoDTO> queryAllNodeInfo()
    {
        // Sorting by id keeps the order of the returned list the same between calls.
        String HQL = "from NodeInfoDTO a order by a.id";
        List<NodeInfoDTO> ret = this.findByHqlQuery(HQL);
        return ret;
    }
}
