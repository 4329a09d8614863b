/*
 * Handles a remote call sent by HTTP POST. It picks a Spring remoting exporter (Burlap, Hessian or
 * HttpInvoker) from the Procotol request header and runs it against the configured service and
 * interface. The request body is read fully into memory and replayed through an
 * LTHttpServletRequest. The exporter writes its reply into a byte buffer through an
 * LTHttpServletResponse, and that buffer is copied to the real response only after the exporter
 * returns. A new exporter is built for each request from getService and getServiceInterface, so
 * both must be set before requests arrive.
 */
package gov.calridor.fasp.sertest.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.remoting.caucho.BurlapServiceExporter;
import org.springframework.remoting.caucho.HessianServiceExporter;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;
import org.springframework.remoting.support.RemoteExporter;
import org.springframework.web.HttpRequestHandler;
import org.springframework.web.HttpRequestMethodNotSupportedException;

public class SerExporter extends RemoteExporter implements HttpRequestHandler {

	/**
	 * Header names read by getHandler. The Procotol header's value must equal one of the three
	 * protocol constants below exactly, including case.
	 */
	public static final String head_procotol = "Procotol";
	
	public static final String head_spCode="SpCode";
	
	public static final String head_version="Version";
	
	public static final String procotol_Burlap="Burlap";
	
	public static final String procotol_Hessian="Hessian";
	
	public static final String procotol_HttpInvoker="HttpInvoker";
	
	public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {  
	      
        // Check HTTP method: should be POST.  
        if (!"POST".equals(request.getMethod())) {  
            throw new HttpRequestMethodNotSupportedException(  
                    request.getMethod(), new String[] { "POST" }, "平台只支持POST请求");  
        }  
        
        
        // The handler is chosen before the body is read, because getHandler looks only at the URI
        // and headers and consumes no body bytes.
        HttpRequestHandler handler = getHandler(request);
        LTHttpServletRequest serRequest = 
        		new LTHttpServletRequest(request,readRequest(request));  
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Buffering the reply means nothing reaches the client until the exporter finishes. An
        // exception from the handler skips the copy below, so the real response stays unwritten.
        LTHttpServletResponse servletResponse = new LTHttpServletResponse(out);  
        handler.handleRequest(serRequest, servletResponse);  
        out.writeTo(response.getOutputStream()); 
        
	} 
	
	
	private HttpRequestHandler getHandler(HttpServletRequest request){
		
		String url = request.getRequestURI() ;
		//取出请求的method,可能是多层路径
		url = url.replaceAll(request.getContextPath()+request.getServletPath() , "");
		if(url.endsWith("/")){
			url = url.substring(0,url.length()-1);
		}
		
		String procotol = request.getHeader(head_procotol);
		String spCode = request.getHeader(head_spCode);
		String version = request.getHeader(head_version);
		Class serviceInterface = getServiceInterface();
		Object o = null ;
		Object serviceImp = getService();
		
		// Each branch configures a new exporter and calls afterPropertiesSet so it can handle a
		// request. If the header matches none of the three values, o stays null and null is
		// returned.
		if(procotol.equals(procotol_Burlap)){
			BurlapServiceExporter ltbse = new BurlapServiceExporter();
			ltbse.setService(serviceImp);
			ltbse.setServiceInterface(serviceInterface);
			ltbse.afterPropertiesSet();
			
			o = ltbse;
		}else if(procotol.equals(procotol_Hessian)){
			HessianServiceExporter ltbse = new HessianServiceExporter();
			ltbse.setService(serviceImp);
			ltbse.setServiceInterface(serviceInterface);
			ltbse.afterPropertiesSet();
			
			o = ltbse;
		}else if (procotol.equals(procotol_HttpInvoker)){
			HttpInvokerServiceExporter ltbse = gov.calridor.fasp.ser.remoting.SerExporter.newHttpInvokerExporter();
			ltbse.setService(serviceImp);
			ltbse.setServiceInterface(serviceInterface);
			ltbse.afterPropertiesSet();
			
			o = ltbse;
		}
		return (HttpRequestHandler)o ;
	}
	
	/**
	 * Copies the whole request body into a byte array using 1000-byte reads until end of stream,
	 * so it can be handed to the wrapped request as a fresh stream. The entire body is held in
	 * memory.
	 */
	private   ByteArrayInputStream readRequest(HttpServletRequest request)throws IOException{
        BufferedInputStream bs = new BufferedInputStream(request.getInputStream());  
        ByteArrayOutputStream out = new ByteArrayOutputStream();  
        byte[] b = new byte[1000];  
        int c = 0;  
        while ((c = bs.read(b)) != -1) {  
            out.write(b, 0, c);  
        }  
        byte[] str = out.toByteArray();
        System.out.println(new String(str));
        return new ByteArrayInputStream(str);
	}
	

	
}
