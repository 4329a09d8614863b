package gov.calridor.fasp2.dicnorm.receive.dto;

import gov.calridor.fasp2.fw.dto.readonly.ReadOnlyDTO;

/**
 * 
 * @Description: 只读DTO
 * @ClassName: DataReceiveDTO 
 *
 */
public class DataReceiveDTO extends ReadOnlyDTO {

	private static final long serialVersionUID = 6067596326286080376L;

	/**
	 * 省代码
	 */
	private static final String CODE = "code";

	/**
	 * 入库时间
	 */
	private static final String RECEIVETIME = "receivetime";

	/**
	 * 发布状态: 01 发布完成 02 未发布
	 */
	private static final String STATE = "state";

	/**
	 * @return the code key
	 */
	public final static String getCode() {
		// Static, unlike the other getters, so callers such as send2Xch can read the map key
		// without an instance; every getter here returns the key name, not the stored value.
		return CODE;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		// Values go into the underlying map under the key constants, so readers must look up
		// "code", "receivetime" or "state".
		this.put(CODE, code);
	}

	/**
	 * @return the receivetime key
	 */
	public String getReceivetime() {
		return RECEIVETIME;
	}

	/**
	 * @param receivetime
	 *            the receivetime to set
	 */
	public void setReceivetime(String receivetime) {
		this.put(RECEIVETIME, receivetime);
	}

	/**
	 * @return the state key
	 */
	public String getState() {
		return STATE;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(String state) {
		this.put(STATE, state);
	}
}
