/*
 * Exposes configuration and monitoring for the exchange: send-app, receive-app, node and
 * message-log records are created, queried, updated and deleted by passing each call straight to
 * the matching injected BO, with no checks or changes here. The BOs and xchMessageBPO are supplied
 * only through setters, so they must all be set before any service method runs. Node status
 * testing reads nodes through nodeInfoBO and then resolves each node's connection factory through
 * xchMessageBPO and its destination through JNDI. The result is recorded on the DTO itself.
 */
package gov.calridor.fasp.nxch.server.bpo;

import gov.calridor.fasp.nxch.server.bo.MessageLogBO;
import gov.calridor.fasp.nxch.server.bo.NodeInfoBO;
import gov.calridor.fasp.nxch.server.bo.ReceiveAppInfoBO;
import gov.calridor.fasp.nxch.server.bo.SendAppInfoBO;
import gov.calridor.fasp.nxch.server.dto.MessageLogDTO;
import gov.calridor.fasp.nxch.server.dto.NodeInfoDTO;
import gov.calridor.fasp.nxch.server.dto.ReceiveAppInfoDTO;
import gov.calridor.fasp.nxch.server.dto.SendAppInfoDTO;
import gov.calridor.fasp.nxch.service.IxchConfigService;
import gov.calridor.fasp.nxch.util.XchUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XchConfigBPO implements IxchConfigService {

    /**
     * No constructor fills these fields, so each stays null until its setter is called, and any
     * method that uses it would throw NullPointerException.
     */
    private SendAppInfoBO sendAppInfoBO;
    private ReceiveAppInfoBO receiveAppInfoBO;
    private NodeInfoBO nodeInfoBO;
    private MessageLogBO messageLogBO;
    /**
     * Used only by testNodeInfoStatus, to resolve a node's connection factory.
     */
    private XchMessageBPO xchMessageBPO;

    /**
     * getClass() names the logger after the runtime class, so a subclass logs under its own name.
     */
    protected final Log logger = LogFactory.getLog(getClass());

    public MessageLogBO getMessageLogBO() {
        return messageLogBO;
    }

    public void setMessageLogBO(MessageLogBO messageLogBO) {
        this.messageLogBO = messageLogBO;
    }

    public SendAppInfoBO getSendAppInfoBO() {
        return sendAppInfoBO;
    }

    public void setSendAppInfoBO(SendAppInfoBO sendAppInfoBO) {
        this.sendAppInfoBO = sendAppInfoBO;
    }

    /**
     * @return the receiveAppInfoBO
     */
    public ReceiveAppInfoBO getReceiveAppInfoBO() {
        return receiveAppInfoBO;
    }

    /**
     * @param receiveAppInfoBO
     *            the receiveAppInfoBO to set
     */
    public void setReceiveAppInfoBO(ReceiveAppInfoBO receiveAppInfoBO) {
        this.receiveAppInfoBO = receiveAppInfoBO;
    }

    /**
     * @return the nodeInfoBO
     */
    public NodeInfoBO getNodeInfoBO() {
        return nodeInfoBO;
    }

    /**
     * @param nodeInfoBO
     *            the nodeInfoBO to set
     */
    public void setNodeInfoBO(NodeInfoBO nodeInfoBO) {
        this.nodeInfoBO = nodeInfoBO;
    }

    /**
     * @return the xchMessageBPO
     */
    public XchMessageBPO getXchMessageBPO() {
        return xchMessageBPO;
    }

    /**
     * @param xchMessageBPO
     *            the xchMessageBPO to set
     */
    public void setXchMessageBPO(XchMessageBPO xchMessageBPO) {
        this.xchMessageBPO = xchMessageBPO;
    }

    /**
     * Like the other create, update, delete and query methods, this forwards the DTO unchanged, so
     * validation and persistence rules live in the BO.
     */
    @Override
    public void createReceiveAppInfo(ReceiveAppInfoDTO receiveAppInfoDTO) {
        receiveAppInfoBO.createReceiveAppInfo(receiveAppInfoDTO);
    }

    @Override
    public void createSendAppInfo(SendAppInfoDTO sendAppInfoDTO) {
        sendAppInfoBO.createSendAppInfo(sendAppInfoDTO);
    }

    @Override
    public void deleteReceiveAppInfo(ReceiveAppInfoDTO receiveAppInfoDTO) {
        receiveAppInfoBO.deleteReceiveAppInfo(receiveAppInfoDTO);
    }

    /**
     * The whole list goes to the BO in one call, so what happens with an empty or null list is up
     * to receiveAppInfoBO.
     */
    @Override
    public void deleteReceiveAppInfos(
            List<ReceiveAppInfoDTO> receiveAppInfoDTOList) {
        receiveAppInfoBO.deleteReceiveAppInfos(receiveAppInfoDTOList);
    }

    @Override
    public void deleteSendAppInfo(SendAppInfoDTO sendAppInfoDTO) {
        sendAppInfoBO.deleteSendAppInfo(sendAppInfoDTO);
    }

    @Override
    public void deleteSendAppInfos(List<SendAppInfoDTO> sendAppInfoDTOList) {
        sendAppInfoBO.deleteSendAppInfos(sendAppInfoDTOList);
    }

    @Override
    public List<ReceiveAppInfoDTO> queryAllReceiveAppInfo() {
        return receiveAppInfoBO.queryAllReceiveAppInfo();
    }

    @Override
    public List<SendAppInfoDTO> queryAllSendAppInfo() {
        return sendAppInfoBO.queryAllSendAppInfo();
    }

    @Override
    public ReceiveAppInfoDTO queryReceiveAppInfoByCode(String code) {
        return receiveAppInfoBO.queryReceiveAppInfoByCode(code);
    }

    @Override
    public SendAppInfoDTO querySendAppInfoByCode(String code) {
        return sendAppInfoBO.querySendAppInfoByCode(code);
    }

    @Override
    public void updateReceiveAppInfo(ReceiveAppInfoDTO receiveAppInfoDTO) {
        receiveAppInfoBO.updateReceiveAppInfo(receiveAppInfoDTO);
    }

    @Override
    public void updateSendAppInfo(SendAppInfoDTO sendAppInfoDTO) {
        sendAppInfoBO.updateSendAppInfo(sendAppInfoDTO);
    }

    @Override
    public void createNodeInfo(NodeInfoDTO nodeInfo) {
        this.nodeInfoBO.createNodeInfo(nodeInfo);
    }

    @Override
    public void deleteNodeInfo(NodeInfoDTO nodeInfo) {
        this.nodeInfoBO.deleteNodeInfo(nodeInfo);
    }

    @Override
    public void deleteNodeInfos(List<NodeInfoDTO> nodeInfoDTODTOList) {
        this.nodeInfoBO.deleteNodeInfos(nodeInfoDTODTOList);
    }

    @Override
    public List<NodeInfoDTO> queryAllNodeInfo() {
        return this.nodeInfoBO.queryAllNodeInfo();
    }

    @Override
    public NodeInfoDTO queryNodeInfoDTO(int id) {
        return this.nodeInfoBO.queryNodeInfoDTO(id);
    }

    @Override
    public void updateNodeInfo(NodeInfoDTO nodeInfo) {
        this.nodeInfoBO.updateNodeInfo(nodeInfo);
    }

    @Override
    public void createMessageLog(MessageLogDTO messageLogDTO) {
        this.messageLogBO.createMessageLog(messageLogDTO);
    }

    /**
     * Nothing is returned, so any page of results can only come back through the paginationDTO
     * object the caller passed in.
     */
    @Override
    public void findMessageLogs(PaginationDTO paginationDTO, String filter) {
        this.messageLogBO.findMessageLogs(paginationDTO, filter);
    }

    @Override
    public MessageLogDTO queryMessageLog(int id) {
        return this.messageLogBO.queryMessageLog(id);
    }

    @Override
    public List<NodeInfoDTO> testAllNodeInfoStatus() {
        // The DTOs in this list are changed in place and the same list is returned. This method
        // does not call updateNodeInfo, so the statuses exist only on the returned objects. Nodes
        // are tested one after another, so one slow lookup delays the rest.
        List<NodeInfoDTO> list = this.nodeInfoBO.queryAllNodeInfo();
        for (NodeInfoDTO nodeInfo : list) {
            this.testNodeInfoStatus(nodeInfo);
        }
        return list;
    }

    @Override
    public void testNodeInfoStatus(NodeInfoDTO nodeInfo) {
        try {
            // Status becomes success only if both lookups return without throwing. If the factory
            // lookup fails, the destination lookup is never tried.
            this.xchMessageBPO.lookupConnection(1,
                    nodeInfo.getConnectionFactoryJNDIName());
            XchUtil.lookupJndiObject(nodeInfo.getDestinationJNDIName());
            nodeInfo.setConnectionStatus(NodeInfoDTO.connectionStatus_success);
        } catch (Exception e) {
            // Every exception is logged with its stack trace and then swallowed. The caller learns
            // of the failure only through the fail status, which lets testAllNodeInfoStatus go on
            // to test the remaining nodes.
            logger.error("测试节点联通状态时异常", e);
            nodeInfo.setConnectionStatus(NodeInfoDTO.connectionStatus_fail);
        }
    }
}
