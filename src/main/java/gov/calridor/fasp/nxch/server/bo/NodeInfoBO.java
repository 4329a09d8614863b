/*
 * Business object whose every method forwards its argument unchanged to the injected NodeInfoDAO.
 * It covers create, update, single and list delete, lookup by int id and listing all records.
 */
package gov.calridor.fasp.nxch.server.bo;

import gov.calridor.fasp.nxch.server.dao.NodeInfoDAO;
import gov.calridor.fasp.nxch.server.dto.NodeInfoDTO;

import java.util.List;

public class NodeInfoBO {
    /**
     * Must be set through the setter before any other call, since every method dereferences it.
     */
    private NodeInfoDAO nodeInfoDAO;

    public NodeInfoDAO getNodeInfoDAO() {
        return nodeInfoDAO;
    }

    public void setNodeInfoDAO(NodeInfoDAO nodeInfoDAO) {
        this.nodeInfoDAO = nodeInfoDAO;
    }

    public void createNodeInfo(NodeInfoDTO nodeInfo){
        nodeInfoDAO.createNodeInfo(nodeInfo);
    }

    public void updateNodeInfo(NodeInfoDTO nodeInfo){
        nodeInfoDAO.updateNodeInfo(nodeInfo);
    }

    public void deleteNodeInfo(NodeInfoDTO nodeInfo){
        nodeInfoDAO.deleteNodeInfo(nodeInfo);
    }

    /**
     * Hands the whole list to the DAO in one call instead of looping here.
     */
    public void deleteNodeInfos(List<NodeInfoDTO> nodeInfoDTODTOList) {
        nodeInfoDAO.deleteNodeInfos(nodeInfoDTODTOList);
    }

    public NodeInfoDTO queryNodeInfoDTO(int id){
        return nodeInfoDAO.queryNodeInfoDTO(id);
    }

    public List<NodeInfoDTO> queryAllNodeInfo() {
        return nodeInfoDAO.queryAllNodeInfo();
    }
}
