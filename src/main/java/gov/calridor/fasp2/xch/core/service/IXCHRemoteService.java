package gov.calridor.fasp2.xch.core.service;

import gov.calridor.fasp2.xch.core.bo.Fasp2Machine;
import gov.calridor.fasp2.xch.core.bo.XCHRecieve;
import gov.calridor.fasp2.xch.core.bo.XCHResult;

import java.util.List;

/**
 * IXCHRemoteService 提供服务器之间交互<br>
 * 1、同步<br>
 * 2、同步文件<br>
 * 3、同步回调<br>
 *
 */
public interface IXCHRemoteService {
	
	/**
	 * 返回本地服务器可以访问的服务器
	 * @return gov.calridor.fasp2.xch.core.bo.Fasp2Machine
	 */
	public List<Fasp2Machine> getLocal();
	
	/**
	 * 处理接收到的信息数据
	 * @param recieve XCHRecieve
	 * @return
	 */
	public List<XCHResult> handlerMessage(XCHRecieve recieve);

	/**
	 * 标准信息体类型
	 * @param xmlguid
	 * @param maps
	 * @return
	 */
	public List<String> isServiceExist(String xmlguid,String maps);

}
