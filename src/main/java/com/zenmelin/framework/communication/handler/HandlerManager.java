/*
 * Routes incoming messages to handler beans. init splits four semicolon-separated settings into
 * parallel arrays, so position i ties a key, a receiving app, a filter list and a handler bean
 * name together. getIndex finds the first matching position, and the handle methods look up that
 * bean through ServiceFactory and call it. init must run after the setters and before any message
 * arrives.
 */
package com.zenmelin.framework.communication.handler;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.util.ServiceFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HandlerManager {
	private static final Log logger = LogFactory.getLog(HandlerManager.class);
	
	private String initkey;
	
	private String inithandler;
	
	private String initfilter;
	
	private String app;
	
	private String keys[];
	
	private String handlers[];
	
	private String filters[];
	
	private String apps[];
	
	public String getInitkey() {
		return initkey;
	}

	public void setInitkey(String initkey) {
		this.initkey = initkey;
	}
	public String getInithandler() {
		return inithandler;
	}

	public void setInithandler(String inithandler) {
		this.inithandler = inithandler;
	}

	public String getInitfilter() {
		return initfilter;
	}

	public void setInitfilter(String initfilter) {
		this.initfilter = initfilter;
	}

	
	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	/**
	 * Only non-null settings are split; one left unset keeps its array null.
	 */
	public void init(){
		if(initkey!=null)
			keys = initkey.split(";");
		if(inithandler!=null)
			handlers = inithandler.split(";");
		if(initfilter!=null)
			filters = initfilter.split(";");
		if(app!=null){
			apps = app.split(";");
		}
			
	}
	
	/**
	 * An unmatched message is dropped silently, and failures in the bean lookup or the handler are
	 * logged, not thrown.
	 */
	public void handleAsyncMessage(Message message,String app) {
		if(message!=null){
			int index = getIndex(message.getKey(),message.getFilterValue(),app);
			if(index>-1){
				logger.info("收到消息，消息的内容为"+message.getContent()+"接收方为"+app);
				String handler = handlers[index];
				try{
					IMessageHandler mh = (IMessageHandler)ServiceFactory.getBean(handler);
					mh.handleAsyncMessage(message);
				}catch(Exception e){
					logger.error(e);
				}
				
			}
		}	
	}
	
	/**
	 * Returns the handler's result, or null when the message is null, nothing matches or the
	 * handler fails.
	 */
	public Object handleSyncMessage(Message message,String app) {
		if(message!=null){
			int index = getIndex(message.getKey(),message.getFilterValue(),app);
			if(index>-1){
				logger.info("收到消息，消息的内容为"+message.getContent()+"接收方为"+app);
				String handler = handlers[index];
				try{
					IMessageHandler mh = (IMessageHandler)ServiceFactory.getBean(handler);
					return mh.handleSyncMessage(message);
				}catch(Exception e){
					logger.error(e);
				}
				
			}
		}
		return null;	
	}
	
	/**
	 * Key and app are compared ignoring case. A filter entry that is null or the text "null"
	 * accepts any filter value; otherwise it is a comma-separated list. Example: initkey "a;b",
	 * app "x;y", initfilter "null;f1,f2" and inithandler "h1;h2", with a message whose key is "B"
	 * and filter is "f2" for app "y", return 1, so h2 handles it.
	 */
	private int getIndex(String key,String filter,String app){
		if(keys==null||keys.length<=0)
			return -1;
		if(key!=null){
			for(int i=0;i<keys.length;i++){
				if(keys[i].equalsIgnoreCase(key)){
					if(apps[i]!=null){
						if(apps[i].equalsIgnoreCase(app)){
							if(filters[i]==null||filters[i].equalsIgnoreCase("null")){
								return i;
							}
							String filtersplit[] = filters[i].split(",");
							for(int j=0;j<filtersplit.length;j++){
								if(filtersplit[j].equalsIgnoreCase(filter)){
									return i;
								}
							}
						}
					}
				}
			}
		}
		return -1;
	}
}
