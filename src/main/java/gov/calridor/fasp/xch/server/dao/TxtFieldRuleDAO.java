/*
 * Reads and writes TxtFieldRule records, the field entries that belong to a TxtFileRule, through
 * the Hibernate support base class. The fields of one file rule are listed in fieldNo order. Add,
 * update and delete each work on a single record.
 */
package gov.calridor.fasp.xch.server.dao;

import gov.calridor.fasp.xch.server.dto.TxtFieldRule;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TxtFieldRuleDAO extends CommonHibernateDAOSupport {

	// 记录日志
	private static Log log = LogFactory.getLog(TxtFieldRuleDAO.class);

	/**
	 * 根据id查找子表字段信息
	 * 
	 * @param txtFieldRuleId
	 *            子表字段id
	 * @return 找到的子表字段
	 */
	public TxtFieldRule findTxtFieldRuleById(Integer txtFieldRuleId) {
		return (TxtFieldRule) get(TxtFieldRule.class,
				txtFieldRuleId);
	}

	/**
	 * 根据子表id查找相关字段
	 * 
	 * @param txtFileRuleId
	 *            子表id
	 * @return 相关字段列表
	 */
	public List findTxtFieldRuleByTxtFileRuleId(Integer txtFileRuleId) {
		// The query navigates txtFileRule.txtFileRuleId, so only fields linked to that rule come
		// back, sorted by ascending fieldNo.
		String queryString = "select txtFieldRule from TxtFieldRule txtFieldRule where txtFieldRule.txtFileRule.txtFileRuleId=? order by txtFieldRule.fieldNo";
		Object value = txtFileRuleId;
		return find(queryString, value);
	}

	/**
	 * 添加子表字段
	 * 
	 * @param txtFieldRule
	 *            要添加的子表字段
	 * @return 已添加子表字段id
	 */
	public Integer addTxtFieldRule(TxtFieldRule txtFieldRule) {
		// The id is read from the entity after save, relying on save to have assigned it.
		save(txtFieldRule);
		return txtFieldRule.getTxtFieldRuleId();
	}

	/**
	 * 更新子表字段
	 * 
	 * @param txtFieldRule
	 *            要更新的子表字段
	 */
	public void updateTxtFieldRule(TxtFieldRule txtFieldRule) {
		update(txtFieldRule);
	}

	/**
	 * 根据id删除子表字段
	 * 
	 * @param txtFieldRuleId
	 *            子表字段id
	 */
	public void deleteTxtFieldRule(Integer txtFieldRuleId) {
		// An unknown id is a silent no-op, because delete only runs on a loaded record.
		TxtFieldRule txtFieldRule = findTxtFieldRuleById(txtFieldRuleId);
		if (txtFieldRule != null) {
			delete(txtFieldRule);
		}
	}

}
