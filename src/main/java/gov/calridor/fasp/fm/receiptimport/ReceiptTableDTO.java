/*
 * Describes one registered receipt type: its data table and dictionary table names, data source
 * type code, separators, import type, filter, and a set of index, account and voucher fields.
 * ReceiptImportDataBO reads the dictionary table name so it can check that table's columns on
 * import. ReceiptTableBO uses the table names and the data source type code as guards before
 * updating or deleting a registration. getClone gives a copy that callers must check for null.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.framework.dto.CommonDTO;

/**
 * 原始数据表信息DTO
 */
public class ReceiptTableDTO extends CommonDTO {
	private static final long serialVersionUID = -7818314144983728100L;

	/**
	 * Values for importtype. A new instance starts at IMPORTTYPE_FROM_OTHER, which is 3, until
	 * setImporttype is called.
	 */
	public static int IMPORTTYPE_FROM_NET_PATH = 1;
	public static int IMPORTTYPE_FROM_EXCHANGE_API = 2;
	public static int IMPORTTYPE_FROM_OTHER = 3;

	/**
	 * Table type codes 1 and 2; no field in this class stores them.
	 */
	public static int TABLETYPE_OUTER = 1;
	public static int TABLETYPE_INNER = 2;

	/**
	 * Codes for attribute1, kept as two-digit strings such as "01". Comparisons therefore have to
	 * use string equality, not numeric values.
	 */
	public static String ATTRIBUTE1_FILE = "01";
	public static String ATTRIBUTE1_NOTAX = "02";
	public static String ATTRIBUTE1_PAYBILL = "03";

	// ID标识
	private Integer id;

	// 数据来源类型码
	private String datatablecode;

	// 结算分户规范
	private String codespec;

	// 原始数据表名
	private String tablecode;

	// 字典表名
	private String tablecodeinner;

	// 数据分割符(名称)
	private String separatorname;

	// 数据分割符(文件)
	private String separatorfile;

	private Integer indextablecode;

	private Integer indexperiod;

	private Integer indexdepart;

	private Integer indexdate;

	private Integer iskeepaccount;

	private FmAccountSystemTypeDTO fmaccountsystemtype;

	private Integer isneeddispose;

	//凭证归集方案编码
	private String vchtypeid;

	private String valuefields;

	private Integer acctid;

	// 凭证属性
	private Integer vchattr;

	// 回单导入类型
	private int importtype = IMPORTTYPE_FROM_OTHER;

	// 回单类型属性
	private String attribute1;

	// 数据来源：过滤器
	private String filter;

	public String getAttribute1() {
		return attribute1;
	}

	public void setAttribute1(String attribute1) {
		this.attribute1 = attribute1;
	}

	public int getImporttype() {
		return importtype;
	}

	public void setImporttype(int importtype) {
		this.importtype = importtype;
	}

	public Integer getVchattr() {
		return vchattr;
	}

	public void setVchattr(Integer vchattr) {
		this.vchattr = vchattr;
	}

	public Integer getIsneeddispose() {
		return isneeddispose;
	}

	public void setIsneeddispose(Integer isneeddispose) {
		this.isneeddispose = isneeddispose;
	}

	public FmAccountSystemTypeDTO getFmaccountsystemtype() {
		return fmaccountsystemtype;
	}

	public void setFmaccountsystemtype(FmAccountSystemTypeDTO fmaccountsystemtype) {
		this.fmaccountsystemtype = fmaccountsystemtype;
	}

	public String getCodespec() {
		return codespec;
	}

	public void setCodespec(String codespec) {
		this.codespec = codespec;
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTablecode() {
		return this.tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public String getDatatablecode() {
		return datatablecode;
	}

	/**
	 * This code keys the receipt file lookup that stops ReceiptTableBO from updating a
	 * registration already used by imported files.
	 */
	public void setDatatablecode(String datatablecode) {
		this.datatablecode = datatablecode;
	}

	public Integer getIndexdate() {
		return indexdate;
	}

	public void setIndexdate(Integer indexdate) {
		this.indexdate = indexdate;
	}

	public Integer getIndexdepart() {
		return indexdepart;
	}

	public void setIndexdepart(Integer indexdepart) {
		this.indexdepart = indexdepart;
	}

	public Integer getIndexperiod() {
		return indexperiod;
	}

	public void setIndexperiod(Integer indexperiod) {
		this.indexperiod = indexperiod;
	}

	public Integer getIndextablecode() {
		return indextablecode;
	}

	public void setIndextablecode(Integer indextablecode) {
		this.indextablecode = indextablecode;
	}

	public String getSeparatorfile() {
		return separatorfile;
	}

	public void setSeparatorfile(String separatorfile) {
		this.separatorfile = separatorfile;
	}

	public String getSeparatorname() {
		return this.separatorname;
	}

	public void setSeparatorname(String separatorname) {
		this.separatorname = separatorname;
	}

	public String getTablecodeinner() {
		return tablecodeinner;
	}

	/**
	 * The dictionary table named here is checked against its physical columns on every import. It
	 * must also hold no records before the registration can be deleted.
	 */
	public void setTablecodeinner(String tablecodeinner) {
		this.tablecodeinner = tablecodeinner;
	}

	public String getValuefields() {
		return this.valuefields;
	}

	public void setValuefields(String valuefields) {
		this.valuefields = valuefields;
	}

	public String getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(String vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	public Integer getAcctid() {
		return acctid;
	}

	public void setAcctid(Integer acctid) {
		this.acctid = acctid;
	}

	public Integer getIskeepaccount() {
		return iskeepaccount;
	}

	public void setIskeepaccount(Integer iskeepaccount) {
		this.iskeepaccount = iskeepaccount;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * 克隆一个回单类型的DTO，返回结果
	 */
	public ReceiptTableDTO getClone() {
		ReceiptTableDTO receiptTable = null;
		try {
			// If cloning is not supported, the exception's stack trace is printed and null is
			// returned, so callers must check the result before using it.
			receiptTable = (ReceiptTableDTO) this.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return receiptTable;
	}
}
