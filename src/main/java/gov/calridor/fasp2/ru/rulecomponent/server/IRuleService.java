package gov.calridor.fasp2.ru.rulecomponent.server;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ru.appexception.RuAppException;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rule storage and SQL assembly service; declared results are strings or booleans, not exceptions,
 * for the normal failure outcomes.
 */
public interface IRuleService {
    /**
     * 根据表标识和规则执行语句取得数据
     *
     * @param tableCode
     *      表标识
     * @param whereSql
     *      规则执行语句
     * @return keyValue 数据信息
     */
    List getSelectGuidData(String tableCode, String whereSql) throws RuAppException, AppException;
    
    /**
     *  根据表标识获取数据
     * @param tableCode 表标识
     * @return 数据信息
     */
    public List getSelectGuidData(String tableCode) throws RuAppException, AppException ;

    /**
     * 保存规则信息(核心业务在此方法中)
     *
     * @param rule
     *      规则信息
     * @return 0:保存失败 1:保存成功 2:已经存在同名规则  3:已经存在相同规则设置
     */
    public String saveRule(RuleDTO rule)throws RuAppException, AppException;
    
    /**
     * 保存规则信息(核心业务在此方法中)
     *
     * @param rule
     *      规则信息
     * @return 0:保存失败 1:保存成功 2:已经存在同名规则  3:已经存在相同规则设置
     */
    public String saveRules(RuleDTO rule)throws RuAppException, AppException;
    
    /**
     * 保存多条规则信息，无需对比信息(核心业务在此方法中)
     *
     * @param ruleMap
     * @return true 保存成功
     *         false 保存失败
     */
    public boolean saveRules(Map ruleMap) throws RuAppException, AppException;

    /**
     * 取得规则信息
     *
     * @param guid
     *      guid
     * @return RuleDTO
     *              规则信息
     */
    public RuleDTO getRule(String guid) throws RuAppException, AppException;
    
    /**
     * 取得多条规则信息
     *
     * @param guids
     * @return Map<String, RuleDTO> key:ruleguid,value:RuleDTO
     */
    public Map getRules(List<String> guids) throws RuAppException, AppException;

    /**
     * 修改规则信息(核心业务在此方法中)
     *
     * @param rule
     *      规则信息
     * @return true 修改成功
     *         false 修改失败
     */
    public boolean editRule(RuleDTO rule)throws RuAppException, AppException;
    
    /**
     * 修改规则信息(核心业务在此方法中)
     *
     * @param rule
     *      规则信息
     * @return true 修改成功
     *         false 修改失败
     */
    public boolean editRules(RuleDTO rule)throws RuAppException, AppException;
    
    /**
     * 通过guid删除规则信息
     *
     * @param guid
     *      guid
     * @return true 删除成功
     *         false 删除失败
     */
    public boolean deleteRule(String guid) throws RuAppException, AppException;
    
    /**
     * 通过guid删除多条规则信息
     *
     * @param guids
     *      guid
     * @return true 删除成功
     *         false 删除失败
     */
    public boolean deleteRules(List<String> guids) throws RuAppException, AppException;

    /**
     * 根据码值查询名字
     * @param tablecode 表名称
     * @param ruleelement 字段编号
     * @param textValue   码值
     * @return 返回所要名字
     */
    public String getTextValueName(String tablecode, String ruleelement, String textValue) throws RuAppException, AppException;
    
    /**
     * 保存规则信息(核心业务在此方法中)----作为新增规则

     * @param ruleData
     *          规则信息
     * @param  modelguid
     * 			栏目Guid
     * @return 0:保存失败 1:保存成功 2:已经存在同名规则  3:已经存在相同规则设置
     */
    public String saveRule(HashMap ruleData, String modelguid) throws RuAppException, AppException;
    
    /**
     * 通过规则guid和栏目guid获取规则执行的sql语句
     * @param ruleGuid
     * @param modelguid
     * @return RuleWhereSql 规则执行的sql语句
     */
    public String getRuleWhereSql(String ruleGuid, String modelguid) throws RuAppException, AppException ;
    /**
	 * 功能描述：通过规则guid,栏目guid及逻辑操作符合并多条规则
	 * @param ruleguids
	 * 				规则guid
	 * @param modelguid
	 * 				栏目guid
	 * @param relationOp
	 * 				逻辑操作符
	 * @return String
	 * 				多个规则拼装之后的sql语句
	 * @throws AppException
	 */
	public String getRuleWhereSql(List<String> ruleguids, String modelguid, String relationOp) throws RuAppException, AppException ;

	/**
     * 通过规则guid,表标识,要素编码及逻辑操作符合并多条规则
     * @param ruleguids
     *             规则guid
     * @param tableCode
     *             表标识
     * @param elementcode
     *             要素编码
     * @param relationOp 
     *             逻辑操作符
     * @return String
     *             多个规则拼装之后的sql语句
     */
	public String getRuleWhereSqlByElementcode(List<String> ruleguids, String tableCode, String elementcode, String relationOp) throws RuAppException, AppException ;
}
