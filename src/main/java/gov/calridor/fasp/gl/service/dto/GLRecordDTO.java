package gov.calridor.fasp.gl.service.dto;

import gov.calridor.fasp.fm.account.dto.FmAccountDTO;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 说明：总账分录Dto
 * </pre>
 */
public class GLRecordDTO extends GLBaseDTO implements Cloneable {

	private static final long serialVersionUID = -2882500518984228476L;

    @Override
	public List getListByRs(ResultSet rs) throws SQLException {	    
		// Builds one new GLRecordDTO per row, in cursor order. An empty result set gives an empty
		// list, never null. The cursor ends up past the last row.
		List list = new ArrayList();
		while (rs.next()) {
			GLRecordDTO dto = new GLRecordDTO();
			getDtoByRs(dto,rs);
			list.add(dto);			
		}
		return list;
	}
	
	/**
	 * Fills dto from the current row only and does not advance the cursor. Base-class columns are
	 * read first, then the columns declared here. For SQL NULL, rs.getInt gives 0 and getString
	 * and getBigDecimal give null.
	 */
	public void getDtoByRs(GLRecordDTO dto, ResultSet rs) 
		throws SQLException
	{
		super.getDtoByRs(dto,rs);
		dto.setAcctdate(rs.getString("acctdate"));
		dto.setAcctseq(rs.getInt("acctseq"));
		dto.setAcctseqsub(rs.getInt("acctseqsub"));
		dto.setAcctyear(rs.getInt("acctyear"));
		// A NULL amt stays null, and getActualAmt would then fail on it.
		dto.setAmt(rs.getBigDecimal("amt"));
		dto.setBillid(rs.getInt("billid"));
		dto.setBillids(rs.getString("billids"));
		dto.setCoaid(rs.getInt("coaid"));
		dto.setCtrlid(rs.getInt("ctrlid"));
		dto.setCtrltypeid(rs.getInt("ctrltypeid"));
		dto.setCyamt(rs.getBigDecimal("cyamt"));
		dto.setDc(rs.getInt("dc"));
		dto.setDetailaccount(rs.getInt("detailaccount"));
		// Reads the same column a second time with the same result, so one of the two reads can go
		// without any change in effect.
		dto.setDetailaccount(rs.getInt("detailaccount"));
		dto.setDigest(rs.getString("digest"));
		dto.setLinkaccount(rs.getInt("linkaccount"));
		dto.setLinkctrlid(rs.getInt("linkctrlid"));
		dto.setNewctrl(rs.getInt("newctrl"));
		dto.setObjectid(rs.getInt("objectid"));
		dto.setObjectids(rs.getString("objectids"));
		dto.setPayno(rs.getInt("payno"));
		// Goes through setRate so that ratestr is kept in step with rate.
		dto.setRate(rs.getBigDecimal("rate"));
		dto.setRecid(rs.getInt("recid"));
		dto.setRefaccount(rs.getInt("refaccount"));
		dto.setRefbdgagency(rs.getInt("refbdgagency"));
		dto.setRefelement(rs.getInt("refelement"));
		dto.setRefexpfunc(rs.getInt("refexpfunc"));
		dto.setRefprogram(rs.getInt("refprogram"));
		dto.setRemark(rs.getString("remark"));
		dto.setTerm(rs.getInt("term"));
		dto.setVchid(rs.getInt("vchid"));
		dto.setVchidsrc(rs.getInt("vchidsrc"));
		dto.setVchtypeid(rs.getInt("vchtypeid"));
	}
    
	public GLRecordDTO() {
		
	}
    
	/**
	 * 构造方法
	 * 
	 * @param fmAccount
	 */
	public GLRecordDTO(FmAccountDTO fmAccount) {
		// Has the same effect as setFmAccount, so a null fmAccount throws here.
		setFmAccount(fmAccount);
	}

	/**
	 * 
	 * 说明：设置fmAccount
	 * 
	 * @param fmAccount
	 */
	public void setFmAccount(FmAccountDTO fmAccount) {
		this.fmAccount = fmAccount;
		// Keeps the base-class account id equal to the account object's acctid. A null fmAccount
		// throws before account is updated, but only after the field has been assigned.
		setAccount(fmAccount.getAcctid());
	}

	/**
	 * 
	 * 说明：获取fmAccount
	 * 
	 * @return the fmAccount
	 */
	public FmAccountDTO getFmAccount() {
		return fmAccount;
	}
	
	/**
	 * 
	 * 说明：根据给定的fmAccount获取放入给定科目之后的实际金额，例如借贷方向不一致需要反向
	 * 
	 *
	 * @return 实际金额
	 */
	public BigDecimal getActualAmt(FmAccountDTO acctDto) {
		// Flips the sign when the record's dc differs from the given account's dc. For example,
		// with amt 100, a record dc of 1 and an account dc of -1, the result is -100. Both acctDto
		// and amt must be non-null.
		if(acctDto.getDc()!=this.dc){
			return amt.negate();
		}
		else{
			return amt;
		}
		
	}
	
	/**
	 * 
	 * 说明：获取实际金额，有时金额同科目的借贷方向一致，有时不一致
	 * 
	 *
	 * @return 实际金额
	 */
	public BigDecimal getActualAmt() {
		// With no fmAccount set, amt is returned unchanged, so the sign only follows an account
		// once one is set.
		if(fmAccount!=null && fmAccount.getDc()!=this.dc){
			return amt.negate();
		}
		else{
			return amt;
		}
		
	}
	
	
	/**
	 * 
	 * 说明：复制总账分录对象
	 * 
	 * @return
	 */
	public GLRecordDTO cloneRecord(){
		GLRecordDTO o=null;
		try{
			// This is a shallow copy. The fmAccount, voucher and BigDecimal fields are shared with
			// the original, not copied. If cloning fails, the trace is printed and null is
			// returned.
			o=(GLRecordDTO)super.clone();
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * 科目对象
	 */
	private FmAccountDTO fmAccount;
	
	/**
	 * 记录主键（分录序号）
	 */
	private int recid;
	

	/**
	 * 凭证对象
	 */
	private GLVoucherDTO voucher;

	/**
	 * 本位币
	 */
	private BigDecimal cyamt;

	/**
	 * 汇率
	 */
	private BigDecimal rate;
	
	/**
	 * 汇率字符串
	 */
	private String ratestr;

	/**
	 * 原币金额
	 */
	private java.math.BigDecimal amt;

	/**
	 * 方向
	 */
	private int dc;

	/**
	 * 币别ID
	 */
	private int coaid;

	/**
	 * 核算项目ID
	 */
	private int ctrlid;

	/**
	 * 辅助核算类型ID
	 */
	private int ctrltypeid;
	
	private int linkctrlid;
	
	/**
	 * 项目预算科目
	 */
	private int linkaccount; 

	/**
	 * 分录序号
	 */
	private int acctseq;

	/**
	 * 分录序号辅助标识
	 */
	private int acctseqsub;

	/**
	 * 备注（保留字段）
	 */
	private String remark;

	/**
	 * 摘要
	 */
	private String digest;

	/**
	 * 会计年度
	 */
	private int acctyear;

	/**
	 * 会计期间
	 */
	private int term;

	/**
	 * 凭证日期
	 */
	private String acctdate;

	/**
	 * 凭证种类ID
	 */
	private int vchtypeid;

	/**
	 * 单据Id
	 */
	private int billid;
	
	// 存储子系统凭证关联的单据Id串
	private String billids;
	
	/**
	 * 外部对象id
	 */
	private String objectids;
	
	/**
	 * 外部对象标志
	 */
	private int objectid;

	/**
	 * 源凭证Id
	 */
	private int vchidsrc;

	/**
	 * 是否启用统一明细核算表中维度回填核算项目功能
	 */
	private int newctrl;

	private int vchid;
	
	private int refbdgagency;
	private int refexpfunc;
	private int refprogram;
	private int refaccount;
	private int refelement;
	private int detailaccount;
	
	/**
     * 记录类型：0-初始记录  1-运算中出现的记录
     */
    private String status;

	/**
     * 
     * 说明：获取记录主键
     * 
     * @return the recid
     */
    public int getRecid() {
        return recid;
    }

	/**
	 * 
	 * 说明：获取payno
	 * 
	 * @return the payno
	 */
	@Override
	public int getPayno() {
		return payno;
	}

	/**
	 * 
	 * 说明：设置payno
	 * 
	 * @param payno
	 *            the payno to set
	 */
	@Override
	public void setPayno(int payno) {
		this.payno = payno;
	}

	/**
	 * 
	 * 说明：获取voucher
	 * 
	 * @return the voucher
	 */
	public GLVoucherDTO getVoucher() {
		return voucher;
	}

	/**
	 * 
	 * 说明：设置voucher
	 * 
	 * @param voucher
	 *            the voucher to set
	 */
	public void setVoucher(GLVoucherDTO voucher) {
		this.voucher = voucher;
		// A null voucher leaves vchid unchanged, so the two fields can drift apart.
		if (voucher != null) {
			this.vchid = voucher.getVchid();
		}
	}

	/**
	 * @return 返回 cyamt
	 */
	public BigDecimal getCyamt() {
		return cyamt;
	}

	/**
	 * @return 返回 rate
	 */
	public BigDecimal getRate() {
		return rate;
	}

	/**
	 * @return 返回 amt
	 */
	public java.math.BigDecimal getAmt() {
		return amt;
	}

	/**
	 * @return 返回 dc
	 */
	public int getDc() {
		return dc;
	}

	/**
	 * @return 返回 coaid
	 */
	public int getCoaid() {
		return coaid;
	}

	/**
	 * @return 返回 ctrlid
	 */
	public int getCtrlid() {
		return ctrlid;
	}

	/**
	 * @return 返回 ctrltypeid
	 */
	public int getCtrltypeid() {
		return ctrltypeid;
	}

	/**
	 * @return 返回 acctseq
	 */
	public int getAcctseq() {
		return acctseq;
	}

	/**
	 * @return 返回 acctseqsub
	 */
	public int getAcctseqsub() {
		return acctseqsub;
	}

	/**
	 * @return 返回 remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * @return 返回 digest
	 */
	public String getDigest() {
		return digest;
	}

	/**
	 * @return 返回 acctyear
	 */
	@Override
	public int getAcctyear() {
		return acctyear;
	}

	/**
	 * @return 返回 term
	 */
	public int getTerm() {
		return term;
	}

	/**
	 * @return 返回 acctdate
	 */
	public String getAcctdate() {
		return acctdate;
	}

	/**
	 * @return 返回 vchtypeid
	 */
	public int getVchtypeid() {
		return vchtypeid;
	}

	/**
	 * @return 返回 billid
	 */
	public int getBillid() {
		return billid;
	}

	/**
	 * @return 返回 vchidsrc
	 */
	public int getVchidsrc() {
		return vchidsrc;
	}

	/**
	 * @param acctdate
	 *            要设置的 acctdate
	 */
	public void setAcctdate(String acctdate) {
		this.acctdate = acctdate;
	}

	/**
	 * @param acctyear
	 *            要设置的 acctyear
	 */
	@Override
	public void setAcctyear(int acctyear) {
		this.acctyear = acctyear;
	}

	/**
	 * @param term
	 *            要设置的 term
	 */
	public void setTerm(int term) {
		this.term = term;
	}

	/**
	 * @param cyamt
	 *            要设置的 cyamt
	 */
	public void setCyamt(BigDecimal cyamt) {
		this.cyamt = cyamt;
	}

	/**
	 * @param rate
	 *            要设置的 rate
	 */
	public void setRate(BigDecimal rate) {
		this.rate = rate;
		// Keeps ratestr as the text form of rate. A null rate gives an empty string rather than
		// null. For example, a rate of 6.5 gives "6.5".
		if(rate==null){
			this.ratestr="";
		}
		else{
			this.ratestr = rate.toString();
		}
		
	}

	/**
	 * @param amt
	 *            要设置的 amt
	 */
	public void setAmt(java.math.BigDecimal amt) {
		this.amt = amt;
	}

	/**
	 * @param dc
	 *            要设置的 dc
	 */
	public void setDc(int dc) {
		this.dc = dc;
	}

	/**
	 * @param coaid
	 *            要设置的 coaid
	 */
	public void setCoaid(int coaid) {
		this.coaid = coaid;
	}

	/**
	 * @param ctrlid
	 *            要设置的 ctrlid
	 */
	public void setCtrlid(int ctrlid) {
		this.ctrlid = ctrlid;
	}

	/**
	 * @param ctrltypeid
	 *            要设置的 ctrltypeid
	 */
	public void setCtrltypeid(int ctrltypeid) {
		this.ctrltypeid = ctrltypeid;
	}

	/**
	 * @param recid
	 *            要设置的 recid
	 */
	public void setRecid(int recid) {
		this.recid = recid;
	}

	/**
	 * @param acctseq
	 *            要设置的 acctseq
	 */
	public void setAcctseq(int acctseq) {
		this.acctseq = acctseq;
	}

	/**
	 * @param acctseqsub
	 *            要设置的 acctseqsub
	 */
	public void setAcctseqsub(int acctseqsub) {
		this.acctseqsub = acctseqsub;
	}


	/**
	 * @param remark
	 *            要设置的 remark
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * @param digest
	 *            要设置的 digest
	 */
	public void setDigest(String digest) {
		this.digest = digest;
	}


	/**
	 * @param vchtypeid
	 *            要设置的 vchtypeid
	 */
	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	/**
	 * @param billid
	 *            要设置的 billid
	 */
	public void setBillid(int billid) {
		this.billid = billid;
	}

	/**
	 * @param vchidsrc
	 *            要设置的 vchidsrc
	 */
	public void setVchidsrc(int vchidsrc) {
		this.vchidsrc = vchidsrc;
	}

	/**
	 * 
	 * 说明：获取是否启用统一明细核算表中维度回填核算项目功能
	 * 
	 *
	 * @return 是否启用统一明细核算表中维度回填核算项目功能
	 */
	public int getNewctrl() {
		return newctrl;
	}

	/**
	 * 
	 * 说明：设置是否启用统一明细核算表中维度回填核算项目功能
	 * 
	 *
	 * @param  是否启用统一明细核算表中维度回填核算项目功能
	 */
	public void setNewctrl(int newctrl) {
		this.newctrl = newctrl;
	}

	/**
	 * 
	 * 说明：判断是否为常规核算项目
	 * 
	 *	（common 非联合项目，unite 联合项目）
	 */
	public boolean isCommonCtrl() {
		// The three checks below only test newctrl for 0, 1 and 2. Any other value makes all three
		// return false.
		if (newctrl == 0) {
			return true;
		}
		else	{
			return false;
		}
	}
	/**
	 * 
	 * 说明：新项目
	 * 
	 *（common 非联合项目，unite 联合项目）
	 */
	public boolean isNewCtrl() {
		if (newctrl == 1) {
			return true;
		}
		else	{
			return false;
		}
	}
	/**
	 * 
	 * 说明：联合项目
	 * 
	 *（common 非联合项目，unite 联合项目）
	 */
	public boolean isUniteCtrl() {
		if (newctrl == 2) {
			return true;
		}
		else	{
			return false;
		}
	}
	/**
	 * 
	 * 说明：获取凭证Id
	 * 
	 *
	 * @return 凭证Id
	 */
	public int getVchid() {
		return vchid;
	}

	/**
	 * 
	 * 说明：设置凭证Id
	 * 
	 *
	 * @param  凭证Id
	 */
	public void setVchid(int vchid) {
		this.vchid = vchid;
	}


	/**
	 * 
	 * 说明：获取objectid
	 * 
	 *
	 * @return the objectid
	 */
	public int getObjectid() {
		return objectid;
	}

	/**
	 * 
	 * 说明：设置objectid
	 * 
	 *
	 * @param objectid 要设置的 objectid
	 */
	public void setObjectid(int objectid) {
		this.objectid = objectid;
	}

	/**
	 * 
	 * 说明：获取linkctrlid
	 * 
	 *
	 * @return the linkctrlid
	 */
	public int getLinkctrlid() {
		return linkctrlid;
	}

	/**
	 * 
	 * 说明：设置linkctrlid
	 * 
	 *
	 * @param linkctrlid 要设置的 linkctrlid
	 */
	public void setLinkctrlid(int linkctrlid) {
		this.linkctrlid = linkctrlid;
	}

	/**
	 * 
	 * 说明：获取ratestr
	 * 
	 *
	 * @return the ratestr
	 */
	public String getRatestr() {
		return ratestr;
	}

	/**
	 * 
	 * 说明：设置ratestr并且根据ratestr设置rate
	 * 
	 *
	 * @param ratestr 要设置的 ratestr
	 */
	public void setRatestr(String ratestr) {
		this.ratestr = ratestr;
		// Parses the text into rate. A null or non-numeric string throws, and in that case ratestr
		// has already been overwritten.
		this.rate=new BigDecimal(this.ratestr);
	}
	/**
	 * 
	 * 说明：获取项目预算科目
	 * 
	 *
	 * @return the linkaccount
	 */
	public int getLinkaccount() {
		return linkaccount;
	}

	/**
	 * 
	 * 说明：设置项目预算科目
	 * 
	 *
	 * @param linkaccount 要设置的 linkaccount
	 */
	public void setLinkaccount(int linkaccount) {
		this.linkaccount = linkaccount;
	}
	/**
	 * 
	 * 说明：获取billids
	 * 
	 *
	 * @return the billids
	 */
	public String getBillids() {
		return this.billids;
	}

	/**
	 * 
	 * 说明：设置billids
	 * 
	 *
	 * @param billids 要设置的 billids
	 */
	public void setBillids(String billids) {
		this.billids =billids;
	}

	/**
	 * 
	 * 说明：获取外部对象id串
	 * 
	 *
	 * @return the objectids
	 */
	public String getObjectids() {
		return objectids;
	}

	/**
	 * 
	 * 说明：设置外部对象id串
	 * 
	 *
	 * @param objectids 要设置的 objectids
	 */
	public void setObjectids(String objectids) {
		this.objectids = objectids;
	}
	
	/**
	 * 
	 * 说明： 输出对象内容的字符串信息
	 * 
	 *
	 * @return
	 */
	@Override
	public String toString() {
		
		StringBuffer sbTemp = new StringBuffer();
		sbTemp.append("recid=" + recid + ",");
		sbTemp.append("acctseq=" + acctseq + ",");
		sbTemp.append("amt=" + amt + ",");
		sbTemp.append("billid=" + billid + ",");
		sbTemp.append("billids=" + billids + ",");
		sbTemp.append("coaid=" + coaid + ",");
		sbTemp.append("ctrlid=" + ctrlid + ",");
		sbTemp.append("ctrltypeid=" + ctrltypeid + ",");
		sbTemp.append("dc=" + dc + ",");
		// account comes from the base class, and it is set through setFmAccount.
		sbTemp.append("account=" + getAccount() + ",");
	    sbTemp.append("linkaccount=" + linkaccount + ",");
		sbTemp.append("linkctrlid=" + linkctrlid + ",");
		sbTemp.append("objectid=" + objectid + ",");
		sbTemp.append("objectids=" + objectids + ",");
	    sbTemp.append("vchid=" + vchid + ",");
		sbTemp.append("vchidsrc=" + vchidsrc + ",");	
		sbTemp.append("vchtypeid=" + vchtypeid + ",");		
		
		return "[GLRecordDTO][" + sbTemp.toString() + "]";
	}
	
	/**
	 * 
	 * 说明：判定当前分录与给定分录的关联关系
	 * 
	 *
	 * @param 给定分录
	 * @return true 有关联关系
	 */
	public boolean hasRelation(GLRecordDTO otherRec) {
		
		// Two records are related only if they have different recids and non-null, equal objectids
		// strings. otherRec must be non-null, because its recid is read before the null check.
		boolean isNotRecSame=this.recid!=otherRec.getRecid();//非当前关联分录
		boolean isObjEquals=false;
		if(this.objectids!=null &&otherRec!=null && otherRec.getObjectids()!=null){
			isObjEquals = this.objectids.equals((otherRec.getObjectids()));
		}
		if (isNotRecSame && isObjEquals) {
		    return true;
		}
		return false;
	}

	/**
	 * @return the refbdgagency
	 */
	public int getRefbdgagency() {
		return refbdgagency;
	}

	/**
	 * @param refbdgagency the refbdgagency to set
	 */
	public void setRefbdgagency(int refbdgagency) {
		this.refbdgagency = refbdgagency;
	}

	/**
	 * @return the refexpfunc
	 */
	public int getRefexpfunc() {
		return refexpfunc;
	}

	/**
	 * @param refexpfunc the refexpfunc to set
	 */
	public void setRefexpfunc(int refexpfunc) {
		this.refexpfunc = refexpfunc;
	}

	/**
	 * @return the refprogram
	 */
	public int getRefprogram() {
		return refprogram;
	}

	/**
	 * @param refprogram the refprogram to set
	 */
	public void setRefprogram(int refprogram) {
		this.refprogram = refprogram;
	}

	/**
	 * @return the refaccount
	 */
	public int getRefaccount() {
		return refaccount;
	}

	/**
	 * @param refaccount the refaccount to set
	 */
	public void setRefaccount(int refaccount) {
		this.refaccount = refaccount;
	}

	/**
	 * @return the refelement
	 */
	public int getRefelement() {
		return refelement;
	}

	/**
	 * @param refelement the refelement to set
	 */
	public void setRefelement(int refelement) {
		this.refelement = refelement;
	}

	/**
	 * @return the detailaccount
	 */
	public int getDetailaccount() {
		return detailaccount;
	}

	/**
	 * @param detailaccount the detailaccount to set
	 */
	public void setDetailaccount(int detailaccount) {
		this.detailaccount = detailaccount;
	}

	/**
	 * 
	 * 说明：清除核算维度
	 */
	public void clearCtrlInfo(){
	    // Resets only ctrlid, newctrl and ctrltypeid. linkctrlid and the ref fields are kept. With
	    // newctrl at 0, isCommonCtrl returns true afterwards.
	    setCtrlid(0);
	    setNewctrl(0);
	    setCtrltypeid(0);
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
}
