/*
 * Read-only pass-through for data-element code history. Each of the three query methods forwards
 * its arguments unchanged to an ElementCodeLogBO and returns its result, with no logging of its
 * own.
 */
package gov.calridor.fasp.dic.elementcode.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeLogBO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * 数据项历史记录操作业务逻辑对象
 * 
 */
public class ElementCodeLogBPO implements IElementCodeLogBPO {

	/**
	 * Package-private with no getter; it stays null until setElementCodeLogBO runs, so it must be
	 * injected before any query.
	 */
	ElementCodeLogBO elementCodeLogBO;

	public ElementCodeLogBPO() {
	}

	public PaginationDTO findElementCodeLog(String filter, PaginationDTO page)
			throws AppException {
		return this.elementCodeLogBO.findElementCodeLog(filter, page);
	}

	public List findElementCodeLogDetail(int prevlogid, int logsubid)
			throws AppException {
		return this.elementCodeLogBO.findElementCodeLogDetail(prevlogid,
				logsubid);
	}

	public void setElementCodeLogBO(ElementCodeLogBO elementCodeLogBO) {
		this.elementCodeLogBO = elementCodeLogBO;
	}

	public List findElement() throws AppException {
		return elementCodeLogBO.findElement();
	}

}
