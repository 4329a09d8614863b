/*
 * Hibernate queries for CustomConditionDTO: all rows, one by primary key, or a filtered list
 * sorted by name.
 */
package gov.calridor.fasp.wf.customcondition;

import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;
import gov.calridor.framework.util.StringUtils;

import java.util.List;

public class WfCustomConditionDAO extends WFHibernateDAOSupport  implements
		IWfCustomConditionDAO {

	public List findAll() {
		return getHibernateTemplate().find("from CustomConditionDTO");
	}

	public CustomConditionDTO find(int conditionid) {
		return (CustomConditionDTO)getHibernateTemplate().get(CustomConditionDTO.class, new Integer(conditionid));
	}

	/**
	 * A non-empty condition is appended verbatim after " where " and must be an HQL predicate on
	 * alias t, e.g. "t.name like 'A%'"; an empty one lists all rows.
	 */
	public List findByConditon(String condition) {
		String filter="";
		if(!StringUtils.isEmpty(condition))
			filter=new StringBuilder(" where ").append(condition).toString();
		return getHibernateTemplate().find("from CustomConditionDTO t  "+filter+" order by t.name");
	}

}
