/*
 * Hands a reply from one thread to another that is blocked waiting for it, matched by data guid.
 * All callers share one lazily created instance. waitReturn records the guid and its start time,
 * then polls the received table, sleeping on the instance's monitor between checks.
 * recieveReturnData stores an XCHReturn and wakes all waiters.
 */
package gov.calridor.fasp2.xch.core.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.xch.core.bo.XCHRecieve;
import gov.calridor.fasp2.xch.core.bo.XCHResult;
import gov.calridor.fasp2.xch.core.bo.XCHReturn;
import gov.calridor.fasp2.xch.core.statics.XCHExceptionStatics;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class XCHSyncMessageHolder {
	private Logger logger = Logger.getLogger(XCHSyncMessageHolder.class);

	/**
	 * 单例模式
	 */
	private static XCHSyncMessageHolder holder;

	private XCHSyncMessageHolder() {

	}

	/**
	 * 获取holder以保证单例模式
	 * 
	 * @return
	 */
	public static synchronized XCHSyncMessageHolder getMessageHolder() {
		if (holder == null) {
			holder = new XCHSyncMessageHolder();
		}
		return holder;
	}

	/**
	 * 存储是否正在等待数据，以及数据发出的时间
	 */
	private Map<String, Date> waitingData = new Hashtable<String, Date>();

	/**
	 * 存储接收到的数据，以dataguid为key，XCHReturn为值
	 */
	private Map<String, XCHReturn> recieveData = new Hashtable<String, XCHReturn>();

	/**
	 * 单位：秒
	 */
	private static int maxWaitTime = 10*60;

	/**
	 * 传入sourceguid，等待返回数据
	 * 
	 * @param dataGuid
	 * @return XCHReturn 返回信息，如果返回消息为空则返回null
	 * @throws AppException app异常信息，可能的异常有：超时，
	 */
	public XCHReturn waitReturn(String dataGuid) throws AppException {
		// 记录正在等待数据的标识，及等待发出的时间
		waitingData.put(dataGuid, new Date());
		// 设置在接收数据前，等待
		boolean waiting = true;
		long starttime = new Date().getTime();
		do {
			if (!waiting) {
				return null;
			}
			if (recieveData.get(dataGuid) != null) {
				waiting = false;
				// 将本次处理完毕的数据清除
				waitingData.remove(dataGuid);
				XCHReturn returns = recieveData.remove(dataGuid);
				// A reply holding exactly one result with no value and an AppException is rethrown
				// as that exception; any other reply is returned as is.
				if (returns.getReturnObjs()!=null&&returns.getReturnObjs().size() == 1
						&& returns.getReturnObjs().get(0).getResult() == null
						&& returns.getReturnObjs().get(0).getExp() != null
						&& returns.getReturnObjs().get(0).getExp() instanceof AppException) {
					throw (AppException) returns.getReturnObjs().get(0).getExp();
				} else {
					return returns;
				}
			} else {
				// The wait ends after 2 s or earlier on notifyAll, and the table is rechecked
				// either way, so a notify that comes before this wait is still caught at the next
				// poll.
				synchronized (this) {
					try {
						// 每次等待2S检测是否返回，最多等待maxWaitTime秒
						this.wait(1000 * 2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		} while ((Calendar.getInstance().getTimeInMillis() - starttime) <= maxWaitTime * 1000);
		throw new AppException(XCHExceptionStatics.XCH_DATA_WAITING_TIMEOUT
				.getCode(),
				XCHExceptionStatics.XCH_DATA_WAITING_TIMEOUT.getMessage());
	}

	public void recieveReturnData(String dataGuid, XCHRecieve recieve) {
		XCHReturn xchreturn = new XCHReturn();
		xchreturn.setDataguid(dataGuid);
		// Null when no waiter has registered this guid yet.
		xchreturn.setSendTime(waitingData.get(dataGuid));
		xchreturn.setReturnTime(new Date());
		xchreturn.setRoute(recieve.getRoute());
		xchreturn.setReturnObjs((List<XCHResult>) recieve.getObject());
		logger.debug("dataguid"+dataGuid+"的已返回，线程"+Thread.currentThread().getName());
		// Stored before notifyAll so that a woken waiter finds it; nothing here removes a reply
		// for a guid nobody waits on.
		recieveData.put(dataGuid, xchreturn);
		synchronized (this) {
			this.notifyAll();
		}
	}
}
