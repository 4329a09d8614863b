package gov.calridor.fasp.bc;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IBusinessCommand;

import java.util.List;

/**
 * <p>提供交易令执行的服务</p>
 */
public interface IBcService extends IBusinessCommand {
	
	/**
	 * 按凭证集分别处理实拨和下划
	 * @param vouchers
	 * @param acctsystype 帐户类型 1/0 实占 下划
	 * @throws AppException
	 */
	public void getAcctsystype(List vouchers,int acctsystype) throws AppException;

}
