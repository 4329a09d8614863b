/*
 * Business object for XchAppDTO records that forwards each call to IXchAppRegDAO, using the app
 * code as the key for lookup and delete.
 */
package gov.calridor.fasp.nxch.server.bo;

import gov.calridor.fasp.nxch.server.dao.IXchAppRegDAO;
import gov.calridor.fasp.nxch.server.dto.XchAppDTO;

import java.util.List;

public class XchAppRegBO {

	private IXchAppRegDAO xchAppRegDAO;

	public IXchAppRegDAO getXchAppRegDAO() {
		return xchAppRegDAO;
	}

	public void setXchAppRegDAO(IXchAppRegDAO xchAppRegDAO) {
		this.xchAppRegDAO = xchAppRegDAO;
	}

	public List<XchAppDTO> getAllXchApp() {
		return xchAppRegDAO.queryAllXchApp();
	}

	/**
	 * Returns a raw List of every match for the code, while getAppByCode returns a single
	 * XchAppDTO.
	 */
	public List getXchAppByAppCode(String appcode) {
		return xchAppRegDAO.queryXchAppByAppCode(appcode);
	}

	public void saveApp(XchAppDTO xchAppDTO) {
		xchAppRegDAO.saveApp(xchAppDTO);
	}

	public void deleteAppByCode(String appcode) {
		xchAppRegDAO.deleteAppByCode(appcode);
	}

	public XchAppDTO getAppByCode(String code) {
		return xchAppRegDAO.getAppByCode(code);
	}

	public void updateApp(XchAppDTO app) {
		xchAppRegDAO.updateApp(app);
	}

	public void deleteApp(XchAppDTO app) {
		xchAppRegDAO.deleteApp(app);
	}

}
