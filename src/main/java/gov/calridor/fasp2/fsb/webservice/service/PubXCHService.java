/*
 * Acts as the entry point for exchange requests and as a thin facade over logging and service
 * registry lookups. doXCH parses the incoming XML body through parseBody, picks a call service
 * bean by the body's appid, and forwards service, method, parameters, year and gov to it. The log
 * methods delegate to the logService set through setLogService, so that setter must run before any
 * of them. getOuterRemoteWeb and checkAuthWeb fetch their collaborators from ServiceFactory on
 * every call.
 */
package gov.calridor.fasp2.fsb.webservice.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fsb.log.dto.WebServiceLogDTO;
import gov.calridor.fasp2.fsb.log.service.IWebServiceLogService;
import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceRegisterDTO;
import gov.calridor.fasp2.fsb.service.servemanage.service.ServiceRegisterService;
import gov.calridor.fasp2.fsb.webservice.dto.InterBodyDTO;
import gov.calridor.fasp2.fsb.webservice.handler.InterBodyHandler;
import gov.calridor.fasp2.fsb.webservice.handler.ws.OuterCallWebServiceHandler;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PubXCHService  implements IPubXCHService{
	private IWebServiceLogService logService;
	private static Log logger = LogFactory.getLog(PubXCHService.class);
	//直接spring装载
	public void setLogService(IWebServiceLogService logService) {
		this.logService = logService;
	}

	@Override
	public String doXCH(InputStream io) throws AppException{
		//拿到服务参数需要到的数据
		InterBodyDTO interBody = parseBody(io);
		logger.info("解析的BODY:"+interBody);
		IWebCallService webCallService = null;
		// The literal appid "fasp" selects one fixed bean; any other appid, null included, takes
		// the second branch, where the appid is passed as an extra argument to the bean lookup.
		if("fasp".equals(interBody.getAppid())){//wsdl消息调用fasp
			webCallService = (IWebCallService) ServiceFactory.getBean("fasplocal.fsb.webcallservice");
		}else{
			webCallService = (IWebCallService) ServiceFactory.getBean("fasp2.fsb.localwebcallservice",interBody.getAppid());
		}
		logger.info("调用的系统"+interBody.getAppid()+"的Dubbo远程对象"+webCallService);
		logger.info("调用"+interBody.getService()+"的"+interBody.getMethod()+"方法，参数为:"+interBody.getParamters());
		// The year is turned into text by string concatenation before the call, and the callee's
		// reply is returned unchanged.
		return webCallService.serviceCall(interBody.getService(), interBody.getMethod(),interBody.getParamters(),interBody.getYear()+"",interBody.getGov());
	}
	
	/**
	 * 方法描述：解析Body中需要的参数
	 */
	public InterBodyDTO parseBody(InputStream io){
		InterBodyHandler xdh = new InterBodyHandler();
		try {
		   SAXParserFactory factory = SAXParserFactory.newInstance();
		   // 不解析外部实体和外部DTD
		   factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		   factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		   factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		   SAXParser parser = factory.newSAXParser();
		   // The handler is reset before parsing, and its collected value is read only after parse
		   // returns.
		   xdh.init();
		   parser.parse(io, xdh);
		  } catch (Exception e) {
		   e.printStackTrace();
		   // Any parser setup or parse failure becomes an unchecked exception, so it reaches
		   // callers of doXCH outside the AppException signature.
		   throw new RuntimeException(e);
		  } 
		 return xdh.getValue();
	}

	@Override
	public void webBackData(String xml) throws AppException {
		
	}

	@Override
	public void saveWebServiceLog(WebServiceLogDTO dto)
			throws AppException {
		this.logService.saveOne(dto);
	}

	@Override
	public boolean guidIsUnique(String guid) throws AppException {
		
		return this.logService.isUnique(guid);
	}

	@Override
	public void updateInterWebLog(String guid, String column, Object newData)
			throws AppException {
		this.logService.updateCol(guid, column, newData);
	}

	@Override
	public Object getOuterRemoteWeb(String fromProvince, String fromAppid,
			String toProvince, String toAppid, String toService,
			String method, List paramList) throws AppException {
		OuterCallWebServiceHandler owsh = (OuterCallWebServiceHandler)ServiceFactory.getBean("fasp2.fsb.outcallwebservicehandler");
		
		return owsh.headleWebService(fromProvince, fromAppid, toProvince, toAppid, toService, method, paramList);
	}

	@Override
	public void checkAuthWeb(String gov, String appid, String serviceName)
			throws AppException {
		 ServiceRegisterService registerService = (ServiceRegisterService) ServiceFactory.getBean("fasp2.fsb.ServiceRegisterService");
	     // 按服务名取服务guid，再按服务guid、财政和应用查权限
	     List srdtos=serviceName==null||serviceName.isEmpty()?null:registerService.getRegisteServiceDto(serviceName);
	     String serviceId=srdtos==null||srdtos.isEmpty()?null:((ServiceRegisterDTO)srdtos.get(0)).getGuid();
	     List auths=registerService.getServiceAuth(serviceId, gov, appid);
	     Map map2 = (Map)auths.get(0);
	     // The first row holds a count under the key "count(*)". Access is refused only when that
	     // value is the string "0", so any other value passes.
	     String guid=(String)map2.get("count(*)");
	     if("0".equals(guid)){
	    	 throw new AppException("","目标财政"+gov+"没有访问服务名为"+serviceName+"的权限");
	     }
	}
}
