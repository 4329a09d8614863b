/*
 * Batches log records on a background thread. add appends to a static shared list and wakes the
 * thread. run waits while the list is empty, groups the pending records by LogServiceEnum and
 * clears the list. It then saves each group through the service SpeciLogFactory returns, after the
 * lock is released, so callers of add are not blocked by slow saves.
 */
package gov.calridor.fasp2.sec.syncuserinfo.manager;

import com.zenmelin.framework.log.ILogService;
import com.zenmelin.framework.log.dto.LogDTO;
import com.zenmelin.framework.log.enums.LogServiceEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 日志缓冲区线程
 * 
 *  1线程休眠，如果缓冲区没有数据，则休眠，如果有，则唤醒并处理数据
 *  2唤醒后，先将链表上的数据按枚举，归类，然后把链表清空
 *  3按枚举取出相应的spring日志业务bean，调用日志接口
 *  4期间，缓冲区继续不停的接受数据
 */
public class LogThread extends Thread {
	private static final Log logger = LogFactory.getLog(LogThread.class);
	private static LinkedList<LogDTO> list = new LinkedList<LogDTO>();
	
	/**
	 * The instance is created when the class loads, but run only processes records once start()
	 * has been called on it.
	 */
	private static LogThread thread = new LogThread();
	
	public static LogThread getInstance() {
		return thread;
	}
	
	@Override
	public void run() {
		while(true){	
			Map<LogServiceEnum,List> map = null;
			synchronized (list) {
			    // A single if is enough here: if the thread wakes with the list still empty, the
			    // map stays empty and the outer loop returns to wait.
			    if(list.size()==0){
			    	try {
			    		list.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			    }
			    map = new HashMap<LogServiceEnum,List>();
			    // 分类 
			    for(LogDTO dto:list){
			    	if ( map.get(dto.getLogenum()) == null ) {
			    		map.put(dto.getLogenum(),new ArrayList());
			    	}
			    	map.get(dto.getLogenum()).add(dto);
			    }
			    // 清空链表
			    list.clear();
			}
			// 调用各类日志接口保存日志
			if ( map.size() > 0 ) {
				Set<LogServiceEnum> keys = map.keySet();
				for(LogServiceEnum key:keys){
					try {
						ILogService service = SpeciLogFactory.getLogService(key);
						if (service != null)
							service.save(map.get(key));
						else
							logger.warn("找不到日志接口");
					} catch (Exception e) {
						// A failing group is logged and skipped, so the other groups and the
						// thread itself keep going.
						logger.warn("日志保存错误,错误日志：", e);
					}
				}
			}
			// 清空map
			if ( map != null ) {
				map.clear();
				map = null;
			}
		}
	}
	
	/**
	 * 添加新的日志记录到日志链表中
	 * @param logs
	 */
	public void add(List<LogDTO> logs){
		synchronized (list) {
			list.addAll(logs);
	        list.notify();
		}
	}
}
