/*
 * Thread that holds the Message given at construction; when started, run looks up the range add
 * handler bean from ServiceFactory and prints a start line.
 */
package gov.calridor.fasp2.dic.agency.service;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.handler.DataSetRangeAddHandler;

public class UpdateDataRange extends Thread{
	Message ms = null;
	public UpdateDataRange(Message ms)
	{
		this.ms=ms;
	}
	
	@Override
	public void run(){
		DataSetRangeAddHandler bean = (DataSetRangeAddHandler)ServiceFactory.getBean("fasp2.dic.dataset.rangeaddhandler");
		System.out.println("修改值域线程启动");
	}
}
