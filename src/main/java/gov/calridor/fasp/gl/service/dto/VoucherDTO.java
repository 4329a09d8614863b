/*
 * Holds one accounting voucher record and an optional list of child detail vouchers, loaded column
 * by column from a JDBC result set and then searched, compared, cloned and rewritten as a parent
 * with one level of details. Each record carries a "from" (source) and a "to" (target) flag, which
 * the control-id setters derive from positive ids. The find methods pick the parent or its details
 * by those flags or by the billids key. billids is a string key kept in step with billid and later
 * matched against general-ledger records when control ids are set or cleared. initMutilStep
 * prepares a record and its details for the next bill type by moving the target control over to
 * the source side.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 账务数据的基本信息DTO
 */

public class VoucherDTO extends BaseDTO implements Cloneable{

	private static final long serialVersionUID = -8033205733930238987L;

	private EnumItemDTO accountnode;
	
	private String acctdate;
	
	private BigDecimal amt;
	
	private int bctypeid;
	
	private int billid;
	
	private String billids;
	
	private EnumItemDTO ctrlLevel;
	
	/**
	 * Each row becomes a new VoucherDTO filled by getDtoByRs. An empty result set gives an empty
	 * list, not null.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		while(rs.next()){
			VoucherDTO voucherDTO = new VoucherDTO();
			getDtoByRs(voucherDTO,rs);
			list.add(voucherDTO);
		}
		return list;
	}
	
	/**
	 * Several setters below do more than store a value. setBillid fills billids, setFromctrlid
	 * sets the from flag, and setToctrlid sets the to flag. JDBC getInt returns 0 for SQL NULL, so
	 * a NULL billid leaves billids unset and a NULL fromctrlid leaves from false.
	 */
	public void getDtoByRs(VoucherDTO voucherDTO, ResultSet rs) throws SQLException{
		super.getDtoByRs(voucherDTO, rs);
		voucherDTO.setAcctdate(rs.getString("acctdate"));
		// setAcctsystype also pushes the value into details, but a freshly built DTO has an empty
		// details list at this point, so only the record itself is affected.
		voucherDTO.setAcctsystype(rs.getInt("acctsystype"));
		voucherDTO.setAmt(rs.getBigDecimal("amt"));
		voucherDTO.setBctypeid(rs.getInt("bctypeid"));
		voucherDTO.setBillid(rs.getInt("billid"));
		voucherDTO.setCtrlback(rs.getInt("ctrlback"));
		voucherDTO.setFromctrlid(rs.getInt("fromctrlid"));
		voucherDTO.setFromctrltype(rs.getInt("fromctrltype"));
		voucherDTO.setToctrlid(rs.getInt("toctrlid"));
		voucherDTO.setToctrltype(rs.getInt("toctrltype"));
		voucherDTO.setVchtypeid(rs.getInt("vchtypeid"));
	}
	

	/**
	 * Starts as an empty list, but setDetails can replace it with null, which is why the methods
	 * below test for null before iterating.
	 */
	private List details = new ArrayList();
	
	private String digest;
	
	/**
	 * Kept in step with fromctrlid by setFromctrlid, which sets it true for a positive id and
	 * false otherwise; setFrom can also set it directly.
	 */
	private boolean from = false;
	
	private int fromctrlid;
	
	private int fromctrltype;
	
	private int lastopertype;
	
	private boolean modify;
	
	private boolean operenabled;
	
	private int opertype;
	
	/**
	 * Turned on by setToctrlid for a positive id, but never turned off by it; only setTo can clear
	 * it.
	 */
	private boolean to = false;
	
	private int toctrlid;
	
	private int toctrltype;
	
	private int vchtypeid;
	
	private boolean connect;
	
	private int wfid;
	
	
	private int ctrlback;
	
	
	private int nextBcTypeId; //下一单据类型
	
	private int glcreater; //制单人
	
	private String glcreatetime; //制单时间
	
	private int glauditor; //审核人
	
	private String glaudittime; //审核时间
	
	private Set ctrlRules = new HashSet();
	
	private String auditOpinion;
	
	/**
	 * Two nulls count as equal and one null as unequal. Otherwise compareTo is used, so 1.0 and
	 * 1.00 match, which BigDecimal.equals would reject.
	 */
	private boolean compareAmt(BigDecimal amt1,BigDecimal amt2) {
		
		if (amt1 == null && amt2 == null) {
			return true;
		}
		
		if ((amt1 != null && amt2 == null) || (amt1 == null && amt2 != null)) {
			return false;
		}
		
		if (amt1.compareTo(amt2) == 0) {
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * Equality needs super.equals, the same amount, and details that match by position on only
	 * billids and amt. Other fields of this class are not compared. Example: details [("7", 10)]
	 * and [("7", 10.00)] are equal.
	 */
	public boolean equals(Object anObject) {
		
		if (this == anObject) {
			return true;
		}
		
		if (!super.equals(anObject)) {
			return false;
		}
		
		if (anObject instanceof VoucherDTO) {
			
			VoucherDTO anotherVoucherDTO = (VoucherDTO)anObject;
			
			if (!compareAmt(this.amt,anotherVoucherDTO.getAmt())) {
				return false;
			}
			
			List anotherDetails = anotherVoucherDTO.getDetails();
			
			// Both lists null counts as equal; exactly one null does not.
			if (this.details != null && anotherDetails != null) {
				
				if (this.details.size() != anotherDetails.size()) {
					return false;
				} else {
					
					for (int i=0;i<this.details.size();i++) {
						
						VoucherDTO thisChildVoucher = (VoucherDTO) this.details.get(i);
						VoucherDTO anotherChildVoucher = (VoucherDTO) anotherDetails.get(i);
						
						// A null billids matches only another null; otherwise String.equals
						// decides.
						if (thisChildVoucher.getBillids() == null) {
							if (anotherChildVoucher.getBillids() != null) {
								return false;
							}
						} else if (!thisChildVoucher.getBillids().equals(anotherChildVoucher.getBillids())) {
							return false;
						}
						
						if (!compareAmt(thisChildVoucher.getAmt(),anotherChildVoucher.getAmt())) {
							return false;
						}
						
					}
					
					return true;
					
				}
				
			} else if (this.details != null || anotherDetails != null) {
				return false;
			} else {
				return true;
			}
			
		} else {
			return false;
		}
		
	}

	/**
	 * 根据参数找到第一个符合条件的列表VoucherDTO对象.
	 * 
	 * @param isFrom isFrom为true表示查找有“from标志”的VoucherDTO对象, 
	 * 即指业务数据源,<br> 
	 * isFrom为false表示查找有“to标志”的VoucherDTO对象
	 * @return 无论是明细笔数还是只有一笔, 返回有对应标志的第一笔分录数据.
	 */
	public VoucherDTO findFirstObject(boolean isFrom) {
	
		// The parent is checked before its details, so a flagged parent hides any flagged detail.
		// Returns null when nothing carries the flag.
		if (isFrom) {
			if (this.from) {
				return this;
			} else if (this.details != null && !this.details.isEmpty()) {
				for (Iterator it = this.details.iterator(); it.hasNext();) {
					VoucherDTO child = (VoucherDTO) it.next();
					if (child.from) {
						return child;
					}
				}
				return null;
			} else {
				return null;
			}
		} else {
			if (this.to) {
				return this;
			} else if (this.details != null && !this.details.isEmpty()) {
				for (Iterator it = this.details.iterator(); it.hasNext();) {
					VoucherDTO child = (VoucherDTO) it.next();
					if (child.to) {
						return child;
					}
				}
				return null;
			} else {
				return null;
			}
		}
	}
	
	
	public int findGLBdgAcctNode(){
		// Parses the node code as an integer, takes its absolute value, and folds 1 and 2 into 3.
		// For example, "-2" gives 2 and then 3, while "-5" gives 5. A null accountnode or a
		// non-numeric code throws. hasAcctNode guards against null and empty codes but not against
		// bad formats.
		int iNode = Math.abs(Integer.parseInt(this.accountnode.getCode()));
		// 节点1和2都归为节点3
		if(iNode==1 || iNode==2)
			iNode = 3;
		return iNode;
	}

	/**
	 * 根据参数isFrom值，找到所有对应的VoucherDTO的对象
	 * 
	 * @param isFrom isFrom为true表示要成批查找有“from标志”的对象, 
	 * 即指业务数据源,<br>
	 *  isFrom为false表示要成批查找有“to标志”的对象
	 * @return 不存在时返回长度等于0的列表。
	 */
	@SuppressWarnings("unchecked")
	public List findObjects(boolean isFrom) {
		// Unlike findFirstObject, this collects every flagged record, the parent first and then
		// the details in list order.
		List arrReturn = new ArrayList();
		if (isFrom) {
			if (this.from) {
				arrReturn.add(this);
			}
			if (this.details != null && !this.details.isEmpty()) {
				for (Iterator it = this.details.iterator(); it.hasNext();) {
					VoucherDTO child = (VoucherDTO) it.next();
					if (child.from) {
						arrReturn.add(child);
					}
				}
			}
		} else {
			if (this.to) {
				arrReturn.add(this);
			}
			if (this.details != null && !this.details.isEmpty()) {
				for (Iterator it = this.details.iterator(); it.hasNext();) {
					VoucherDTO child = (VoucherDTO) it.next();
					if (child.to) {
						arrReturn.add(child);
					}
				}
			}
		}
		return arrReturn;
	}

	/**
	 * 根据参数isFrom值，找到所有对应的VoucherDTO的对象
	 * 
	 * @param isFrom isFrom为true表示要成批查找有“from标志”的对象, 
	 * 即指业务数据源,<br>
	 *  isFrom为false表示要成批查找有“to标志”的对象
	 * @return VoucherDTO类型的List<br/>
	 * 存在时返回VoucherDTO类型的List<br/>
	 * 不存在时抛出AppException异常
	 */
	public List findObjectsEx(boolean isFrom) throws AppException {
		// Before throwing, the record is logged through DTOLogger, with a separate message code
		// for the source case and the target case.
		List list = findObjects(isFrom);
		if (list != null && !list.isEmpty()) {
			return list;
		} else {
			DTOLogger.log(this, VoucherDTO.class);
			if (isFrom) {
				throw new AppException("30041");
			} else {
				throw new AppException("30042");
			}
		}
	}

	
	/**
	 * 根据参数sId主/辅标号<billids>的值，找到对应的<VoucherDTO>对象
	 * 
	 * @param sId 某笔billids主/辅标号的值
	 * @return VoucherDTO，存在则正确返回；不存在，则返回null
	 */
	public VoucherDTO findObjectByBillIds(String sId) {

		// A null key returns at once, so a record whose billids is null is never matched. The
		// parent is checked before its details.
		if (sId == null) {
			return null;
		}

		if (sId.equals(this.billids)) {
			return this;
		}

		if (details != null && !details.isEmpty()) {
			for (int i = 0; i < details.size(); i++) {
				VoucherDTO sub = (VoucherDTO) details.get(i);
				if (sId.equals(sub.billids)) {
					return sub;
				}
			}
			return null;
		}
		return null;
	}


	/**
	 * 获取账户节点
	 */
	public EnumItemDTO getAccountnode() {
		return accountnode;
	}
	
	public AccountNode getAccountnodeEx() {
		// Builds a new AccountNode wrapper on every call from the current enum item.
		return new AccountNode(accountnode);
	}

	/**
	 * 检测是否存在账户节点信息，不存在则返回false
	 * @return 节点账存在
	 */
	public boolean hasAcctNode()
	{
		// Both a null code and an empty code count as no node.
		if (this.accountnode != null && this.accountnode.getCode() != null &&
				!"".equals(this.accountnode.getCode())){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 获取入账日期
	 */
	public String getAcctdate() {
		return acctdate;
	}

	/**
	 * 返回amt
	 */
	public BigDecimal getAmt() {
		return amt;
	}

	/**
	 *返回单据类型
	 * @return 单据类型
	 */
	public int getBctypeid() {
		return bctypeid;
	}

	/**
	 * 获取所对应的单据id
	 */
	public int getBillid() {
		return billid;
	}

	/**
	 * 获取辅号
	 */
	public String getBillids() {
		return billids;
	}
	
	/**
	 * 获取有效辅号
	 */
	public String getBillidsValid() {
		// This getter changes state: an unset or empty key is replaced by the text of billid and
		// stored. With billid 0 the key becomes "0".
		if (this.billids == null || "".equals(this.billids)) {
			this.billids = String.valueOf(this.billid);
		}
		return this.billids;
	}
	

	public EnumItemDTO getCtrlLevel() {
		return ctrlLevel;
	}

	/**
	 * 获取平台明细数据
	 * 
	 * @return VoucherDTO类型的List
	 */
	public List getDetails() {
		return details;
	}

	/**
	 * 返回摘要
	 */
	public String getDigest() {
		return digest;
	}
	
	/**
	 *返回源控制id
	 */
	public int getFromctrlid() {
		return fromctrlid;
	}

	/**
	 * 返回源控制类型
	 */
	public int getFromctrltype() {
		return fromctrltype;
	}



	/**
	 * 获取上次操作类型
	 */
	public int getLastopertype() {
		return lastopertype;
	}

	/**
	 * 是否可修改（即已经进行过修改）
	 * 
	 * @return boolean 可修改
	 */
	public boolean isModify() {
		return modify;
	}

	/**
	 * 获取操作可用值
	 */
	public boolean isOperenabled() {
		return operenabled;
	}

	/**
	 * 获取操作类型
	 */
	public int getOpertype() {
		return opertype;
	}

	/**
	 * 返回目的控制id
	 */
	public int getToctrlid() {
		return toctrlid;
	}

	/**
	 * 获取目的控制类型
	 */
	public int getToctrltype() {
		return toctrltype;
	}

	/**
	 * 获取凭证类型
	 */
	public int getVchtypeid() {
		return vchtypeid;
	}

	/**
	 * 获取工作流id
	 */
	public int getWfid() {
		return wfid;
	}


	/**
	 * @return boolean，是否是业务源
	 */
	public boolean isFrom() {
		return from;
	}


	/**
	 * @return boolean，是否是目标源
	 */
	public boolean isTo() {
		return to;
	}

	
	/**
	 * 设置账户节点信息
	 */
	public void setAccountnode(EnumItemDTO accountnode) {
		this.accountnode = accountnode;
	}
	
	public void setAccountnodeEx(String strCode) {
		setAccountnode(AccountNode.get(strCode));
	}

	/**
	 * 设置入账日期信息
	 * @param acctdate accctdate date
	 */
	public void setAcctdate(String acctdate) {
		this.acctdate = acctdate;
	}

	/**
	 * 设置会计体系类型并且同步传播到子对象去
	 */
	public void setAcctsystype(int acctsystype) {
		// The recursion means each detail also passes the value on to its own details.
		super.setAcctsystype(acctsystype);
		if (details != null && !details.isEmpty()) {
			for (Iterator it = details.iterator(); it.hasNext();) {
				VoucherDTO child = (VoucherDTO) it.next();
				child.setAcctsystype(acctsystype);
			}
		}
	}

	/**
	 * 设置账务系统的入账金额
	 */
	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}

	/**
	 * 设置单据类型信息
	 */
	public void setBctypeid(int bctypeid) {
		this.bctypeid = bctypeid;
	}

	/**
	 * 设置平台单据id,同时同步设置字段billids
	 */
	public void setBillid(int billid) {
		this.billid = billid;


		// The key is rebuilt only for a positive id. A billid of 0 or less leaves any earlier key
		// in place, such as one given through setBillids.
		if (billid > 0) {
			this.billids = new StringBuilder(String.valueOf(billid)).toString();
		}

	}

	/**
	 * 设置唯一辅号
	 */
	public void setBillids(String billids) {
		this.billids = billids;
	}


	public void setCtrlLevel(EnumItemDTO ctrlLevel) {
		this.ctrlLevel = ctrlLevel;
	}

	/**
	 * 设置平台明细数据
	 * 
	 * @param details VoucherDTO类型明的List
	 **/
	public void setDetails(List details) {
		// Stores the given list itself, so later changes the caller makes to that list show up
		// here, and null is accepted.
		this.details = details;
	}

	/**
	 * 设置摘要值
	 */
	public void setDigest(String digest) {
		this.digest = digest;
	}

	/**
	 * 设置是否是业务源
	 * 
	 * @param b 是否业务源
	 */
	public void setFrom(boolean b) {
		from = b;
	}


	/**
	 * 设置源控制id
	 */
	public void setFromctrlid(int fromctrlid) {
		this.fromctrlid = fromctrlid;
		// Unlike setToctrlid, this also clears the flag: 0 or a negative id makes the record a
		// non-source.
		this.from = fromctrlid > 0;
	}


	/**
	 * 设置原控制类型
	 */
	public void setFromctrltype(int fromctrtype) {
		this.fromctrltype = fromctrtype;
	}



	/**
	 * 设置最后操作类型
	 */
	public void setLastopertype(int lastopertype) {
		this.lastopertype = lastopertype;
	}

	/**
	 * 可修改的。即VoucherDTO被修改了才为true
	 * 
	 * @param modify modify
	 */
	public void setModify(boolean modify) {
		this.modify = modify;
	}


	/**
	 * 设置操作可用值
	 */
	public void setOperenabled(boolean operenabled) {
		this.operenabled = operenabled;
	}

	/**
	 * 设置操作类型
	 */
	public void setOpertype(int opertype) {
		this.opertype = opertype;
	}

	/**
	 * 是否是目标源
	 * 
	 * @param to to
	 */
	public void setTo(boolean to) {
		this.to = to;
	}

	/**
	 * 设置目标控制id信息
	 */
	public void setToctrlid(int toctrlid) {
		this.toctrlid = toctrlid;

		// The flag is only switched on, so setToctrlid(0) leaves a target record still marked as a
		// target.
		if (this.toctrlid > 0) {
			this.to = true;
		}

	}

	/**
	 * 设置目标单据类型
	 */
	public void setToctrltype(int toctrltype) {
		this.toctrltype = toctrltype;
	}

	/**
	 * 设置凭证类型
	 */
	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	/**
	 * 设置工作流id
	 */
	public void setWfid(int wfid) {
		this.wfid = wfid;
	}



	/**
	 * 根据单据id重设自身及明细的辅号，并将修改标志同步到明细
	 */
	@SuppressWarnings("unchecked")
	public void validBillids() {
		// Rebuilds the keys of the parent and each detail from positive bill ids and copies the
		// parent's modify flag onto every detail. Details whose billid is 0 or less keep their
		// current key.
		if (this.billid > 0) {
			this.billids = new StringBuilder(String.valueOf(billid)).toString();
		}
		if (details != null && !details.isEmpty()) {
			for (Iterator it = details.iterator(); it.hasNext();) {
				VoucherDTO subVch = (VoucherDTO) it.next();

				subVch.setModify(this.modify);

				int subbillid = subVch.getBillid();
				if (subbillid > 0) {
					subVch.setBillids(new StringBuilder(String.valueOf(subbillid)).toString());
				}

			}
		}
	}

	/**
	 * 判断参数中是否有包含跟自已辅号相同的对象的记录, 如果存在,则清空自身对应的控制id.
	 * 
	 * @param glVoucher GLVoucherDTO
	 */
	public void clearCtrlID(GLVoucherDTO glVoucher) {

		// The parent's fields are zeroed directly and the details' fields through setters. In both
		// cases the to flag stays true, so the records remain targets with no control id.
		// glVoucher must not be null.
		if (this.to) { // 如果自身是目标源
			if (glVoucher.hasNewGLRecord(this.billids)) { // 如果存在相同辅号,则清空.
				this.toctrlid = 0;
				this.toctrltype = 0;
			}
		}

		if (this.details != null) {
			for (Iterator it = this.details.iterator(); it.hasNext();) {
				VoucherDTO subVoucher = (VoucherDTO) it.next();
				if (subVoucher.isTo()) { // 如果明细是目标源
					if (glVoucher.hasNewGLRecord(subVoucher.billids)) { // 如果存在相同辅号,则清空.
						subVoucher.setToctrlid(0);
						subVoucher.setToctrltype(0);
					}
				}
			}
		}
	}

	/**
	 * 根据自身目标源方的具体对象，回头为平台数据设置控制ID信息返回目标源方控制
	 * 
	 * @param glVoucher GLVoucherDTO
	 */
	@SuppressWarnings("unchecked")
	public void setCtrlID(GLVoucherDTO glVoucher) {
		// The lookup runs before the to check, but its result is used only when the parent is a
		// target. Details are looked up only when they are targets themselves.
		GLRecordDTO newglrec = glVoucher.findRecord4SetCtrlId(this.billids);
		if (this.to && newglrec != null) {
			this.toctrlid = newglrec.getCtrlid();
			this.toctrltype = newglrec.getCtrltypeid();
		}
		if (this.details != null) {
			for (Iterator detailIt = this.details.iterator(); detailIt.hasNext();) {
				VoucherDTO subVoucher = (VoucherDTO) detailIt.next();
				if (subVoucher.isTo()) {
					GLRecordDTO newglrecSub = glVoucher.findRecord4SetCtrlId(subVoucher.getBillids());
					if (newglrecSub != null) {
						subVoucher.setToctrlid(newglrecSub.getCtrlid());
						subVoucher.setToctrltype(newglrecSub.getCtrltypeid());
					}
				}
			}
		}

	}

	/**
	 * @param connect 要设置的 connect
	 */
	public void setConnect(boolean connect) {
		this.connect = connect;
	}

	/**
	 * @return connect
	 */
	public boolean isConnect() {
		return connect;
	}

	public String toString() {

		// A null accountnode or ctrlLevel prints as empty, and null details print as size 0.
		StringBuffer buffer = new StringBuffer();

		buffer.append("acctnode="
				+ ((this.accountnode != null) ? (this.accountnode.getItemid() + "/" + this.accountnode.getCode())
						: "") + ",");
		buffer.append("acctdate=" + this.acctdate + ",");
		buffer.append("amt=" + this.amt + ",");
		buffer.append("bctypeid=" + this.bctypeid + ",");
		buffer.append("billid=" + this.billid + ",");
		buffer.append("billids=" + this.billids + ",");
		buffer.append("connect=" + this.connect + ",");
		buffer.append("ctrlLevel="
				+ ((this.ctrlLevel != null) ? (this.ctrlLevel.getCode()) : "") + ",");
		buffer.append("details.size=" + ((this.details != null) ? this.details.size() : 0) + ",");
		buffer.append("from=" + this.from + ",");
		buffer.append("fromctrlid=" + this.fromctrlid + ",");
		buffer.append("fromctrltype=" + this.fromctrltype + ",");
		buffer.append("to=" + this.to + ",");
		buffer.append("toctrlid=" + this.toctrlid + ",");
		buffer.append("toctrltype=" + this.toctrltype + ",");
		buffer.append("modify=" + this.modify + ",");
		buffer.append("vchtypeid=" + this.vchtypeid + ",");
		buffer.append("wfid=" + this.wfid);

		return "[VoucherDTO][" + buffer.toString() + "]";
	}

	public int getCtrlback() {
		return this.ctrlback;
	}
	

	public void setCtrlback(int ctrlback) {
		this.ctrlback = ctrlback;
	}
	
	/**
	 * Only the exact value 1 means the control must be sent back; every other value, including 0,
	 * means no.
	 */
	public boolean ctrlIsNeedBack() {
		if (this.ctrlback == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	public Object clone() {
		try {
			
			// Only details is rebuilt below. Other reference fields, such as ctrlRules,
			// accountnode and ctrlLevel, stay as super.clone copied them.
			VoucherDTO cloned = (VoucherDTO)super.clone();
			
			// A non-null details list gets a new list with cloned entries. A null list stays null
			// in both objects.
			if (this.details != null) {
				List	newDetails = new ArrayList();
				// Each detail's clone rebuilds its own details in the same way, so the whole tree
				// under a non-null list is copied.
				for (int i=0;i<this.details.size();i++) {
					VoucherDTO detail = (VoucherDTO)this.details.get(i);
					newDetails.add(detail.clone());
				}
				cloned.setDetails(newDetails);
			}
			
			return cloned;
			
		} catch (CloneNotSupportedException e) {
			// The checked exception is rethrown as an unchecked AppRuntimeException so callers
			// need not handle it.
			throw new AppRuntimeException("克隆凭证出错");
		}
	}
	
	/**
	 * Reports whether the parent and its details mix source and target sides. A source-only parent
	 * with any target detail, or a target-only parent with any source detail, is mixed. Otherwise,
	 * a mix needs one source-only detail and one target-only detail. Null or empty details give
	 * false.
	 */
	public boolean checkMix() {
		
		if (this.details == null || this.details.isEmpty()) {
			return false;
		} else {
			if (this.from) {
				if (!this.to) {
					for (int i=0;i<details.size();i++) {
						VoucherDTO sub = (VoucherDTO)details.get(i);
						if (sub.to) {
							return true;
						}
					}
				} 
			}
			
			if (!this.from) {
				if (this.to) {
					for (int i=0;i<details.size();i++) {
						VoucherDTO sub = (VoucherDTO)details.get(i);
						if (sub.from) {
							return true;
						}
					}
				} 
			}
			
			// Details flagged as both or neither are ignored here. For example, details
			// [from-only, to-only] give true, while [from+to, from-only] give false.
			boolean includeFrom = false;
			boolean includeTo = false;
			for (int i=0;i<details.size();i++) {
				VoucherDTO sub = (VoucherDTO)details.get(i);
				if (sub.from && !sub.to) {
					includeFrom = true;
				}
				if (!sub.from && sub.to) {
					includeTo = true;
				}
				
				if (includeFrom && includeTo) {
					return true;
				}
				
			}
		}
		
		return false;
		
	}
	
	/**
	 * Prepares for the next bill type in a chain. The key gets "_" and the new type appended, so
	 * "105" with 23 becomes "105_23", and calling again with 24 gives "105_23_24". billid is set
	 * to 0 directly rather than through setBillid, and that setter would not rebuild the key for 0
	 * anyway, so the suffixed key is kept.
	 */
	public void initMutilStep(int bcTypeId) {
		this.bctypeid = bcTypeId;
		this.modify = false;
		this.billids = new StringBuilder(String.valueOf(this.billids)).append("_").append(bcTypeId).toString();
		this.billid = 0;
		this.nextBcTypeId = 0;
		// The old target control becomes the source: setFromctrlid turns from on when the id is
		// positive. setToctrlid(0) still leaves to true.
		if (this.to) {
			this.setFromctrlid(this.toctrlid);
			this.setFromctrltype(this.toctrltype);
			this.setToctrlid(0);
			this.setToctrltype(0);
		}
		
		if (this.details != null && !this.details.isEmpty()) {
			for (int i=0;i<details.size();i++) {
				VoucherDTO sub = (VoucherDTO)this.details.get(i);
				sub.initMutilStep(bcTypeId);
			}
		}
	}

	public int getNextBcTypeId() {
		return nextBcTypeId;
	}

	public void setNextBcTypeId(int nextBcTypeId) {
		this.nextBcTypeId = nextBcTypeId;
	}

	public int getGlauditor() {
		return glauditor;
	}

	public void setGlauditor(int glauditor) {
		this.glauditor = glauditor;
	}

	public String getGlaudittime() {
		return glaudittime;
	}

	public void setGlaudittime(String glaudittime) {
		this.glaudittime = glaudittime;
	}

	public int getGlcreater() {
		return glcreater;
	}

	public void setGlcreater(int glcreater) {
		this.glcreater = glcreater;
	}

	public String getGlcreatetime() {
		return glcreatetime;
	}

	public void setGlcreatetime(String glcreatetime) {
		this.glcreatetime = glcreatetime;
	}

	public String getAuditOpinion() {
		return auditOpinion;
	}

	public void setAuditOpinion(String auditOpinion) {
		this.auditOpinion = auditOpinion;
	}

	public Set getCtrlRules() {
		return ctrlRules;
	}

	public void setCtrlRules(Set ctrlRules) {
		this.ctrlRules = ctrlRules;
	}
	
	/**
	 * True only when the first source record, with the parent preferred, also has a positive
	 * fromctrlid. A from flag set through setFrom without an id therefore does not count.
	 */
	public boolean hasSource() {
		VoucherDTO objFrom = findFirstObject(true);
		return (objFrom!=null && objFrom.getFromctrlid()>0);
	}
}
