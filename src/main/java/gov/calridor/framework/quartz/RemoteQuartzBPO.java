/*
 * Wraps the Quartz Scheduler from Quartz.getScheduler() in a facade that adds, modifies, deletes,
 * pauses, resumes and lists jobs and triggers. It converts between JobDTO/TriggerDTO and Quartz
 * JobDetail/Trigger objects, and scheduler failures surface to callers as AppException. Jobs and
 * triggers both carry a JobDataMap with GOVID and GOVYEAR read from MultiDataSource at creation
 * time. A trigger whose group has no ';' after its first character is stored under
 * MultiDataSource.getYearGov(), and several listing methods pass triggers through
 * isManagedTrigger. A trigger can only be scheduled for a job Quartz already stores, so addJob
 * comes before scheduleJob for a new job.
 */
package gov.calridor.framework.quartz;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.dao.SysDateDAO;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

/**
 * 任务调度的基础业务规则类
 */
public class RemoteQuartzBPO implements IRemoteQuartzBPO {

	/**
	 * 功能描述：增加一个任务
	 *
	 * @param jobDTO
	 *            要增加的任务
	 * @return
	 * @throws AppException
	 *             增加任务时产生异常，或者任务已经存在
	 */
	@Override
	public JobDTO addJob(JobDTO jobDTO) throws AppException {
		// Passes durability true, volatility false and replace false. The stored job outlives its
		// triggers, and an existing job with the same name and group makes Quartz throw a
		// SchedulerException, reported as an add failure. IllegalArgumentException comes from
		// JobDetail.setJobClass when the loaded class does not implement Job.
		try {
			// 增加一个任务，不替换已存在的同名任务
			this.createJobDetail(jobDTO, true, false, false);
			return jobDTO;
		} catch (SchedulerException e) {
			throw new AppException("0", "增加任务时抛出异常:" + e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new AppException("0", jobDTO.getJobClass() + "类不存在", "");
		} catch (IllegalArgumentException e) {
			throw new AppException("0", "任务执行类无效,任务执行类必须实现Job接口", "");
		}
	}

	/**
	 * 功能描述：增加多个任务
	 *
	 * @param jobDTOs
	 *            要增加的JOB
	 * @return
	 * @throws AppException
	 *             增加多个任务时出现异常
	 */
	@Override
	public List addJobs(List jobDTOs) throws AppException {
		// A null list returns null without touching the scheduler. Jobs are added one by one and
		// the first failure throws, so jobs added before the failing element stay stored.
		if (jobDTOs == null) {
			return null;
		}
		Iterator it = jobDTOs.iterator();
		while (it.hasNext()) {
			this.addJob((JobDTO) it.next());
		}
		return jobDTOs;
	}

	/**
	 * 功能描述：修改一个任务.如果存在同名的JobDetail,会替换原有的JobDetail
	 *
	 * @param jobDTO
	 *            修改后的任务
	 * @throws AppException
	 *             修改任务时出现异常
	 */
	@Override
	public JobDTO modifyJob(JobDTO jobDTO) throws AppException {
		try {
			// 修改一个任务的时候，替换已存在的同名任务，所以将最后一个参数设置为true
			this.createJobDetail(jobDTO, true, false, true);
			return jobDTO;
		} catch (SchedulerException e) {
			throw new AppException("0", "修改任务时抛出异常:" + e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new AppException("0", jobDTO.getJobClass() + "类不存在", "");
		} catch (IllegalArgumentException e) {
			throw new AppException("0", "任务执行类无效,任务执行类必须实现Job接口", "");
		}
	}

	/**
	 * 功能描述：修改多个任务
	 *
	 * @param jobDTOs要修改的任务
	 * @return
	 * @throws AppException
	 *             修改任务时出现异常
	 */
	@Override
	public List modifyJobs(List jobDTOs) throws AppException {
		// Follows the same per-element pattern as addJobs: a null list returns null, and the first
		// failing DTO throws after earlier ones have already been replaced.
		if (jobDTOs == null) {
			return null;
		}
		Iterator it = jobDTOs.iterator();
		while (it.hasNext()) {
			this.modifyJob((JobDTO) it.next());
		}
		return jobDTOs;
	}

	/**
	 * @param jobDTO
	 * @param durability
	 *            任务在没有关联触发器时是否继续保留
	 * @param volatility
	 *            是否为易失任务（调度器重启后不保留）
	 * @param state
	 *            是否替换已存在的同名任务
	 * @throws ClassNotFoundException
	 * @throws SchedulerException
	 */
	private void createJobDetail(JobDTO jobDTO, boolean durability, boolean volatility, boolean state) throws ClassNotFoundException,
			SchedulerException {

		// Builds a fresh JobDetail from the DTO on every call. Class.forName throws
		// ClassNotFoundException when the class name in the DTO cannot be loaded, before anything
		// reaches the scheduler.
		JobDetail jobDetail = new JobDetail();

		// 任务的名称
		jobDetail.setName(jobDTO.getName());

		// 任务的组名
		jobDetail.setGroup(jobDTO.getGroup());

		// 说明 描述
		jobDetail.setDescription(jobDTO.getDescription());

		// 设置需要运行的任务类
		jobDetail.setJobClass(Class.forName(jobDTO.getJobClass()));

		// 设置任务是否持久，非持久的任务在不和触发器关联的情况下将消失
		jobDetail.setDurability(durability);

		// 设置任务是否易失
		jobDetail.setVolatility(volatility);

		// 定义传递参数
		JobDataMap jobDataMap = new JobDataMap();
		// The values are read from MultiDataSource in the caller's context at creation time, so
		// the job keeps the GOVID/GOVYEAR that were current when it was added or modified.
		jobDataMap.put("GOVID", MultiDataSource.getGovid());
		jobDataMap.put("GOVYEAR", MultiDataSource.getGovyear());

		// The map must be attached before the JobDetail is handed to Quartz, because the stored
		// job is built from this object; the final state argument becomes Quartz's replace flag.
		jobDetail.setJobDataMap(jobDataMap);

		// 调度任务
		this.getScheduler().addJob(jobDetail, state);

	}

	/**
	 * 功能描述：删除一个任务
	 *
	 * @param jobDTO
	 *            要删除的任务
	 * @return
	 * @throws AppException
	 *             删除任务时出现异常
	 */
	@Override
	public boolean deleteJob(JobDTO jobDTO) throws AppException {
		// Quartz removes the job together with every trigger pointing at it; false means no job
		// with that name and group was found.
		try {
			// 删除任务及其关联的触发器，如果删除失败，则会返回false
			return this.getScheduler().deleteJob(jobDTO.getName(), jobDTO.getGroup());
		} catch (SchedulerException e) {
			throw new AppException("0", "删除任务时抛出异常:" + e.getMessage());
		}
	}

	/**
	 * 功能描述：删除多个任务
	 *
	 * @param jobDTOs
	 *            要删除的任务
	 * @return
	 * @throws AppException
	 *             删除任务时出现异常
	 */
	@Override
	public boolean deleteJobs(List jobDTOs) throws AppException {
		// A false result from one delete does not stop the loop, so every job is attempted. The
		// result is true only if all succeeded, and an empty list gives true; an AppException
		// still aborts the remaining deletes.
		boolean state = true; // 存放删除结果的标志
		if (jobDTOs == null) {
			return false;
		}
		for (Iterator it = jobDTOs.iterator(); it.hasNext();) {
			if (!this.deleteJob((JobDTO) it.next())) {
				state = false;
			}
		}
		return state;
	}

	/**
	 * 功能描述：根据任务组删除任务组下面的所有任务
	 *
	 * @param jobGroup
	 *            任务组
	 * @return
	 * @throws AppException
	 *             根据任务组删除所有任务时出现异常
	 */
	@Override
	public boolean deleteJobsByJobGroup(String jobGroup) throws AppException {
		boolean state = true; // 存放删除结果的标志
		// The group is resolved to JobDTOs by scanning all job groups; an unknown group yields an
		// empty list, which deleteJobs reports as true.
		List list = this.getJobDetailsByJobGroup(jobGroup);
		if (list == null) {
			return false;
		}
		if (!this.deleteJobs(list)) {
			state = false;
		}
		return state;
	}

	/**
	 * 功能描述:根据类型增加一种定时表达式（Simple或者Cron），若开始时间早于当前时间，把开始时间设为当前时间一分钟后。若结束时间早于当前时间 有异常抛出。
	 *
	 * @param triggerDTO
	 *            触发DTO
	 * @return
	 * @throws AppException
	 *             增加定时表达式时出现异常
	 */
	@Override
	public TriggerDTO scheduleJob(TriggerDTO triggerDTO) throws AppException {
		Trigger tri = null;
		if (triggerDTO == null) {
			return null;
		}

		// For a new trigger a start time in the past is moved forward on the DTO itself. An end
		// time already past throws AppException before any Quartz object is built.
		if (!this.validateTriggerTime(triggerDTO, false)) {
			return null;
		}
		try {
			// createTrigger also writes the final group back into triggerDTO, so the returned DTO
			// shows the group the trigger was actually stored under.
			tri = this.createTrigger(triggerDTO);
			if (tri != null) {
				this.getScheduler().scheduleJob(tri);
			}
			return triggerDTO;
		} catch (ParseException e) {
			e.printStackTrace();
			throw new AppException("0", "定时表达式格式不正确:" + e.getMessage());
		} catch (SchedulerException e) {
			e.printStackTrace();
			// Quartz error codes 100 and 400 are turned into the specific messages shown; any
			// other code yields a generic message that omits e.getMessage().
			if (e.getErrorCode() == 100) {
				throw new AppException("0", "执行时间不在开始结束时间段内");
			} else if (e.getErrorCode() == 400) {
				throw new AppException("0", "指定的定时器与现有的定时器重名");
			} else {
				throw new AppException("0", "增加定时器时抛出异常", "");
			}
		}

	}

	/**
	 *
	 * 功能描述：根据触发器的信息删除一个触发器
	 *
	 * @param triggerDTO
	 *            触发器信息
	 * @return
	 * @throws AppException
	 *             删除触发器时出现异常
	 */
	@Override
	public boolean unscheduleJob(TriggerDTO triggerDTO) throws AppException {
		try {
			// Returns Quartz's own result, which is false when no trigger with that name and group
			// exists.
			return this.getScheduler().unscheduleJob(triggerDTO.getName(), triggerDTO.getGroup());
		} catch (SchedulerException e) {
			throw new AppException("0", "删除定时器时抛出异常:" + e.getMessage());
		}
	}

	/**
	 * 功能描述：根据类型增加多个定时表达式
	 *
	 * @param triggerDTOs
	 *            触发器List
	 * @return
	 * @throws AppException
	 *             增加定时表达式时出现异常
	 */
	@Override
	public List scheduleJobs(List triggerDTOs) throws AppException {
		if (triggerDTOs == null) {
			return null;
		}
		// Return values of scheduleJob are not checked. The returned list is the input list, whose
		// DTOs may now hold a shifted start time and a rewritten group.
		Iterator it = triggerDTOs.iterator();
		while (it.hasNext()) {
			this.scheduleJob((TriggerDTO) it.next());
		}
		return triggerDTOs;
	}

	/**
	 * 功能描述:根据触发器的信息删除多个触发器
	 *
	 * @param triggerDTOs
	 *            触发器List
	 * @return
	 * @throws AppException
	 *             删除触发器时出现异常
	 */
	@Override
	public boolean unscheduleJobs(List triggerDTOs) throws AppException {
		// Attempts every trigger even after a false result; true only if all were removed, and
		// true for an empty list.
		boolean state = true; // 存放删除结果的标志
		if (triggerDTOs == null) {
			return false;
		}
		for (Iterator it = triggerDTOs.iterator(); it.hasNext();) {
			if (!this.unscheduleJob((TriggerDTO) it.next())) {
				state = false;
			}
		}
		return state;
	}

	/**
	 * 功能描述：根据触发器组删除触发器组下的所有触发器
	 *
	 * @param triggerGroup
	 *            触发器组
	 * @return
	 * @throws AppException
	 *             删除触发器时出现异常
	 */
	@Override
	public boolean unscheduleJobsbyTriggerGroup(String triggerGroup) throws AppException {
		boolean state = true; // 存放删除结果的标志
		// The trigger list comes from getTriggersByTriggerGroup, which applies no isManagedTrigger
		// filter, so every trigger in the named group is removed.
		List list = this.getTriggersByTriggerGroup(triggerGroup);
		if (list == null) {
			return false;
		}
		if (!this.unscheduleJobs(list)) {
			state = false;
		}
		return state;
	}

	/**
	 * 功能描述: 替换指定的触发器
	 *
	 * @param triggerName
	 *            触发器的名称
	 * @param groupName
	 *            触发器的组
	 * @param newTrigger
	 *            新的定时表达式
	 * @return
	 * @throws AppException
	 *             修改定时器时出现异常
	 */
	@Override
	public TriggerDTO rescheduleJob(String triggerName, String groupName, TriggerDTO newTrigger) throws AppException {
		Trigger tri = null;
		if (newTrigger == null) {
			return null;
		}

		// isModify is true here, so a start time in the past is kept as given; only the end time
		// is checked against the current time.
		if (!this.validateTriggerTime(newTrigger, true)) {
			return null;
		}
		try {
			tri = this.createTrigger(newTrigger);

			if (tri != null) {
				// The new trigger replaces the trigger named by triggerName/groupName; its own
				// name and group come from newTrigger. The Date returned by Quartz is ignored.
				this.getScheduler().rescheduleJob(triggerName, groupName, tri);
			}
			return newTrigger;
		} catch (ParseException e) {
			e.printStackTrace();
			throw new AppException("0", "定时表达式格式不正确:" + e.getMessage());
		} catch (SchedulerException e) {
			e.printStackTrace();
			if (e.getErrorCode() == 100) {
				throw new AppException("0", "执行时间不在开始结束时间段内");
			}
			// Unlike scheduleJob, only code 100 gets a dedicated message. Every other
			// SchedulerException, code 400 included, is reported with Quartz's message text.
			throw new AppException("0", "修改定时器时抛出异常:" + e.getMessage());
		}
	}

	/**
	 * Type 0 builds a SimpleTrigger and any other value a CronTrigger. Common fields are copied
	 * from the DTO, and the misfire instruction is always the smart policy. A ParseException
	 * reaches the caller from setCronExpression when the cron text is invalid.
	 */
	private Trigger createTrigger(TriggerDTO triggerDTO) throws ParseException {
		Trigger tri = null;
		Object o;
		// 判断triggerDTO的Type值给o赋SimpleTrigger值或CronTrigger值
		if (triggerDTO.getType() == 0) {
			o = new SimpleTrigger();
		} else {
			o = new CronTrigger();
		}

		if (o == null) {
			return null;
		}
		// 根据Trigger传递参数并设置值
		((Trigger) o).setName(triggerDTO.getName());
		// Group为；分割的字符串；不是默认状态下没有；分割符区分统一代码区和个性化代码区的任务。
		if (triggerDTO.getGroup().indexOf(";") > 0) {
			((Trigger) o).setGroup(triggerDTO.getGroup());
		} else {
			((Trigger) o).setGroup(MultiDataSource.getYearGov());
		}

		((Trigger) o).setStartTime(triggerDTO.getStarttime());

		((Trigger) o).setEndTime(triggerDTO.getEndtime());

		((Trigger) o).setJobName(triggerDTO.getJobname());

		((Trigger) o).setJobGroup(triggerDTO.getJobgroup());

		((Trigger) o).setDescription(triggerDTO.getDescription());

		((Trigger) o).setMisfireInstruction(Trigger.MISFIRE_INSTRUCTION_SMART_POLICY);

		// A negative repeat count is normalised to -1, which Quartz treats as repeat forever; for
		// example -5 becomes -1, while 0 means fire once and 3 means four firings.
		if (o instanceof SimpleTrigger) {
			// 设置任务的重复次数
			if (triggerDTO.getRepeatcount() < 0) {
				((SimpleTrigger) o).setRepeatCount(-1);
			} else {
				((SimpleTrigger) o).setRepeatCount(triggerDTO.getRepeatcount());
			}
			// 设置任务的重复间隔时间
			((SimpleTrigger) o).setRepeatInterval(triggerDTO.getRepeatinterval());
		} else {
			// 设置任务的定时表达式
			((CronTrigger) o).setCronExpression(triggerDTO.getExpression());
		}

		// 将传递参数设置到JobDataMap中
		JobDataMap jobDataMap = new JobDataMap();
		// The trigger carries the same GOVID/GOVYEAR pair as jobs do. Quartz merges trigger data
		// over job data when the job runs, so these values reflect the context at trigger
		// creation.
		jobDataMap.put("GOVID", MultiDataSource.getGovid());
		jobDataMap.put("GOVYEAR", MultiDataSource.getGovyear());
		((Trigger) o).setJobDataMap(jobDataMap);

		// The group chosen above is copied back into the DTO; for example a DTO group of "X" ends
		// up as MultiDataSource.getYearGov() both on the trigger and in the DTO.
		triggerDTO.setGroup(((Trigger) o).getGroup());

		return (Trigger) o;
	}

	/**
	 * 功能描述：查询所有任务以及这些任务下的所有定时器,如果任务下没有定时器，TriggersDTOs里面没有数据
	 *
	 * @return
	 * @throws AppException
	 *             查询所有任务以及这些任务下的所有定时器时出现异常
	 */
	@Override
	public List getAllJobDetailAndTriggers() throws AppException {
		// Walks every job group and every job without any permission filter on jobs. Only the
		// attached triggers are narrowed by isManagedTrigger, inside triggers2list.
		List list = new ArrayList();
		String[] jobGroups = null; // 存放所有任务组的组名
		String[] jobNames = null; // 存放指定任务组下的所有任务名称
		JobDetail jobDetail = null; // 接收任务对象
		try {
			Scheduler scheduler = this.getScheduler();
			// 获取所有的任务组
			jobGroups = scheduler.getJobGroupNames();
			if (jobGroups == null) {
				return list;
			}
			for (int i = 0; i < jobGroups.length; i++) {
				// 获取任务组下面所有的任务名称
				jobNames = scheduler.getJobNames(jobGroups[i]);

				if (jobNames != null) {
					for (int j = 0; j < jobNames.length; j++) {
						// 获取任务对象
						jobDetail = scheduler.getJobDetail(jobNames[j], jobGroups[i]);

						JobDetailAndTriggersDTO o = new JobDetailAndTriggersDTO();
						o.setJobDetail(jobDetail);
						// If Quartz returns a null trigger array, triggers2list yields null, so
						// the triggers of such an entry are null rather than an empty list.
						o.setTriggers(this.triggers2list(scheduler.getTriggersOfJob(jobNames[j], jobGroups[i])));
						list.add(o);
					}
				}
			}
			return list;
		} catch (SchedulerException e) {
			throw new AppException("0", "查询所有任务以及这些任务下的所有定时器时抛出异常:" + e.getMessage());
		}
	}

	/**
	 * Keeps only triggers that pass isManagedTrigger, preserving Quartz's order. A null array
	 * returns null, and an empty array returns an empty list.
	 */
	private List triggers2list(Trigger[] triggers) {
		List list = new ArrayList();
		if (triggers == null) {
			return null;
		}

		for (int i = 0; i < triggers.length; i++) {
			if (isManagedTrigger(triggers[i])) {
				list.add(triggers[i]);
			}
		}
		return list;
	}

	/**
	 * @see judge whether the current user may visit or delete/modify the trigger: if user
	 *      type==2, it is dmoau, return true; else if group equals current gov, return true;
	 *      else return false
	 **/
	private boolean isManagedTrigger(Trigger trigger) {
		// 如果是dmoau或者trigger属于当前区划年度，则返回true
		if (SecureUtil.getCurrentUser().getType() == 2 || trigger.getGroup().equals(MultiDataSource.getYearGov())) {
			// True when the current user's type is 2, or when the trigger group equals
			// getYearGov(). Triggers created by createTrigger without a ';' group therefore pass
			// for users in the same context that created them.
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same rule as the Trigger overload, applied to DTOs. It depends on the DTO's group having
	 * been filled from the Quartz trigger before the call.
	 */
	private boolean isManagedTrigger(TriggerDTO trigger) {
		// 如果是dmoau或者trigger属于当前区划年度，则返回true
		if (SecureUtil.getCurrentUser().getType() == 2 || trigger.getGroup().equals(MultiDataSource.getYearGov())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 功能描述：查询所有任务，采用map拼装成List返回
	 *
	 * @return
	 * @throws AppException
	 *             查询所有任务时出现异常
	 */
	@Override
	public List getAllJobs() throws AppException {
		// Lists every job in every group with no permission filter. Each entry is a HashMap keyed
		// name, group, description and jobclass, the last holding the fully qualified class name.
		List list = new ArrayList();
		String[] jobGroups = null; // 存放所有任务组的组名
		String[] jobNames = null; // 存放指定任务组下的所有任务名称
		JobDetail jobDetail = null; // 接收任务对象
		Map map = null;// 接收组装数组
		try {
			Scheduler scheduler = this.getScheduler();
			// 获取所有的任务组
			jobGroups = scheduler.getJobGroupNames();
			if (jobGroups == null) {
				return list;
			}

			for (int i = 0; i < jobGroups.length; i++) {
				// 获取任务组下面所有的任务名称
				jobNames = scheduler.getJobNames(jobGroups[i]);
				if (jobNames != null) {
					for (int j = 0; j < jobNames.length; j++) {
						// 获取任务对象
						jobDetail = scheduler.getJobDetail(jobNames[j], jobGroups[i]);
						map = new HashMap();
						map.put("name", jobDetail.getName());
						map.put("group", jobDetail.getGroup());
						map.put("description", jobDetail.getDescription());
						map.put("jobclass", jobDetail.getJobClass().getName());
						list.add(map);
					}
				}
			}
			return list;
		} catch (SchedulerException e) {
			throw new AppException("0", "查询所有任务时抛出异常:" + e.getMessage());
		}
	}

	/**
	 * @see 功能描述：根据任务组名查询任务组下面的所有任务
	 * @param jobGroup: 任务组名
	 * @return
	 * @throws AppException: 根据任务组查询任务时出现异常
	 **/
	@Override
	public List getJobDetailsByJobGroup(String jobGroup) throws AppException {
		// Finds the group by scanning all group names rather than querying one directly. The
		// result is an empty list when the group does not exist, never null.
		List list = new ArrayList();
		String[] jobGroups = null; // 存放所有任务组的组名
		String[] jobNames = null; // 存放指定任务组下的所有任务名称
		JobDetail jobDetail = null; // 接收任务对象
		JobDTO jobDTO = null; // 接收任务对象
		try {
			Scheduler scheduler = this.getScheduler();
			// 获取所有的任务组
			jobGroups = scheduler.getJobGroupNames();
			if (jobGroups == null) {
				return list;
			}
			for (int i = 0; i < jobGroups.length; i++) {
				// equals is called on the scheduler's name, so a null jobGroup argument simply
				// matches no group.
				if (jobGroups[i].equals(jobGroup)) {
					// 获取任务组下面所有的任务名称
					jobNames = scheduler.getJobNames(jobGroups[i]);
					if (jobNames != null) {
						for (int j = 0; j < jobNames.length; j++) {
							// 获取任务对象
							jobDetail = scheduler.getJobDetail(jobNames[j], jobGroups[i]);
							jobDTO = new JobDTO();
							jobDTO.setName(jobDetail.getName());
							jobDTO.setGroup(jobDetail.getGroup());
							jobDTO.setDescription(jobDetail.getDescription());
							jobDTO.setJobClass(jobDetail.getJobClass().getName());
							list.add(jobDTO);
						}
					}
				}
			}
			return list;
		} catch (SchedulerException e) {
			throw new AppException("0", "根据任务组查询任务时抛出异常:" + e.getMessage());
		}
	}

	/**
	 * 功能描述：根据定时器组查询定时器组下面的所有定时器
	 *
	 * @param groupName:定时器组的名称
	 * @return
	 * @throws AppException:根据定时器组查询定时器时出现异常
	 */
	@Override
	public List getTriggersByTriggerGroup(String groupName) throws AppException {
		List list = new ArrayList();
		// Takes the scheduler straight from Quartz.getScheduler() rather than the private
		// getScheduler() helper used elsewhere. Results include every trigger in the group with
		// its current state, without isManagedTrigger filtering.
		Scheduler scheduler = Quartz.getScheduler();
		String[] triggerGroupNames = null; // 存放定时器组的组名
		String[] triggerNames = null; // 存放指定定时器组下的所有定时器名称
		Trigger tri = null; // 接收定时器
		try {
			// 获取所有的定时器组
			triggerGroupNames = scheduler.getTriggerGroupNames();
			if (triggerGroupNames == null) {
				return list;
			}

			for (int i = 0; i < triggerGroupNames.length; i++) {
				if (triggerGroupNames[i].equals(groupName)) {
					// 获取定时器组下面所有的定时器
					triggerNames = scheduler.getTriggerNames(triggerGroupNames[i]);
				}
				// triggerNames is only refreshed for the matching group. The repeated name check
				// keeps a previous match's names from being reused for later, non-matching groups.
				if (triggerNames != null && triggerGroupNames[i].equals(groupName)) {
					for (int j = 0; j < triggerNames.length; j++) {
						tri = scheduler.getTrigger(triggerNames[j], triggerGroupNames[i]);
						TriggerDTO dto = new TriggerDTO();
						dto.setJobgroup(tri.getJobGroup());
						dto.setJobname(tri.getJobName());
						dto.setName(tri.getName());
						dto.setGroup(tri.getGroup());
						dto.setStarttime(tri.getStartTime());
						dto.setEndtime(tri.getEndTime());
						dto.setDescription(tri.getDescription());
						if (tri instanceof SimpleTrigger) {
							dto.setType(0);
							dto.setRepeatcount(((SimpleTrigger) tri).getRepeatCount());
							dto.setRepeatinterval(((SimpleTrigger) tri).getRepeatInterval());
						} else {
							dto.setType(1);
							dto.setExpression(((CronTrigger) tri).getCronExpression());
						}
						// Trigger state is read from the scheduler per trigger, so the DTO reports
						// whether it is normal, paused and so on at the moment of the query.
						dto.setStatus(scheduler.getTriggerState(triggerNames[j], triggerGroupNames[i]));
						list.add(dto);
					}
				}
			}
			return list;
		} catch (SchedulerException e) {
			throw new AppException("0", "查询定时器时抛出异常:" + e.getMessage());
		}
	}

	/**
	 * @see 功能描述：根据任务执行类名查询对应的所有任务
	 * @param jobClassName： 任务执行类名称
	 * @return
	 * @throws AppException： 根据任务执行类名查询任务时出现异常
	 **/
	@Override
	public List getJobDetailsByJobClassName(String jobClassName) throws AppException {
		// Compares against the fully qualified class name with exact, case-sensitive equality
		// across all groups; a simple class name will match nothing.
		List list = new ArrayList();
		String[] jobGroups = null; // 存放所有任务组的组名
		String[] jobNames = null; // 存放指定任务组下的所有任务名称
		JobDetail jobDetail = null; // 接收任务对象
		JobDTO jobDTO = null; // 接收任务对象
		try {
			Scheduler scheduler = this.getScheduler();
			// 获取所有的任务组
			jobGroups = scheduler.getJobGroupNames();
			if (jobGroups == null) {
				return list;
			}
			for (int i = 0; i < jobGroups.length; i++) {
				// 获取任务组下面所有的任务名称
				jobNames = scheduler.getJobNames(jobGroups[i]);
				if (jobNames != null) {
					for (int j = 0; j < jobNames.length; j++) {
						// 获取任务对象
						jobDetail = scheduler.getJobDetail(jobNames[j], jobGroups[i]);
						if (jobDetail.getJobClass().getName().equals(jobClassName)) {
							jobDTO = new JobDTO();
							jobDTO.setName(jobDetail.getName());
							jobDTO.setGroup(jobDetail.getGroup());
							jobDTO.setDescription(jobDetail.getDescription());
							jobDTO.setJobClass(jobDetail.getJobClass().getName());
							list.add(jobDTO);
						}
					}
				}
			}
			return list;
		} catch (SchedulerException e) {
			throw new AppException("0", "根据任务类名查询任务时抛出异常:" + e.getMessage());
		}
	}

	/**
	 * 功能描述：查询某个任务(用任务名和任务组来唯一确定)以及这个任务下的所有定时器,如果任务下没有定时器，TriggersDTOs里面没有数据
	 *
	 * @param jobName
	 *            任务名
	 * @param jobGroup
	 *            任务组名
	 * @return
	 * @throws AppException
	 *             查询某个任务以及这个任务下的所有定时器时出现异常
	 */
	@Override
	public JobDetailAndTriggersDTO getOneJobDetailAndTriggers(String jobName, String jobGroup) throws AppException {
		// Fetches the job and its triggers in two separate scheduler calls. Triggers go through
		// the same isManagedTrigger filter as getAllJobDetailAndTriggers.
		JobDetailAndTriggersDTO o = new JobDetailAndTriggersDTO();
		try {
			Scheduler scheduler = this.getScheduler();
			o.setJobDetail(scheduler.getJobDetail(jobName, jobGroup));
			o.setTriggers(this.triggers2list(scheduler.getTriggersOfJob(jobName, jobGroup)));
			return o;
		} catch (SchedulerException e) {
			throw new AppException("0", "查询某个任务以及这个任务下的所有定时器时抛出异常:" + e.getMessage());
		}
	}

	/**
	 * 功能描述：根据任务名、任务组名查询定时器
	 *
	 * @param jobName
	 *            任务名
	 * @param jobGroup
	 *            任务组名
	 * @return
	 * @throws AppException
	 *             查询定时器时出现异常
	 */
	@Override
	public List getTriggersByJob(String jobName, String jobGroup) throws AppException {
		List list = new ArrayList();
		Trigger[] triArray = null;
		try {
			Scheduler scheduler = this.getScheduler();
			// Job name and group in each DTO come from the arguments, not from the trigger. Unlike
			// getAllTriggers, no status is set on these DTOs.
			triArray = scheduler.getTriggersOfJob(jobName, jobGroup);
			TriggerDTO dto = null;
			for (int i = 0; i < triArray.length; i++) {
				dto = new TriggerDTO();
				dto.setJobgroup(jobGroup);
				dto.setJobname(jobName);
				dto.setName(triArray[i].getName());
				dto.setGroup(triArray[i].getGroup());
				dto.setStarttime(triArray[i].getStartTime());
				dto.setEndtime(triArray[i].getEndTime());
				dto.setDescription(triArray[i].getDescription());
				if (triArray[i] instanceof SimpleTrigger) {
					dto.setType(0);
					dto.setRepeatcount(((SimpleTrigger) triArray[i]).getRepeatCount());
					dto.setRepeatinterval(((SimpleTrigger) triArray[i]).getRepeatInterval());
				} else {
					dto.setType(1);
					dto.setExpression(((CronTrigger) triArray[i]).getCronExpression());
				}
				// Filtering happens after the DTO is fully built, because the check needs the
				// group copied from the trigger.
				if (isManagedTrigger(dto))
					list.add(dto);
			}
			return list;
		} catch (SchedulerException e) {
			throw new AppException("0", "查询某个任务以及这个任务下的所有定时器时抛出异常:" + e.getMessage());
		}
	}

	/**
	 * 功能描述：查询所有的定时器
	 *
	 * @return
	 * @throws AppException
	 *             查询所有的定时器时出现异常
	 */
	@Override
	public List getAllTriggers() throws AppException {
		// Builds a full DTO for every trigger in every group, including state, and keeps only
		// those that pass isManagedTrigger.
		List list = new ArrayList();
		String[] triggerGroupNames = null; // 存放定时器组的组名
		String[] triggerNames = null; // 存放指定定时器组下的所有定时器名称
		Trigger tri = null; // 接收定时器
		try {
			Scheduler scheduler = this.getScheduler();
			// 获取所有的定时器组
			triggerGroupNames = scheduler.getTriggerGroupNames();
			if (triggerGroupNames == null) {
				return list;
			}
			for (int i = 0; i < triggerGroupNames.length; i++) {
				// 获取定时器组下面所有的定时器
				triggerNames = scheduler.getTriggerNames(triggerGroupNames[i]);
				if (triggerNames != null) {
					for (int j = 0; j < triggerNames.length; j++) {
						TriggerDTO dto = new TriggerDTO();
						tri = scheduler.getTrigger(triggerNames[j], triggerGroupNames[i]);
						dto.setJobgroup(tri.getJobGroup());
						dto.setJobname(tri.getJobName());
						dto.setName(tri.getName());
						dto.setGroup(tri.getGroup());
						dto.setStarttime(tri.getStartTime());
						dto.setEndtime(tri.getEndTime());
						dto.setDescription(tri.getDescription());
						if (tri instanceof SimpleTrigger) {
							dto.setType(0);
							dto.setRepeatcount(((SimpleTrigger) tri).getRepeatCount());
							dto.setRepeatinterval(((SimpleTrigger) tri).getRepeatInterval());
						} else {
							dto.setType(1);
							dto.setExpression(((CronTrigger) tri).getCronExpression());
						}
						dto.setStatus(scheduler.getTriggerState(triggerNames[j], triggerGroupNames[i]));
						if (isManagedTrigger(dto))
							list.add(dto);
					}
				}
			}
			return list;
		} catch (SchedulerException e) {
			throw new AppException("0", "查询所有定时器时抛出异常:" + e.getMessage());
		}
	}

	/**
	 * 功能描述：重新启动暂停状态的定时器, 仅当定时器处于暂停状态时才可执行此操作
	 *
	 * @param triggerName
	 *            定时器的名称
	 * @param groupName
	 *            定时器组
	 * @throws AppException
	 *             重新启动暂停状态的定时器时出现异常
	 */
	@Override
	public void resumeTrigger(String triggerName, String groupName) throws AppException {
		try {
			// Quartz resumes only a trigger that is paused. Misfire handling on resume follows the
			// smart policy set in createTrigger.
			this.getScheduler().resumeTrigger(triggerName, groupName);
		} catch (SchedulerException e) {
			throw new AppException("0", "重新启动暂停状态的定时器时抛出异常:" + e.getMessage());
		}
	}

	/**
	 * 功能描述：重新启动所有暂停状态的定时器
	 *
	 * @throws AppException
	 *             重新启动所有暂停状态的定时器时出现异常
	 */
	@Override
	public void resumeAll() throws AppException {
		try {
			// Resumes paused triggers in every group through Quartz, without the isManagedTrigger
			// check used by the listing methods.
			this.getScheduler().resumeAll();
		} catch (SchedulerException e) {
			throw new AppException("0", "重新启动所有暂停状态的定时器时抛出异常:" + e.getMessage());
		}
	}

	/**
	 * 功能描术：获取当前正在运行的任务
	 *
	 * @return
	 * @throws AppException
	 *             查询当前正在运行的任务时抛出异常
	 */
	@Override
	public List getCurrentlyExecutingJobs() throws AppException {
		List tempList = null;
		List list = null;
		try {
			Scheduler scheduler = this.getScheduler();
			// Each element Quartz returns is a JobExecutionContext; a null list makes this method
			// return null, otherwise it returns a possibly empty list.
			tempList = scheduler.getCurrentlyExecutingJobs();
			list = new ArrayList();
			if (tempList == null) {
				return null;
			}
			JobExecutionContext context = null;
			for (int i = 0; i < tempList.size(); i++) {
				context = (JobExecutionContext) tempList.get(i);
				// The DTO carries only job and trigger names and groups; times, type and status
				// are left unset for running jobs.
				TriggerDTO dto = new TriggerDTO();
				dto.setJobgroup(context.getTrigger().getJobGroup());
				dto.setJobname(context.getTrigger().getJobName());
				dto.setName(context.getTrigger().getName());
				dto.setGroup(context.getTrigger().getGroup());
				if (isManagedTrigger(dto))
					list.add(dto);
			}
			return list;
		} catch (SchedulerException e) {
			throw new AppException("0", "查询当前正在运行的任务时抛出异常:" + e.getMessage());
		}
	}

	/**
	 * 功能描述：暂停任务 这个方法实际上是把任务下关联的定时器都暂停，如果暂停失败则程序捕获异常
	 *
	 * @param jobName
	 *            任务名称
	 * @param groupName
	 *            任务组名称
	 * @throws AppException
	 *             暂停任务时出现异常
	 */
	@Override
	public void pauseJob(String jobName, String groupName) throws AppException {
		try {
			// Quartz implements this by pausing every trigger of the job; the job itself stays
			// stored.
			this.getScheduler().pauseJob(jobName, groupName);
		} catch (SchedulerException e) {
			throw new AppException("0", "暂停任务时抛出异常:" + e.getMessage());
		}
	}

	/**
	 * 功能描述：根据任务组暂停该任务组下的所有任务
	 *
	 * @param groupName
	 *            任务组名称
	 * @throws AppException
	 *             根据任务组暂停任务时出现异常
	 */
	@Override
	public void pauseJobByJobGroup(String groupName) throws AppException {
		// Pauses jobs one at a time, so an AppException on one job leaves the earlier jobs in the
		// group paused.
		List list = this.getJobDetailsByJobGroup(groupName);
		if (list == null) {
			return;
		}

		Iterator it = list.iterator(); // 遍历暂停任务组下的所有任务
		while (it.hasNext()) {
			JobDTO jobDTO = (JobDTO) it.next();
			this.pauseJob(jobDTO.getName(), jobDTO.getGroup());
		}

	}

	/**
	 * 功能描述：暂停定时器
	 *
	 * @param triggerName
	 *            定时器的名称
	 * @param groupName
	 *            定时器的组名
	 * @throws AppException
	 *             暂停定时器时出现异常
	 */
	@Override
	public void pauseTrigger(String triggerName, String groupName) throws AppException {
		try {
			// Pauses only the named trigger; other triggers of the same job keep firing.
			this.getScheduler().pauseTrigger(triggerName, groupName);
		} catch (SchedulerException e) {
			throw new AppException("0", "暂停定时器时抛出异常:" + e.getMessage());
		}
	}

	/**
	 * 功能描述：把暂停的任务重新开始执行
	 *
	 * @param jobName
	 *            任务名称
	 * @param groupName
	 *            任务组名称
	 * @throws AppException
	 *             把暂停的任务重新开始时抛出异常
	 */
	@Override
	public void resumeJob(String jobName, String groupName) throws AppException {
		try {
			// Resumes every trigger of the job, reversing pauseJob.
			this.getScheduler().resumeJob(jobName, groupName);
		} catch (SchedulerException e) {
			throw new AppException("0", "把暂停的任务重新开始时抛出异常:" + e.getMessage());
		}

	}

	/**
	 * 功能描述：根据定时器组暂停定时器组下的所有定时器
	 *
	 * @param groupName
	 *            定时器组名称
	 * @throws AppException
	 *             根据定时器组暂停定时器时出现异常
	 */
	@Override
	public void pauseTriggerByTriggerGroup(String groupName) throws AppException {
		// Uses the unfiltered group listing, so every trigger in the group is paused regardless of
		// isManagedTrigger. A failure part way leaves earlier triggers paused.
		List list = this.getTriggersByTriggerGroup(groupName);
		if (list == null) {
			return;
		}
		Iterator it = list.iterator(); // 遍历暂停定时器组下的所有定时器
		while (it.hasNext()) {
			TriggerDTO tri = (TriggerDTO) it.next();
			this.pauseTrigger(tri.getName(), tri.getGroup());
		}
	}

	/**
	 * 功能描述：把暂停的任务重新开始执行
	 *
	 * @param groupName
	 *            任务组的名称
	 * @throws AppException
	 *             重新开始暂停的任务时出现异常
	 */
	@Override
	public void resumeJobsByJobGroup(String groupName) throws AppException {
		// Mirrors pauseJobByJobGroup: each job found in the group is resumed in turn, and the
		// first failure stops the loop.
		List list = this.getJobDetailsByJobGroup(groupName);
		if (list == null) {
			return;
		}
		Iterator it = list.iterator();
		while (it.hasNext()) {
			JobDTO job = (JobDTO) it.next();
			this.resumeJob(job.getName(), job.getGroup());
		}
	}

	/**
	 * 功能描述：把定时器组下的所有定时器重新开始
	 *
	 * @param groupName
	 *            触发器组名称
	 * @throws AppException
	 */
	@Override
	public void resumeTriggersByTriggerGroup(String groupName) throws AppException {
		// Resumes every trigger returned for the group, one at a time, with no isManagedTrigger
		// check.
		List list = this.getTriggersByTriggerGroup(groupName);
		if (list == null) {
			return;
		}
		Iterator it = list.iterator(); // 遍历重新启动定时器组下的所有定时器
		while (it.hasNext()) {
			TriggerDTO tri = (TriggerDTO) it.next();
			this.resumeTrigger(tri.getName(), tri.getGroup());
		}
	}

	/**
	 * @param tri
	 *            触发器信息
	 * @param isModify
	 *            是否修改
	 * @return
	 * @throws AppException
	 */
	private boolean validateTriggerTime(TriggerDTO tri, boolean isModify) throws AppException {
		// Mutates the DTO in place and either returns true or throws; callers use the adjusted DTO
		// afterwards.
		boolean state = true;
		// The reference time comes from SysDateDAO.getSysDate(), not from the JVM clock.
		Date currentTime = SysDateDAO.getSysDate(); // 获取当前系统时间
		if (tri.getStarttime() != null) {
			// Only when adding. For example, with a current time of 10:00:00.000 and a start of
			// 09:30, the start becomes 10:01:00.000; a start equal to the current time is not
			// before it and is kept.
			if (tri.getStarttime().before(currentTime) && !isModify) {// 新增时如果开始时间早于当前系统时间，把任务的开始时间设为当前时间一分钟后
				tri.setStarttime(new Date(currentTime.getTime() + 1 * 60 * 1000));
			}
		}
		/**
		 * validate end time; if end time is before current time; throw exception
		 */
		if (tri.getEndtime() != null) {
			// 结束时间不为空
			if (tri.getEndtime().before(currentTime)) {// 结束时间早于当前时间，抛出异常
				state = false;
				throw new AppException("0", "结束时间无效，结束时间应大于当前时间!");
			}
		}
		return state;
	}

	/**
	 * Turns a missing scheduler into a SchedulerException, so each public method reports it
	 * through its own catch block with this message appended.
	 */
	private Scheduler getScheduler() throws SchedulerException {
		Scheduler scheduler = Quartz.getScheduler();
		if (scheduler == null) {
			throw new SchedulerException("该服务没有启动定时任务");
		} else {
			return scheduler;
		}
	}

	/**
	 * Runs the job immediately on the calling thread, outside Quartz, with a null
	 * JobExecutionContext, so the job cannot reach its JobDataMap or trigger.
	 */
	@Override
	public void executeJob(String jobName, String groupName) throws AppException {
		JobDetail job = null;
		try {
			// When no such job exists Quartz returns null, and the following getJobClass() throws;
			// the Exception catch turns that, and any error from the job, into an AppException.
			job = this.getScheduler().getJobDetail(jobName, groupName);

			// 直接实例化任务类并在当前线程中执行，不经过调度器
			Job myjob = (Job) job.getJobClass().newInstance();
			myjob.execute(null);
		} catch (Exception e) {
			throw new AppException("0", "执行任务时抛出异常:" + e.getMessage());
		}
	}

}
