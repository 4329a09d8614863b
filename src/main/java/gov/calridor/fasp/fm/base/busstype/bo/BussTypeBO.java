/*
 * Checks batches of business document type records before the injected IBussTypeDAO writes them.
 * createDate rejects a null list and stops at the first id that already exists. deleteData stops
 * at the first id that feedback records use. updateData checks only for null, and findAll passes
 * straight through.
 */
package gov.calridor.fasp.fm.base.busstype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.base.busstype.dao.IBussTypeDAO;
import gov.calridor.fasp.fm.base.busstype.dto.BussTypeDTO;

import java.util.Iterator;
import java.util.List;

public class BussTypeBO {
	private IBussTypeDAO theBussTypeDAO;
	
	public void createDate(List AbussTypeDataList) throws AppException {
		if(AbussTypeDataList==null) throw new AppException("0", "不允许空值");
		List list = null;
		for (Iterator i = AbussTypeDataList.iterator(); i.hasNext();) {
			BussTypeDTO detail = (BussTypeDTO) i.next();
			// getId() returns an Integer that is unboxed for the DAO's int parameter, so a null id
			// throws NullPointerException instead of AppException.
			list =theBussTypeDAO.findBussTypeById(detail.getId());
			if(list!=null&&!list.isEmpty())throw new AppException("0","该业务单据类型ID已经存在");
		}
		// This line runs only after every id has passed the check, so a single clash means nothing
		// in the batch is saved.
		theBussTypeDAO.createDate(AbussTypeDataList);
	}
	
	public void updateData(List AbussTypeList) throws AppException {
		if(AbussTypeList==null) throw new AppException("0", "不允许空值");
		theBussTypeDAO.updateData(AbussTypeList);
	}
	
	public void deleteData(List AbussTypeList) throws AppException {
		List list = null;
		for (Iterator i = AbussTypeList.iterator(); i.hasNext();) {
			BussTypeDTO detail = (BussTypeDTO) i.next();
			list =theBussTypeDAO.ifBsTypeIdIsUsed(detail.getId());
			if(list!=null&&!list.isEmpty())throw new AppException("0","该业务单据类型已经在使用不能删除！");
		}
		theBussTypeDAO.deleteData(AbussTypeList);
	}
	
	public List findAll() throws AppException {
	    return theBussTypeDAO.findAll();
	}

	public void setTheBussTypeDAO(IBussTypeDAO theBussTypeDAO) {
		this.theBussTypeDAO = theBussTypeDAO;
	}
}
