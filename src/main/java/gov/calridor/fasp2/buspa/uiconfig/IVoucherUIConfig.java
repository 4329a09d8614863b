package gov.calridor.fasp2.buspa.uiconfig;

import com.zenmelin.framework.exception.AppException;

import java.util.Map;

/**
 * <pre>
 *  业务凭证UI配置
 * </pre>
 * 
 * 
 */
public interface IVoucherUIConfig {
	/**
	 * 根据business参数获取UIKey和UIKey对应的翻译
	 * 
	 * @param business
	 * @return
	 */
	Map getUIKeyByBPM(String business, String appid, String mouldid);

	/**
	 * 获取系统所有的UIKey
	 * 
	 * @param appid
	 * @return
	 * @throws AppException
	 */
	Map getUIKeyByBPM(String appid, String mouldid) throws AppException;
}
