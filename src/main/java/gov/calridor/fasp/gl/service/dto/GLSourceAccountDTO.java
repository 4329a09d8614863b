package gov.calridor.fasp.gl.service.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * <pre>
 * 说明：逆处理科目对应关系DTO
 * </pre>
 */
public class GLSourceAccountDTO extends CommonDTO {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 3876679611153009811L;
	
	/** id **/
	private int id;
	
	/** 目标科目ID **/
	private int targetAcctid;
	
	/** 冲转科目 **/
	private int refAccount;
	
	/** 原科目ID **/
	private int sourceAcctid;
	
	/** 逆处理方式 **/
	private int processType;
	
	/** 优先级 **/
	private int pri;
	
	/** 凭证种类ID **/
	private int vchtypeid;
	
	/** 数据包入账编码类型ID **/
	private int joinBcTypeid;
	
	/** 异地核销编码类型ID **/
	private int chargeOffBcTypeid;
	
	/** 科目来源：开户单位，预算结构 **/
	private String type;
	
	/** 目标科目SQL **/
	private String targetsql;
	
	/** 原科目SQL **/
	private String sourcesql;
	
	/** 在两个预算版本间切换时都需平账科目之间的对应关系**/
	private String switchbdgver;
	

	/**
	 * Holds the mapping between accounts that both need balancing when switching between two
	 * budget versions.
	 */
	public String getSwitchbdgver() {
		return switchbdgver;
	}

	/**
	 * Stored as given, with no parsing or validation.
	 */
	public void setSwitchbdgver(String switchbdgver) {
		this.switchbdgver = switchbdgver;
	}

	/**
	 * 
	 * 说明：获取异地核销编码类型ID 
	 * 
	 *
	 * @return  返回异地核销编码类型ID
	 */
	public int getChargeOffBcTypeid() {
		// Plain holder for the code type used in cross-region charge-off. No check is made on the
		// value.
		return chargeOffBcTypeid;
	}

	/**
	 * 
	 * 说明：设置异地核销编码类型ID 
	 * 
	 *
	 * @param chargeOffBcTypeid 要设置的异地核销编码类型ID
	 */
	public void setChargeOffBcTypeid(int chargeOffBcTypeid) {
		this.chargeOffBcTypeid = chargeOffBcTypeid;
	}

	/**
	 * 
	 * 说明：获取数据包入账编码类型ID 
	 * 
	 *
	 * @return  返回数据包入账编码类型ID
	 */
	public int getJoinBcTypeid() {
		return joinBcTypeid;
	}

	/**
	 * 
	 * 说明：设置数据包入账编码类型ID 
	 * 
	 *
	 * @param joinBcTypeid 要设置的数据包入账编码类型ID
	 */
	public void setJoinBcTypeid(int joinBcTypeid) {
		this.joinBcTypeid = joinBcTypeid;
	}
	/**
	 * 
	 * 说明：获取优先级 
	 * 
	 *
	 * @return  返回优先级
	 */
	public int getPri() {
		// Higher or lower priority ordering is not decided here. This only stores the value that
		// callers compare.
		return pri;
	}

	/**
	 * 
	 * 说明：设置优先级
	 * 
	 *
	 * @param pri 要设置的优先级
	 */
	public void setPri(int pri) {
		this.pri = pri;
	}

	/**
	 * 
	 * 说明：获取逆处理方式 
	 * 
	 *
	 * @return  返回逆处理方式 
	 */
	public int getProcessType() {
		return processType;
	}

	/**
	 * 
	 * 说明：设置逆处理方式 
	 * 
	 *
	 * @param processType 要设置的逆处理方式 
	 */
	public void setProcessType(int processType) {
		// Stores the reversal mode as a raw int, and the accepted values are not checked here.
		this.processType = processType;
	}

	/**
	 * 
	 * 说明：获取冲转科目
	 * 
	 *
	 * @return  返回冲转科目
	 */
	public int getRefAccount() {
		return refAccount;
	}

	/**
	 * 
	 * 说明：设置冲转科目 
	 * 
	 *
	 * @param refAccount 要设置的冲转科目 
	 */
	public void setRefAccount(int refAccount) {
		this.refAccount = refAccount;
	}

	/**
	 * 
	 * 说明：获取原科目ID 
	 * 
	 *
	 * @return  返回原科目ID 
	 */
	public int getSourceAcctid() {
		return sourceAcctid;
	}

	/**
	 * 
	 * 说明：设置原科目ID
	 * 
	 *
	 * @param sourceAcctid 设置原科目ID
	 */
	public void setSourceAcctid(int sourceAcctid) {
		this.sourceAcctid = sourceAcctid;
	}

	/**
	 * 
	 * 说明：获取目标科目ID
	 * 
	 *
	 * @return  返回目标科目ID
	 */
	public int getTargetAcctid() {
		return targetAcctid;
	}

	/**
	 * 
	 * 说明：设置目标科目ID 
	 * 
	 *
	 * @param targetAcctid 设置目标科目ID 
	 */
	public void setTargetAcctid(int targetAcctid) {
		this.targetAcctid = targetAcctid;
	}

	/**
	 * 
	 * 说明：获取凭证种类ID 
	 * 
	 *
	 * @return  返回凭证种类ID 
	 */
	public int getVchtypeid() {
		return vchtypeid;
	}

	/**
	 * 
	 * 说明：设置凭证种类ID
	 * 
	 *
	 * @param vchtypeid 要设置的凭证种类ID
	 */
	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	/**
	 * 
	 * 说明：获取id 
	 * 
	 *
	 * @return  返回id
	 */
	public int getId() {
		return id;
	}

	/**
	 * 
	 * 说明：设置id
	 * 
	 *
	 * @param id 要设置的id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 
	 * 说明：获取科目来源：开户单位，预算结构 
	 * 
	 *
	 * @return  返回科目来源：开户单位，预算结构 
	 */
	public String getType() {
		return type;
	}

	/**
	 * 
	 * 说明：设置科目来源：开户单位，预算结构
	 * 
	 *
	 * @param type 要设置的科目来源：开户单位，预算结构
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 
	 * 说明：获取目标科目SQL
	 * 
	 *
	 * @return  返回目标科目SQL
	 */
	public String getTargetsql() {
		// This is SQL text held as a string. It is stored and returned without any escaping or
		// checks.
		return targetsql;
	}

	/**
	 * 
	 * 说明：设置目标科目SQL 
	 * 
	 *
	 * @param targetsql 要设置的目标科目SQL 
	 */
	public void setTargetsql(String targetsql) {
		this.targetsql = targetsql;
	}

	/**
	 * 
	 * 说明：获取原科目SQL 
	 * 
	 *
	 * @return  返回原科目SQL 
	 */
	public String getSourcesql() {
		return sourcesql;
	}

	/**
	 * 
	 * 说明：设置原科目SQL
	 * 
	 *
	 * @param sourcesql 要设置的原科目SQL
	 */
	public void setSourcesql(String sourcesql) {
		this.sourcesql = sourcesql;
	}
}
