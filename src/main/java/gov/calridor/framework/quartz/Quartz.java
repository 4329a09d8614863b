/*
 * Starts one Quartz scheduler per year listed as a key of the injected dataSources map, and keeps
 * each one in a static map keyed by that year. For each year, initForMultiDatasource builds
 * properties from the fasp-quartz bundle with year-specific overrides. It then binds the scheduler
 * factory to that year's data source from the "dataSource" bean, removes expired triggers and
 * starts the scheduler. getScheduler looks one up from the user's selected year, and destroy shuts
 * all registered schedulers down. setDataSources must be called before init or run, otherwise
 * nothing starts.
 */
package gov.calridor.framework.quartz;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.framework.cache.Request;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DBUtil;

import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimerTask;

import javax.sql.DataSource;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;

/**
 * 启动的Quartz实例类 <br/>
 * 
 * 读取名为"fasp-quartz"的配置文件
 * 
 */
public final class Quartz extends TimerTask {
	/**
	 * properties文件路径
	 */
	private static final String FASP_QUARTZ_PROPERTIES = "fasp-quartz";

	/**
	 * 资源文件Bundle
	 */
	private static final ResourceBundle properties = ResourceBundle.getBundle(FASP_QUARTZ_PROPERTIES);
	/** 数据源对象 */
	private MultiDataSource multidatasource;
	/** 存放数据源以及年度的Map */
	private Map dataSources;
	/** 存放年度和Scheduler的Map */
	private static HashMap schedulers = new HashMap();

	/**
	 * 用于获取当前年度的功能 <br/>
	 * 
	 * @return 获取当期年度的Scheduler <br/>
	 */
	public static Scheduler getScheduler() {
		String year = SecureUtil.getUserSelectYear().toString();
		// schedulers are kept under the name of their data source (init)
		return (Scheduler) schedulers.get(MultiDataSource.findDS(year));
		
	}

	/**
	 * 将Scheduler和年度保存 <br/>
	 * 
	 * @param year 年度 <br/>
	 * @param scheduler Scheduler <br/>
	 */
	public static void init(String year, Scheduler scheduler) {
		// A later call with the same year replaces the scheduler stored earlier for it.
		schedulers.put(year, scheduler);
	}

	/**
	 * 数据源Map的setter方法 <br/>
	 * 
	 * @param dataSources 数据源Map <br/>
	 */
	public void setDataSources(Map dataSources) {
		this.dataSources = dataSources;
	}

	/**
	 * 数据源Map的getter方法 <br/>
	 * 
	 * @return dataSources 数据源Map <br/>
	 */
	public Map getDataSources() {
		return dataSources;
	}

	/**
	 * 获取指定年度的数据源对象 <br/>
	 * 
	 * @param year 指定的年度 <br/>
	 * @return ds 根据年度获取的数据源对象 <br/>
	 */
	public DataSource getDataSourceByYear(String year) {
		DataSource ds;
		// Returns null when the year is not a key, and throws NullPointerException if
		// setDataSources was never called.
		ds = (DataSource) this.dataSources.get(year);
		return ds;
	}

	public void init() {
		initForMultiDatasource();
	}

	/**
	 * 初始化Quartz为代理数据源 <br/>
	 */
	public void initForProxyDatasource() {
		MultiDataSource beanByName = (MultiDataSource)DBUtil.getBeanByName("dataSource");
	}

	/**
	 * 初始化Quartz为正常数据源 <br/>
	 */
	private void initForMultiDatasource() {
		// 定时器配置
		Properties props;
		// Quartz初始化对象
		FaspSchedulerFactory factory = null;
		// Quartz类
		Scheduler scheduler = null;
		// 财务年度
		String year;
		// 财务年度的数据源
		MultiDataSource datasource;

		// Without configured years no scheduler is created and the static map stays as it was.
		if (dataSources == null || dataSources.isEmpty()) {
			return;
		}

		// Only the keys are used here; the connection for each year comes from the "dataSource"
		// bean below, not from this map's values.
		for (Iterator it = dataSources.keySet().iterator(); it.hasNext();) {
			year = it.next().toString();
			props = buildProperties(year);

			// The MultiDataSource context is reset and switched to this year before Request.init
			// and the bean lookup, so the rest of this pass runs with this year selected.
			MultiDataSource.cleanupUserContext();
			MultiDataSource.setLoginDS(year);

			// 设置当前数据源
			MultiDataSource.setCurrentDS(year);
			Request.init();

			try {
				factory = new FaspSchedulerFactory(props);
				
				datasource = (MultiDataSource) DBUtil.getBeanByName("dataSource");
				// A year-specific local data source is preferred when one exists; otherwise the
				// bean's getDataSourceByYear entry is used.
				if (datasource.getLocalDataSources() != null && datasource.getLocalDataSourceByYear(year) != null) {
					factory.setDatasource(datasource.getLocalDataSourceByYear(year));
				} else {
					factory.setDatasource(datasource.getDataSourceByYear(year));
				}

				factory.setYear(year);
				scheduler = factory.getScheduler();

				// Expired triggers are removed before start, so they never fire in this scheduler.
				checkTrigger(scheduler);

				scheduler.start();
				System.out.println(year + "定时任务启动完成....");

				// A scheduler is registered only after a successful start; an exception for one
				// year is printed and the loop moves on, leaving that year without a scheduler.
				Quartz.init(year, scheduler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 生成Properties对象
	 * 
	 * @return Properties
	 */
	private Properties buildProperties(String year) {
		Properties props = new Properties();
		String key;

		Enumeration keys = properties.getKeys();
		while (keys.hasMoreElements()) {
			key = keys.nextElement().toString();
			props.put(key, properties.getString(key));
		}

		// These puts come after the bundle copy, so they override the same keys in fasp-quartz;
		// naming the instance after the year gives each scheduler its own name, e.g. year Y yields
		// instanceName Y.
		props.put("org.quartz.scheduler.instanceName", year);

		// 初始化是否将任务包装在用户事务中
		props.put("org.quartz.scheduler.wrapJobExecutionInUserTransaction", "false");
		props.put("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
		props.put("org.quartz.jobStore.class", "org.quartz.impl.jdbcjobstore.JobStoreTX");

		return props;
	}

	/**
	 * 强制运行此任务
	 */
	@Override
	public void run() {
		// Lets a java.util.Timer trigger startup; each run builds and registers a fresh set of
		// schedulers.
		this.init();
	}

	public void destroy() {
		String year;
		Scheduler scheduler;

		try {
			if (schedulers != null) {
				// An exception from one shutdown ends the loop and is only printed.
				for (Iterator it = schedulers.keySet().iterator(); it.hasNext();) {
					year = (String) it.next();
					scheduler = (Scheduler) schedulers.get(year);
					scheduler.shutdown();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 删除无效的定时器
	 * 
	 * @param scheduler 定时器
	 * @throws AppException
	 */
	public void checkTrigger(Scheduler scheduler) throws AppException {
		String[] triggerGroupNames = (String[]) null;
		String[] triggerNames = (String[]) null;
		Trigger tri = null;
		Date endTime = null;

		try {
			triggerGroupNames = scheduler.getTriggerGroupNames();
			if (triggerGroupNames == null) {
				return;
			}
			for (int i = 0; i < triggerGroupNames.length; i++) {
				triggerNames = scheduler.getTriggerNames(triggerGroupNames[i]);
				if (triggerNames == null) {
					continue;
				}
				for (int j = 0; j < triggerNames.length; j++) {
					tri = scheduler.getTrigger(triggerNames[j], triggerGroupNames[i]);
					if (tri == null) {
						continue;
					}
					// 获取定时器的截止时间
					endTime = tri.getEndTime();
					// 判断定时器是否过期
					if (endTime != null && endTime.compareTo(new Date(System.currentTimeMillis())) == -1) {
						// A trigger counts as expired when its end time is earlier than now;
						// triggers without an end time are kept.
						scheduler.unscheduleJob(tri.getName(), tri.getGroup());
					}
				}
			}
		} catch (SchedulerException e) {
			// Any SchedulerException stops the scan, leaving later triggers unchecked, and is
			// rethrown as AppException with code "0".
			throw new AppException("0", "删除无效定时器时抛出异常", e.getMessage());
		}
	}

	/**
	 * Quartz dataSource 的getter方法
	 * 
	 * @return Quartz dataSource
	 */
	public MultiDataSource getMultidatasource() {
		return multidatasource;
	}

	/**
	 * Quartz dataSource 的setter方法
	 * 
	 * @param multidatasource Quartz dataSource
	 */
	public void setMultidatasource(MultiDataSource multidatasource) {
		this.multidatasource = multidatasource;
	}
}
