package gov.calridor.fasp.dic.elementcodeversion.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * <p>内容摘要： 数据元变更版本BPO接口，定义了各种功能的具体方法
 * 
 */
public interface IElementCodeVersionService {
	/**
	 * 根据数据元代码查询历史版本
	 * 
	 * @param elementCode
	 *            元数据代码
	 * @return List 数据元代码对应的所有的变更版本
	 * @throws AppException
	 */
	public List findHistoryVersionByElementCode(String elementCode)
			throws AppException;

	/**
	 * 删除元数据代码历史版本
	 * 
	 * @param elementCodeVersionDtl
	 *            元数据代码变更对应的多条字段信息
	 * @return List 删除的元数据代码对应的多条字段信息
	 * @throws AppException
	 */
	public List deleteHistoryVersion(List elementCodeVersionDtl)
			throws AppException;

	/**
	 * 实现根据历史版本ID删除元数据代码历史版本
	 * 
	 * @param versiondtlID
	 *            历史版本ID
	 * @throws AppException
	 */
	public void deleteHistoryVersionByVersiondtlID(long versiondtlID)
			throws AppException;
}
