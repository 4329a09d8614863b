/*
 * Page component registered as SystemService, which SystemSetPage attaches. refreshData hands the
 * call straight to the injected SystemSetBO, which runs each table's partition rebuild through
 * SystemSetDAO and returns the last table's result rows.
 */
package gov.calridor.fasp2.buspa.systemset;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.pa.console.service.IPAConsoleManager;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;

/**
 * <pre>
 * 构建系统service
 * </pre>
 */
@PageComponent(serviceid = "SystemService", viewid = "SystemService", id = "SystemService", jsObjectName = "Ext.lt.buspa.loadServiceid")
public class SystemSetService extends AbstractPageService {
    @Resource(name = "buspa.systemset.SystemSetBO")
    private SystemSetBO systemsetBO;

    public SystemSetBO getSystemSetBO() {
        return systemsetBO;
    }

    public void setSystemSetBO(SystemSetBO systemsetBO) {
        this.systemsetBO = systemsetBO;
    }

    /**
     * Looked up from ServiceFactory when the instance is constructed, unlike the injected BO, so
     * this bean must be obtainable at creation time.
     */
    protected IPAConsoleManager paservice = (IPAConsoleManager) ServiceFactory.getBean("fasp2.pa.console.paconsolemanager");

    /**
     * An AppException reaches the caller when any table's rebuild status does not end in "1".
     */
    public List refreshData() throws DataSetAppException, AppException, IOException {
        return this.getSystemSetBO().getInidPaSetFieldList();
    }
}
