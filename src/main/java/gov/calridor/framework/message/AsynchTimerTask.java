/*
 * Runs as a low-priority background thread that keeps executing queued asynchronous messages for
 * one data source. Each pass of the run loop waits one short period. It then calls process, either
 * on the long-period schedule or after notifyRun asks for a run. process calls execureMsg, which
 * in a new transaction locks the queue, clears temporary data and loads every status-0 message.
 * Each message then runs through the bean named by its beanid in its own new transaction. A failed
 * message is marked status 3 and written to an error log, which is remote or local.
 */
package gov.calridor.framework.message;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.exceptions.ExceptionFormatter;
import gov.calridor.framework.log.ErrorLog;
import gov.calridor.framework.log.ILogMessageService;
import gov.calridor.framework.remoting.ClientProxyFactoryBean;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 处理异步运行消息的线程，定时检测消息队列，运行所有待运行消息。线程启动后持续运行。
 * 异步消息处理分为两级，每分钟一次，以及填加了消息立即执行一次。
 */
public class AsynchTimerTask extends Thread {

	/**
	 * Bound through MultiDataSource.setLoginDS before each scan, so the queue is read from this
	 * data source; also used in the thread name.
	 */
	private String datasourceKey;
	/**
	 * 异步消息持久类
	 */
	private IAsynchMessageDAO asynchdao = (IAsynchMessageDAO) DBUtil
			.getBeanByName("frame.AsynchMessageDAO");
	/**
	 * 线程已消耗的时间，以毫秒为单位
	 */
	private int seconds;
	/**
	 * 短间隔运行次数
	 */
	private int runTimes;
	/**
	 * 事务模板对象
	 */
	TransactionTemplate transactionTemplate;
	/**
	 * 长间隔 ms
	 */
	private static int longPeriod = 60 * 1000;
	/**
	 * 短间隔 ms
	 */
	private static int shortPeriod = 5 * 1000;

	/**
	 * HTTP invoker proxy to the remote error log service; created only when
	 * Globals.RemoteLogHostUrl is non-empty, and read only on the remote branch of sendErrorLog.
	 */
	private ClientProxyFactoryBean cProxyFactory;

	/**
	 * Local error log service, used when no remote URL is set or after a remote call has failed.
	 */
	private ILogMessageService logMessageService = (ILogMessageService) DBUtil
			.getBeanByName("framework.log.ErrorLogMessageBPO");

	/**
	 * 远程日志地址
	 */
	private static String remoteLogHostUrl;

	/**
	 * 远程日志处理标识，1表示远程，0表示本地
	 */
	private static int remoteLogTag = 1;

	/**
	 * 创建定时任务
	 */
	public AsynchTimerTask(String datasourceKey) {
		// Every callback run through this template gets a fresh transaction (REQUIRES_NEW), so the
		// scan, the temp-data cleanup and each message commit or roll back separately.
		transactionTemplate = new TransactionTemplate();
		transactionTemplate
				.setTransactionManager((PlatformTransactionManager) DBUtil
						.getBeanByName("transactionManager"));
		transactionTemplate
				.setPropagationBehavior(TransactionTemplate.PROPAGATION_REQUIRES_NEW);
		this.datasourceKey=datasourceKey;
		// Both periods are static, so the last task constructed sets them for every task; values
		// at or below the defaults are ignored, e.g. 120 gives 120000 ms, 30 keeps 60000.
		if (Globals.AsynchTimerTask > 60) {
			longPeriod = Globals.AsynchTimerTask * 1000;
		}
		if (Globals.AsynchTimerTask_SHORT > 5) {
			shortPeriod = Globals.AsynchTimerTask_SHORT * 1000;
		}
		seconds = 0;
		// NORM_PRIORITY is 5, so the thread runs at priority 1.
		super.setPriority(NORM_PRIORITY - 4);
		super.setName("AsynchTimerTask_"+datasourceKey);
		
		remoteLogHostUrl = Globals.RemoteLogHostUrl;
		if(!StringUtils.isEmpty(remoteLogHostUrl)){
			cProxyFactory = new ClientProxyFactoryBean();
			cProxyFactory.setType("httpinvoker");
			cProxyFactory.setHostUrl(remoteLogHostUrl);
			cProxyFactory.setServiceUrl("/framework/log/ErrorLogMessageService");
			cProxyFactory.setZip(false);
			cProxyFactory.setServiceInterface(ILogMessageService.class);
			cProxyFactory.afterPropertiesSet();
		}
	}

	/**
	 * 运行定时任务
	 */
	public synchronized void run() {
		while (true) {
			try {
				// run holds this object's monitor, and wait releases it while sleeping.
				this.wait(shortPeriod);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A pending notifyRun costs one more short wait, then processes and restarts the
			// long-period count from zero.
			if (runTimes > 0) {
				try {
					this.wait(shortPeriod);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				seconds = 0;
				runTimes = runTimes - 1;
				process();
			} else {
				// With the defaults, twelve 5000 ms passes bring seconds to 60000 and trigger the
				// scheduled run.
				seconds = seconds + shortPeriod;
				if (longPeriod > 0 && seconds >= longPeriod) {
					process();
					seconds = 0;
				}
			}
		}
	}

	/**
	 * 通知运行一次.
	 */
	public void notifyRun() {
		// Read by the run loop on its next pass; several calls before then still give a single
		// extra run.
		runTimes = 1;
	}

	public void process() {
		try {
			// Runtime exceptions are swallowed so the endless loop in run keeps going.
			execureMsg();
		} catch (RuntimeException e) {
			//忽略运行时异常，线程继续运行
		}
	}

	private void saveErrMsg(AsynchMessage msg) {
		try {
			// Status 3 takes the message out of the status-0 set that each scan loads.
			msg.setStatus((byte) 3);
			asynchdao.update(msg);
		} catch (RuntimeException e) {
			Logger logger = Logger.getLogger(AsynchTimerTask.class);
			logger.error("更新异步消息错误状态发生错误：id=" + msg.getMsgid()
					+ ",error=" + e.getMessage());
		}
	}

	private void sendErrorLog(AsynchMessage msg, Exception e) {
		try {
			ErrorLog logMessage = new ErrorLog();

			// Any failure while building or sending the log lands in the catch below and is only
			// written to log4j.
			logMessage.setUsername(""
					+ SecureUtil.getCurrentUser().getUserid());
			logMessage
					.setFunctionname("gov.calridor.framework.message.AsynchTimerTask.execureMsg");
			logMessage.setCode("0");

			logMessage.setMessage("异步消息执行错误,消息id：" + msg.getMsgid());

			ExceptionFormatter ef = new ExceptionFormatter(e);
			logMessage.setSystemmessage(ef.getStackMessage());

			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String dateStr = format.format(date);
			logMessage.setDatetime(dateStr);

			logMessage.setDatasource(MultiDataSource.getCurrentDSName());

			sendErrorLog(logMessage);
		} catch (Exception e1) {
			Logger logger = Logger.getLogger(AsynchTimerTask.class);
			logger.error("记录异步消息异常日志发生错误：id=" + msg.getMsgid()
					+ ",error=" + e1.getMessage());
		}
	}

	private void sendErrorLog(ErrorLog log) throws AppException {
		// remoteLogTag is static, so once a remote call fails, every later error log from any task
		// goes to the local service.
		if(StringUtils.isEmpty(remoteLogHostUrl) || remoteLogTag == 0){
			sendErrorLogLocal(log);
		}else{
			try {
				ILogMessageService logMessageService = (ILogMessageService) cProxyFactory
						.getObject();
				logMessageService.createLogMessage(log);
			}catch (Exception e) {
				remoteLogTag = 0;
				sendErrorLogLocal(log);
			}
		}
	}
	
	private void sendErrorLogLocal(ErrorLog log) throws AppException {
		logMessageService.createLogMessage(log);
	}

	private void execureMsg() {
		transactionTemplate.execute(new TransactionCallback() {
			public Object doInTransaction(TransactionStatus ts) {
				// Drops any earlier user context and binds this task's data source before the lock
				// and the scan.
				MultiDataSource.cleanupUserContext();
				MultiDataSource.setLoginDS(datasourceKey);
				
				lock();
				// Runs in its own new transaction, so the cleanup commits even if the scan later
				// fails.
				delTempData();
				List result = asynchdao
						.findByStatus(0);
				for (Iterator it = result.iterator(); it.hasNext();) {
					AsynchMessage msg = (AsynchMessage) it.next();
					// In multi-deploy mode each message switches to the data source given by its
					// own govyear and govid.
					if (!Globals.isSingleDeployMode()) {
						MultiDataSource.cleanupUserContext();
						MultiDataSource.setLoginDS(msg.getGovyear(), msg
								.getGovid());
					}
					try {
						execureMsg(msg);
					} catch (RuntimeException e) {
						Logger logger = Logger.getLogger(AsynchTimerTask.class);
						logger.error("自动运行异步消息任务发生错误：id=" + msg.getMsgid()
								+ ",message=" + msg.getMessage() + ",error="
								+ e.getMessage());
					}
				}

				return null;
			}
		});
	}

	private void lock() {
		asynchdao.lock();
	}

	private void delTempData() {
		transactionTemplate.execute(new TransactionCallback() {
			public Object doInTransaction(TransactionStatus status) {
				asynchdao.delTempData();
				return null;
			}
		});
	}

	private void execureMsg(final AsynchMessage msg) {
		transactionTemplate.execute(new TransactionCallback() {
			public Object doInTransaction(TransactionStatus status) {
				try {
					// beanid names the bean that runs the message; a bean of another type throws
					// ClassCastException here, which is handled like any processing failure.
					IAsynchProcess process = (IAsynchProcess) DBUtil
							.getBeanByName(msg.getBeanid());
					process.asynch(msg);
				} catch (RuntimeException e) {
					Logger logger = Logger.getLogger(AsynchTimerTask.class);
					logger.error("自动运行异步消息任务发生错误：id=" + msg.getMsgid()
							+ ",message=" + msg.getMessage() + ",error="
							+ e.getMessage());
					// Marks the message failed, then reports it; each step catches its own errors,
					// so neither one can end the batch.
					saveErrMsg(msg);
					sendErrorLog(msg, e);
				}
				return null;
			}
		});
	}
}
