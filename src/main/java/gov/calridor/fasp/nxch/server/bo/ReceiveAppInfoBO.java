/*
 * Business object for receive-app records in which each method forwards to ReceiveAppInfoDAO
 * unchanged, adding no checks or transactions of its own. It covers create, update, single and
 * list delete, lookup by app code and listing all records.
 */
package gov.calridor.fasp.nxch.server.bo;

import gov.calridor.fasp.nxch.server.dao.ReceiveAppInfoDAO;
import gov.calridor.fasp.nxch.server.dto.ReceiveAppInfoDTO;

import java.util.List;

public class ReceiveAppInfoBO {
    /**
     * Injected through the setter; every method dereferences it, so it must be set first.
     */
    private ReceiveAppInfoDAO receiveAppInfoDAO;

    public ReceiveAppInfoDAO getReceiveAppInfoDAO() {
        return receiveAppInfoDAO;
    }

    public void setReceiveAppInfoDAO(ReceiveAppInfoDAO receiveAppInfoDAO) {
        this.receiveAppInfoDAO = receiveAppInfoDAO;
    }

    public void createReceiveAppInfo(ReceiveAppInfoDTO receiveAppInfoDTO){
        receiveAppInfoDAO.createReceiveAppInfo(receiveAppInfoDTO);
    }

    public void updateReceiveAppInfo(ReceiveAppInfoDTO receiveAppInfoDTO){
        receiveAppInfoDAO.updateReceiveAppInfo(receiveAppInfoDTO);
    }

    public void deleteReceiveAppInfo(ReceiveAppInfoDTO receiveAppInfoDTO){
        receiveAppInfoDAO.deleteReceiveAppInfo(receiveAppInfoDTO);
    }

    public void deleteReceiveAppInfos(List<ReceiveAppInfoDTO> receiveAppInfoDTOList) {
        receiveAppInfoDAO.deleteReceiveAppInfos(receiveAppInfoDTOList);
    }

    /**
     * Looks up by app code rather than id; the DAO decides what comes back for an unknown code.
     */
    public ReceiveAppInfoDTO queryReceiveAppInfoByCode(String appcode){
        return receiveAppInfoDAO.queryReceiveAppInfoByCode(appcode);
    }

    public List<ReceiveAppInfoDTO> queryAllReceiveAppInfo() {
        return receiveAppInfoDAO.queryAllReceiveAppInfo();
    }
}
