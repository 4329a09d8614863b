/*
 * Business layer for version-change column records that passes every call unchanged to an injected
 * IVerCtrlColumnDAO and adds no checks of its own. The DAO must be set through setVerCtrlColumnDAO
 * before any query or update, because each method dereferences it directly.
 */
package gov.calridor.fasp.dic.verctrlcolumn.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.verctrlcolumn.dao.IVerCtrlColumnDAO;

import java.util.List;

/**
 * <p>
 * Title: VerCtrlColumnBO
 * </p>
 * <p>
 * Description: 数据字典管理版本变更字段BO
 * </p>
 */

public class VerCtrlColumnBO {
	/**
	 * Injected DAO; it stays null until the setter runs.
	 */
	private IVerCtrlColumnDAO verCtrlColumnDAO;

	public IVerCtrlColumnDAO getVerCtrlColumnDAO() {
		return verCtrlColumnDAO;
	}

	public void setVerCtrlColumnDAO(IVerCtrlColumnDAO verCtrlColumnDAO) {
		this.verCtrlColumnDAO = verCtrlColumnDAO;
	}

	public List findAllVerCtrlColumn() {
		return getVerCtrlColumnDAO().findAllVerCtrlColumn();
	}

	public void updateVerCtrlColumn(List verCtrlColumns) throws AppException {
		getVerCtrlColumnDAO().updateVerCtrlColumn(verCtrlColumns);
	}

	public List findVerCtrlColumnByElementCode(String elementCode) {
		return verCtrlColumnDAO.findVerCtrlColumnByElementCode(elementCode);
	}

	public void deleteAllVerCtrlColumn() {
		verCtrlColumnDAO.deleteAllVerCtrlColumn();
	}

}
