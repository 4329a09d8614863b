/*
 * Implements the UI-scheme service by calling the injected UischemeBO and then writing a fixed
 * message under the dic log category. Each method calls the BO before logging, so a call that
 * throws leaves no log entry. These methods declare no checked exceptions, though the interface
 * permits AppException.
 */
package gov.calridor.fasp.dic.uischeme.bpo;

import gov.calridor.fasp.dic.uischeme.bo.UischemeBO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class UischemeBPO extends CommonBPO implements IUischemeService {
    private UischemeBO uischemeBO;

    public UischemeBO getUischemeBO() {
        return uischemeBO;
    }

    /**
     * Must be called before any service method, since each of them dereferences uischemeBO.
     */
    public void setUischemeBO(UischemeBO uischemeBO) {
        this.uischemeBO = uischemeBO;
    }

    public List createUischeme(List uischemes) {
        List result = uischemeBO.createUischeme(uischemes);
        LogHelper.log("dic", "\u65b0\u589e\u754c\u9762\u65b9\u6848"); //$NON-NLS-1$
        return result;
    }

    public List updateUischeme(List uischemes) {
        List result = uischemeBO.updateUischeme(uischemes);
        LogHelper.log("dic", "\u4fee\u6539\u754c\u9762\u65b9\u6848"); //$NON-NLS-1$
        return result;
    }

    public List deleteUischeme(List uischemes) {
        uischemeBO.deleteUischeme(uischemes);
        LogHelper.log("dic", "\u5220\u9664\u754c\u9762\u65b9\u6848"); //$NON-NLS-1$
        return null;
    }

    public List findAllUischeme() {
        List result = uischemeBO.findAllUischeme();
        LogHelper.log("dic", "\u67e5\u627e\u6240\u6709\u7684\u754c\u9762\u65b9\u6848");//$NON-NLS-1$
        return result;
    }

    /**
     * This is the only log message built from an argument. The table code is concatenated as is,
     * so a null code appears as the text null.
     */
    public List findUischemeByTableCode(String tablecode) {
        List result = uischemeBO.findUischemeByTableCode(tablecode);
        LogHelper.log(
                "dic",
                "\u67e5\u627e\u8868: " + tablecode + "\u7684\u754c\u9762\u65b9\u6848");//$NON-NLS-1$
        return result;
    }

    public List findAllEditControl() {
        List result = uischemeBO.findAllEditControl();
        LogHelper.log("dic",
                "\u67e5\u627e\u6240\u6709\u7684\u754c\u9762\u63a7\u4ef6");//$NON-NLS-1$
        return result;
    }

}
