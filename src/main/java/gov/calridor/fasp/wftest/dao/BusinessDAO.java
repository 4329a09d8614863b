/*
 * Runs a caller-built where clause against T_TEST_FLOW_DATA, ordered by billid, and turns each row
 * map into a TestWFDataDTO; it also saves or updates a whole list at once.
 */
package gov.calridor.fasp.wftest.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wftest.dto.TestWFDataDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BusinessDAO extends CommonHibernateDAOSupport implements IBusinessDAO {
	public BusinessDAO(){}
	/*
	 * condition 为拼接在 where 之后的查询条件
	 */
	public List findBdgList(String condition)throws AppException{
		flush();
		if( condition == null)
			return null;
		String hql = "select * from T_TEST_FLOW_DATA  t where "+condition+" order by billid" ;
		List dataList = executeQuery(hql, null);

		// Null comes back both for a null condition and for no matching rows, never an empty list.
		if( dataList != null && !dataList.isEmpty()){
			List<TestWFDataDTO> dtoList = new ArrayList<TestWFDataDTO>();
			TestWFDataDTO dto = null;
			Iterator it = dataList.iterator();
			while (it.hasNext()) {
				// Each row arrives as a HashMap keyed by column and is converted by DTOUtil.
				HashMap hm = (HashMap) it.next();

				dto = (TestWFDataDTO) DTOUtil.HashMap2Object(hm, TestWFDataDTO.class);				
				dtoList.add(dto);
			}
			
			return dtoList;

		}
		return null;
	}
	
	public List saveOrUpdateBdgList(List bdgList) throws AppException{
		saveOrUpdateAll(bdgList);
    	// The same list passed in is handed back.
    	return bdgList;
	}

}
