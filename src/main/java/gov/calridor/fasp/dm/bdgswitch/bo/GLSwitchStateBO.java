/*
 * Passes switch-state queries and state updates straight to GLSwitchStateDAO, which must be set
 * through setGlSwitchStateDAO before either call.
 */
package gov.calridor.fasp.dm.bdgswitch.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.dao.GLSwitchStateDAO;

import java.util.List;

public class GLSwitchStateBO {
	private GLSwitchStateDAO glSwitchStateDAO;

	public List findSwitchState(int bdgagency,
			int departmentdevistion, int state) throws AppException {
		return glSwitchStateDAO.findSwitchState(bdgagency, departmentdevistion,
				state);
	}

	/**
	 * Sends the whole list together with one target state to the DAO in a single call.
	 */
	public void updateState(List stateList, int state)
			throws AppException {
		glSwitchStateDAO.updateState(stateList, state);
	}

	public void setGlSwitchStateDAO(GLSwitchStateDAO glSwitchStateDAO) {
		this.glSwitchStateDAO = glSwitchStateDAO;
	}

	public int findStatByItemid(int itemid)throws AppException {
		return glSwitchStateDAO.findStatByItemid(itemid);
	}
}
