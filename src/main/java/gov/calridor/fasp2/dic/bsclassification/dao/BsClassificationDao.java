package gov.calridor.fasp2.dic.bsclassification.dao;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

/**
 * DAO of the business classifications (FW_T_SYSAPPTYPE, FW_T_SYSAPPCLASSFY); its callers run
 * their own SQL through the inherited queries.
 */
public class BsClassificationDao extends Fasp2DaoSupport {
}
