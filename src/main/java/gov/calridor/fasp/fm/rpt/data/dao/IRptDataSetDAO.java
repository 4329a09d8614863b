/*
 * DAO contract for running a raw query and the voucher export table update.
 */
package gov.calridor.fasp.fm.rpt.data.dao;

import java.util.List;

public interface IRptDataSetDAO {

	List executeQuery(String sql, List params);
	
	void updateFmVoucherPoste(String begindate, String enddate, String fundtype, String contag, String paytype, String back,String export);
}
