/*
 * Serves remote service calls over HTTP POST. The request path and headers pick a registered
 * service, whose implementation class is created and wrapped in a Burlap, Hessian or HttpInvoker
 * exporter, chosen by the protocol header. handleRequest reads the whole body into memory and
 * replays it to that exporter through wrapper request and response objects. It then copies the
 * captured reply to the real response and saves a call log through the shared business object. The
 * service lookup and the authority check run in getHandler before the body is read, so a rejected
 * call is logged without its request content.
 */
package gov.calridor.fasp.ser.remoting;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.ser.bo.SerBO;
import gov.calridor.fasp.ser.dto.SerCallLogDTO;
import gov.calridor.fasp.ser.dto.SerSerInfoDTO;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.remoting.caucho.BurlapServiceExporter;
import org.springframework.remoting.caucho.HessianServiceExporter;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;
import org.springframework.remoting.rmi.CodebaseAwareObjectInputStream;
import org.springframework.remoting.support.RemoteExporter;
import org.springframework.web.HttpRequestHandler;
import org.springframework.web.HttpRequestMethodNotSupportedException;

/**
 * 接受服务调用代理
 */
public class SerExporter extends RemoteExporter implements HttpRequestHandler {
	
	/**
	 * 请求参数的请求头--协议
	 */
	public static final String head_procotol="Procotol";
	/**
	 * 请求参数的请求头--供应商标识
	 */
	public static final String head_spId="supplier";
	/**
	 * 请求参数的请求头--版本
	 */
	public static final String head_version="Version";
	/**
	 * 请求参数的请求头--用户
	 */
	public static final String head_user="User";
	
	
	/**
	 * bo
	 */
	private SerBO serBO=(SerBO)ServiceFactory.getBean("fasp.ser.serBO");
	
	/**
	 * 服务协议 ---Burlap
	 */
	public static final String procotol_Burlap="Burlap";
	/**
	 * 服务协议 ---Hessian
	 */
	public static final String procotol_Hessian="Hessian";
	/**
	 * 服务协议 ---HttpInvoker
	 */
	public static final String procotol_HttpInvoker="HttpInvoker";

	/**
	 * Whitelist of class names for HttpInvoker bodies: array classes (names starting with "["),
	 * lowercase primitive names, the listed java.lang types, anything under java.util, java.math
	 * or java.sql, anything under the application's own root package, and RemoteInvocation.
	 */
	private static final String INVOCATION_CLASSES = "\\[.*|[a-z]+|java\\.lang\\.(Object|String|Number|Integer|Long|Short|Byte|Double|Float|Boolean|Character|Enum)"
			+ "|java\\.(util|math|sql)\\..*|gov\\.calridor\\..*|org\\.springframework\\.remoting\\.support\\.RemoteInvocation";
	
	
	
	/**
	 * HttpInvoker的导出器:请求体只接受调用对象(RemoteInvocation)及其参数所能含的类,其余的类在生成对象前即拒绝
	 */
	public static HttpInvokerServiceExporter newHttpInvokerExporter() {
		// Overriding createObjectInputStream sends every class in the request body through
		// resolveClass below before any object of it is built.
		return new HttpInvokerServiceExporter() {
			protected ObjectInputStream createObjectInputStream(InputStream is) throws IOException {
				return new CodebaseAwareObjectInputStream(is, getBeanClassLoader(), isAcceptProxyClasses()) {
					protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						// matches() must match the whole name, so "java.util.HashMap" is accepted
						// while "java.io.File" is refused with InvalidClassException.
						if (!desc.getName().matches(INVOCATION_CLASSES)) {
							throw new InvalidClassException(desc.getName(), "不是服务调用中的类");
						}
						return super.resolveClass(desc);
					}
				};
			}
		};
	}

	/**
	 * 接受请求，生成服务代理，产生服务日志信息
	 */
	public void handleRequest(
			HttpServletRequest request, HttpServletResponse response) 
	throws ServletException, IOException {
		
		//检测请求方式，平台只支持post方式请求服务；
		if (!"POST".equals(request.getMethod())) {
			throw new HttpRequestMethodNotSupportedException(request.getMethod(),
					new String[] {"POST"}, "平台只支持POST请求");
		}
		
		//产生服务调用日志对象
		SerCallLogDTO serCallLogDTO=new SerCallLogDTO();
		Date d=new Date();
		
		try{
			//写入服务开始时间
			serCallLogDTO.setCallstarttime(new Timestamp(d.getTime()));
			//写入客户端标识
			serCallLogDTO.setClient(request.getRemoteAddr().toString());
			//写入访问链接
			serCallLogDTO.setUrl(request.getRequestURI().toString());
			
			
			// 检测访问的服务是否存在、请求头参数是否指定或错误、版本是否存在、用户与服务访问权限；产生服务日志对象
			// serCallLogDTO 服务调用日志插入数据库使用
			HttpRequestHandler h = getHandler(request,serCallLogDTO);
			
			// The body is read only after getHandler has found the service and checked access.
			byte[] content = readRequest(request);
			
			
			//写入请求内容
			serCallLogDTO.setRequestcontent(new String(content));
			
			
			// The original input stream is already used up, so the exporter gets the buffered
			// bytes as its request body.
			LTHttpServletRequest rq = new LTHttpServletRequest(request,
					new ByteArrayInputStream(content));
			
			// The exporter writes into this buffer, not to the client, so the reply can be logged
			// before it is sent.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			LTHttpServletResponse rp = new LTHttpServletResponse(out);
			
			//调用服务
			h.handleRequest(rq, rp);
			
			byte[] back = out.toByteArray();
			
			
			//写入返回信息
			serCallLogDTO.setResponstcontent(new String(back));
			
			// Nothing reaches the client until the service handler has finished.
			response.getOutputStream().write(back);
			
			//写入服务结束时间
			serCallLogDTO.setCallendtime(new Timestamp(System.currentTimeMillis()));
			//写入是否成功
			serCallLogDTO.setSuccflag("0");
			//写入日志
			serBO.startLog(serCallLogDTO);
			
			
			
			
			
		}catch(Exception e){
			//写入服务结束时间
			serCallLogDTO.setCallendtime(new Timestamp(System.currentTimeMillis()));
			//写入是否成功
			serCallLogDTO.setSuccflag("1");
			//写入错误信息
			serCallLogDTO.setResponstcontent(e.getCause()==null?e.getMessage():e.getCause().toString());
			
			//写入日志
			serBO.startLog(serCallLogDTO);
			
			// The check compares exact classes, so a subclass such as
			// HttpRequestMethodNotSupportedException does not take these branches and goes to the
			// else branch instead.
			if(e.getClass()==ServletException.class){
				throw new ServletException(e);
			}else if(e.getClass()==IOException.class){
				throw new IOException(e);
			}else if(e.getClass()==RuntimeException.class){
				throw new RuntimeException(e);
			}else{
				// For any other exception type, the message is written as the response body and
				// nothing is rethrown.
				response.getOutputStream().write(e.getMessage().getBytes());
			}
		}
		
		
	}

	private HttpRequestHandler getHandler(
			HttpServletRequest request,SerCallLogDTO serCallLogDTO) throws AppException {
		
		// replaceAll treats the context plus servlet path as a regular expression. For example,
		// "/app/ser/userService/" with "/app" and "/ser" becomes "/userService/", then
		// "/userService", and then "userService".
		String url=request.getRequestURI().replaceAll(
				request.getContextPath()+request.getServletPath(), "");
	
		if(url.endsWith("/")){
			url=url.substring(0,url.length()-1);
		}
		// Drops the leading slash left after the prefix is removed.
		url=url.substring(1);
		
		
		// 获取请求头的值
		String procotol=request.getHeader(head_procotol);
		String spId=request.getHeader(head_spId);
		String version=request.getHeader(head_version);
		String user=request.getHeader(head_user);
		
		//获取服务信息
		Map<String,String> serviceMap=new HashMap<String,String>();
		// These three values are the lookup key for the service information table.
		serviceMap.put("name", url);
		serviceMap.put("version", version);
		serviceMap.put("supplier", spId);
		SerSerInfoDTO serSerInfoDTO=null;	
		
		//在服务信息表查询服务，若未查询到则抛出异常
		serSerInfoDTO=serBO.findSerSerInfoDTO(serviceMap);
		
		//检测权限
		serBO.checkAuthority(user, serSerInfoDTO);
		
		// 把服务信息绑定在日志信息上
		serCallLogDTO.setSerSerInfo(serSerInfoDTO);

		
		Object result = null;
		
		try {
			
			
			// The class is created through its no-argument constructor. The first interface in its
			// implements clause becomes the exported service interface.
			Object serviceImp=Class.forName(serSerInfoDTO.getClass_()).newInstance();
			Class serviceInterface=serviceImp.getClass().getInterfaces()[0];
			
			if(procotol.equals(procotol_Burlap)){
				
				BurlapServiceExporter exporter=new BurlapServiceExporter();  
				exporter.setService(serviceImp);  
				exporter.setServiceInterface(serviceInterface);  
				// afterPropertiesSet prepares the exporter, so it must run after setService and
				// setServiceInterface.
				exporter.afterPropertiesSet();
				result=exporter;
				
			}else if(procotol.equals(procotol_Hessian)){
				
				HessianServiceExporter exporter=new HessianServiceExporter();  
				exporter.setService(serviceImp);  
				exporter.setServiceInterface(serviceInterface);  
				exporter.afterPropertiesSet();
				result=exporter;
				
			}else if(procotol.equals(procotol_HttpInvoker)){
				
				// Uses the filtered exporter, so HttpInvoker bodies are limited to
				// INVOCATION_CLASSES.
				HttpInvokerServiceExporter exporter = newHttpInvokerExporter();
				exporter.setService(serviceImp);  
				exporter.setServiceInterface(serviceInterface);  
				exporter.afterPropertiesSet();
				result=exporter;
				
			}
			
			
		} catch (InstantiationException e) {
			// A reflection failure is only printed, and result stays null.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		
		


		return  (HttpRequestHandler) result;
		
	}

/**
 * 读取请求
 */	
private byte[] readRequest(HttpServletRequest request) throws IOException{
		
		BufferedInputStream bs = new BufferedInputStream(request.getInputStream());
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Copies the stream in chunks of up to 1000 bytes until read returns -1.
		byte[] b = new byte[1000];
		int c;
		while((c = bs.read(b)) != -1){
			out.write(b, 0, c);
		}
		
		byte[] content = out.toByteArray();
		
		return content;
		
	}



public static void main(String[] arg){
	System.out.println("adafss");
}
}
