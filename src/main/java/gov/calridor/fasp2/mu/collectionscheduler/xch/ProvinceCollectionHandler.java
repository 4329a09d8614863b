/*
 * Receives exchange tasks of type dicnomr for app fasp and answers at once with code 5 while the
 * work runs on a new thread. receiveTaskService starts a TaskThred that holds the task. Its run
 * reads sendProvince from the task's additional info and calls CollectionService.p2csendXch for
 * that province, printing any AppException. returnTaskStatus does nothing.
 */
package gov.calridor.fasp2.mu.collectionscheduler.xch;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.mu.collectionscheduler.service.CollectionService;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskdic.service.IReceiveTaskDICService;

/**
 * 归集接收处理类
 */
public class ProvinceCollectionHandler implements IReceiveTaskDICService {

	@Override
	public String getTaskType() {
		return "dicnomr";
	}

	@Override
	public String getAppId() {
		return "fasp";
	}

	@Override
	public void returnTaskStatus(String guid, XCHTaskStatusDTO xchTaskStatusDTO) throws AppException {
	}

	@Override
	public String receiveTaskService(XCHTaskDTO xtd) throws AppException {
		TaskThred t = new TaskThred(xtd);
		t.start();
		// The return does not wait for the thread, so nothing that happens inside run reaches the
		// exchange caller.
		return "5";
	}
	
	/**
	 * 发送任务线程
	 */
	class TaskThred extends Thread{
		XCHTaskDTO xtd = null;
		public TaskThred(XCHTaskDTO xtd){
			this.xtd = xtd;
		}
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void run() {
			CollectionService sts = (CollectionService) ServiceFactory.getBean("mu.CollecttionService");
			try {
				// A missing sendProvince key makes toString throw a NullPointerException, which
				// the AppException catch does not handle, so the thread ends.
				String sendProvince = xtd.getAdditionalInfo().get("sendProvince").toString();
				sts.p2csendXch(sendProvince);
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}

}
