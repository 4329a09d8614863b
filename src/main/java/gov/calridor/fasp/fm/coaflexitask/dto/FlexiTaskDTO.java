/*
 * Carries one link between a task and a code rule: the integer link ID, the job name and the
 * linked FlexInfoDTO, plus the common fields inherited from CommonDTO.
 */
package gov.calridor.fasp.fm.coaflexitask.dto;

import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.framework.dto.CommonDTO;

public class FlexiTaskDTO extends CommonDTO{

	private static final long serialVersionUID = -1435139993604601216L;
	
	/**
	 * 代码规则ID
	 */
	private int taskrelflexiid;
	
	/**
	 * 任务名称
	 */
	private String job_name;
	
	/**
	 * 代码规则信息
	 */
	private FlexInfoDTO flexibilitydto;
	
	
	public FlexInfoDTO getFlexibilitydto() {
		return flexibilitydto;
	}
	public void setFlexibilitydto(FlexInfoDTO flexibilitydto) {
		this.flexibilitydto = flexibilitydto;
	}
	public String getJob_name() {
		return job_name;
	}
	public void setJob_name(String job_name) {
		this.job_name = job_name;
	}


	/**
	 * This is a primitive int, so it reads 0 until set and is never null.
	 */
	public int getTaskrelflexiid() {
		return taskrelflexiid;
	}
	public void setTaskrelflexiid(int taskrelflexiid) {
		this.taskrelflexiid = taskrelflexiid;
	}

}
