/*
 * Pass-through to GLProcDAO for automatic and manual switching between an old and a new control
 * id, and for account-level control calls. It adds no logic, and setGlProcDAO must run before any
 * call.
 */
package gov.calridor.fasp.dm.bdgswitch.bo;

import gov.calridor.fasp.dm.bdgswitch.dao.GLProcDAO;

/**
 * <p>
 * Title: GLProcBO
 * </p>
 */

public class GLProcBO {
	private GLProcDAO glProcDAO;
	
	public void autoSwitch(int oldCtrlid,int newCtrlid){
		glProcDAO.autoSwitch(oldCtrlid,newCtrlid);
	}
	
	public void manualSwitch(int oldCtrlid,int newCtrlid,String switchCfgCode){	
		glProcDAO.manualSwitch(oldCtrlid,newCtrlid,switchCfgCode);
	}
	
	public int findComCtrl(int acctId){
		return glProcDAO.findComCtrl(acctId);
	}
	
	public void comCtrl(int acctId){
		glProcDAO.comCtrl(acctId);
	}
	
	public void setGlProcDAO(GLProcDAO glProcDAO) {
		this.glProcDAO = glProcDAO;
	}
	
}
