/*
 * Thin wrapper over GLSwitchCfgDAO for switch configuration records: lookup by code, single-record
 * save, update and delete, and batch create, update and delete.
 */
package gov.calridor.fasp.dm.bdgswitch.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.dao.GLSwitchCfgDAO;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;

import java.util.List;

/**
 * <p>
 * Title: GLSwitchCfgBO
 * </p>
 */

public class GLSwitchCfgBO {
	private GLSwitchCfgDAO glSwitchCfgDAO;
	public void setGlSwitchCfgDAO(GLSwitchCfgDAO switchCfgDAO) {
		this.glSwitchCfgDAO = switchCfgDAO;
	}

	public GLSwitchCfgDTO getUnique(String code) throws AppException{
		return glSwitchCfgDAO.getUnique(code);
	}
		
	public void saveGLSwitchCfg(GLSwitchCfgDTO val)throws AppException{
		glSwitchCfgDAO.save(val);	
	}
	
	public void updateGLSwitchCfg(GLSwitchCfgDTO val)throws AppException{
		glSwitchCfgDAO.saveOrUpdate(val);
	}
	/**
	 * Lists every record with an HQL query, while findAll below relies on the DAO's own findAll.
	 */
	public List findAllGLSwitchCfgs() throws AppException{
		return glSwitchCfgDAO.find("from GLSwitchCfgDTO"); 
	}
	
	public void deleteGLSwitchCfg(GLSwitchCfgDTO val)throws AppException{
		glSwitchCfgDAO.delete(val);
	}
	
	public List findAll() throws AppException{
		return glSwitchCfgDAO.findAll();
	}
	/**
	 * Returns the list produced by the DAO's createAll, unchanged.
	 */
	public List createAll(List list) throws AppException{
		return glSwitchCfgDAO.createAll(list);
	}
	public List updateAll(List list) throws AppException{
		return glSwitchCfgDAO.updateAll(list);
	}
	public void deleteAll(List list) throws AppException{
		glSwitchCfgDAO.deleteAll(list);
	}
}
