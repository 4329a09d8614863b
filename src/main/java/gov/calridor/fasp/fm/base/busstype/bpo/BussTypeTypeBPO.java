/*
 * Passes each call unchanged to the injected BussTypeTypeBO, which does all the checking.
 */
package gov.calridor.fasp.fm.base.busstype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.base.busstype.bo.BussTypeTypeBO;

import java.util.List;

/**
 * One set of four methods satisfies both interfaces, because their signatures are identical.
 */
public class BussTypeTypeBPO implements IBussTypeBPO,IBussTypeTypeBPO{
	/**
	 * Set this through the setter before any call, otherwise each delegation throws
	 * NullPointerException.
	 */
	private BussTypeTypeBO theBussTypeTypeBO;
	
	/**
	 * Adds nothing beyond the implicit constructor; the BO still arrives through the setter.
	 */
	public BussTypeTypeBPO() {
		super();
	}
	public void createDate(List AbussTypeDataList) throws AppException {
		theBussTypeTypeBO.createDate(AbussTypeDataList);
	}

	public void updateData(List AbussTypeList) throws AppException {
		theBussTypeTypeBO.updateData(AbussTypeList);
		
	}

	public void deleteData(List AbussTypeList) throws AppException {
		theBussTypeTypeBO.deleteData(AbussTypeList);
	}

	public List findAll() throws AppException {
	    return theBussTypeTypeBO.findAll();
	}

	/**
	 * @param theBussTypeTypeBO the theBussTypeTypeBO to set
	 */
	public void setTheBussTypeTypeBO(BussTypeTypeBO theBussTypeTypeBO) {
		this.theBussTypeTypeBO = theBussTypeTypeBO;
	}
}
