/*
 * Send-side counterpart of ReceiveAppInfoBO: every method forwards to SendAppInfoDAO unchanged,
 * covering create, update, single and list delete, lookup by app code and listing all records.
 */
package gov.calridor.fasp.nxch.server.bo;

import gov.calridor.fasp.nxch.server.dao.SendAppInfoDAO;
import gov.calridor.fasp.nxch.server.dto.SendAppInfoDTO;

import java.util.List;

public class SendAppInfoBO {
    /**
     * Set through the setter; every method dereferences it without a null check.
     */
    private SendAppInfoDAO sendAppInfoDAO;

    public SendAppInfoDAO getSendAppInfoDAO() {
        return sendAppInfoDAO;
    }

    public void setSendAppInfoDAO(SendAppInfoDAO sendAppInfoDAO) {
        this.sendAppInfoDAO = sendAppInfoDAO;
    }

    public void createSendAppInfo(SendAppInfoDTO sendAppInfoDTO){
        sendAppInfoDAO.createSendAppInfo(sendAppInfoDTO);
    }

    public void updateSendAppInfo(SendAppInfoDTO sendAppInfoDTO){
        sendAppInfoDAO.updateSendAppInfo(sendAppInfoDTO);
    }

    public void deleteSendAppInfo(SendAppInfoDTO sendAppInfoDTO){
        sendAppInfoDAO.deleteSendAppInfo(sendAppInfoDTO);
    }

    public void deleteSendAppInfos(List<SendAppInfoDTO> sendAppInfoDTOList) {
        sendAppInfoDAO.deleteSendAppInfos(sendAppInfoDTOList);
    }

    /**
     * Keyed by app code; the result for an unknown code comes from the DAO as is.
     */
    public SendAppInfoDTO querySendAppInfoByCode(String appcode){
        return sendAppInfoDAO.querySendAppInfoByCode(appcode);
    }

    public List<SendAppInfoDTO> queryAllSendAppInfo() {
        return sendAppInfoDAO.queryAllSendAppInfo();
    }
}
