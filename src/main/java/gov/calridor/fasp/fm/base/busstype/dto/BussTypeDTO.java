/*
 * Holds one business document type record as a CommonDTO bean, which BussTypeDAO loads and stores
 * under the HQL name BussTypeDTO. BussTypeBO reads only its id: before create it checks for an
 * existing row, and before delete it checks for feedback records that use it. The other fields
 * hold table codes, separators, column indexes, account, voucher and filter settings, and an
 * import type. Static fields give named values for the import type, the table type and attribute1.
 */
package gov.calridor.fasp.fm.base.busstype.dto;

import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.framework.dto.CommonDTO;

public class BussTypeDTO extends CommonDTO {
	private static final long serialVersionUID = -7818314144983728100L;
	/**
	 * These are the named import-type values 1, 2 and 3. Because importtype is a primitive int, it
	 * can never be null.
	 */
	public static int IMPORTTYPE_FROM_NET_PATH = 1;
	
	public static  int IMPORTTYPE_FROM_EXCHANGE_API = 2;
	public static  int IMPORTTYPE_FROM_OTHER = 3;
	/**
	 * These are the named table-type values; no field in this class is checked against them.
	 */
	public static int TABLETYPE_OUTER = 1;
	public static int TABLETYPE_INNER = 2;
	/**
	 * These are two-digit string codes named for attribute1; setAttribute1 accepts any string and
	 * does not compare it with them.
	 */
	public static String ATTRIBUTE1_FILE="01";
	public static String ATTRIBUTE1_NOTAX="02";
	
	public static String ATTRIBUTE1_PAYBILL="03";
    /**
     * The id is boxed, so it may be null. BussTypeBO passes it where an int is expected, and a
     * null there throws NullPointerException.
     */
    private Integer id;
	private String datatablecode;
	private String codespec;
	private String tablecode;
	private String tablecodeinner;
	private String separatorname;
	private String separatorfile;

	/**
	 * The index fields are Integer, so an unset value stays null rather than 0.
	 */
	private Integer indextablecode;
	private Integer indexperiod;
	private Integer indexdepart;
	private Integer indexdate;
	private Integer iskeepaccount;
	private FmAccountSystemTypeDTO fmaccountsystemtype;
	private Integer isneeddispose;// 0 or 1
	private String vchtypeid;
	private String valuefields;
	private Integer acctid;
	private Integer vchattr;
	/**
	 * A new instance starts at 3, because the field initializer runs when the object is built.
	 */
	private int importtype=IMPORTTYPE_FROM_OTHER;// one of the IMPORTTYPE_* values
	private String attribute1;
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
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public String getDatatablecode() {
		return datatablecode;
	}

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
		return separatorname;
	}

	public void setSeparatorname(String separatorname) {
		this.separatorname = separatorname;
	}

	public String getTablecodeinner() {
		return tablecodeinner;
	}

	public void setTablecodeinner(String tablecodeinner) {
		this.tablecodeinner = tablecodeinner;
	}

	public String getValuefields() {
		return valuefields;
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

	/**
	 * The filter is stored as given; nothing in this class parses or checks the text.
	 */
	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * Returns the result of the inherited clone(). If that throws CloneNotSupportedException, the
	 * stack trace is printed and null is returned, so callers must handle null.
	 */
	public ReceiptTableDTO getClone()
	{
		ReceiptTableDTO receiptTable = null;
		try
		{
			receiptTable = (ReceiptTableDTO) clone();
		} catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return receiptTable;
	}
}
