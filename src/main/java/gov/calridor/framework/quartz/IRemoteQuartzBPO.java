/*
 * Declares a service contract over JobDTO, TriggerDTO and JobDetailAndTriggersDTO for managing
 * scheduled jobs and triggers. Jobs are addressed by name and group, as are triggers. Its
 * operations cover adding, modifying and deleting jobs singly, as lists or by group; scheduling,
 * unscheduling and rescheduling triggers; listing jobs, triggers and running jobs; and pausing,
 * resuming or executing them. Every method declares AppException.
 */
package gov.calridor.framework.quartz;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IRemoteQuartzBPO {
	public JobDTO addJob(JobDTO jobDTO) throws AppException;

	/**
	 * List parameters and results are raw, so the interface does not fix their element types;
	 * callers must know what each implementation puts in them.
	 */
	public List addJobs(List dtoList) throws AppException;

	public JobDTO modifyJob(JobDTO jobDTO) throws AppException;

	public List modifyJobs(List dtoList) throws AppException;

	public boolean deleteJob(JobDTO job) throws AppException;

	public boolean deleteJobs(List jobDTOList) throws AppException;

	public boolean deleteJobsByJobGroup(String jobGroup) throws AppException;

	public TriggerDTO scheduleJob(TriggerDTO triggerDTO) throws AppException;

	public List scheduleJobs(List dtoList) throws AppException;

	public boolean unscheduleJob(TriggerDTO triggerDTO) throws AppException;
	
	public boolean unscheduleJobs(List triggerDTOList) throws AppException;

	public boolean unscheduleJobsbyTriggerGroup(String triggerGroup)
			throws AppException;


	/**
	 * The existing trigger is named by name and group, while the replacement comes as a complete
	 * TriggerDTO.
	 */
	public TriggerDTO rescheduleJob(String triggerName, String triggerGroup,
			TriggerDTO newTriggerDTO) throws AppException;

	public List getAllJobDetailAndTriggers() throws AppException;

	public JobDetailAndTriggersDTO getOneJobDetailAndTriggers(String jobName,
			String jobGroup) throws AppException;

	public List getTriggersByJob(String jobName, String jobGroup)
			throws AppException;

	public List getTriggersByTriggerGroup(String triggerGroup)
			throws AppException;

	public List getAllTriggers() throws AppException;

	public void resumeTrigger(String triggerName, String triggerGroup)
			throws AppException;

	public void resumeTriggersByTriggerGroup(String triggerGroup)
			throws AppException;

			public void resumeAll() throws AppException;
	
	public List getCurrentlyExecutingJobs() throws AppException;
	
	public List getAllJobs() throws AppException;
	
	public List getJobDetailsByJobGroup(String jobGroup) throws AppException;
	
	public List getJobDetailsByJobClassName(String jobClassName) throws AppException;
	
	public void pauseJob(String jobName, String jobGroup) throws AppException;
	
	public void pauseJobByJobGroup(String jobGroup) throws AppException;
	
	public void pauseTrigger(String triggerName, String triggerGroup) throws AppException;
	
	public void pauseTriggerByTriggerGroup(String triggerGroup) throws AppException;
	
	public void resumeJob(String jobName, String jobGroup) throws AppException;
	
	public void resumeJobsByJobGroup(String jobGroup) throws AppException;
	
	public void executeJob(String jobName, String jobGroup) throws AppException;
}
