/*
 * Stores BussTypeTypeDTO rows with the same pattern as BussTypeDAO. create saves the whole list in
 * one call, update saves or updates it, and delete runs one HQL query per item. findBussTypeById
 * and ifBsTypeIdIsUsed return lists that BussTypeTypeBO tests for emptiness.
 */
package gov.calridor.fasp.fm.base.busstype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.base.busstype.dto.BussTypeTypeDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Iterator;
import java.util.List;

public class BussTypeTypeDAO extends CommonHibernateDAOSupport implements IBussTypeTypeDAO{
	
	public void createDate(List AbussTypeTypeDataList) throws AppException {
		super.saveAll(AbussTypeTypeDataList);		
	}

	public void updateData(List AbussTypeTypeDataList)	throws AppException {
		super.saveOrUpdateAll(AbussTypeTypeDataList);	
		
	}

	public void deleteData(List AbussTypeTypeDataList) throws AppException {
		for (Iterator i = AbussTypeTypeDataList.iterator(); i.hasNext();) {
			BussTypeTypeDTO detail = (BussTypeTypeDTO) i.next();
			super.delete("from BussTypeTypeDTO t where t.id = "+detail.getBankreceiptid());
		}
	}

	public List findAll() throws AppException {
       return super.find("from BussTypeTypeDTO");
	}
	
	public  List findBussTypeById(int id) throws AppException{
	       return find("from BussTypeTypeDTO t where t.id = "+id);
	}

	public List ifBsTypeIdIsUsed(int bstypeid) throws AppException {
		// Runs the same BsBillFeedBackInfoDTO bstypeid test as BussTypeDAO, so a type id that
		// appears there blocks deletion in either store.
		return find("from BsBillFeedBackInfoDTO where bstypeid = "+bstypeid);
	}

}
