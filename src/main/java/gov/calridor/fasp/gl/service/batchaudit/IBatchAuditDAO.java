/*
 * Contract for the batch final-audit call and the target-account lookup, implemented by
 * BatchAuditDAO.
 */
package gov.calridor.fasp.gl.service.batchaudit;

import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;

import java.util.List;

/**
 * 功能： 批量终审业务
 */

public interface IBatchAuditDAO {

	public List batchAudit(List arrBatchDTO, CtrlTypeDTO ctrlType);

	public int findTargetAcctId(String objectids, int vchtypeid);
}
