package gov.calridor.fasp.bctest.script;

import gov.calridor.fasp.AppException;

/**
 * <p>Description: 提供业务脚本服务的统一接口。</p>
 */
public interface IScriptService {

	/**
	 * 执行业务脚本命令。
	 *
	 * @param command 业务脚本命令文件路径。
	 * @return 验证过程报告。
	 */
	public String exec(String command) throws AppException ;

}
