/*
 * Service contract over the template persistence layer. Besides list-based CRUD and GL record
 * generation, it has Fm variants that take one template plus a set of subs and return a map keyed
 * by DTO class-name strings, holding the template and its subs.
 */
package gov.calridor.fasp.fm.irrvchtemplate;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IIrrVchTempService  {
	
	public java.util.List findAllVoucherTemplateByInfo(int acctsystypeid,
			int mouldType)  throws AppException;

	public java.util.List createVoucherTemplate(java.util.List list)
			throws AppException ;

	public void updateVoucherTemplate(java.util.List list) throws AppException ;

	public void deleteVoucherTemplate(java.util.List list) throws AppException ;
	
	public Map findFmVchTemplate(Integer acctSysTypeId) ;

	public Map createFmVchTemplate(IrrVchTempDTO vchTemplate,
			Set subs) throws AppException ;

	public Map updateFmVchTemplate(IrrVchTempDTO vchTemplate,
			Set subs) throws AppException ;

	public void deleteFmVchTemplate(IrrVchTempDTO vchTemplate,
			Set subs) throws AppException ;
	
	public List generateGLRecords(int acctsystype,Integer tempId,int acctyear,int term) throws AppException ;
}
