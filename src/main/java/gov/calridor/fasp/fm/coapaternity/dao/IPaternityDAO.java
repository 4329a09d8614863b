/*
 * Declares the data-access contract for three linked record kinds: split items (PaternitySpiltDTO)
 * grouped under a flexibility id, parent rows (PaternityFathDTO) that each point at a split item,
 * and child rows (PaternitySonDTO) that each point at a parent. Callers create, update, delete and
 * look up each kind by flexibility id, split id, parent id, code or source element.
 * checkPaternitySpilt is public, so a caller can run the duplicate check without saving anything.
 */
package gov.calridor.fasp.fm.coapaternity.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.coapaternity.dto.PaternityFathDTO;
import gov.calridor.fasp.fm.coapaternity.dto.PaternitySonDTO;
import gov.calridor.fasp.fm.coapaternity.dto.PaternitySpiltDTO;

import java.util.List;

public interface IPaternityDAO {
	/**
	 * In PaternityDAO, create and update first run a duplicate check and throw AppException
	 * without writing when another split item of the same flexibility already uses the code or the
	 * source element.
	 */
	public void createPaternitySpilt(PaternitySpiltDTO paternitySpilt) throws AppException;
	public void updatePaternitySpilt(PaternitySpiltDTO paternitySpilt) throws AppException;
	public void deletePaternitySpilt(PaternitySpiltDTO paternitySpilt);
	public List findPaternitySpiltByFlexId(Integer iFlexId);//灵活度
	public PaternitySpiltDTO findPaternitySpiltById(Integer iPaternityId);//拆分项
	public PaternitySpiltDTO findPaternitySpiltByFlexIDAndElement(Integer iFlexId, String sourceelement);
	public List findPaternitySpiltByFlexIDAndCode(Integer iFlexId, String paternitycode) throws AppException;
	public List findAllPaternitySpilt();
	
	public void createPaternityFath(PaternityFathDTO paternityFath);
	public void updatePaternityFath(PaternityFathDTO paternityFath);
	public void deletePaternityFath(PaternityFathDTO paternityFath);
	public List findPaternityFathByFlexiId(Integer iFlexId) throws AppException;//灵活度
	public List findPaternityFathsByPaternitySpiltId(Integer iPaternitySpiltId) ;
	/**
	 * In PaternityDAO, a child is rejected with AppException when its code is a prefix of a
	 * sibling child's code, or the reverse.
	 */
	public void createPaternitySon(PaternitySonDTO paternitySon) throws AppException;
	public void updatePaternitySon(PaternitySonDTO paternitySon) throws AppException;
	public void deletePaternitySon(PaternitySonDTO paternitySon);
	public List findElementsByPaternityFathId(Integer iPaternityFathId);
	
	public void checkPaternitySpilt(PaternitySpiltDTO paternitySpilt) throws AppException;
	
	public int getCount(Integer iPaternityspiltid, Integer iElementid) throws AppException;
	
	/**
	 * Removes all children of one parent in a single statement, and leaves the parent row in
	 * place.
	 */
	public void deletePaternitySonsByFathId(Integer paternityFathId) throws AppException;
	
	public List findPaternitySpiltUsedByRule(Integer iFlexId) throws AppException;
	public String findSourceElementByPaternCode(String paternitycode, Integer flexibilityId) throws AppException;
	
	/**
	 *查找所有的拆分项
	 * @return
	 * @throws AppException
	 */
	public List findAllPaternityFaths() throws AppException;
}
