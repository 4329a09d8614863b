package gov.calridor.fasp;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Scope rule decisions. The Ex methods are the production forms; the non-Ex methods take
 * filterData and are the development forms.
 */
public interface IScopeRule{

	/**
	 * 作用范围规则决策（生产环境）
	 * @param ruleIds scope rule IDs
	 * @param objects DTOClass list
	 * @param objClassName DTOClass class name
	 * @throws AppException
	 */
	public Collection makeDecisionEx(int[] ruleIds, Collection objects, String objClassName) throws AppException;

	/**
	 * 作用范围规则决策（开发环境）
	 * @param ruleIds scope rule IDs
	 * @param records javabean list
	 * @param objClassName DTOClass class name
	 * @param logicExp change/add/delete
	 * @throws AppException
	 */
	public Collection  makeDecisionEx(int[] ruleIds,Collection records,String objClassName,String logicExp) throws AppException;

	/**
	 * 以Java规范为目标的作用范围验证（生产环境）
	 * @param ruleId scope rule ID
	 * @param object DTOClass object
	 * @param objClassName DTOClass class name
	 * @return boolean
	 * @throws AppException
	 */
	public boolean isMatchingEx(int ruleId, Object object, String objClassName) throws AppException;

	/**
     * 以Java规范为目标的作用范围验证（开发环境）
     * @param ruleId scope rule ID
     * @param record javabean object
     * @param objClassName DTOClass class name
     * @param filterData 过滤数据
     * @return boolean
     * @throws AppException
     */
    public boolean isMatching(int ruleId, Object record, String objClassName, Map filterData) throws AppException;

	/**
	 * 适配匹配
	 * @param ruleIds 作用范围ID
	 * @param object 业务对象
	 * @param tableName 实体的表名, 或类名
	 * @param actionType 动作类型IBusiConstants
	 * @return 第一个匹配的作用范围ID
	 */
	public int matchRuleId(List ruleIds, Object object, String tableName, String actionType) throws AppException;

	/**
     * 适配匹配
     * @param ruleIds 作用范围ID
     * @param objects 业务对象集合
     * @param tableName 实体的表名, 或类名
     * @param actionType 动作类型IBusiConstants
     * @return 匹配的作用范围ID
     */
    public int[] matchRuleIds(List ruleIds, List objects, String tableName, String actionType) throws AppException;

    /**
     * 以数据库为目标的作用范围验证（生产环境）
     * @param ruleId scope rule ID
     * @param source javabean list
     * @param tableName 表名
     * @return List
     * @throws AppException
     */
    public List doFilterByScopeRuleEx(int ruleId, Collection source, String tableName) throws AppException;

    /**
	 * 以数据库为目标的作用范围验证（开发环境）
	 * @param ruleId scope rule ID
	 * @param source javabean list
	 * @param tableName 表名
	 * @param filterData 过滤数据
	 * @return List
	 * @throws AppException
	 */
	public List doFilterByScopeRule(int ruleId, Collection source, String tableName, Map filterData) throws AppException;

	/**
	 * 刷新内存结构
	 * @param objClassName DTOClass class name
	 * @throws AppException
	 */
	public void flushCacheByKey(String objClassName) throws AppException;

	/**
	 * 回写数据检验
	 * @param tableName 表名
     * @param record javabean object
	 * @throws AppException
	 */
	public void checkData(String tableName, Object record) throws AppException;

	/**
     * 回写数据检验
     * @param tableName 表名
     * @param records javabean list
     * @throws AppException
     */
    public void checkData(String tableName, List records) throws AppException;
}
