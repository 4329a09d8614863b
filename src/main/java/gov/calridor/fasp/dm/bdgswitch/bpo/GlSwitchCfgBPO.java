/*
 * Implements IGLSwitchCfgService by passing each call unchanged to GLSwitchCfgBO, in both
 * single-DTO and list forms. The BO must be set through setGlSwitchCfgBO before any call.
 */
package gov.calridor.fasp.dm.bdgswitch.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.bo.GLSwitchCfgBO;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;

import java.util.List;

public class GlSwitchCfgBPO implements IGLSwitchCfgService{

	private GLSwitchCfgBO glSwitchCfgBO;
	
	public void setGlSwitchCfgBO(GLSwitchCfgBO switchCfgBO) {
		this.glSwitchCfgBO = switchCfgBO;
	}

	public void saveGLSwitchCfg(GLSwitchCfgDTO val) throws AppException {
		glSwitchCfgBO.saveGLSwitchCfg(val);
	}

	public void updateGLSwitchCfg(GLSwitchCfgDTO val) throws AppException {
		glSwitchCfgBO.updateGLSwitchCfg(val);
	}

	public List findAllGLSwitchCfgs() throws AppException {
		return glSwitchCfgBO.findAllGLSwitchCfgs();
	}

	public void deleteGLSwitchCfg(GLSwitchCfgDTO val) throws AppException {
		glSwitchCfgBO.deleteGLSwitchCfg(val);
	}

	public List findAll() throws AppException {
		return glSwitchCfgBO.findAll();
	}
	
	/**
	 * createAll and updateAll return whatever list the BO returns, while deleteAll returns
	 * nothing.
	 */
	public List createAll(List list)throws AppException{
		return glSwitchCfgBO.createAll(list);
	}
	
	public List updateAll(List list)throws AppException{
		return glSwitchCfgBO.updateAll(list);
	}
	
	public void deleteAll(List list)throws AppException{
		glSwitchCfgBO.deleteAll(list);
	}
}
