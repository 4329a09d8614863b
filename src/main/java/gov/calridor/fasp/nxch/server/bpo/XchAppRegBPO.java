/*
 * Implements the exchange-application contract by handing every call (reads, save, update, and
 * deletes by code or by DTO) directly to an injected XchAppRegBO and returning its result
 * unchanged. No checks or transformations happen here, so null or duplicate input reaches the BO
 * untouched.
 */
package gov.calridor.fasp.nxch.server.bpo;

import gov.calridor.fasp.nxch.server.bo.XchAppRegBO;
import gov.calridor.fasp.nxch.server.dto.XchAppDTO;

import java.util.List;

public class XchAppRegBPO implements IXchAppRegBPO {

    private XchAppRegBO xchAppRegBO;

    public XchAppRegBO getXchAppRegBO() {
        return xchAppRegBO;
    }

    /**
     * Must be called before any other method, because the field starts out null.
     */
    public void setXchAppRegBO(XchAppRegBO xchAppRegBO) {
        this.xchAppRegBO = xchAppRegBO;
    }

    @Override
    public List getAllXchApp() {
        return xchAppRegBO.getAllXchApp();
    }

    @Override
    public List getXchAppByAppCode(String appCode) {
        return xchAppRegBO.getXchAppByAppCode(appCode);
    }

    @Override
    public void saveApp(XchAppDTO xchAppDTO) {
        xchAppRegBO.saveApp(xchAppDTO);
    }

    @Override
    public void deleteAppByCode(String appCode) {
        xchAppRegBO.deleteAppByCode(appCode);
    }

    @Override
    public XchAppDTO getAppByCode(String appCode) {
        return xchAppRegBO.getAppByCode(appCode);
    }

    @Override
    public void updateApp(XchAppDTO xchAppDTO) {
        xchAppRegBO.updateApp(xchAppDTO);
    }

    @Override
    public void deleteApp(XchAppDTO xchAppDTO) {
        xchAppRegBO.deleteApp(xchAppDTO);
    }
}
