/*
 * Checks batches for the type-type store before the injected IBussTypeTypeDAO writes them, and
 * throws AppException at the first clash so the DAO write never runs. createDate rejects ids that
 * findBussTypeById already finds, and deleteData rejects ids that ifBsTypeIdIsUsed reports as
 * used. updateData and findAll pass through without checks, and no method guards against a null
 * list.
 */
package gov.calridor.fasp.fm.base.busstype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.base.busstype.dao.IBussTypeTypeDAO;
import gov.calridor.fasp.fm.base.busstype.dto.BussTypeDTO;

import java.util.Iterator;
import java.util.List;

public class BussTypeTypeBO {
	/**
	 * This must be set through the setter before any other call.
	 */
	private IBussTypeTypeDAO theBussTypeTypeDAO;
	public void createDate(List AbussTypeDataList) throws AppException {
		List list = null;
		for (Iterator i = AbussTypeDataList.iterator(); i.hasNext();) {
			BussTypeDTO detail = (BussTypeDTO) i.next();
			list =theBussTypeTypeDAO.findBussTypeById(detail.getId());
			// A null or empty lookup result means the id is free.
			if(list!=null&&!list.isEmpty())throw new AppException("0","该业务单据类型ID已经存在");
		}
		theBussTypeTypeDAO.createDate(AbussTypeDataList);
	}
	
	public void updateData(List AbussTypeList) throws AppException {
		
		theBussTypeTypeDAO.updateData(AbussTypeList);
	}
	
	public void deleteData(List AbussTypeList) throws AppException {
		List list = null;
		for (Iterator i = AbussTypeList.iterator(); i.hasNext();) {
			BussTypeDTO detail = (BussTypeDTO) i.next();
			list =theBussTypeTypeDAO.ifBsTypeIdIsUsed(detail.getId());
			if(list!=null&&!list.isEmpty())throw new AppException("0","该业务单据类型已经在使用不能删除！");
		}
		theBussTypeTypeDAO.deleteData(AbussTypeList);
	}
	
	public List findAll() throws AppException {
	    return theBussTypeTypeDAO.findAll();
	}

	/**
	 * @param theBussTypeTypeDAO the theBussTypeTypeDAO to set
	 */
	public void setTheBussTypeTypeDAO(IBussTypeTypeDAO theBussTypeTypeDAO) {
		this.theBussTypeTypeDAO = theBussTypeTypeDAO;
	}
}
