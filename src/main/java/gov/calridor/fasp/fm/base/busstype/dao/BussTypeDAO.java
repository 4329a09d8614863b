/*
 * Stores business document type rows through the inherited Hibernate helpers. create saves the
 * whole list in one call, update saves or updates it, and delete runs one HQL delete per item,
 * matched by id. The find methods return query results that BussTypeBO tests for emptiness.
 */
package gov.calridor.fasp.fm.base.busstype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.base.busstype.dto.BussTypeDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Iterator;
import java.util.List;

public class BussTypeDAO extends CommonHibernateDAOSupport implements IBussTypeDAO{

	public void createDate(List AbussTypeDataList) throws AppException {
		super.saveAll(AbussTypeDataList);	
	}

	public void updateData(List AbussTypeList) throws AppException {	
		super.saveOrUpdateAll(AbussTypeList);	
	}

	public void deleteData(List AbussTypeList) throws AppException {
		for (Iterator i = AbussTypeList.iterator(); i.hasNext();) {
			BussTypeDTO detail = (BussTypeDTO) i.next();
			// An empty list runs no delete, and a list of n items runs n separate queries.
			super.delete("from BussTypeDTO t where t.id = "+detail.getId());
		}		
	}

	public List findAll() throws AppException {
       return super.find("from BussTypeDTO");
	}
	

	public  List findBussTypeById(int id) throws AppException{
       return find("from BussTypeDTO t where t.id = "+id);
	}

	
	public List ifBsTypeIdIsUsed(int bstypeid) throws AppException {
		return find("from BsBillFeedBackInfoDTO where bstypeid = "+bstypeid);
	}

}
