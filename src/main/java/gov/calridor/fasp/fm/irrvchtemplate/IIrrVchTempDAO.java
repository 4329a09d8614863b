/*
 * Persistence contract for IrrVchTempDTO templates and their sub and detail rows. It covers
 * lookups by account system type, mould type, application type or template id, bulk create, update
 * and delete of template lists, and generation of GL records from one template.
 */
package gov.calridor.fasp.fm.irrvchtemplate;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IIrrVchTempDAO {
	public java.util.List findAllVoucherTemplateByInfo(int acctsystypeid,
			int mouldType)  ;

	public java.util.List createVoucherTemplate(java.util.List list)
			throws AppException  ;

	public void updateVoucherTemplate(java.util.List list)
			throws AppException ;

	public void deleteVoucherTemplate(java.util.List list)  ;
	
	public List findVchTemplate(Integer acctSysTypeId) ;
	
	public List findVchTemplateByAppType(Integer appType) ;
	
	public IrrVchTempDTO findIrrvchtmp(Integer irrTmpId) ;
	
	public List findVchTempDetailByTempId(Integer tempId) ;
	
	public List findVchTempSubByTempId(Integer tempId) ;
	
	public List generateGLRecords(int acctsystype,Integer tempId,int acctyear,int term) throws AppException;
}
