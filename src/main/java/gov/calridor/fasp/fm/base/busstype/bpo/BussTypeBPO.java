package gov.calridor.fasp.fm.base.busstype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.base.busstype.bo.BussTypeBO;

import java.util.List;

/**
 * 业务类型BPO
 */

public class BussTypeBPO implements IBussTypeBPO{
	/**
	 * Injected through the setter. Every call delegates here, so the BO must be set before use.
	 */
	private BussTypeBO theBussTypeBO;
	/**
	 * 创建业务类型
	 * @param AbussTypeDataList List-要保存的业务单据类型数据
	 * @throws AppException
	 */
	public void createDate(List AbussTypeDataList) throws AppException {
    // Validation and the existence check live in the BO. This layer only delegates.
    theBussTypeBO.createDate(AbussTypeDataList);
	}

	/**
	 * 更新业务类型
	 * @param AbussTypeList List-要更新的业务单据处理类型
	 * @throws AppException
	 */
	public void updateData(List AbussTypeList) throws AppException {
    theBussTypeBO.updateData(AbussTypeList);
	}

	/**
	 * 删除业务类型
	 * @param AbussTypeList List-要删除的业务单据处理类型
	 * @throws AppException
	 */
	public void deleteData(List AbussTypeList) throws AppException {
    theBussTypeBO.deleteData(AbussTypeList);
	}

	/**
	 * 找所有业务类型
	 * @return List
	 * @throws AppException
	 */
	public List findAll()throws AppException {
		return theBussTypeBO.findAll();
	}

	/**
	 * @param theBussTypeBO the theBussTypeBO to set
	 */
	public void setTheBussTypeBO(BussTypeBO theBussTypeBO) {
		this.theBussTypeBO = theBussTypeBO;
	}

}
