/*
 * Flattens a voucher header and one of its entry lines into a single object, carrying ids, account
 * set, sequence, number, period, status, account, date, debit and credit amounts, and creator,
 * auditor and poster ids with their names. Besides plain getters and setters, copy2 transfers
 * every field declared here into another instance, or a new one, and returns it. Amount fields are
 * only stored; nothing in the class derives one from another.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;

/**
 * 凭证及子表后台封装类
 * 
 */
public class VoucherAndVchSubDTO extends CommonDTO {

	private static final long serialVersionUID = 797989848570793578L;

	
	//凭证id
	private int vchid;
	//帐套主键
	private int acctsystype; 
	//凭证序列
	private int acctseq; 
	//凭证编码
	private int vchno;
	//凭证名称
	private String vchnoname; 
	//期间
	private int term; 
	//期间名称
	private String termname; 
	//状态
	private int status; 
	//新凭证id
	private int newvchid; 
	//科目主键
	private int account;
	//科目名
	private String accountname;
	//日期
	private String acctdate; 
	//借贷标志
	private int dcflag; 
	//借方金额
	private BigDecimal debitamt; 
	//贷方金额
	private BigDecimal creditamt; 
	//制单人
	private int creater;
	//制单人名称
	private String creatername;
	//审核人
	private int auditor;
	//审核人名称
	private String auditorname;
	//记账人
	private int poster; 
	//记账人名称
	private String postername; 
	//数据量
	private int appenum; 
	//摘要
	private String remark; 
	//科目code
	private String acctcode;
	//凭证类型id
	private int vchtypeid;
	//业务类别id
	private int vchclsid;
	//来源单据
	private String billids;
	//金额 即借方金额或贷方金额
	private BigDecimal amt; 
	// 凭证属性
	private int vchattr;

	public int getAccount() {
		return account;
	}

	public void setAccount(int account) {
		this.account = account;
	}

	public String getAccountname() {
		return accountname;
	}

	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}

	public String getAcctdate() {
		return acctdate;
	}

	/**
	 * Stores the date as text exactly as given; no parsing or format check happens here, so
	 * callers must agree on the format.
	 */
	public void setAcctdate(String acctdate) {
		this.acctdate = acctdate;
	}

	public int getAcctseq() {
		return acctseq;
	}

	public void setAcctseq(int acctseq) {
		this.acctseq = acctseq;
	}

	public int getAcctsystype() {
		return acctsystype;
	}

	public void setAcctsystype(int acctsystype) {
		this.acctsystype = acctsystype;
	}

	public int getAppenum() {
		return appenum;
	}

	public void setAppenum(int appenum) {
		this.appenum = appenum;
	}

	public String getAuditorname() {
		return auditorname;
	}

	public void setAuditorname(String auditorname) {
		this.auditorname = auditorname;
	}

	public String getCreatername() {
		return creatername;
	}

	public void setCreatername(String creatername) {
		this.creatername = creatername;
	}

	public BigDecimal getCreditamt() {
		return creditamt;
	}

	public void setCreditamt(BigDecimal creditamt) {
		this.creditamt = creditamt;
	}

	public int getDcflag() {
		return dcflag;
	}

	/**
	 * The flag is stored apart from debitamt, creditamt and amt, and no method here checks that
	 * the flag matches which amount is filled.
	 */
	public void setDcflag(int dcflag) {
		this.dcflag = dcflag;
	}

	public BigDecimal getDebitamt() {
		return debitamt;
	}

	public void setDebitamt(BigDecimal debitamt) {
		this.debitamt = debitamt;
	}

	public int getNewvchid() {
		return newvchid;
	}

	public void setNewvchid(int newvchid) {
		this.newvchid = newvchid;
	}

	public String getPostername() {
		return postername;
	}

	public void setPostername(String postername) {
		this.postername = postername;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTermname() {
		return termname;
	}

	public void setTermname(String termname) {
		this.termname = termname;
	}

	public int getVchid() {
		return vchid;
	}

	public void setVchid(int vchid) {
		this.vchid = vchid;
	}

	public int getVchno() {
		return vchno;
	}

	public void setVchno(int vchno) {
		this.vchno = vchno;
	}

	public String getVchnoname() {
		return vchnoname;
	}

	public void setVchnoname(String vchnoname) {
		this.vchnoname = vchnoname;
	}

	public int getAuditor() {
		return auditor;
	}

	public void setAuditor(int auditor) {
		this.auditor = auditor;
	}

	public int getCreater() {
		return creater;
	}

	public void setCreater(int creater) {
		this.creater = creater;
	}

	public int getPoster() {
		return poster;
	}

	public void setPoster(int poster) {
		this.poster = poster;
	}

	public int getTerm() {
		return term;
	}

	public void setTerm(int term) {
		this.term = term;
	}

	public String getAcctcode() {
		return acctcode;
	}

	public void setAcctcode(String acctcode) {
		this.acctcode = acctcode;
	}

	public BigDecimal getAmt() {
		return amt;
	}

	/**
	 * amt is set independently of debitamt and creditamt; nothing here copies either into it, so
	 * callers that want it to mirror one of them must set it themselves.
	 */
	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}


	public String getBillids() {
		return billids;
	}

	/**
	 * Holds the source bill ids as one string as given; no splitting or validation happens in this
	 * class.
	 */
	public void setBillids(String billids) {
		this.billids = billids;
	}

	public int getVchclsid() {
		return vchclsid;
	}

	public void setVchclsid(int vchclsid) {
		this.vchclsid = vchclsid;
	}

	public int getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	public int getVchattr() {
		return vchattr;
	}

	public void setVchattr(int vchattr) {
		this.vchattr = vchattr;
	}


	/**
	 * 凭证及凭证子表的拷贝
	 * @param vchAndVchSub 拷贝目标,为null时新建
	 */
	public VoucherAndVchSubDTO copy2(VoucherAndVchSubDTO vchAndVchSub){
		// A null target makes copy2 create a fresh instance; because only the local parameter is
		// reassigned, callers passing null must use the returned object.
		if(vchAndVchSub == null){
			vchAndVchSub = new VoucherAndVchSubDTO();
		}

		// Assigns fields directly, bypassing setters, which works because private fields are
		// visible to other instances of the same class. Every field declared in this class, 29 in
		// all, is copied, so a field added later is not carried over unless a line is added here.
		vchAndVchSub.vchid = this.vchid;
		vchAndVchSub.acctsystype = this.acctsystype;
		vchAndVchSub.acctseq = this.acctseq;
		vchAndVchSub.vchno = this.vchno;
		vchAndVchSub.vchnoname = this.vchnoname;
		vchAndVchSub.term = this.term;
		vchAndVchSub.termname = this.termname;
		vchAndVchSub.status = this.status;
		vchAndVchSub.newvchid = this.newvchid;
		vchAndVchSub.account = this.account;
		vchAndVchSub.accountname = this.accountname;
		vchAndVchSub.acctdate = this.acctdate;
		vchAndVchSub.dcflag = this.dcflag;
		// BigDecimal and String values are shared by reference; both types are immutable and the
		// setters replace references, so later changes on either object do not reach the other.
		vchAndVchSub.debitamt = this.debitamt;
		vchAndVchSub.creditamt = this.creditamt;
		vchAndVchSub.creater = this.creater;
		vchAndVchSub.creatername = this.creatername;
		vchAndVchSub.auditor = this.auditor;
		vchAndVchSub.auditorname = this.auditorname;
		vchAndVchSub.poster = this.poster;
		vchAndVchSub.postername = this.postername;
		vchAndVchSub.appenum = this.appenum;
		vchAndVchSub.remark = this.remark;
		vchAndVchSub.acctcode = this.acctcode;
		vchAndVchSub.vchclsid = this.vchclsid;
		vchAndVchSub.vchtypeid = this.vchtypeid;
		vchAndVchSub.billids = this.billids;
		vchAndVchSub.amt = this.amt;
		vchAndVchSub.vchattr = this.vchattr;
		
		// Returns the target itself: x.copy2(y) overwrites y's 29 declared fields and returns y,
		// x.copy2(null) returns a new object equal field by field to x, and x.copy2(x) changes
		// nothing. State inherited from CommonDTO is left as it was on the target.
		return vchAndVchSub;
	}
}
