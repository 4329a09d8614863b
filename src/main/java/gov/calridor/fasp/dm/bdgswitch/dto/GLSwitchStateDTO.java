package gov.calridor.fasp.dm.bdgswitch.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 指标年度切换状态对象
 */
public class GLSwitchStateDTO extends CommonDTO {
	/**
	 * State codes stored in state; the class itself does not check that a set value is one of
	 * these three.
	 */
	public static final int STATE_YEARCTRL=1;
	public static final int STATE_SWICH=2;
	public static final int STATE_FINISH=3;
	
	private int bdgagency;
	private int state;
	
	/**
	 * @return the bdgagency
	 */
	public int getBdgagency() {
		return bdgagency;
	}
	/**
	 * @param bdgagency the bdgagency to set
	 */
	public void setBdgagency(int bdgagency) {
		this.bdgagency = bdgagency;
	}
	/**
	 * @return the state
	 */
	public int getState() {
		return state;
	}
	/**
	 * @param state the state to set
	 */
	public void setState(int state) {
		this.state = state;
	}
	
}
