/*
 * Manages at most one background thread running this Runnable. start creates and starts a thread
 * only when none is held. stop interrupts a live thread, clears the reference so start can run
 * again, and always calls cleanup.
 */
package gov.calridor.fasp.xch.server.bo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VerifyUploadFileThread implements Runnable {
	static Log log = LogFactory.getLog(VerifyUploadFileThread.class);
	
	/**
	 * Declared volatile so that start and stop, when called from different threads, see the same
	 * reference.
	 */
	volatile Thread thread=null;

	
	public void start(){
		if(thread == null){
			thread =new Thread(this);
			if(log.isDebugEnabled())
				log.debug("启动校验上传文件的线程");
			thread.start();
		}		
	}

	public void stop(){
		if(thread != null){
			if(log.isDebugEnabled())
				log.debug("停止校验上传文件的线程");
			if(thread.isAlive())
				thread.interrupt();
			
			thread =null;
		}	
		cleanup();
	}

	@Override
	public void run() {
		
		if(log.isDebugEnabled())
			log.debug("开始校验……");
		
	}

	private void cleanup(){
		
	}
}
