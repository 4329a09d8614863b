/*
 * Keeps DataTableBuffer objects in a static map keyed by session id and then data id, and frees
 * idle ones with a daemon thread. addBuffer, getBuffer and release synchronize on the class, as
 * does the cleanup thread while it scans, so the maps never change during a scan. Each of those
 * three methods first calls initAngel, which starts the cleanup thread on first use and restarts
 * it if it has died.
 */
package gov.calridor.fasp.client.system.ui.taglib;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataTableBufferManager {
	/**
	 * Session id to a Map of data id to buffer; a session entry is removed as soon as its last
	 * buffer is released.
	 */
	private static HashMap _context= new HashMap();
	private static int READ_MAX_LINE = 150;
	/**
	 * Created unstarted here, so the first initAngel call finds it not alive and replaces it with
	 * a started one.
	 */
	private static Angel angel = new Angel();
	/**
	 * Compared with buffer.getIdlesse(); a buffer whose value exceeds it is released on the next
	 * scan, and scans run about once a minute.
	 */
	private static int TIMEOUT = 100000;
	
	private static void initAngel(){
		if(angel==null){
			angel = new Angel();
			angel.start();
			return;
		}
		if(!angel.isAlive()){
		    angel=new Angel();
		    angel.start();
		    return;
		}
	}
	
	public static synchronized void addBuffer(DataTableBuffer buffer) {
		initAngel();
		String sessinid = buffer.getSessionId();
		Map config = (Map) _context.get(sessinid);
		if (config == null) {
			config = new HashMap();
			_context.put(sessinid, config);
		}
		config.put(buffer.getDataId(), buffer);
	}

	public static synchronized DataTableBuffer getBuffer(String sessinid, String dataid) {
		initAngel();
		Map config = (Map) _context.get(sessinid);
		if (config == null) {
			return null;
		} else {
			return (DataTableBuffer) config.get(dataid);
		}
	}

	public static int getBufferReadLimit() {
		return READ_MAX_LINE;
	}

	public static void setBufferReadLimit(int readline) {
		READ_MAX_LINE = readline;
	}

	public static synchronized void release(DataTableBuffer buffer) {
		initAngel();
		String sessinid = buffer.getSessionId();
		Map config = (Map) _context.get(sessinid);
		if (config == null) {
			return;
		}
		config.remove(buffer.getDataId());
		if (config.size() == 0) {
			_context.remove(sessinid);
			
		}
	}

	static class Angel extends Thread{

		private static Log loggger = LogFactory.getLog(Angel.class);
		
		public Angel(){
			this.setDaemon(true);
		}
		
		public void run(){
			for(;;){
				synchronized (DataTableBufferManager.class) {
				// Keys and buffers are copied to arrays because release removes entries from these
				// maps inside the loop; release can be entered here since the thread already holds
				// the same class lock.
				Object[] sessionids = _context.keySet().toArray();
				for (int i = 0; i < sessionids.length; i++) {
					String sessionid = (String) sessionids[i];
					Map config = (Map)_context.get(sessionid);
					if(config==null) continue;
					Object[] buffers = config.values().toArray();
					for(int j=0;j<buffers.length;j++){
						DataTableBuffer buffer = (DataTableBuffer)buffers[j];
						if(buffer==null) continue;
						if(buffer.getIdlesse()>TIMEOUT){// 长时间没有客户端请求,释放该buffer对象.
							DataTableBufferManager.release(buffer);
						}
					}
				}				
				}
				try{
					Thread.sleep(1000*60);	
				}catch(Exception ex){
					loggger.error(" DataTable清理线程异常，请管理员检查！",ex);
				}
			}
		}
	}	
}
