/*
 * HttpInvoker request executor that adds a fixed set of custom headers to every HTTP connection.
 * Callers register the headers with addRequestHeader before any call is made. openConnection lets
 * the superclass create and configure the connection, then copies every stored header onto it.
 */
package gov.calridor.fasp.sertest.client;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.springframework.remoting.httpinvoker.HttpInvokerClientConfiguration;
import org.springframework.remoting.httpinvoker.SimpleHttpInvokerRequestExecutor;

/**
 * 继承 SimpleHttpInvokerRequestExecutor，用来上传请求头<br>
 */
public class LTSimpleHttpInvokerRequestExecutor extends SimpleHttpInvokerRequestExecutor {
	
	/**
	 * 简单map集合，暂用来存放请求参数
	 */
	private Map<String,String> headMap=new HashMap<String,String>();
	
	
	//复写
	@Override
	protected HttpURLConnection openConnection(HttpInvokerClientConfiguration config)
			throws IOException {

		HttpURLConnection conn = super.openConnection(config);
		
		//写入HTTPheader
		Iterator<String> it_key=headMap.keySet().iterator();
		while(it_key.hasNext()){
			String key=it_key.next();
			String value=headMap.get(key);
			
			// setRequestProperty replaces any value already set for the same key, so these headers
			// take precedence.
			conn.setRequestProperty(key, value);
			
		}
		
		return conn;
        
	}
	
	//对外提供添加请求头的接口
	public void addRequestHeader(String key,String value){
		// Adding the same key again replaces the earlier value.
		headMap.put(key, value);
	}
	

}
