/*
 * Coordinates database send and receive configurations with a remote Quartz job registry. Create
 * and delete methods first pass the DTO to the matching BO, then add or remove a job named by the
 * DTO's jobName. Receive configurations use the job class DefaultDbAppReceiveJob, and send
 * configurations use DefaultDbAppSendJob. Triggers are attached in a separate call through
 * setTriggerForReceive or setTriggerForSend. Every other method passes its arguments straight to
 * one BO.
 */
package gov.calridor.fasp.nxch.app.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.nxch.app.bo.IDbAppReceiveBO;
import gov.calridor.fasp.nxch.app.bo.IDbAppSendBO;
import gov.calridor.fasp.nxch.app.dto.DbAppReceiveDTO;
import gov.calridor.fasp.nxch.app.dto.DbAppSendDTO;
import gov.calridor.fasp.nxch.app.timer.DefaultDbAppReceiveJob;
import gov.calridor.fasp.nxch.app.timer.DefaultDbAppSendJob;
import gov.calridor.framework.quartz.IRemoteQuartzBPO;
import gov.calridor.framework.quartz.JobDTO;
import gov.calridor.framework.quartz.TriggerDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.SimpleTrigger;
import org.quartz.spi.TriggerFiredBundle;

public class DbAppBPO implements IDbAppService {

	/**
	 * The two configuration BOs and the Quartz service are injected through the setters below, and
	 * every business method dereferences one of them, so they must be set before use.
	 */
	private IDbAppSendBO dbAppSendBO;

	private IDbAppReceiveBO dbAppReceiveBO;
	
	private IRemoteQuartzBPO remoteQuartzBPO;
	
	public IDbAppSendBO getDbAppSendBO() {
		return dbAppSendBO;
	}

	public void setDbAppSendBO(IDbAppSendBO dbAppSendBO) {
		this.dbAppSendBO = dbAppSendBO;
	}

	public IDbAppReceiveBO getDbAppReceiveBO() {
		return dbAppReceiveBO;
	}

	public void setDbAppReceiveBO(IDbAppReceiveBO dbAppReceiveBO) {
		this.dbAppReceiveBO = dbAppReceiveBO;
	}

	public IRemoteQuartzBPO getRemoteQuartzBPO() {
		return remoteQuartzBPO;
	}

	public void setRemoteQuartzBPO(IRemoteQuartzBPO remoteQuartzBPO) {
		this.remoteQuartzBPO = remoteQuartzBPO;
	}

	/**
	 * The record is stored before the job is registered, and the job takes the record's jobName,
	 * so the two share that key. The new job has no trigger until setTriggerForReceive is called.
	 */
	public void createDbAppReceive(DbAppReceiveDTO dbAppReceiveDTO)
			throws AppException {
		dbAppReceiveBO.createDbAppReceive(dbAppReceiveDTO);
		//将定时作业数据传输到定时作业表中
		JobDTO jobDTO = new JobDTO();
		jobDTO.setName(dbAppReceiveDTO.getJobName());
		jobDTO.setJobClass(DefaultDbAppReceiveJob.class.getName());
		jobDTO.setDescription(dbAppReceiveDTO.getDescription());
		remoteQuartzBPO.addJob(jobDTO);
	}

	/**
	 * These are the same two steps as createDbAppReceive, but the registered job class is
	 * DefaultDbAppSendJob.
	 */
	public void createDbAppSend(DbAppSendDTO dbAppSendDTO) throws AppException {
		dbAppSendBO.createDbAppSend(dbAppSendDTO);
		//将定时作业数据传输到定时作业表中
		JobDTO jobDTO = new JobDTO();
		jobDTO.setName(dbAppSendDTO.getJobName());
		jobDTO.setJobClass(DefaultDbAppSendJob.class.getName());
		jobDTO.setDescription(dbAppSendDTO.getDescription());
		remoteQuartzBPO.addJob(jobDTO);
	}

	/**
	 * Only the name is set on the JobDTO, so the job is removed by matching the jobName of the
	 * deleted record.
	 */
	public void deleteDbAppReceive(DbAppReceiveDTO dbAppReceiveDTO)
			throws AppException {
		dbAppReceiveBO.deleteDbAppReceive(dbAppReceiveDTO);
		//删除定时作业信息，删除定时作业
		JobDTO jobDTO = new JobDTO();
		jobDTO.setName(dbAppReceiveDTO.getJobName());
		remoteQuartzBPO.deleteJob(jobDTO);
	}

	public void deleteDbAppSend(DbAppSendDTO dbAppSendDTO) throws AppException {
		dbAppSendBO.deleteDbAppSend(dbAppSendDTO);
		//删除定时作业信息，删除定时作业
		JobDTO jobDTO = new JobDTO();
		jobDTO.setName(dbAppSendDTO.getJobName());
		remoteQuartzBPO.deleteJob(jobDTO);
	}
	
	/**
	 * One receive pass runs at once through the receive BO, without going through remoteQuartzBPO.
	 */
	public void doReceive(DbAppReceiveDTO dbAppReceiveDTO) throws AppException {
		dbAppReceiveBO.doReceive(dbAppReceiveDTO);
	}

	public void doSend(DbAppSendDTO dbAppSendDTO) throws AppException {
		dbAppSendBO.doSend(dbAppSendDTO);
	}

	public PaginationDTO findDbAppReceives(String filter, PaginationDTO page,
			String orderFieldName) {
		return dbAppReceiveBO.findDbAppReceives(filter, page, orderFieldName);
	}

	public PaginationDTO findDbAppSends(String filter, PaginationDTO page,
			String orderFieldName) {
		return dbAppSendBO.findDbAppSends(filter, page, orderFieldName);
	}

	/**
	 * Both trigger setters make the same scheduleJob call, so the TriggerDTO itself decides which
	 * job it fires.
	 */
	public void setTriggerForReceive(TriggerDTO triggerDTO) throws AppException {
		remoteQuartzBPO.scheduleJob(triggerDTO);
	}

	public void setTriggerForSend(TriggerDTO triggerDTO) throws AppException {
		remoteQuartzBPO.scheduleJob(triggerDTO);
	}

	/**
	 * Only the stored record changes, and the job registered under its jobName is left as it was.
	 */
	public void updateDbAppReceive(DbAppReceiveDTO dbAppReceiveDTO)
			throws AppException {
		dbAppReceiveBO.updateDbAppReceive(dbAppReceiveDTO);
	}

	public void updateDbAppSend(DbAppSendDTO dbAppSendDTO) throws AppException {
		dbAppSendBO.updateDbAppSend(dbAppSendDTO);
	}
	
	private JobExecutionContext getJobExecutionContext(JobDetail jobDetail){
		TriggerFiredBundle firedBundle = new TriggerFiredBundle(jobDetail, new SimpleTrigger(), null, false, null, null, null, null);
		return new JobExecutionContext(null, firedBundle, null);
	}

	/**
	 * The jobName lookup uses the same key that createDbAppReceive gives the registered job.
	 */
	public DbAppReceiveDTO findDbAppReceive(String jobName) {
		return dbAppReceiveBO.findDbAppReceive(jobName);
	}

	public DbAppSendDTO findDbAppSend(String jobName) {
		return dbAppSendBO.findDbAppSend(jobName);
	}

	public DbAppReceiveDTO findDbAppReceive(Integer id) {
		return dbAppReceiveBO.findDbAppReceive(id);
	}

	/**
	 * Each configuration row comes back from the send BO as a map.
	 */
	public List<Map<?, ?>> getAllSendConfig() {
		return dbAppSendBO.getAllConfig();
	}

	public DbAppSendDTO findDbAppSend(Integer id) {
		return dbAppSendBO.findDbAppSend(id);
	}
}
