/*
 * Hessian proxy factory that adds a fixed set of custom HTTP headers to every connection it opens.
 * Headers registered with addRequestHeader are copied onto each new connection in openConnection,
 * after the superclass has set it up.
 */
package gov.calridor.fasp.sertest.client;

import com.caucho.hessian.client.HessianProxyFactory;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 继承 HessianProxyFactory (获取InvocationHandler)，用来上传请求头，实现了客户端写入自定义请求头的功能 <br>
 */
public class LTHessianProxyFactory extends HessianProxyFactory {
	
	/**
	 * 简单map集合，暂用来存放请求参数
	 */
	private Map<String,String> headMap=new HashMap<String,String>();
	
	

	
	protected URLConnection openConnection(URL url) throws IOException {
		
		URLConnection conn = super.openConnection(url);
		
		//写入HTTPheader
		Iterator<String> it_key=headMap.keySet().iterator();
		while(it_key.hasNext()){
			String key=it_key.next();
			String value=headMap.get(key);
			
			// setRequestProperty replaces any value the superclass gave the same key.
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
