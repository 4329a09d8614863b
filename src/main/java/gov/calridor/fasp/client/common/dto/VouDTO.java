/*
 * Maps database rows and voucher state to and from a flat form: `getListByRs` walks a JDBC result
 * set and turns each row into a new `VouDTO` through `getDtoByRs`. `toHashMap` then copies the
 * DTO's inherited and own fields into a caller-supplied map under fixed lowercase keys. Most
 * values in that map are strings, but some are not. The two directions are not symmetric: the map
 * gets many keys (account, supplier, month and more) that no result-set read sets, and several
 * fields declared here, such as the bank names and `originalbal`, appear in neither path.
 */
package gov.calridor.fasp.client.common.dto;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adds columns and display fields to the inherited voucher data; every field here starts at the
 * Java default (0, null) except the four `BigDecimal` balances that are set to zero below.
 */
public class VouDTO extends VoucherDTO {

	/**
	 * A fixed serialization id keeps streams written by one build readable by another; changing it
	 * makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 5808545745614996912L;
	/**
	 * Filled from the "bdgrem" column in `getDtoByRs`, but never written to the map by
	 * `toHashMap`.
	 */
	private String bdgrem;
	private int creater;
	
	/**
	 * Uses no state of this instance, so it can be called on any `VouDTO`. It consumes the cursor
	 * from its current position to the end, and a result set with no remaining rows gives an empty
	 * list rather than null.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		// Each `next()` moves to the following row; after the loop the result set sits past its
		// last row, so a second call on the same result set returns an empty list.
		while (rs.next()) {
			// A fresh object per row is required because the list stores references; refilling one
			// shared instance would leave every entry holding the last row's values.
			VouDTO dto = new VouDTO();
			getDtoByRs(dto, rs);
			list.add(dto);
		}
		return list;
	}

	// Fills the given DTO from the current row of the result set
	public void getDtoByRs(VouDTO dto, ResultSet rs)throws SQLException{

		// Every column read here must exist in the query's select list, or the driver throws
		// `SQLException` and the DTO is left partly filled. `getInt` turns SQL NULL into 0 and
		// `getString` turns it into null, so a NULL number cannot be told apart from a stored zero
		// afterwards.
		dto.setBdgrem(rs.getString("bdgrem"));
		dto.setCreater(rs.getInt("creater"));
		
		dto.setRealcreater(rs.getInt("realcreater"));
		
		dto.setWfstatus(rs.getString("wfstatus"));
		
		dto.setBillstatus(rs.getInt("billstatus"));
		dto.setWfid(rs.getInt("wfid"));
		dto.setVersion(rs.getInt("version"));
		// `getBigDecimal` returns null for SQL NULL, which replaces the zero that `startamt`
		// starts with; code reading `getStartamt()` after a load must allow for null.
		dto.setStartamt(rs.getBigDecimal("startamt"));
		dto.setCreatetime(rs.getString("createtime"));
		dto.setAcctsystype(rs.getInt("acctsystype"));
		dto.setBdgagency(rs.getInt("bdgagency"));
		dto.setBdgallow(rs.getInt("bdgallow"));
		dto.setBdgdocno(rs.getInt("bdgdocno"));
		dto.setBdglevel(rs.getInt("bdglevel"));
		dto.setBdgmanagedivision(rs.getInt("bdgmanagedivision"));
		dto.setBdgversion(rs.getInt("bdgversion"));
		dto.setBdgyear(rs.getInt("bdgyear"));
		dto.setBillcode(rs.getString("billcode"));
		dto.setCurrency(rs.getInt("currency"));
		dto.setDepartmentdivision(rs.getInt("departmentdivision"));
		dto.setElement01(rs.getInt("element01"));
		dto.setElement02(rs.getInt("element02"));
		dto.setElement03(rs.getInt("element03"));
		dto.setElement04(rs.getInt("element04"));
		dto.setElement05(rs.getInt("element05"));
		dto.setElement06(rs.getInt("element06"));
		dto.setElement07(rs.getInt("element07"));
		dto.setElement08(rs.getInt("element08"));
		dto.setElement09(rs.getInt("element09"));
		dto.setElement10(rs.getInt("element10"));
		dto.setElement11(rs.getInt("element11"));
		dto.setElement12(rs.getInt("element12"));
		dto.setElement13(rs.getInt("element13"));
		dto.setElement14(rs.getInt("element14"));
		dto.setElement15(rs.getInt("element15"));
		dto.setElement16(rs.getInt("element16"));
		dto.setElement17(rs.getInt("element17"));
		dto.setElement18(rs.getInt("element18"));
		dto.setElement19(rs.getInt("element19"));
		dto.setElement20(rs.getInt("element20"));
		dto.setExecutemethod(rs.getInt("executemethod"));
		dto.setExpeconormic(rs.getInt("expeconormic"));
		dto.setExpfunc(rs.getInt("expfunc"));
		dto.setFundsource(rs.getInt("fundsource"));
		dto.setFundtype(rs.getInt("fundtype"));
		dto.setIncome(rs.getInt("income"));
		dto.setIncomeexpmanage(rs.getInt("incomeexpmanage"));
		dto.setIndexlevel(rs.getInt("indexlevel"));
		dto.setPaytype(rs.getInt("paytype"));
		dto.setProgram(rs.getInt("program"));
		dto.setProgramtype(rs.getInt("programtype"));
		dto.setText1(rs.getString("text1"));
		dto.setText2(rs.getString("text2"));
		dto.setText3(rs.getString("text3"));
		dto.setText4(rs.getString("text4"));
		dto.setText5(rs.getString("text5"));
		dto.setText6(rs.getString("text6"));
		dto.setText7(rs.getString("text7"));
		dto.setText8(rs.getString("text8"));
		dto.setText9(rs.getString("text9"));
		dto.setText10(rs.getString("text10"));
		dto.setAcctsystype(rs.getInt("acctsystype"));
		// As with `startamt`, a NULL "amt" column leaves the amount null rather than zero.
		dto.setAmt(rs.getBigDecimal("amt"));
		dto.setBctypeid(rs.getInt("bctypeid"));
		// `billid` and the control ids and types that follow are also loaded by `getDtoByRs`, so
		// they round-trip into the map as strings; unset rows show "0".
		dto.setBillid(rs.getInt("billid"));
		dto.setFromctrlid(rs.getInt("fromctrlid"));
		dto.setFromctrltype(rs.getInt("fromctrltype"));
		dto.setToctrlid(rs.getInt("toctrlid"));
		dto.setToctrltype(rs.getInt("toctrltype"));
		dto.setVchtypeid(rs.getInt("vchtypeid"));
		dto.setElement21(rs.getInt("element21"));
		dto.setElement22(rs.getInt("element22"));
		dto.setElement23(rs.getInt("element23"));
		dto.setElement24(rs.getInt("element24"));
		dto.setElement25(rs.getInt("element25"));
		dto.setElement26(rs.getInt("element26"));
		dto.setElement27(rs.getInt("element27"));
		dto.setElement28(rs.getInt("element28"));
		dto.setElement29(rs.getInt("element29"));
		dto.setElement30(rs.getInt("element30"));
		dto.setText11(rs.getString("text11"));
		dto.setText12(rs.getString("text12"));
		dto.setText13(rs.getString("text13"));
		dto.setText14(rs.getString("text14"));
		dto.setText15(rs.getString("text15"));
		dto.setText16(rs.getString("text16"));
		dto.setText17(rs.getString("text17"));
		dto.setText18(rs.getString("text18"));
		dto.setText19(rs.getString("text19"));
		dto.setText20(rs.getString("text20"));
	}

	/**
	 * Writes into the map it is given rather than building a new one. Keys already present are
	 * overwritten and any other entries are kept. Because `HashMap` accepts null values, a null
	 * string field becomes a key mapped to null instead of being left out.
	 */
	public void toHashMap(HashMap map) {
		
		// Each int goes in as its decimal string, so a field holding 15 becomes "15" and an unset
		// field becomes "0", never an absent key.
		map.put("account", Integer.toString(getAccount()));
		map.put("acctsystype", Integer.toString(getAcctsystype()));
		map.put("admcharge", Integer.toString(getAdmcharge()));
		map.put("agentbank", Integer.toString(getAgentbank()));
		map.put("bdgagency", Integer.toString(getBdgagency()));
		map.put("bdgallow", Integer.toString(getBdgallow()));
		// String fields go in as they are, so a billcode that was never set appears as a null
		// value under "billcode".
		map.put("billcode", getBillcode());
		map.put("bdgdocno", Integer.toString(getBdgdocno()));
		map.put("bdglevel", Integer.toString(getBdglevel()));
		map.put("bdgmanagedivision", Integer
				.toString(getBdgmanagedivision()));
		map.put("bdgversion", Integer.toString(getBdgversion()));
		map.put("bdgyear", Integer.toString(getBdgyear()));
		map.put("businesstype", Integer.toString(getBusinesstype()));
		map.put("charginginstitution", Integer
				.toString(getCharginginstitution()));
		map.put("currency", Integer.toString(getCurrency()));
		map.put("departmentdivision", Integer
				.toString(getDepartmentdivision()));
		map.put("element01", Integer.toString(getElement01()));
		map.put("element02", Integer.toString(getElement02()));
		map.put("element03", Integer.toString(getElement03()));
		map.put("element04", Integer.toString(getElement04()));
		map.put("element05", Integer.toString(getElement05()));
		map.put("element06", Integer.toString(getElement06()));
		map.put("element07", Integer.toString(getElement07()));
		map.put("element08", Integer.toString(getElement08()));
		map.put("element09", Integer.toString(getElement09()));
		map.put("element10", Integer.toString(getElement10()));
		map.put("element11", Integer.toString(getElement11()));
		map.put("element12", Integer.toString(getElement12()));
		map.put("element13", Integer.toString(getElement13()));
		map.put("element14", Integer.toString(getElement14()));
		map.put("element15", Integer.toString(getElement15()));
		map.put("element16", Integer.toString(getElement16()));
		map.put("element17", Integer.toString(getElement17()));
		map.put("element18", Integer.toString(getElement18()));
		map.put("element19", Integer.toString(getElement19()));
		map.put("element20", Integer.toString(getElement20()));
		map.put("executemethod", Integer.toString(getExecutemethod()));
		map.put("expeconormic", Integer.toString(getExpeconormic()));
		map.put("expfunc", Integer.toString(getExpfunc()));
		map.put("fundsource", Integer.toString(getFundsource()));
		map.put("fundtype", Integer.toString(getFundtype()));
		map.put("gatheringbankaccount", Integer
				.toString(getGatheringbankaccount()));
		map.put("income", Integer.toString(getIncome()));
		map.put("incomeexpmanage", Integer.toString(getIncomeexpmanage()));
		map.put("indexlevel", Integer.toString(getIndexlevel()));
		map.put("mainbody", Integer.toString(getMainbody()));
		map.put("managementtype", Integer.toString(getManagementtype()));
		map.put("month", Integer.toString(getMonth()));
		map.put("paymentbankaccount", Integer
				.toString(getPaymentbankaccount()));
		map.put("paytype", Integer.toString(getPaytype()));
		map.put("program", Integer.toString(getProgram()));
		map.put("programtype", Integer.toString(getProgramtype()));
		map.put("proporlevel", Integer.toString(getProporlevel()));
		map.put("settlemode", Integer.toString(getSettlemode()));
		map.put("supplier", Integer.toString(getSupplier()));
		map.put("userid", Integer.toString(getUserid()));
		map.put("text1", getText1());
		map.put("text2", getText2());
		map.put("text3", getText3());
		map.put("text4", getText4());
		map.put("text5", getText5());
		map.put("text6", getText6());
		map.put("text7", getText7());
		map.put("text8", getText8());
		map.put("text9", getText9());
		map.put("text10", getText10()); 
		map.put("billid",Integer.toString(getBillid()));
		
		map.put("vchtypeid", Integer.toString(getVchtypeid()));
		map.put("accountnode", getAccountnode());
		map.put("bctypeid", Integer.toString(getBctypeid()));
		map.put("fromctrlid", Integer.toString(getFromctrlid()));
		map.put("toctrlid", Integer.toString(getToctrlid()));
		map.put("fromctrltype", Integer.toString(getFromctrltype()));
		map.put("toctrltype", Integer.toString(getToctrltype()));
		
		// `new Boolean(...).toString()` yields exactly "true" or "false" for these flags.
		map.put("from", new Boolean(isFrom()).toString());
		map.put("to", new Boolean(isTo()).toString());
		map.put("details", getDetails());
		map.put("digest", getDigest());
		map.put("modify", new Boolean(isModify()).toString());
		map.put("ctrlLevel", getCtrlLevel());
		map.put("wfid", Integer.toString(getWfid()));
		map.put("billids", getBillids());
		map.put("acctdate", getAcctdate());
		map.put("lastopertype", Integer.toString(getLastopertype()));
		map.put("opertype", Integer.toString(getOpertype()));
		map.put("operenabled", new Boolean(isOperenabled()).toString());
		// The amount is stored as its getter returns it, without conversion to a string.
		map.put("amt", getAmt());
		map.put("creater", Integer.toString(getCreater()));
		// `curbal` and `endbal` are put as `BigDecimal` objects, not strings, and read straight
		// from the fields. A consumer that casts every map value to `String` fails on these keys
		// and on "startamt".
		map.put("curbal", curbal);
		map.put("endbal", endbal);
		map.put("realcreater", Integer.toString(getRealcreater()));
		map.put("wfstatus", getWfstatus());
		map.put("billstatus", Integer.toString(getBillstatus()));
		map.put("version", Integer.toString(getVersion()));
		map.put("startamt", getStartamt());
		map.put("createtime", getCreatetime());
		// The `tableName` value is passed through untouched, so it is null unless a caller or
		// subclass set it.
		map.put("tableName", getTableName());
		// 审计意见字段
		map.put("auditinfo", auditinfo);
		
		// `gptag` and `contag` are read from the private fields directly; both give "0" when never
		// set, because nothing in the result-set path fills them.
		map.put("gptag", Integer.toString(gptag));
		map.put("contag", Integer.toString(contag));
		map.put("element21", Integer.toString(getElement21()));
		map.put("element22", Integer.toString(getElement22()));
		map.put("element23", Integer.toString(getElement23()));
		map.put("element24", Integer.toString(getElement24()));
		map.put("element25", Integer.toString(getElement25()));
		map.put("element26", Integer.toString(getElement26()));
		map.put("element27", Integer.toString(getElement27()));
		map.put("element28", Integer.toString(getElement28()));
		map.put("element29", Integer.toString(getElement29()));
		map.put("element30", Integer.toString(getElement30()));
		// The text11 to text20 block mirrors what `getDtoByRs` loads, so these ten keys carry the
		// row's values or null.
		map.put("text11", getText11());
		map.put("text12", getText12());
		map.put("text13", getText13());
		map.put("text14", getText14());
		map.put("text15", getText15());
		map.put("text16", getText16());
		map.put("text17", getText17());
		map.put("text18", getText18());
		map.put("text19", getText19());
		map.put("text20", getText20());

	}

	public String getAuditinfo() {
		return auditinfo;
	}

	public void setAuditinfo(String auditinfo) {
		this.auditinfo = auditinfo;
	}

	public BigDecimal getBankacctbal() {
		return bankacctbal;
	}

	public void setBankacctbal(BigDecimal bankacctbal) {
		this.bankacctbal = bankacctbal;
	}

	/**
	 * `new BigDecimal(0.00)` builds an exact zero with scale 0, so until replaced `toHashMap` puts
	 * a zero balance under "curbal" rather than null.
	 */
	private BigDecimal curbal = new BigDecimal(0.00);

	private BigDecimal endbal = new BigDecimal(0.00);

	/**
	 * Starts at zero like the other balances but is not written by `toHashMap` and not loaded from
	 * a row; only its setter changes it.
	 */
	private BigDecimal originalbal = new BigDecimal(0.00);

	/**
	 * Loaded from the "realcreater" column and mapped under its own key, separate from `creater`.
	 */
	private int realcreater;

	/**
	 * Kept as a string both in the row read and in the map, unlike the numeric `billstatus`.
	 */
	private String wfstatus;

	private int billstatus;

	private int version;

	/**
	 * Defaults to zero, but `getDtoByRs` always overwrites it, with null when the column is NULL.
	 */
	private BigDecimal startamt = new BigDecimal(0.00);

	

	/**
	 * Read as a string and passed to the map unchanged; no parsing or formatting is applied.
	 */
	private String createtime;

	private String auditinfo;

	/**
	 * Protected so subclasses can assign it directly; it is the source of the "tableName" map
	 * entry.
	 */
	protected String tableName;

	public String getBdgrem() {
		return bdgrem;
	}

	public void setBdgrem(String text) {
		this.bdgrem = text;
	}

	public int getBillstatus() {
		return billstatus;
	}

	public void setBillstatus(int billstatus) {
		this.billstatus = billstatus;
	}

	// 主键
	protected int mainid;

	/**
	 * Included in the map as a string but absent from the result-set mapping, so a loaded DTO
	 * keeps 0 until `setGptag` is called.
	 */
	private int gptag; // 工资代发标识

	private int contag; // 政府采购标识

	// 收方账号名称
	private String gatheringbankacctname;

	// 收方账号代码
	private String gatheringbankacctcode;

	// 收方行名称
	private String gatheringbankname;

	// 付方账号名称
	private String paymentbankacctname;

	// 付方账号代码
	private String paymentbankacctcode;

	// 付方行名称
	private String paymentbankname;

	// 收方行所在省份
	private String gatheringbankprovince;

	// 收方行代码所在市
	private String gatheringbankcity;

	// 付方行所在省份
	private String paymentbankprovince;

	// 付方行所在市
	private String paymentbankcity;

	// 清算中心账户名称
	private String clearbankacctname;

	// 清算中心行代码
	private String clearbankacctcode;

	// 清算中心行名称
	private String clearbankname;

	/**
	 * A `long` that neither `getDtoByRs` nor `toHashMap` touches; it changes only through its
	 * accessor pair.
	 */
	private long lastupdatetime;

	// 打印标志
	private int printtag;

	// 打印时间
	private String printtime;

	// 记账人
	private int poster;

	// 记账时间
	private String posttime;

	public String getClearbankacctcode() {
		return clearbankacctcode;
	}

	public void setClearbankacctcode(String clearbankacctcode) {
		this.clearbankacctcode = clearbankacctcode;
	}

	public String getClearbankacctname() {
		return clearbankacctname;
	}

	public void setClearbankacctname(String clearbankacctname) {
		this.clearbankacctname = clearbankacctname;
	}

	public String getClearbankname() {
		return clearbankname;
	}

	public void setClearbankname(String clearbankname) {
		this.clearbankname = clearbankname;
	}

	public int getContag() {
		return contag;
	}

	public void setContag(int contag) {
		this.contag = contag;
	}

	public int getCreater() {
		return creater;
	}

	public void setCreater(int creater) {
		this.creater = creater;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public BigDecimal getCurbal() {
		return curbal;
	}

	public void setCurbal(BigDecimal curbal) {
		this.curbal = curbal;
	}

	public BigDecimal getEndbal() {
		return endbal;
	}

	public void setEndbal(BigDecimal endbal) {
		this.endbal = endbal;
	}

	public String getGatheringbankacctcode() {
		return gatheringbankacctcode;
	}

	public void setGatheringbankacctcode(String gatheringbankacctcode) {
		this.gatheringbankacctcode = gatheringbankacctcode;
	}

	public String getGatheringbankacctname() {
		return gatheringbankacctname;
	}

	public void setGatheringbankacctname(String gatheringbankacctname) {
		this.gatheringbankacctname = gatheringbankacctname;
	}

	public String getGatheringbankcity() {
		return gatheringbankcity;
	}

	public void setGatheringbankcity(String gatheringbankcity) {
		this.gatheringbankcity = gatheringbankcity;
	}

	public String getGatheringbankname() {
		return gatheringbankname;
	}

	public void setGatheringbankname(String gatheringbankname) {
		this.gatheringbankname = gatheringbankname;
	}

	public String getGatheringbankprovince() {
		return gatheringbankprovince;
	}

	public void setGatheringbankprovince(String gatheringbankprovince) {
		this.gatheringbankprovince = gatheringbankprovince;
	}

	public int getGptag() {
		return gptag;
	}

	public void setGptag(int gptag) {
		this.gptag = gptag;
	}

	public long getLastupdatetime() {
		return lastupdatetime;
	}

	public void setLastupdatetime(long lastupdatetime) {
		this.lastupdatetime = lastupdatetime;
	}

	public int getMainid() {
		return mainid;
	}

	public void setMainid(int mainid) {
		this.mainid = mainid;
	}

	public String getPaymentbankacctcode() {
		return paymentbankacctcode;
	}

	public void setPaymentbankacctcode(String paymentbankacctcode) {
		this.paymentbankacctcode = paymentbankacctcode;
	}

	public String getPaymentbankacctname() {
		return paymentbankacctname;
	}

	public void setPaymentbankacctname(String paymentbankacctname) {
		this.paymentbankacctname = paymentbankacctname;
	}

	public String getPaymentbankcity() {
		return paymentbankcity;
	}

	public void setPaymentbankcity(String paymentbankcity) {
		this.paymentbankcity = paymentbankcity;
	}

	public String getPaymentbankname() {
		return paymentbankname;
	}

	public void setPaymentbankname(String paymentbankname) {
		this.paymentbankname = paymentbankname;
	}

	public String getPaymentbankprovince() {
		return paymentbankprovince;
	}

	public void setPaymentbankprovince(String paymentbankprovince) {
		this.paymentbankprovince = paymentbankprovince;
	}

	public int getPoster() {
		return poster;
	}

	public void setPoster(int poster) {
		this.poster = poster;
	}

	public String getPosttime() {
		return posttime;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public int getPrinttag() {
		return printtag;
	}

	public void setPrinttag(int printtag) {
		this.printtag = printtag;
	}

	public String getPrinttime() {
		return printtime;
	}

	public void setPrinttime(String printtime) {
		this.printtime = printtime;
	}

	public int getRealcreater() {
		return realcreater;
	}

	public void setRealcreater(int realcreater) {
		this.realcreater = realcreater;
	}

	public BigDecimal getStartamt() {
		return startamt;
	}

	public void setStartamt(BigDecimal startamt) {
		this.startamt = startamt;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getWfstatus() {
		return wfstatus;
	}

	public void setWfstatus(String wfstatus) {
		this.wfstatus = wfstatus;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * `ctrlid` is separate from the `fromctrlid` and `toctrlid` values used in both conversions
	 * and is carried only through these accessors.
	 */
	public int getCtrlid() {
		return ctrlid;
	}
	public void setCtrlid(int ctrlid) {
		this.ctrlid = ctrlid;
	}
	private int ctrlid;
	
	
	
	/**
	 * A boxed `Integer`, so unlike the int fields it starts as null and callers unboxing it must
	 * check for null first.
	 */
	public Integer getRandomflag() {
		return randomflag;
	}

	public void setRandomflag(Integer randomflag) {
		this.randomflag = randomflag;
	}

	private Integer randomflag;

	/**
	 * Unlike `curbal`, `endbal`, `originalbal` and `startamt`, this balance has no initializer and
	 * is null until `setBankacctbal` is called; it is also absent from the map.
	 */
	private BigDecimal bankacctbal;

	public BigDecimal getOriginalbal() {
		return originalbal;
	}

	public void setOriginalbal(BigDecimal originalbal) {
		this.originalbal = originalbal;
	}
}
