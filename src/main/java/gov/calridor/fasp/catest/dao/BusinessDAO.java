/*
 * Reads rows of T_TEST_RIGHT_DATA into TestRightDataDTO objects through the inherited query
 * support. It saves lists of such objects back with saveOrUpdateAll.
 */
package gov.calridor.fasp.catest.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.catest.dto.TestRightDataDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BusinessDAO extends CommonHibernateDAOSupport implements IBusinessDAO {

	/**
	 * A null where becomes 1=1, so every row is read, and results are ordered by billid. Each row
	 * arrives as a HashMap and DTOUtil copies it into a DTO. When no rows match, the method
	 * returns null, not an empty list.
	 */
	public List findBdgList(String where) throws AppException {
		if(where==null){
			where="1=1";
		}
		String hql="select * from T_TEST_RIGHT_DATA  t where "
		       			+where
		       			+" order by billid";
		List rslts=executeQuery(hql, null);
		if (rslts != null && !rslts.isEmpty()) {
			List retlist = new ArrayList();
			TestRightDataDTO dto = null;
			Iterator it = rslts.iterator();
			while (it.hasNext()) {
				HashMap hm = (HashMap) it.next();
				dto = (TestRightDataDTO) DTOUtil.HashMap2Object(hm,
						TestRightDataDTO.class);
				retlist.add(dto);
			}
			return retlist;
		} else {
			return null;
		}
	}

	/**
	 * Returns the same list instance it was given, after saveOrUpdateAll has processed it.
	 */
	public List saveOrUpdateBdgList(List list) throws AppException {
		saveOrUpdateAll(list);
		return list;
	}

}
