/*
 * Holds voucher header fields plus a list of GLRecordDTO lines, and offers cloning, balance
 * checking and creation of a charge-off copy. Records enter only through setRecords or addRecords,
 * which point each line's voucher back at this object. The clone and charge-off methods therefore
 * install their new lists through setRecords, so the lines end up linked to the new voucher. The
 * acctnode object and the accountnode int are kept in step by their two setters. checkBalance,
 * initRecords and initRecordsForFM walk records and expect it to be non-null.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GLVoucherDTO extends CommonDTO implements Cloneable {
	private static final long serialVersionUID = -3766012705019005321L;

	/**
	 * Holds GLRecordDTO entries and is null until set. Each entry added by setRecords or
	 * addRecords has this object as its voucher.
	 */
	private List records=null;

	public final static int STATUS_OPEN = 0;

	public final static int STATUS_CONFIRM = 1;

	public final static int STATUS_AUDIT = 2;

	public final static int STATUS_KEEP_ACCOUNT = 3;

	public final static int STATUS_LOCK = 4;

	public final static int STATUS_PRINT = 5;

	public final static int VCH_ATTR_AUTO = 0;

	public final static int VCH_ATTR_HAND_WORK = 1;

	public final static int VCH_ATTR_YEAR_BEGIN = 2;

	public final static int VCH_ATTR_YEAR_SUM = 3;

	public final static int VCH_ATTR_UNITEVOUCHER = 4;

	public final static int VCH_ATTR_YEAR_FUNDACCT = 5;

	public final static int VCH_ATTR_AUTOVCH = 6;

	public final static int VCH_ATTR_YEAR_END = 7;

	/**
	 * Values for chargeoff, tested by the chargeOffIs methods; createChargeOffVoucher stamps
	 * CHARGE_OFF_VOUCHER on its copy.
	 */
	public static final int NORMAL_VOUCHER = 0;

	public static final int CHARGE_OFF_VOUCHER = 1;

	public static final int BE_CHARGED_OFF_VOUCHER = 2;

	private int vchtypeid;

	private int billid;

	private int groupno;

	private int logid;

	private int acctsystype;

	private int vchclsid;

	/**
	 * Kept in step with accountnode: setAcctnode copies its item id there, and setAccountnode(0)
	 * clears it.
	 */
	private EnumItemDTO acctnode;
	
	private int accountnode;

	private int acctyear;

	private int term;

	private String acctdate;

	private int vchno;

	private int appenum;

	private int creater;

	private String createtime;

	private int auditor;

	private String audittime;

	private int poster;

	private String posttime;

	private int status;

	private int vchattr;

	private int newvchid;

	private int chargeoff;

	private long timestamp;

	private String remark;
	
	private int autovchno; //0:固定自动编码,1系统自动编码.

	private boolean newrecord;
	
	private String billids;
	
	private boolean connect;
	
	private int bctypeid;
	
	private VoucherDTO voucher;

	private int createvch;

	private int vchid;

	public int getCreatevch() {
		return createvch;
	}

	public void setCreatevch(int createvch) {
		this.createvch = createvch;
	}

	/**
	 * Delegates to the superclass clone and does not rebuild records; cloneVoucherAll does that.
	 * Returns null if cloning throws.
	 */
	public GLVoucherDTO cloneVoucher() {
		GLVoucherDTO dto = null;
		try {
			dto = (GLVoucherDTO) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return dto;

	}

	public GLVoucherDTO cloneVoucherAll() {
		GLVoucherDTO newglv=cloneVoucher();
		if(records!=null){
			List newRecords=new ArrayList();
			Iterator it=records.iterator();
			while(it.hasNext()){
				GLRecordDTO oldglRec=(GLRecordDTO)it.next();
				GLRecordDTO newRec=oldglRec.cloneRecord();
				newRec.setVoucher(this);
				newRecords.add(newRec);
			}
			// setRecords runs addRecords, which sets each cloned line's voucher to newglv, so the
			// link to this made in the loop does not survive.
			newglv.setRecords(newRecords);
			return newglv;
		}else{
			return newglv;
		}
	}
	
	/**
	 * Copies header fields one by one; records, connect, bctypeid, voucher and createvch are not
	 * copied, and the acctnode object is shared. setAcctnode runs before setAccountnode, so a zero
	 * accountnode leaves target.acctnode null, while a non-zero one keeps the shared object.
	 */
	public void copyTo(GLVoucherDTO target) {
		target.setAcctnode(this.getAcctnode());
		target.setAccountnode(this.getAccountnode());
		target.acctdate = this.acctdate;
		target.acctsystype = this.acctsystype;
		target.acctyear = this.acctyear;
		target.appenum = this.appenum;
		target.auditor = this.auditor;
		target.audittime = this.audittime;
		target.billid = this.billid;
		target.chargeoff = this.chargeoff;
		target.creater = this.creater;
		target.createtime = this.createtime;
		target.groupno = this.groupno;
		target.logid = this.logid;
		target.newvchid = this.newvchid;
		target.poster = this.poster;
		target.posttime = this.posttime;
		target.remark = this.remark;
		target.status = this.status;
		target.term = this.term;
		target.timestamp = this.timestamp;
		target.vchattr = this.vchattr;
		target.vchclsid = this.vchclsid;
		target.vchid =this.vchid;
		target.vchno = this.vchno;
		target.vchtypeid = this.vchtypeid;
		target.autovchno=this.autovchno;
		target.newrecord=this.newrecord;
		target.billids=this.billids;
	}

	/**
	 * dc 1 adds amt and any other dc subtracts it; signum ignores scale, so 100.00 against 100
	 * nets to zero. Example: dc=1 amt 500 against two other lines of 300 and 200 gives 0, true. An
	 * empty list is balanced.
	 */
	public boolean checkBalance() {
		// 借加总贷减，
		BigDecimal sum = new BigDecimal(0);
		int size = records.size();
		for (int i = 0; i < size; i++) {
			GLRecordDTO record = (GLRecordDTO) records.get(i);
			if (record.getDc() == 1) {
				sum = sum.add(record.getAmt());
			} else {
				sum = sum.subtract(record.getAmt());
			}
		}
		if (sum.signum() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public List getRecords() {
		return records;
	}

	/**
	 * null clears records. An ArrayList is copied entry by entry through addRecords; any other
	 * List type leaves records unchanged.
	 */
	public void setRecords(List arrRecords) {
		if(arrRecords==null){
			records=null;
			return;
		}
		if(arrRecords instanceof ArrayList){
			this.addRecords(arrRecords);
		}
	}

	/**
	 * Replaces rather than appends: records becomes a new list of the non-null entries, each given
	 * this as voucher. A null or empty argument gives an empty list, not null.
	 */
	public void addRecords(List arrRecords) {
		records = new ArrayList();
		if (arrRecords != null && !arrRecords.isEmpty()) {
			int size = arrRecords.size();
			for (int i = 0; i < size; i++) {
				GLRecordDTO record = (GLRecordDTO) arrRecords.get(i);
				if(record!=null){
					record.setVoucher(this);
					records.add(record);
				}
			}
		}

	}

	/**
	 * @return Returns the vchid.
	 */
	public int getVchid() {
		return vchid;
	}

	/**
	 * @param vchid
	 *            The vchid to set.
	 */
	public void setVchid(int vchid) {
		this.vchid = vchid;
	}

	public int getVchtypeid() {
		return vchtypeid;
	}

	public int getBillid() {
		return billid;
	}

	public int getGroupno() {
		return groupno;
	}

	public int getLogid() {
		return logid;
	}

	public int getAcctsystype() {
		return acctsystype;
	}

	public int getVchclsid() {
		return vchclsid;
	}

	public EnumItemDTO getAcctnode() {
		return acctnode;
	}
	@Override
	public int getAcctyear() {
		return acctyear;
	}

	public int getTerm() {
		return term;
	}

	public String getAcctdate() {
		return acctdate;
	}

	public int getVchno() {
		return vchno;
	}

	public int getAppenum() {
		return appenum;
	}

	public int getCreater() {
		return creater;
	}

	public String getCreatetime() {
		return createtime;
	}

	public int getAuditor() {
		return auditor;
	}

	public String getAudittime() {
		return audittime;
	}

	public int getPoster() {
		return poster;
	}

	public String getPosttime() {
		return posttime;
	}

	public int getStatus() {
		return status;
	}

	public int getVchattr() {
		return vchattr;
	}

	public int getNewvchid() {
		return newvchid;
	}

	public int getChargeoff() {
		return chargeoff;
	}

	public boolean chargeOffIsNORMAL() {
		if (chargeoff == GLVoucherDTO.NORMAL_VOUCHER) {
			return true;
		} else {
			return false;
		}
	}

	public boolean chargeOffIsCHARGEOFF() {
		if (chargeoff == GLVoucherDTO.CHARGE_OFF_VOUCHER) {
			return true;
		} else {
			return false;
		}
	}

	public boolean chargeOffIsBECHARGEOFF() {
		if (chargeoff == GLVoucherDTO.BE_CHARGED_OFF_VOUCHER) {
			return true;
		} else {
			return false;
		}
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getRemark() {
		return remark;
	}

	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	public void setBillid(int billid) {
		this.billid = billid;
	}

	public void setGroupno(int groupno) {
		this.groupno = groupno;
	}

	public void setLogid(int logid) {
		this.logid = logid;
	}

	public void setAcctsystype(int acctsystype) {
		this.acctsystype = acctsystype;
	}

	public void setVchclsid(int vchclsid) {
		this.vchclsid = vchclsid;
	}

	/**
	 * A null argument clears acctnode but leaves accountnode at its old value.
	 */
	public void setAcctnode(EnumItemDTO accountnode) {
		this.acctnode = accountnode;
		if(acctnode!=null)
			this.accountnode=acctnode.getItemid();
	}

	@Override
	public void setAcctyear(int acctyear) {
		this.acctyear = acctyear;
	}

	public void setTerm(int term) {
		this.term = term;
	}

	public void setAcctdate(String acctdate) {
		this.acctdate = acctdate;
	}

	/**
	 * A positive vchno forces autovchno to 0; zero or negative leaves it alone.
	 */
	public void setVchno(int vchno) {
		this.vchno = vchno;
		if(vchno>0)
			this.autovchno=0;
	}

	public void setAppenum(int appenum) {
		this.appenum = appenum;
	}

	public void setCreater(int creater) {
		this.creater = creater;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setAuditor(int auditor) {
		this.auditor = auditor;
	}

	public void setAudittime(String audittime) {
		this.audittime = audittime;
	}

	public void setPoster(int poster) {
		this.poster = poster;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setVchattr(int vchattr) {
		this.vchattr = vchattr;
	}

	public void setNewvchid(int newvchid) {
		this.newvchid = newvchid;
	}

	public void setChargeoff(int chargeoff) {
		this.chargeoff = chargeoff;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Resets every line's recid to 0 and copies this voucher's acctdate, acctyear and term onto
	 * it.
	 */
	public void initRecords() {

		int size = records.size();
		for (int i = 0; i < size; i++) {
			GLRecordDTO record = (GLRecordDTO) records.get(i);
			record.setRecid(0);
			record.setAcctdate(getAcctdate());
			record.setAcctyear(getAcctyear());
			record.setTerm(getTerm());
		}
	}	
	
	// ---===FOR FUND MANAGMENT===
	
	public void initRecordsForFM() {
		// Same propagation as initRecords, but each line keeps its recid.
		int size = records.size();
		for (int i = 0; i < size; i++) {
			GLRecordDTO record = (GLRecordDTO) records.get(i);
			record.setAcctdate(getAcctdate());
			record.setAcctyear(getAcctyear());
			record.setTerm(getTerm());
		}
	}
	
	/**
	 * Compares item ids; both this and glVoucher need a non-null acctnode.
	 */
	public boolean compareAcctountNode(GLVoucherDTO glVoucher) {
		if (glVoucher.getAcctnode().getItemid() == this.acctnode.getItemid()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 比较代理账户账账户是否与传入的voucher存在对应的承继
	 * @param voucher
	 * @return
	 */
	public boolean compareBdgAcctNode(VoucherDTO voucher) {
		boolean isMatching = false;
	   // The acctnode code is parsed as an int and compared with voucher.findGLBdgAcctNode(); a
	   // non-numeric code throws NumberFormatException. If acctnode or voucher is null the check
	   // passes.
	   if (this.acctnode!=null&&voucher!=null) {
		   isMatching = Integer.parseInt(this.acctnode.getCode()) == voucher.findGLBdgAcctNode();
	   } else {
		   isMatching = true;
	   }
	   return isMatching;
	}

	//账务帐户
	public boolean compareFundAcctNode(VoucherDTO voucher) {
		// Both this acctnode and the voucher's accountnode must be non-null.
		if (this.acctnode.getItemid() ==
			voucher.getAccountnode().getItemid()) {
			return true;
		} else {
			return false;
		}
	}
	
	public int getAccountnode() {
		return accountnode;
	}

	/**
	 * 0 drops acctnode. A non-zero id builds a bare EnumItemDTO only when acctnode is null; an
	 * existing acctnode keeps its own item id, so the two values can then differ.
	 */
	public void setAccountnode(int accountnode) {
		this.accountnode = accountnode;
		if(accountnode==0){
			acctnode=null;
		}else{
			if(acctnode==null){
				acctnode=new EnumItemDTO();
				acctnode.setItemid(accountnode);
			}
		}
	}
	
	public int getAutovchno() {
		return autovchno;
	}

	public void setAutovchno(int autovchno) {
		this.autovchno = autovchno;
	}	

	public boolean isNewrecord() {
		return newrecord;
	}

	public void setNewrecord(boolean newrecord) {
		this.newrecord = newrecord;
	}

	public String getBillids() {
		return billids;
	}

	public void setBillids(String billids) {
		this.billids = billids;
	}
	
	/**
	 * Null records give false; otherwise true at the first line reporting isNewCtrl.
	 */
	public boolean hasNewCtrl(){
		if(this.records==null)
			return false;
		Iterator rit=this.records.iterator();
		while(rit.hasNext()){
			GLRecordDTO glRecord=(GLRecordDTO)rit.next();
			if(glRecord.isNewCtrl())
				return true;
		}
		return false;
	}
	
	/**
	 * Header copy gets vchid 0 and chargeoff CHARGE_OFF_VOUCHER. Each line is cloned with recid 0,
	 * and its amt and cyamt are negated: amt 250.00 becomes -250.00. Null records give an empty
	 * list. Source lines need non-null amt and cyamt.
	 */
	public GLVoucherDTO createChargeOffVoucher(){
		GLVoucherDTO newglv=cloneVoucher();
		newglv.setVchid(0);
		List newRecords=new ArrayList();
		if(records!=null){
			int size = records.size();
			for (int i = 0; i < size; i++) {
				GLRecordDTO glRecordDTO = (GLRecordDTO) records.get(i);
				GLRecordDTO newRecord=glRecordDTO.cloneRecord();
				newRecord.setRecid(0);
				// addRecords sets this to newglv when setRecords installs the list.
				newRecord.setVoucher(null);
				newRecord.setAmt(glRecordDTO.getAmt().negate());
				newRecord.setCyamt(glRecordDTO.getCyamt().negate());
				newRecords.add(newRecord);
			}
		}
		newglv.setRecords(newRecords);
		newglv.setChargeoff(CHARGE_OFF_VOUCHER);
		return newglv;
		
	}
	
	/**
	 * Returns the first line with isNewCtrl or isUniteCtrl whose objectids equals vchBillids, else
	 * null; such lines need non-null objectids.
	 */
	public GLRecordDTO findRecord4SetCtrlId(String vchBillids){
		if(records!=null){
			int size = records.size();
			for (int j1 = 0; j1 < size; j1++) {
				GLRecordDTO glrec = (GLRecordDTO) records.get(j1);
				if (glrec.isNewCtrl()||glrec.isUniteCtrl()) {
					if(glrec.getObjectids().equals(vchBillids)){
						return glrec;
					}
				}
			}
			return null;
		}else{
			return null;
		}
	}
	
	/**
	 * Same search as findRecord4SetCtrlId, reduced to found or not.
	 */
	public boolean hasNewGLRecord(String vchBillids) {
		if(findRecord4SetCtrlId(vchBillids)!=null){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public String toString()
	{
		// Only a subset of header fields plus the record count, each ending in a comma, e.g.
		// [GLVoucherDTO][acctnode=12/001,...,vchtypeid=3,].
		StringBuffer buffer=new StringBuffer();
		buffer.append(
			"acctnode="
				+ ((acctnode != null)
					? (acctnode.getItemid() + "/" + acctnode.getCode())
					: "")
				+ ",");
		buffer.append("acctsystype=" + acctsystype + ",");
		buffer.append("billid=" + billid + ",");
		buffer.append("billids=" + billids + ",");
		buffer.append("chargeoff=" + chargeoff + ",");
		buffer.append("connect=" + connect + ",");
		buffer.append("newrecord=" + newrecord + ",");
		buffer.append(
			"records.size=" + ((records != null) ? records.size() : 0) + ",");
		buffer.append("status=" + status + ",");
		buffer.append("vchid=" + vchid + ",");
		buffer.append("vchclsid=" + vchclsid + ",");
		buffer.append("vchno=" + vchno + ",");
		buffer.append("vchtypeid=" + vchtypeid + ",");
		return "[GLVoucherDTO][" +
		buffer.toString()
			+ "]";

	}
	
	public int getBctypeid() {
		return bctypeid;
	}

	public void setBctypeid(int bctypeid) {
		this.bctypeid = bctypeid;
	}

	public VoucherDTO getVoucher() {
		return voucher;
	}

	public void setVoucher(VoucherDTO voucher) {
		this.voucher = voucher;
	}
}
