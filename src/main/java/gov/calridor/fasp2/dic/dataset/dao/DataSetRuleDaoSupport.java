/*
 * Reads and writes data-set rule rows in FASP_T_DICDSRULE and rule-type link rows in
 * FASP_T_DICDSRULETYPE through the inherited save, query, deleteGUID and queryForList helpers. A
 * rule is looked up by guid, and a data set's rules are listed by dsguid. Link rows are found
 * through a subquery over the rules of one data set. getMaxIndex supplies the next ordering
 * number, and createDataSource builds a separate Oracle thin-driver data source with fixed
 * settings.
 */
package gov.calridor.fasp2.dic.dataset.dao;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.dto.DataSetRuleDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import oracle.jdbc.pool.OracleDataSource;

public class DataSetRuleDaoSupport extends Fasp2DaoSupport{
	
	/**
	 * 数据集规则主
	 */
	public static final String FASP_T_DICDSRULE = "FASP_T_DICDSRULE";
	/**
	 * 数据集--规则类型
	 */
	public static final String TABLECODE_FASP_T_DICDS_RULE_RELATE = "FASP_T_DICDSRULETYPE";
	

	
	/**
	 * Any SQLException is only printed and not rethrown, so callers get whatever object was built,
	 * which is null if the OracleDataSource constructor itself failed.
	 */
	public  DataSource createDataSource() {	
		OracleDataSource ods = null;
		try {
			ods = new OracleDataSource();
			ods.setDriverType("thin");
			ods.setNetworkProtocol("tcp");
			ods.setServerName("203.0.113.10");
			ods.setDatabaseName("orcl");
			ods.setPortNumber(1521);
			ods.setUser("DICDEMO");
			ods.setPassword("<password>");
		
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ods;
	}

	
	/**
	 * Success means a positive count from the base save; saveDataSetRuleRelate writes the same DTO
	 * type to the link table instead.
	 */
	public boolean saveDataSetRule(DataSetRuleDTO dataSetRule) throws AppException  {
		int result = save(dataSetRule,FASP_T_DICDSRULE);
		if(result > 0){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean saveDataSetRuleRelate(DataSetRuleDTO dataSetRule) throws AppException  {
		int result = save(dataSetRule,TABLECODE_FASP_T_DICDS_RULE_RELATE);
		if(result > 0){
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * 通过规则ID返回指定规则信息
	 * @param ruleGUID
	 * @return
	 * @throws AppException
	 */
	public DataSetRuleDTO getDataSetRuleByGUID(String ruleGUID) throws AppException {
		String where = "guid=?";

		Object[] obj = {ruleGUID};
		List list = query(null, where, FASP_T_DICDSRULE, obj ,  null, null, DataSetRuleDTO.class);
		if(list!= null&& list.size()>0){ 
			return (DataSetRuleDTO) list.get(0);
		}
		return null;
	}
	
	/**
	 * 删除规则
	 * @param ruleGUID
	 * @return
	 * @throws AppException
	 */
	public boolean deleteDataSetRuleByGUID(String ruleGUID) throws AppException {
		// Any non-negative count is treated as success, so deleting a guid that has no row still
		// returns true.
		int num = deleteGUID(ruleGUID, FASP_T_DICDSRULE);
		if(num >= 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 返回最大规则顺序
	 * @return 最大规则顺序值
	 * @throws AppException
	 */
	public long getMaxIndex()  throws AppException {
		// Starts at 1, so an empty result or a null maxindex yields 1; otherwise the stored
		// maximum plus one is returned, e.g. maxindex 7 gives 8. The code expects the maxindex
		// column to arrive as a BigDecimal.
		long result = 1L;
		String sql = SqlFactory.getSQL("fasp", "dataset.maxindexrule");
		List list = queryForList(sql); 
		if(list != null&& list.size()>0 
				&& list.get(0)!= null && ((Map)list.get(0)).get("maxindex") != null ){
			result = ((BigDecimal)((Map)list.get(0)).get("maxindex")).longValue();
			result = result + 1;					
		}
		return result;		
	}
	
	/**
	 * 返回数据集所有规则
	 * @param dataSetGUID 数据集GUID
	 * @return
	 * @throws AppException
	 */
	public List getAllRulesOrderByIndex(String dataSetGUID) throws AppException {
		// The order clause travels inside the where text given to query, so rules come back
		// highest indexnum first.
		String where = "dsguid=? order by indexnum desc";
		Object[] obj = {dataSetGUID};
		return query(null, where, FASP_T_DICDSRULE, obj, null, null, DataSetRuleDTO.class);
	}
	
	/**
	 * 获取所有规则引用情况
	 * @return
	 * @throws AppException
	 */
	public List getAllRuleRelate(String dataSetGUID) throws AppException {
		// The subquery picks link rows whose ruleguid belongs to any rule of the given data set,
		// so one bound parameter covers all of its rules.
		String where = "ruleguid in (select guid from [" + FASP_T_DICDSRULE + "] r where r.dsguid=?)";
		Object[] obj = {dataSetGUID};
		return query(null, where, TABLECODE_FASP_T_DICDS_RULE_RELATE, obj, null, null, DataSetRuleDTO.class);
	}
}
