/*
 * Declares the operations that DecryptionCertificateBO implements: finders return raw Lists, save
 * and update methods take and return raw Maps, and deletes return nothing.
 */
package gov.calridor.fasp.dss.bo;

import java.util.List;
import java.util.Map;

public interface IDecryptionCertificateBO {
	/**
	 * Raw List and Map types leave element types and map keys unchecked by the compiler, so
	 * callers must cast to whatever the implementation actually returns.
	 */
	public List findCertificateByType(String type);
	public List findClientIpBySubId(String subid);
	public List findXCertificateBySubId(String type, String subid);
	public List findCertificatedetailsByType(String type, String subid);
	public List findpublicBycode(String code);
	public Map updatepublicBycode(Map paramMap);
 
	
	public Map saveCertificate(Map paramMap);
	public Map saveClientIp(Map paramMap);
	public Map saveXCertificate(Map paramMap);
	public Map saveCertificatedetails(Map paramMap);
	public Map updateCertificate(Map paramMap);
	public Map updateClientIp(Map paramMap);
	public Map updateXCertificate(Map paramMap);
	public Map updateCertificatedetails(Map paramMap);
	/**
	 * Each delete takes one String, and how that String names the records is left to the
	 * implementation.
	 */
	public void deleteCertificateById(String IdsStr);
	public void deleteClientIpById(String IdsStr);
	public void deleteXCertificateById(String IdsStr);
	public void deleteCertificatedetailsById(String IdsStr);
	public void deleteCertificatedetailsBySubId(String subIdsStr);
}
