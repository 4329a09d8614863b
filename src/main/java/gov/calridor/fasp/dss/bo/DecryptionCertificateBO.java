/*
 * Forwards each lookup, save, update and delete for certificates, client IPs, X certificates and
 * certificate details straight to a DecryptionCertificateDAO, adding no checks or changes of its
 * own. The DAO reference is the only state this class holds, and it must be injected through the
 * setter before any business method is called.
 */
package gov.calridor.fasp.dss.bo;

import gov.calridor.fasp.dss.dao.DecryptionCertificateDAO;

import java.util.List;
import java.util.Map;

public class DecryptionCertificateBO implements IDecryptionCertificateBO {
	
	/**
	 * Set only through setDecryptionCertificateDAO; while it is still null, every business method
	 * below throws NullPointerException.
	 */
	private DecryptionCertificateDAO decryptionCertificateDAO;

	public DecryptionCertificateDAO getDecryptionCertificateDAO() {
		return decryptionCertificateDAO;
	}

	/**
	 * Each method reads this field at call time, so replacing the DAO here redirects all later
	 * calls to the new instance.
	 */
	public void setDecryptionCertificateDAO(
			DecryptionCertificateDAO decryptionCertificateDAO) {
		this.decryptionCertificateDAO = decryptionCertificateDAO;
	}

	/**
	 * Returns the DAO's List as is, so element type and empty-result behaviour are decided by the
	 * DAO alone.
	 */
	public List findCertificateByType(String type) {
		return decryptionCertificateDAO.findCertificateByType(type);
	}

	public List findClientIpBySubId(String subid) {
		return decryptionCertificateDAO.findClientIpBySubId(subid);
	}

	public List findXCertificateBySubId(String type, String subid) {
		return decryptionCertificateDAO.findXCertificateBySubId(type,subid);
	}

	public List findCertificatedetailsByType(String type, String subid) {
		return decryptionCertificateDAO.findCertificatedetailsByType(type,subid);
	}
 
	/**
	 * The save, update and updatepublicBycode methods pass the caller's Map straight to the DAO
	 * and return whatever Map the DAO gives back, with no key checks here.
	 */
	public Map saveCertificate(Map paramMap) {
		return decryptionCertificateDAO.saveCertificate(paramMap);
	}

	public Map saveClientIp(Map paramMap) {
		return decryptionCertificateDAO.saveClientIp(paramMap);
	}

	public Map saveXCertificate(Map paramMap) {
		return decryptionCertificateDAO.saveXCertificate(paramMap);
	}

	public Map saveCertificatedetails(Map paramMap) {
		return decryptionCertificateDAO.saveCertificatedetails(paramMap);
	}

	public Map updateCertificate(Map paramMap) {
		return decryptionCertificateDAO.updateCertificate(paramMap);
	}

	public Map updateClientIp(Map paramMap) {
		return decryptionCertificateDAO.updateClientIp(paramMap);
	}

	public Map updateXCertificate(Map paramMap) {
		return decryptionCertificateDAO.updateXCertificate(paramMap);
	}

	public Map updateCertificatedetails(Map paramMap) {
		return decryptionCertificateDAO.updateCertificatedetails(paramMap);
	}

	/**
	 * Delete methods return nothing, so a failure reaches the caller only as an exception thrown
	 * by the DAO.
	 */
	public void deleteCertificateById(String IdsStr) {
		decryptionCertificateDAO.deleteCertificateById(IdsStr);
	}

	public void deleteClientIpById(String IdsStr) {
		decryptionCertificateDAO.deleteClientIpById(IdsStr);
	}

	public void deleteXCertificateById(String IdsStr) {
		decryptionCertificateDAO.deleteXCertificateById(IdsStr);
	}

	public void deleteCertificatedetailsById(String IdsStr) {
		decryptionCertificateDAO.deleteCertificatedetailsById(IdsStr);
	}

	public List findpublicBycode(String code) {
		return decryptionCertificateDAO.findpublicBycode(code);
	}

	public Map updatepublicBycode(Map paramMap) {
		return decryptionCertificateDAO.updatepublicBycode(paramMap);
	}

	/**
	 * Matches detail records by sub id rather than by their own id, unlike
	 * deleteCertificatedetailsById.
	 */
	public void deleteCertificatedetailsBySubId(String subIdsStr) {
		decryptionCertificateDAO.deleteCertificatedetailsBySubId(subIdsStr);
		
	}

}
