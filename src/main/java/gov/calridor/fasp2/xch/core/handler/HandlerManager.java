/*
 * Dispatches incoming exchange messages. A message whose type is "return" is a reply, and goes to
 * the shared XCHSyncMessageHolder to wake the sender waiting on it. Any other type is passed to
 * the handler bean whose id was registered for the message key through addHandler. The manager is
 * a lazily created singleton, so its handler map must be filled before handleRemoteData looks keys
 * up, and failures are caught and carried in the result instead of thrown.
 */
package gov.calridor.fasp2.xch.core.handler;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.XCHServerUtil;

import gov.calridor.fasp2.xch.core.bo.XCHRecieve;
import gov.calridor.fasp2.xch.core.bo.XCHResult;
import gov.calridor.fasp2.xch.core.service.XCHSyncMessageHolder;
import gov.calridor.fasp2.xch.core.statics.XCHExceptionStatics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class HandlerManager  {
	private static final Logger logger = Logger
	.getLogger(HandlerManager.class);
	
	private static HandlerManager single = null;
	
	private HandlerManager(){
		
	};
	
	/**
	 * Synchronized so that two first callers cannot create two instances, each with its own
	 * separate handler map.
	 */
	public static synchronized HandlerManager getManager(){
		if(single == null){
			single = new HandlerManager();
		}
		return single;
	}
	
	/**
     * 用于存储需处理的key及相应的处理类的关系
	 */
	private Map<String,String> handlers = new HashMap<String,String>();
	
	/**
	 * 向处理管理器中注册key值对应的处理对象的spring beanid key:键值 handler:该Key值对应的处理类的spring beanid
	 * @param key
	 * @param handler
	 */
	public void addHandler(String key,String handler){
		// A later call with the same key replaces the earlier bean id.
		handlers.put(key, handler);
	}

	/**
	 * 处理接收到的数据，并返回结果
	 * 
	 * @param recieve 接受数据
	 * @return
	 */
			
	public List<XCHResult> handleRemoteData(XCHRecieve recieve){
		// This runs before the try, so a null recieve throws here instead of coming back as an
		// error result.
		logger.debug("系统接收到的数据为"+recieve+"数据的dataguid为"+recieve.getDataguid());
		List<XCHResult> result = new ArrayList<XCHResult>();
		XCHResult xchResult = new XCHResult();
		try{
			String key = recieve.getKey();
			if(recieve.getType().equalsIgnoreCase("return")){
				xchResult.setNeedSendBack(true);
				// The source guid is the dataGuid a sender is blocked on in
				// XCHSyncMessageHolder.waitReturn.
				XCHSyncMessageHolder.getMessageHolder().recieveReturnData(recieve.getSourceGuid(),recieve);
			}else{
				String springbeanid = handlers.get(key);
				xchResult.setFasp2id(XCHServerUtil.getServerGUID());
				Object bean = ServiceFactory.getBean(springbeanid);
				if(bean==null){
					throw new AppException(XCHExceptionStatics.XCH_DATA_NO_HANDLER.getCode(),XCHExceptionStatics.XCH_DATA_NO_HANDLER.getMessage());
				}
				// The bean must implement IXCHDataHandler; any other bean becomes a wrong-type
				// AppException in the result.
				if(!(bean instanceof IXCHDataHandler)){
					throw new AppException(XCHExceptionStatics.XCH_DATA_HANDLER_WRONGTYPE.getCode(),XCHExceptionStatics.XCH_DATA_HANDLER_WRONGTYPE.getMessage());
				}
				IXCHDataHandler handler = (IXCHDataHandler)bean;
				Serializable resultObj = handler.handlerData(recieve);
				xchResult.setResult(resultObj);
			}
		}catch(Exception e){
			e.printStackTrace();
			logger.info(e);
			// On failure the result carries the exception and no result object.
			xchResult.setExp(e);
		}
		// The list always holds exactly one XCHResult, for success and failure alike.
		result.add(xchResult);
		return result;
	}
}
