/*
 * An application exception whose message records the host IP and port, the appids loaded on this
 * server and a finance code. The static block reaches the node service only by reflection, so the
 * class loads even when that service class is absent. If any step fails, the stack trace is
 * printed and the default finance code stays null.
 */
package gov.calridor.fasp2.xch.core.exception;

import com.zenmelin.framework.distributed.util.NetUtils;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;

import gov.calridor.fasp2.xch.core.statics.XCHExceptionStatics;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class XCHException extends AppException { 
	private static final long serialVersionUID = -7722427462373378748L;
	private static String financeCode ;
	static{
		//这个类并不是默认jar包，类的实例化本应不存在依赖性，为了避免强制要求添加NodeJar包，设此方法
		try {
			Class nodeservice = Class.forName("gov.calridor.fasp2.xch.node.service.NodeService");
			Method  method = nodeservice.getMethod("getNodeService", null);
			Object service = method.invoke(null, null);
			method = service.getClass().getMethod("getLocalNode", null);
			Object local = method.invoke(service, null);
			method = local.getClass().getMethod("getLocalDefaultFinanceCode", null);
			financeCode = method.invoke(local, null).toString();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * 此构造方法为系统内部抛出使用，提示层级更细，也指明了哪台机哪个系统哪个财政抛的异常
	 * @param code
	 * @param message
	 * @param financeCodeIN
	 */
	public XCHException(String code,String message,String financeCodeIN) {
		// The local port text must parse as an integer, or this constructor throws
		// NumberFormatException; the composed text then replaces the message passed to the
		// superclass.
		super(code, message, null);
		String ip = NetUtils.getLocalServerIP();
		int port = Integer.parseInt(NetUtils.getLocalServerPort());
		ArrayList<String> appids = new ArrayList<String>();
		appids.addAll(LoadAppidFactory.newInstance().getAppid());
		String totalmessage = "在主机"+ip+":"+port+"(运行系统"+appids+",财政编码"+financeCodeIN+")上发生异常:"+message;
		setMessage(totalmessage);
	}
	

	public XCHException(String code) {
		// Passes a null message and a null finance code, so both appear as "null" in the composed
		// text.
		this(code, null,null);
	}
	
	
	public XCHException(XCHExceptionStatics exp) {
		// Uses the finance code resolved once by the static block.
		this(exp.getCode(), exp.getMessage(),financeCode);
	}
	
	

}
