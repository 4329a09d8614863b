package gov.calridor.fasp.fm.coaflexibility.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * CoaCompagesValuesDTO contains CoaCompagesValue info.
 */

public class CoaCompagesValuesDTO extends CommonDTO {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible when fields are added.
	 */
	private static final long serialVersionUID = -3472464096970034616L;

	/**
	 * 组合记录标识
	 */
	private int nrowid;

	/**
	 * 会计科目代码
	 */
	private String coaaccount;

	/**
	 * 选择介质格式串
	 */
	private String coaaccountspec;

	/**
	 * 组合记录完整描述
	 */
	private CoaCompagesDTO coacompagesdto;

	/**
	 * 功能说明: 获取会计科目
	 */
	public String getCoaaccount() {
		return coaaccount;
	}

	/**
	 * 功能说明: 设置会计科目
	 */
	public void setCoaaccount(String coaaccount) {
		this.coaaccount = coaaccount;
	}

	/**
	 * 功能说明: 获取选择介质
	 */
	public String getCoaaccountspec() {
		return coaaccountspec;
	}

	/**
	 * 功能说明: 设置选择介质
	 */
	public void setCoaaccountspec(String coaaccountspec) {
		this.coaaccountspec = coaaccountspec;
	}

	/**
	 * 功能说明: 获取组合记录
	 */
	public CoaCompagesDTO getCoacompagesdto() {
		return coacompagesdto;
	}

	/**
	 * 功能说明: 设置组合记录
	 */
	public void setCoacompagesdto(CoaCompagesDTO coacompagesdto) {
		this.coacompagesdto = coacompagesdto;
	}

	/**
	 * 功能说明: 获取ID
	 */
	public int getNrowid() {
		return nrowid;
	}

	/**
	 * 功能说明: 设置ID
	 */
	public void setNrowid(int nrowid) {
		this.nrowid = nrowid;
	}

}
