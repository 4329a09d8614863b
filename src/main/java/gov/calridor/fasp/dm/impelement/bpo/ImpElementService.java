/*
 * Contract for managing import schemes (create, update, delete, list all, find by id), importing
 * raw bytes under a scheme, clearing the data a scheme targets, and listing the codes of a table.
 */
package gov.calridor.fasp.dm.impelement.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.impelement.dto.ImpSchemeDTO;

import java.util.List;

public interface ImpElementService {

	public void createImpScheme(ImpSchemeDTO impScheme) throws AppException;

	public void updateImpScheme(ImpSchemeDTO impScheme) throws AppException;

	public void deleteImpScheme(Integer schemeId) throws AppException;
	
	public List findAllImpScheme() throws AppException;
	
	public ImpSchemeDTO findImpSchemeById(Integer schemeId) throws AppException;
	
	public String impElement(Integer schemeId,byte[] data) throws AppException;
	
	public void deleteData(Integer schemeId) throws AppException;
	
	public List findElementCodes(String tabelcode) throws AppException;
}
