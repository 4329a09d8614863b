/*
 * Fetches the id, code and name of each dictionary column registered under one table code.
 */
package gov.calridor.fasp2.buspa.businessgetcolumn;

import gov.calridor.fasp2.buspa.businessvoucher.BusinessVoucherDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;

import java.util.List;

public class SelectGroupbyDAO extends Fasp2DaoSupport {

	public List getTableColumns(String tablecode) {
		String sql = "select columnid,columncode,name from fasp_t_diccolumn where tablecode = ?";
		// The table code binds to the lone placeholder, and each row maps into a
		// BusinessVoucherDTO.
		return query(sql, new String[]{tablecode}, new FaspDTORowMapper(BusinessVoucherDTO.class, null));
	}

}
