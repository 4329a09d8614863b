/*
 * Service layer for element code change versions. Each method passes its argument to the injected
 * ElementCodeVersionBO, writes a line to the "dic" log through LogHelper and returns whatever the
 * BO returned. The log line is written only after the BO call returns, so a call that throws
 * leaves no log entry.
 */
package gov.calridor.fasp.dic.elementcodeversion.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcodeversion.bo.ElementCodeVersionBO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * <p>内容摘要： 元数据代码变更版本BPO的实现类。
 */
public class ElementCodeVersionBPO extends CommonBPO implements
		IElementCodeVersionService {

	/**
	 * Assigned through setElementCodeVersionBO. Every service method dereferences it, so it must
	 * be injected before the first call.
	 */
	private ElementCodeVersionBO elementCodeVersionBO;

	/**
	 * 获取数据元代码变更版本的业务对象
	 * 
	 * @return ElementCodeVersionBO 元数据代码变更版本的业务对象类
	 */
	public ElementCodeVersionBO getElementCodeVersionBO() {
		return elementCodeVersionBO;
	}

	/**
	 * 设置数据元代码变更版本的业务对象
	 * 
	 * @param elementCodeVersionBO
	 *            元数据代码变更版本的业务对象类
	 */
	public void setElementCodeVersionBO(
			ElementCodeVersionBO elementCodeVersionBO) {
		this.elementCodeVersionBO = elementCodeVersionBO;
	}

	/**
	 * 根据数据元代码查询历史版本
	 * 
	 * @param elementCode
	 *            元数据代码
	 * @return List 数据元代码对应的所有的变更版本
	 * @throws AppException
	 */
	public List findHistoryVersionByElementCode(String elementCode)
			throws AppException {
		List result = elementCodeVersionBO
				.findHistoryVersionByElementCode(elementCode);
		LogHelper.log("dic", "查找数据元: " + elementCode + "对应的代码变更版本");
		return result;
	}

	/**
	 * 删除元数据代码历史版本
	 * 
	 * @param elementCodeVersionDtl
	 *            元数据代码变更对应的多条字段信息
	 * @return List 删除的元数据代码对应的多条字段信息
	 * @throws AppException
	 */
	public List deleteHistoryVersion(List elementCodeVersionDtl)
			throws AppException {

		// The returned list is the BO's own return value, passed through unchanged.
		List result = elementCodeVersionBO
				.deleteHistoryVersion(elementCodeVersionDtl);
		LogHelper.log("dic", "删除数据元代码变更版本)");
		return result;
	}

	public void deleteHistoryVersionByVersiondtlID(long versiondtlID)
			throws AppException {

		elementCodeVersionBO.deleteHistoryVersionByVersiondtlID(versiondtlID);
		LogHelper.log("dic", "删除数据元代码变更版本)");
		return;
	}
}
