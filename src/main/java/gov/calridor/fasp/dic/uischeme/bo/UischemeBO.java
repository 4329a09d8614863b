/*
 * Passes every UI-scheme call straight to the injected DAO and returns its result unchanged, with
 * no checks or logging of its own.
 */
package gov.calridor.fasp.dic.uischeme.bo;

import gov.calridor.fasp.dic.uischeme.dao.IUischemeDAO;

import java.util.List;

public class UischemeBO {
	
	/**
	 * Must be set through setUischemeDAO before any other method is called, because each one
	 * dereferences it.
	 */
	private IUischemeDAO uischemeDAO;

	public IUischemeDAO getUischemeDAO() {
		return uischemeDAO;
	}

	public void setUischemeDAO(IUischemeDAO uischemeDAO) {
		this.uischemeDAO = uischemeDAO;
	}

	public List createUischeme(List uischemes) {
		return uischemeDAO.createUischeme(uischemes);		
	}

	public List updateUischeme(List uischemes) {
		return uischemeDAO.updateUischeme(uischemes);
	}

	public List deleteUischeme(List uischemes) {
		return uischemeDAO.deleteUischeme(uischemes);
	}

	public List findAllUischeme() {
		return uischemeDAO.findAllUischeme();
	}

	public List findUischemeByTableCode(String tablecode) {
		return uischemeDAO.findUischemeByTableCode(tablecode);
	}

	public List findAllEditControl() {
		return uischemeDAO.findAllEditControl();
	}
	
	
}
