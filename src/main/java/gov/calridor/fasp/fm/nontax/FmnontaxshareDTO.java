package gov.calridor.fasp.fm.nontax;

/**
 * FmnontaxshareDTO(非税分成方案)
 *
 */
public class FmnontaxshareDTO {

	/** rid */
	private int rid;
	/** expfunc */
	private Integer expfunc;
	/** proporlevel */
	private int proporlevel;
	/** 比例 */
	private double precent;

	/**
	 * @return expfunc
	 */
	public Integer getExpfunc() {
		return expfunc;
	}

	/**
	 * @param expfunc
	 */
	public void setExpfunc(Integer expfunc) {
		this.expfunc = expfunc;
	}

	/**
	 * @return precent
	 */
	public double getPrecent() {
		return precent;
	}

	/**
	 * @param precent
	 */
	public void setPrecent(double precent) {
		this.precent = precent;
	}

	/**
	 * @return proporlevel
	 */
	public int getProporlevel() {
		return proporlevel;
	}

	/**
	 * @param proporlevel
	 */
	public void setProporlevel(int proporlevel) {
		this.proporlevel = proporlevel;
	}

	/**
	 * @return rid
	 */
	public int getRid() {
		return rid;
	}

	/**
	 * @param rid
	 */
	public void setRid(int rid) {
		this.rid = rid;
	}

}
