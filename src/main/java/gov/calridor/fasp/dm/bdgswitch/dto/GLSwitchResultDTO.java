package gov.calridor.fasp.dm.bdgswitch.dto;

/**
 * <p>Title:GLSwitchResult</p>
 * <p>Description: 指标年度切换结果对象</p>
 */
public class GLSwitchResultDTO {
	private int id;
	private int ctrlid;
	private int switchctrlid;
	private int switchcfgid;
	
	/**
	 * @return the ctrlid
	 */
	public int getCtrlid() {
		return ctrlid;
	}
	/**
	 * @param ctrlid the ctrlid to set
	 */
	public void setCtrlid(int ctrlid) {
		this.ctrlid = ctrlid;
	}
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @return the switchcfgid
	 */
	public int getSwitchcfgid() {
		return switchcfgid;
	}
	/**
	 * @param switchcfgid the switchcfgid to set
	 */
	public void setSwitchcfgid(int switchcfgid) {
		this.switchcfgid = switchcfgid;
	}
	/**
	 * @return the switchctrlid
	 */
	public int getSwitchctrlid() {
		return switchctrlid;
	}
	/**
	 * @param switchctrlid the switchctrlid to set
	 */
	public void setSwitchctrlid(int switchctrlid) {
		this.switchctrlid = switchctrlid;
	}
	
}
