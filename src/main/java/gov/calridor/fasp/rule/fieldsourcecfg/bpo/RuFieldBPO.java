package gov.calridor.fasp.rule.fieldsourcecfg.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.rule.fieldsourcecfg.bo.RuFieldBO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * 字段口径配置
 * */

public class RuFieldBPO implements IRuFieldService {
	
	private RuFieldBO ruFieldBO = null;
	
	/**
	 * Only held for the setter and getter; none of the service methods here use it.
	 */
	private IDictionary dicService ;//口径应用，字段注册增加

	/**
	 * @title setRuFieldBO
	 * @params [ruFieldBO]业务对象
	 * @desc 设置service
	 * @return
	 * @exception
	 */
	public void setRuFieldBO(RuFieldBO ruFieldBO) {
		this.ruFieldBO = ruFieldBO;
	}

	/**
	 * @title  findRuMatchType
	 * @params 无
	 * @desc  查找匹配类型
	 * @return  List<RuMatchTypeDTO>匹配类型列表
	 * @exception AppException
	 */
	public List findRuMatchType() throws AppException {
		// 记日志
		LogHelper.log("规则设置", "查询匹配规则");
		// Logs the query before delegating, so a log entry is written even if the lookup fails.
		return ruFieldBO.findRuMatchType();
	}

	/**
	 * @title  findRuMatchType
	 * @params scopeid  范围id
	 * @desc  查找范围下的匹配类型
	 * @return  List<RuMatchTypeDTO>匹配类型列表
	 */	
	public List findRuMatchType(int scopeid) {
		// 记日志
		LogHelper.log("规则设置", "查询匹配规则");
		// Same log text as the unscoped query, so the two cannot be told apart in the log.
		return ruFieldBO.findRuMatchType(scopeid);
	}

	/**
	 * @title createDataRegistry
	 * @params [ruelements]要注册的字段列表
	 * @desc 注册字段
	 * @return List<RuElementDTO>注册后字段列表
	 * @exception AppException
	 */
	public List createDataRegistry(List ruelements) throws AppException {
		// Adds no log entry, unlike the match type queries.
		return ruFieldBO.createDataRegistry(ruelements);
	}

	/**
	 * @title deleteDataRegistry
	 * @params [ruelements]要取消注册的字段列表
	 * @desc 删除字段注册信息
	 * @return
	 * @exception AppException
	 */
	public void deleteDataRegistry(List ruelements) throws AppException {
		// Throws AppException from the data layer when an element is still in use, and then
		// nothing in the list is deleted.
		ruFieldBO.deleteDataRegistry(ruelements);
	}

	/**
	 * @title findDataRegistrys
	 * @params 无
	 * @desc 查找所有被注册的字段
	 * @return List<RuElementDTO>注册字段列表
	 * @exception AppException
	 */
	public List findDataRegistrys() throws AppException {
		return ruFieldBO.findDataRegistrys();
	}

	/**
	 * @title findCADataRegistrys
	 * @params 无
	 * @desc 查找所有被注册且关联了表的字段
	 * @return List<RuElementDTO>注册字段列表
	 * @exception AppException
	 */
	public List findCADataRegistrys() throws AppException {
		return ruFieldBO.findCADataRegistrys();
	}	

	/**
	 * @title  findDataRegistryFields
	 * @params [tablecode]字段所在表名
	 * @desc  根据表名查找字段列表
	 * @return List<RuElementFieldDTO>字段列表
	 * @exception AppException
	 */
	public List findDataRegistryFields(String tablecode) throws AppException {
		// Returns an empty list when the table has no registered dictionary columns.
		return ruFieldBO.findDataRegistryFields(tablecode);
	}

	/**
	 * @title  findAllApplyElements
	 * @params 无
	 * @desc  查找所有可应用的指标
	 * @return List<ElementDTO>指标列表
	 * @exception AppException
	 */
	public List findAllApplyElements() throws AppException {
		return ruFieldBO.findAllApplyElements();
	}	

	/**
	 * @title  findElementsByTableCode
	 * @params tableCode  表名称
	 * @desc  查找口径应用中表中注册字段
	 * @return RuElementDTO 字段列表
	 * @exception AppException
	 */
	public List findElementsByTableCode(String tableCode) throws AppException {
		return ruFieldBO.findElementsByTableCode(tableCode);
	}	

	/**
	 * @title  getDicService
	 * @desc  获取字典服务类
	 */
	public IDictionary getDicService() {
		return dicService;
	}

	/**
	 * @title  setDicService
	 * @desc  设置字典服务类
	 */
	public void setDicService(IDictionary dicService) {
		this.dicService = dicService;
	}	
}
