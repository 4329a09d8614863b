/*
 * Reads and writes TxtFileRule records, each tied to a DataType, through the Hibernate support
 * base class. The lookup by data type returns a single rule, the first match or null, while the
 * other methods work on one record by id.
 */
package gov.calridor.fasp.xch.server.dao;

import gov.calridor.fasp.xch.server.dto.TxtFileRule;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TxtFileRuleDAO extends CommonHibernateDAOSupport {

	// 记录日志
	private static Log log = LogFactory.getLog(TxtFileRuleDAO.class);

	/**
	 * 根据id查找子表信息
	 * 
	 * @param txtFileRuleId
	 *            子表id
	 * @return 找到的子表
	 */
	public TxtFileRule findTxtFileRuleById(Integer txtFileRuleId) {
		return (TxtFileRule) get(TxtFileRule.class,
				txtFileRuleId);
	}

	/**
	 * 根据数据类型查找子表
	 * 
	 * @param dataTypeId
	 *            数据类型ID
	 * @return 找到的子表
	 */
	public TxtFileRule findTxtFileRuleByDataTypeId(Integer dataTypeId) {
		// The query filters on the rule's dataType id. If more than one rule references the type,
		// the first row returned is used, since no order is given. No match yields null.
		String queryString = "select txtFileRule from TxtFileRule txtFileRule where txtFileRule.dataType.dataTypeId=?";
		Object value = dataTypeId;
		List txtFileRuleList = find(queryString, value);
		TxtFileRule txtFileRule = null;
		if (txtFileRuleList.size() > 0) {
			txtFileRule = (TxtFileRule) txtFileRuleList.get(0);
		}
		return txtFileRule;
	}

	/**
	 * 添加子表
	 * 
	 * @param txtFileRule
	 *            要添加的子表
	 * @return 已添加子表的id
	 */
	public Integer addTxtFileRule(TxtFileRule txtFileRule) {
		// The id is read from the entity after save, relying on save to have set it.
		save(txtFileRule);
		return txtFileRule.getTxtFileRuleId();
	}

	/**
	 * 更新子表
	 * 
	 * @param txtFileRule
	 *            要更新的子表
	 */
	public void updateTxtFileRule(TxtFileRule txtFileRule) {
		update(txtFileRule);
	}

	/**
	 * 根据id删除子表
	 * 
	 * @param txtFileRuleId
	 *            子表id
	 */
	public void deleteTxtFileRule(Integer txtFileRuleId) {
		// The rule is loaded first, so an unknown id leaves the table unchanged.
		TxtFileRule txtFileRule = findTxtFileRuleById(txtFileRuleId);
		if (txtFileRule != null) {
			delete(txtFileRule);
		}
	}
}
