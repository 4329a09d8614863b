package gov.calridor.fasp.bc.check;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * 校验服务。
 */
public interface ICheckService {
	/**
	 * Prefix of the error result; the messages follow it directly.
	 */
	public static final String OK = "ok";

	public static final String ERROR = "error";

	/**
	 * 校验凭证，错误信息写入 buffer
	 * 
	 * @param vouchers
	 * @param buffer
	 * @throws AppException
	 */
	public void check(List vouchers,StringBuffer buffer) throws AppException;
}
