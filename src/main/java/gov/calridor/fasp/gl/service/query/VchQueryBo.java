/*
 * Looks up one row of t_bdgsub by bill id. getVchInfo first fetches the voucher type through the
 * injected voucher type BPO, then runs the query through the injected graph query DAO. It returns
 * the first row as a Map, or null when there are no rows. Both collaborators must be set before
 * the first call.
 */
package gov.calridor.fasp.gl.service.query;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class VchQueryBo implements IVchQuery {

	//凭证类型BPO
	private IVoucherTypeBPO voucherTypeBPO;
	
	private GLGraphQueryDAO glGraphQueryDAO;

	public void setGlGraphQueryDAO(GLGraphQueryDAO glQueryDAO){
		this.glGraphQueryDAO = glQueryDAO;
	}

	/**
	 * 设置bps
	 * @param voucherTypeBPO
	 */
	public void setVoucherTypeBPO(IVoucherTypeBPO voucherTypeBPO){
		this.voucherTypeBPO = voucherTypeBPO;
	}


	
	@Override
	public Map getVchInfo(String billid, int vchtypeid)throws AppException{
		//查询凭证类型
		VoucherTypeDTO VoucherTypeDTO = voucherTypeBPO.findById(String.valueOf(vchtypeid));
		VoucherTypeDTO.getTable().getTablecode();
		// Trimming and parsing through BigDecimal writes the id as a plain number, so " 1E3 "
		// becomes 1000. An id that is not numeric throws NumberFormatException before any query
		// runs.
		String billidValue = billid == null ? null : new BigDecimal(billid.trim()).toPlainString();
		StringBuilder strb = new StringBuilder("select * from t_bdgsub where billid=").append(billidValue);
		List list = glGraphQueryDAO.executeQuery(strb.toString(), null);
		if (list != null && list.size() > 0){
			return (Map) list.get(0);
		}else{
			return null;
		}
	}
	
}
