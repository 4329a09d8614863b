/*
 * Declares configuration management for sending and receiving application records, message service
 * nodes and message exchange logs. Each of the first three groups has the same shape: create,
 * update, single delete, batch delete by list, one lookup and a list of all. Node status can be
 * tested one at a time or all together. Log methods cover creating one entry, fetching one by int
 * message id, and filling a paged result from a filter string.
 */
package gov.calridor.fasp.nxch.service;

import gov.calridor.fasp.nxch.server.dto.MessageLogDTO;
import gov.calridor.fasp.nxch.server.dto.NodeInfoDTO;
import gov.calridor.fasp.nxch.server.dto.ReceiveAppInfoDTO;
import gov.calridor.fasp.nxch.server.dto.SendAppInfoDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * 系统配置管理接口
 * 此接口提供对业务系统相关资源的配置管理
 */
public interface IxchConfigService {
    // 发送方业务系统代码-------------------------
    public void createSendAppInfo(SendAppInfoDTO sendAppInfo);
    public void updateSendAppInfo(SendAppInfoDTO sendAppInfo);
    public void deleteSendAppInfo(SendAppInfoDTO sendAppInfo);
    public void deleteSendAppInfos(List<SendAppInfoDTO> sendAppInfos);
    /**
     * Application records are looked up by their code string; nodes below use an int id instead.
     */
    public SendAppInfoDTO querySendAppInfoByCode(String code);
    public List<SendAppInfoDTO> queryAllSendAppInfo();

    // 接收方业务系统代码-------------------------
    public void createReceiveAppInfo(ReceiveAppInfoDTO receiveAppInfo);
    public void updateReceiveAppInfo(ReceiveAppInfoDTO receiveAppInfo);
    public void deleteReceiveAppInfo(ReceiveAppInfoDTO receiveAppInfo);
    public void deleteReceiveAppInfos(List<ReceiveAppInfoDTO> receiveAppInfos);
    public ReceiveAppInfoDTO queryReceiveAppInfoByCode(String code);
    public List<ReceiveAppInfoDTO> queryAllReceiveAppInfo();

    // 消息服务节点配置-------------------------
    public void createNodeInfo(NodeInfoDTO nodeInfo);
    public void updateNodeInfo(NodeInfoDTO nodeInfo);
    public void deleteNodeInfo(NodeInfoDTO nodeInfo);
    public void deleteNodeInfos(List<NodeInfoDTO> nodeInfos);
    public NodeInfoDTO queryNodeInfoDTO(int id);
    public List<NodeInfoDTO> queryAllNodeInfo();

    /**
     * This variant returns the tested node list, while the single-node form below returns void.
     */
    public List<NodeInfoDTO> testAllNodeInfoStatus();
    public void testNodeInfoStatus(NodeInfoDTO nodeInfoDTO);

    // 消息交换日志----------------------------
    public void createMessageLog(MessageLogDTO verifiedMessageLog);
    public MessageLogDTO queryMessageLog(int messageId);
    /**
     * Returns void, so any page of results can only come back through the PaginationDTO argument.
     */
    public void findMessageLogs(PaginationDTO paginationDTO, String filter);
}
