/*
 * Holds a FASPServiceLogDao set through setDao and returns it from getDao; it does no logging work
 * of its own.
 */
package gov.calridor.fasp2.xch.core.faspservice.service;

import gov.calridor.fasp2.xch.core.faspservice.log.dao.FASPServiceLogDao;

public class FASPServiceLogService {

    private FASPServiceLogDao dao;
    public FASPServiceLogService() {
        super();
    }
    public FASPServiceLogDao getDao() {
        return dao;
    }
    public void setDao(FASPServiceLogDao dao) {
        this.dao = dao;
    }
}
