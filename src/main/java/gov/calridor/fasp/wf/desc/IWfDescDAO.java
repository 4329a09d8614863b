/*
 * Extends the generic DAO support with workflow-definition lookups: a one-int find that WfDescBO
 * calls with a workflow id, a voucher-type find taking a DTO, the valid definitions of a type, and
 * a condition-string query.
 */
package gov.calridor.fasp.wf.desc;

import gov.calridor.framework.dao.IDAOSupport;
import gov.calridor.framework.dto.CommonDTO;

import java.util.List;

/**
 * 单据信息
 * 
 * <p>
 */
public interface IWfDescDAO extends IDAOSupport {
    public WfDescDTO find(int billType);

    public WfDescDTO find(int billType, CommonDTO obj);
    
    public List findValidDesc(int vouchertype, CommonDTO dto);
    
    public List findWfDescByCondition(String condition);
}
