package gov.calridor.fasp2.ru.mappingrule;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ru.appexception.RuAppException;

import java.util.List;

/**
 *@类名：IMappingRuleService 
 */
public interface IMappingRuleService {
	/**
	 * 新增对照规则
	 * @param mappingRuleDTO
	 * @return
	 * @throws RuAppException
	 * @throws AppException
	 */
	public MappingRuleDTO addMappingRule(MappingRuleDTO mappingRuleDTO) throws RuAppException, AppException;
	
	/**
	 * 编辑对照规则子数据
	 * @param mappingRuleSubArrayadd
	 * @param mappingRuleSubArraydel
	 * @return
	 * @throws RuAppException
	 * @throws AppException
	 */
	public boolean editMappingRuleSub(List<MappingRuleSubDTO> mappingRuleSubArrayadd,
			List<MappingRuleSubDTO> mappingRuleSubArraydel)
			throws RuAppException, AppException;
	
	/**
	 * 根据对照规则guid获得数据
	 * @param mappingRuleGuid
	 * @return
	 * @throws RuAppException
	 * @throws AppException
	 */
	public MappingRuleDTO getMappingRuleByGuid(String mappingRuleGuid) throws RuAppException, AppException;
	
	/**
	 * 获取应用
	 * @throws AppException 
	 * */
	public List getAppData() throws AppException;
	
	/**
	 * 根据应用获取对照规则list
	 * */
	public List getMappingRuleByAppid(String appid) throws RuAppException, AppException;
	
	/**
	 * 删除映射规则
	 * @param mappingRuleGuid
	 * @throws AppException
	 */
	public boolean deleteMappingRuleByGuid(String mappingRuleGuid) throws RuAppException, AppException;
	
	/**
	 * 检验删除映射规则
	 * @param mappingRuleGuid
	 * @throws AppException
	 */
	public boolean checkDeleteMappingRule(String mappingRuleGuid) throws RuAppException, AppException;
	
	/**
	 * 查询所有对照规则
	 * @return
	 * @throws RuAppException
	 * @throws AppException
	 */
	public List<MappingRuleDTO> getMappingRules() throws RuAppException, AppException;
	
	/**
	 * 获取对照规则SQL
	 * @param mappingruleguid
	 * @param columncode
	 * @param unmappingmainrangeguid
	 * @return
	 * @throws RuAppException
	 * @throws AppException
	 */
	public String getMappingRuleSql(String mappingruleguid,String columncode,List<String> unmappingmainrangeguid) throws RuAppException, AppException;
	
	/**
	 * 获取对照规则集合
	 * @param elementcode
	 * @return
	 * @throws RuAppException
	 * @throws AppException
	 */
	public List<MappingRuleDTO> getMappingRules(List<String> elementcode) throws RuAppException, AppException;
	
	
	/**
	 * 保存编辑
	 * @param mappingRuleDTO
	 * @return
	 * @throws RuAppException
	 * @throws AppException
	 */
	public boolean editMappingRule(MappingRuleDTO mappingRuleDTO) throws RuAppException, AppException;
	
	/**
	 * 根据guid校验name
	 * @param guid
	 * @param name
	 * @return
	 * @throws RuAppException
	 * @throws AppException
	 */
	public boolean checkMappingRule(String guid,String name) throws RuAppException, AppException;
	
	/**
	 * 根据name校验name
	 * @param name
	 * @return
	 * @throws RuAppException
	 * @throws AppException
	 */
	public boolean checkMappingRule(String name) throws RuAppException, AppException;


}
