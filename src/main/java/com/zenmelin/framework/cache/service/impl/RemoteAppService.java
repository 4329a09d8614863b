/*
 * Fetches data from another application's install service with an HTTP GET and decodes the reply.
 * getDomainApp builds the query; the first remoteService resolves the target host from the app's
 * configuration and turns failures into RuntimeException; the second opens the connection, reads
 * and decodes the body, and disconnects in a finally block.
 */
package com.zenmelin.framework.cache.service.impl;

import com.zenmelin.framework.cache.service.IAppService;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;
import com.zenmelin.framework.springexp.LoadAppidFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;

public class RemoteAppService implements IAppService{
	private static final Logger logger = Logger
		.getLogger(RemoteAppService.class);
	private final static String url = "/common/install/webservice.rcp?serverid=fasp2.common.cachemanagepageservice&method=";

	
	@SuppressWarnings("unchecked")
	public Map<String,String> getDomainApp(String app, String token) {
		// The query carries the method name, the appid and the raw token string after an "&"; the
		// body is always read, and the decoded object is cast unchecked.
		return (Map<String, String>)remoteService(app, url+"getRemoteDomainApp&appid="+app+"&"+token,true);
	}

	private Object remoteService(String appid,String url,boolean readBody){
		CommonDTO faspDTO = LoadAppidFactory.newInstance().getDTOByAppid(appid);	
		String rootpath = faspDTO.getString("rootpath")==null?"":"/"+faspDTO.getString("rootpath");	
		url = "http://"+faspDTO.getString("domainip")+":"+faspDTO.getString("domainport")+rootpath+"/"+appid+url;	
		
		Object obj;
		try {
			obj = remoteService(url,readBody);
		} catch (Exception e) {
			// Checked IOException and AppException are rethrown wrapped, so callers see only
			// unchecked exceptions.
			throw new RuntimeException(e);
		}	
		return obj;
	}
	
	private Object remoteService(String url,boolean readBody)throws IOException,AppException{
		HttpURLConnection urlcon = null;
		URL target;
		Object obj;
		try {
			target = new URL(url);

			byte[] databuffer = new byte[1024];
			int len = 0;// 读取的字节数 
			urlcon = (HttpURLConnection)target.openConnection();
			urlcon.setDoOutput(true);
			urlcon.setRequestMethod("GET");
			//获取版本连接超时时间为1s
			if(url.indexOf("getVersion")!=-1){
				// Only version probes get a 1000 ms connect timeout; other requests keep the
				// connection default.
				urlcon.setConnectTimeout(1000);
			}
			try {
				urlcon.connect();
			} catch (Exception e) {
				// Any connect failure is reported as an AppException with a fixed message, and the
				// original cause is dropped.
				throw new AppException("","无法连接到服务器,请确认服务器是否启动");
			}
			// Any status other than 200 throws an exception. Statuses 500 and 5000 have &#37;
			// turned back into % in the response message.
			if (urlcon.getResponseCode() == HttpURLConnection.HTTP_OK) {
				if(readBody){
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();

					InputStream in = urlcon.getInputStream();

					while ((len = in.read(databuffer)) != -1) {
						outStream.write(databuffer, 0, len);
						outStream.flush();
					}
					in.close();
					// The bytes are decoded with the platform default charset.
					String body = new String(outStream.toByteArray());
					if(url.indexOf("getVersion")!=-1){
						// Version replies skip object decoding and come back as plain text with
						// every double quote removed.
						return  body.replaceAll("\"", "");
					}
					ObjectWriter writer = new ObjectWriter();
					try{
						obj = writer.getObjectWithOutStructure(body);
					}catch(Exception e){
						throw new RuntimeException(e);
					}
				}else{
					// With readBody false, a successful call returns null without reading the
					// body.
					return null;
				}	
			} else if(urlcon.getResponseCode() ==HttpURLConnection.HTTP_INTERNAL_ERROR
				|| urlcon.getResponseCode() ==5000){
				throw new RuntimeException(urlcon.getResponseMessage().replaceAll("&#37;", "%"));	
			}else{
				throw new RuntimeException(urlcon.getResponseMessage());	
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			logger.error(url,e);
			throw e;
		}finally{
			if(urlcon!=null){
				try{
					// Disconnect errors are ignored so they cannot hide the result or an exception
					// already thrown.
					urlcon.disconnect();
				}catch(Exception e){}
			}
		
		}
		return obj;
	}
}
