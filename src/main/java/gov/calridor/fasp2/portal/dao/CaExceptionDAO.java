/*
 * Reads FASP_T_CAERROR with inline SQL, returning either every row or only the rows for one guid,
 * typed as CaExceptionDTO lists.
 */
package gov.calridor.fasp2.portal.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.portal.dto.CaExceptionDTO;

import java.util.List;

public class CaExceptionDAO extends Fasp2DaoSupport implements ICaExceptionDAO {

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.portal.dao.ICaExceptionDAO#findAllExceptions()
	 */
	@Override
	public List<CaExceptionDTO> findAllExceptions() throws AppException {
		String sql = "select * from FASP_T_CAERROR";
		List<CaExceptionDTO> ca = this.queryForList(sql);
		return ca;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.portal.dao.ICaExceptionDAO#findExceptionsByGuid(java.lang.String)
	 */
	@Override
	public List<CaExceptionDTO> findExceptionsByGuid(String guid)
			throws AppException {
		StringBuilder sb = new StringBuilder();
		// The guid is bound to the placeholder instead of being joined into the SQL text.
		sb.append("select * from FASP_T_CAERROR t where t.guid=?");
	    String sql =sb.toString();
		List<CaExceptionDTO> list = this.queryForList(sql, guid);
		return list;
	}

}
