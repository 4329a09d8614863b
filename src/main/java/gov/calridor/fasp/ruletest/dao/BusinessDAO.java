/*
 * Reads and writes test-rule rows through the Hibernate support base class.
 */
package gov.calridor.fasp.ruletest.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ruletest.dto.TestRuleDataDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * @功能：数据库操作 DAO
 * 
 */
public class BusinessDAO extends CommonHibernateDAOSupport implements IBusinessDAO {

	public List findBdgList(String sql) throws AppException {
		
		if(sql==null){return null;}

		// The caller's text becomes the whole WHERE condition, so vchtypeid=3 gives select * from
		// T_TEST_RULE_DATA t where vchtypeid=3 order by billid.
		String s = "select * from T_TEST_RULE_DATA  t where "
			+ sql+" order by billid";
		List list = executeQuery(s, null);
		// A null or empty result returns null, as a null condition does above.
		if (list == null || list.isEmpty()) {
			return null;
		} 
		List result = new ArrayList();
		TestRuleDataDTO dto=null;
		Iterator it = list.iterator();
		while (it.hasNext()) {
			HashMap hm = (HashMap)it.next();
			dto=(TestRuleDataDTO) DTOUtil.HashMap2Object(hm, TestRuleDataDTO.class);
			result.add(dto);
		}
		return result;
	
	}
	public List saveOrUpdateBdgList(List bdgList) throws AppException{
		saveOrUpdateAll(bdgList);
		return bdgList;
	}
	
	
}
