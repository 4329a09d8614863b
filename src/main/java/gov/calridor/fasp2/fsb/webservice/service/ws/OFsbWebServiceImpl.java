/*
 * Exposes two SOAP operations that turn failures of their main work into return values and then
 * try to record a log entry. call passes the XML to a call handler and wraps either the result or
 * the error as reply XML. outerCall validates, authenticates and forwards a cross-province call
 * while counting it as concurrent for its service. getIpPort supplies the client address for the
 * log from the injected WebServiceContext.
 */
package gov.calridor.fasp2.fsb.webservice.service.ws;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fsb.exception.WsAppException;
import gov.calridor.fasp2.fsb.log.dto.WebServiceLogDTO;
import gov.calridor.fasp2.fsb.log.enums.ResultEnum;
import gov.calridor.fasp2.fsb.util.XMLTransUtil;
import gov.calridor.fasp2.fsb.webservice.handler.ws.CallWebServiceHandler;
import gov.calridor.fasp2.fsb.webservice.handler.ws.OuterCallWebServiceHandler;
import gov.calridor.fasp2.fsb.webservice.util.WebUtil;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.servlet.http.HttpServletRequest;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 创建描述：对外提供webservice
 */
@WebService
public class OFsbWebServiceImpl implements OFsbWebService,Serializable{
	private static Log logger = LogFactory.getLog(OFsbWebServiceImpl.class);
	@Resource  
	private WebServiceContext context; 
	
	/**
	 * Headers are checked in the order x-forwarded-for, Proxy-Client-IP, WL-Proxy-Client-IP, each
	 * skipped when missing, empty or "unknown"; the socket's remote address is the last fallback.
	 * The server's local port is appended after a colon, and any failure, such as no request in
	 * the context, yields an empty string.
	 */
	private String getIpPort() {
		try {
			MessageContext mc = context.getMessageContext();
	        HttpServletRequest request = (HttpServletRequest)mc.get ("HTTP.REQUEST");
	        String ip = request.getHeader("x-forwarded-for");
			if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			   ip = request.getHeader("Proxy-Client-IP");
			}
			
			if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			   ip = request.getHeader("WL-Proxy-Client-IP");
			}
			
			if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			   ip = request.getRemoteAddr();
			}
			int port = request.getLocalPort();
			return ip+":"+port;
		} catch (Exception e) {
		}
		return "";
	}
	/**
	 * 方法描述：服务调用接口，需要考虑不论是否抛出异常都需要保存日志
	 */
	
	public String call(String xml) {
		logger.info("接收到的数据："+xml);
		String backStr=null;
		WebServiceLogDTO logDTO = new WebServiceLogDTO();
		CallWebServiceHandler callHandler = (CallWebServiceHandler) ServiceFactory.getBean("fasp2.fsb.callwebservicehandler");
		try {
			// The outer catch swallows any Throwable escaping the inner block, so backStr can stay
			// null while the log is still attempted.
			try {
				if(xml==null||"".equals(xml)){
					throw new WsAppException("10000005", "调用传入的参数的值为空");
				}
				backStr=callHandler.callHandler(xml,logDTO);
				logDTO.setIssuccess(ResultEnum.SUCCESS);
				backStr=WebUtil.backXMLData(logDTO, backStr);
			} catch (Exception e) {
				e.printStackTrace();
				String str=e.getMessage()==null?e.toString():e.getMessage();
				logDTO.setIssuccess(ResultEnum.FAULT);
				// Error text is split on dashes: the part before the first dash is the code, and
				// the piece between the first and second dash is the message. So "E1-bad-input"
				// gives code "E1" and message "bad". Without a dash, a fixed code is used and the
				// whole text is the message.
				String code=str.contains("-")?str.split("-", -1)[0]:"webservice服务异常";
				backStr=str.contains("-")?str.split("-", -1)[1]:str;
				
				backStr=XMLTransUtil.toXML(code, backStr);
				backStr=WebUtil.backXMLData(logDTO, backStr);
			}
		} catch (Throwable e) {
		}
		// Log saving runs after the reply is built, and exceptions from it are ignored so they do
		// not change the returned reply.
		try{
			logDTO.setSendclient(getIpPort());
			logDTO.setBackdata(backStr);
			callHandler.saveLog(logDTO);
		}catch(Exception e){}
		return backStr;
	}

	@Override
	public Object outerCall(String fromProvince, String fromAppid,
			String toProvince, String toAppid, String service, String method,
			List<Object> params, String username, String password) {
		Object backObj=null;
		// Values and labels share positions, so the null check can report the label of the field
		// at the same index.
		String[] dataStrs=new String[]{fromProvince, fromAppid, toProvince, toAppid, service, method};
		String[] infoStrs=new String[]{"来源财政", "来源系统标识", "目标财政", "目标系统标识", "目标服务名", "目标方法名"};
		OuterCallWebServiceHandler outHandler=(OuterCallWebServiceHandler) ServiceFactory.getBean("fasp2.fsb.outcallwebservicehandler");
		//创建日志基本信息
		WebServiceLogDTO logDto=new WebServiceLogDTO(fromProvince, fromAppid, toProvince, toAppid, 
				service, method, WebUtil.listToString(params));
		try {
			try {
				// The concurrent count is raised first and lowered in the finally block below,
				// even when validation, the call or log saving fails.
				outHandler.addConcurrent(service);
				logDto.setSendclient(getIpPort());
				outHandler.checkStrsNull(dataStrs, infoStrs);
				outHandler.checkUser(username, password);
				//启用处理器业务处理
				backObj=outHandler.outCall(dataStrs[0], dataStrs[1], dataStrs[2], dataStrs[3], dataStrs[4], dataStrs[5], params);
				logDto.setIssuccess(ResultEnum.SUCCESS);
			} catch (AppException e) {
				String str=e.getMessage();
				logDto.setIssuccess(ResultEnum.FAULT);
				// A leading dash on the error message is dropped, and the rest is returned as the
				// result instead of being thrown.
				backObj=str.startsWith("-")?str.substring(1):str;
			}
		} catch (Throwable e) {
			logger.error("webservice服务异常", e);
			logDto.setIssuccess(ResultEnum.FAULT);
			// Any other failure is logged, and its toString text becomes the returned value.
			backObj=e.toString();
		}
		try {
			logDto.setBackdata(backObj==null?"":backObj.toString());
			outHandler.saveLog(logDto);
		} finally {
			try {
				outHandler.delConcurrent(service);
			} catch (AppException e) {}
		}
		return backObj;
	}

}
