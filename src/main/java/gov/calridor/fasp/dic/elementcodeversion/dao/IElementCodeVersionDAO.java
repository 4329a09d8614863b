package gov.calridor.fasp.dic.elementcodeversion.dao;

import gov.calridor.fasp.dic.elementcodeversion.dto.ElementCodeVersionDTO;
import gov.calridor.fasp.dic.elementcodeversion.dto.ElementCodeVersionDtlDTO;

import java.util.List;

/**
 * <p>内容摘要： 元数据代码变更版本DAO接口，该接口定义了各种元数据代码变更版本的相关功能
 * 
 */
public interface IElementCodeVersionDAO {
	/**
	 * 插入一条数据元变更版本的数据
	 * 
	 * @param elementCodeVersionDTO
	 *            元数据变更版本对应的信息
	 * @return ElementCodeVersionDTO 数据元变更版本对应的信息
	 */
	public ElementCodeVersionDTO createElementCodeVersion(
			ElementCodeVersionDTO elementCodeVersionDTO);

	/**
	 * 根据数据元代码查询历史版本
	 * 
	 * @param elementCode
	 *            元数据代码
	 * @return List 数据元代码对应的所有信息的变更版本
	 */
	public List findHistoryVersionByElementCode(String elementCode);

	/**
	 * 根据数据元代码查历史版本
	 * 
	 * @param elementcode
	 *            元数据代码
	 * @param keyvalue
	 *            元数据锁定的主键值
	 * @return List 数据元代码对应的所有的变更版本
	 */
	public List findHistoryVersionByElementCode(String elementcode,
			String keyvalue);

	/**
	 * 删除元数据代码历史版本
	 * 
	 * @param elementCodeVersionDtl
	 *            元数据代码变更对应的多条字段信息
	 * @return List 删除的元数据代码对应的多条字段信息
	 */
	public List deleteHistoryVersion(List elementCodeVersionDtl);

	/**
	 * 根据字段代码查询出DTO信息
	 * 
	 * @param columnCode
	 *            字段代码
	 * @return ElementCodeVersionDtlDTO 元数据代码变更对应的字段DTO信息
	 */
	public ElementCodeVersionDtlDTO findElementCodeVersionDtlByColumnCode(
			String columnCode);

	/**
	 * 实现根据历史版本ID删除历史版本
	 * 
	 * @param versiondtlID
	 *            历史版本ID
	 */
	public void deleteHistoryVersionByVersiondtlID(long versiondtlID);

	/**
	 * 删除对应的历史版本
	 * 
	 * @param element
	 *            数据元代码
	 * @param itemId
	 *            数据元的主键值
	 */
	public void deleteHistoryVersionByElementCode(String element, String itemId);
}
