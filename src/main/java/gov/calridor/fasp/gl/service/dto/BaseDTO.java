/*
 * Holds the accounting element fields shared by ledger rows and handles them generically by
 * reflection over BaseDTO's own declared fields. Every non-static field declared in this class
 * counts as an element, and fields a subclass declares are never seen by these methods. getDtoByRs
 * maps result-set columns onto same-named fields, copyTo and equals walk all elements, and
 * getUpdateSQL turns the set elements into the assignment list of an UPDATE. Adding an instance
 * field here therefore changes column mapping, copying, equality and update text at once.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Base of the ledger rows (vouchers, records, control records): carries the accounting elements
 * shared by T_GLRECORD and the control tables. Element columns are read from a result set by
 * name, so a row only needs the columns its table has.
 */
public class BaseDTO extends CommonDTO {

	private static final long serialVersionUID = 1L;
	/**
	 * Each int element defaults to 0, which getUpdateSQL reads as not set.
	 */
	protected int account, acctsystype, currency, element01, element02, element03, element04, element05, element06, element07, element08, element09, element10, element11, element12, element13, element14, element15, element16, element17, element18, element19, element20, element21, element22, element23, element24, element25, element26, element27, element28, element29, element30, bdgagency, bdgversion, bdgyear, bdglevel, bdgallow, bdgdocno, bdgmanagedivision, expfunc, expeconormic, fundtype, fundsource, paytype, program, programtype, agentbank, clearbank, paymentbankaccount, businesstype, departmentdivision, settlemode, income, supplier, month, userid, prepaytag, sourcetag, payno;
	// the further element columns the voucher screens show
	protected int admcharge, charginginstitution, executemethod, gatheringbankaccount, incomeexpmanage, indexlevel, mainbody, managementtype, proporlevel;
	/**
	 * Text elements default to null and are likewise left out of the update text; getDtoByRs fills
	 * them through getString.
	 */
	protected String billcode, text1, text2, text3, text4, text5, text6, text7, text8, text9, text10, text11, text12, text13, text14, text15, text16, text17, text18, text19, text20;

	/**
	 * Sets every element field whose name matches a column of the current row.
	 */
	public void getDtoByRs(BaseDTO dto, ResultSet rs) throws SQLException {
		// Column labels are lower-cased and looked up as field names, and columns without a
		// matching field are skipped, so SELECT * rows of any ledger table can be read; a column
		// ELEMENT05 sets element05.
		ResultSetMetaData md = rs.getMetaData();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			Field f = field(md.getColumnLabel(i).toLowerCase());
			if (f == null) {
				continue;
			}
			try {
				// int fields use getInt, which yields 0 for SQL NULL; every other field uses
				// getString, which yields null. A column whose value the driver cannot read as an
				// int makes getInt throw.
				if (f.getType() == int.class) {
					// The caller here is BaseDTO itself, so reflection may write its protected
					// fields without setAccessible.
					f.setInt(dto, rs.getInt(i));
				} else {
					f.set(dto, rs.getString(i));
				}
			} catch (IllegalAccessException e) {
				// The access failure is rethrown as an SQLException carrying only the message.
				throw new SQLException(e.getMessage());
			}
		}
	}

	/**
	 * Copies every element field of this object onto target.
	 */
	public void copyTo(BaseDTO target) {
		try {
			// Only fields declared in BaseDTO are walked, so subclass fields such as ids are not
			// copied, while zero and null values do overwrite the target's.
			for (Field f : BaseDTO.class.getDeclaredFields()) {
				if (!isElement(f)) {
					continue;
				}
				f.set(target, f.get(this));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * "col=value" pairs of the element fields that are set (non-zero numbers, non-null texts),
	 * for an UPDATE of the ledger tables. Account and ledger set are never part of it.
	 */
	public String getUpdateSQL() {
		StringBuffer sb = new StringBuffer();
		try {
			for (Field f : BaseDTO.class.getDeclaredFields()) {
				String name = f.getName();
				Object v = isElement(f) ? f.get(this) : null;
				// A null text, a zero number, account and acctsystype are all skipped; if nothing
				// is left the result is an empty string. The pairs follow the reflection order of
				// declared fields, which the JVM does not fix.
				if (v == null || "account".equals(name) || "acctsystype".equals(name) || new Integer(0).equals(v)) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(name).append("=");
				// Strings are quoted with inner single quotes doubled, so element03 = 7 and text2
				// = it's give element03=7,text2='it''s'; numbers are written bare.
				sb.append(v instanceof String ? "'" + ((String) v).replaceAll("'", "''") + "'" : v.toString());
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * Equal when the other object is a BaseDTO with the same element values.
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Any BaseDTO subclass passes this check, and only fields declared here are compared, so
		// two objects differing only in subclass fields are equal.
		if (!(o instanceof BaseDTO)) {
			return false;
		}
		try {
			for (Field f : BaseDTO.class.getDeclaredFields()) {
				if (!isElement(f)) {
					continue;
				}
				// int fields come back boxed and compare by value; texts compare with equals, two
				// nulls counting as equal.
				Object a = f.get(this), b = f.get(o);
				if (a == null ? b != null : !a.equals(b)) {
					return false;
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	public int hashCode() {
		// Only two of the compared fields are used, so equal objects always hash alike while
		// objects sharing account and ledger set collide; account 3 and acctsystype 2 give 95.
		return account * 31 + acctsystype;
	}

	private static boolean isElement(Field f) {
		// The static serialVersionUID is the one declared field this excludes; every instance
		// field, whatever its type, counts.
		return !java.lang.reflect.Modifier.isStatic(f.getModifiers());
	}

	private static Field field(String name) {
		try {
			Field f = BaseDTO.class.getDeclaredField(name);
			// All field names are lower-case, so a column label in any case matches after
			// lower-casing; a static name found here yields null like a missing one.
			return isElement(f) ? f : null;
		} catch (NoSuchFieldException e) {
			return null;
		}
	}
	/**
	 * Bean-style accessors let property tools read and set the elements by name, while getDtoByRs,
	 * copyTo, equals and getUpdateSQL bypass them and use the fields directly.
	 */
	public int getAccount() { return account; }
	public void setAccount(int account) { this.account = account; }
	public int getAcctsystype() { return acctsystype; }
	public void setAcctsystype(int acctsystype) { this.acctsystype = acctsystype; }
	public int getCurrency() { return currency; }
	public void setCurrency(int currency) { this.currency = currency; }
	public int getElement01() { return element01; }
	public void setElement01(int element01) { this.element01 = element01; }
	public int getElement02() { return element02; }
	public void setElement02(int element02) { this.element02 = element02; }
	public int getElement03() { return element03; }
	public void setElement03(int element03) { this.element03 = element03; }
	public int getElement04() { return element04; }
	public void setElement04(int element04) { this.element04 = element04; }
	public int getElement05() { return element05; }
	public void setElement05(int element05) { this.element05 = element05; }
	public int getElement06() { return element06; }
	public void setElement06(int element06) { this.element06 = element06; }
	public int getElement07() { return element07; }
	public void setElement07(int element07) { this.element07 = element07; }
	public int getElement08() { return element08; }
	public void setElement08(int element08) { this.element08 = element08; }
	public int getElement09() { return element09; }
	public void setElement09(int element09) { this.element09 = element09; }
	public int getElement10() { return element10; }
	public void setElement10(int element10) { this.element10 = element10; }
	public int getElement11() { return element11; }
	public void setElement11(int element11) { this.element11 = element11; }
	public int getElement12() { return element12; }
	public void setElement12(int element12) { this.element12 = element12; }
	public int getElement13() { return element13; }
	public void setElement13(int element13) { this.element13 = element13; }
	public int getElement14() { return element14; }
	public void setElement14(int element14) { this.element14 = element14; }
	public int getElement15() { return element15; }
	public void setElement15(int element15) { this.element15 = element15; }
	public int getElement16() { return element16; }
	public void setElement16(int element16) { this.element16 = element16; }
	public int getElement17() { return element17; }
	public void setElement17(int element17) { this.element17 = element17; }
	public int getElement18() { return element18; }
	public void setElement18(int element18) { this.element18 = element18; }
	public int getElement19() { return element19; }
	public void setElement19(int element19) { this.element19 = element19; }
	public int getElement20() { return element20; }
	public void setElement20(int element20) { this.element20 = element20; }
	public int getElement21() { return element21; }
	public void setElement21(int element21) { this.element21 = element21; }
	public int getElement22() { return element22; }
	public void setElement22(int element22) { this.element22 = element22; }
	public int getElement23() { return element23; }
	public void setElement23(int element23) { this.element23 = element23; }
	public int getElement24() { return element24; }
	public void setElement24(int element24) { this.element24 = element24; }
	public int getElement25() { return element25; }
	public void setElement25(int element25) { this.element25 = element25; }
	public int getElement26() { return element26; }
	public void setElement26(int element26) { this.element26 = element26; }
	public int getElement27() { return element27; }
	public void setElement27(int element27) { this.element27 = element27; }
	public int getElement28() { return element28; }
	public void setElement28(int element28) { this.element28 = element28; }
	public int getElement29() { return element29; }
	public void setElement29(int element29) { this.element29 = element29; }
	public int getElement30() { return element30; }
	public void setElement30(int element30) { this.element30 = element30; }
	public int getBdgagency() { return bdgagency; }
	public void setBdgagency(int bdgagency) { this.bdgagency = bdgagency; }
	public int getBdgversion() { return bdgversion; }
	public void setBdgversion(int bdgversion) { this.bdgversion = bdgversion; }
	public int getBdgyear() { return bdgyear; }
	public void setBdgyear(int bdgyear) { this.bdgyear = bdgyear; }
	public int getBdglevel() { return bdglevel; }
	public void setBdglevel(int bdglevel) { this.bdglevel = bdglevel; }
	public int getBdgallow() { return bdgallow; }
	public void setBdgallow(int bdgallow) { this.bdgallow = bdgallow; }
	public int getBdgdocno() { return bdgdocno; }
	public void setBdgdocno(int bdgdocno) { this.bdgdocno = bdgdocno; }
	public int getBdgmanagedivision() { return bdgmanagedivision; }
	public void setBdgmanagedivision(int bdgmanagedivision) { this.bdgmanagedivision = bdgmanagedivision; }
	public int getExpfunc() { return expfunc; }
	public void setExpfunc(int expfunc) { this.expfunc = expfunc; }
	/**
	 * The property name follows the field's spelling, so columns and callers must use the same
	 * spelling to match.
	 */
	public int getExpeconormic() { return expeconormic; }
	public void setExpeconormic(int expeconormic) { this.expeconormic = expeconormic; }
	public int getFundtype() { return fundtype; }
	public void setFundtype(int fundtype) { this.fundtype = fundtype; }
	public int getFundsource() { return fundsource; }
	public void setFundsource(int fundsource) { this.fundsource = fundsource; }
	public int getPaytype() { return paytype; }
	public void setPaytype(int paytype) { this.paytype = paytype; }
	public int getProgram() { return program; }
	public void setProgram(int program) { this.program = program; }
	public int getProgramtype() { return programtype; }
	public void setProgramtype(int programtype) { this.programtype = programtype; }
	public int getAgentbank() { return agentbank; }
	public void setAgentbank(int agentbank) { this.agentbank = agentbank; }
	public int getClearbank() { return clearbank; }
	public void setClearbank(int clearbank) { this.clearbank = clearbank; }
	public int getPaymentbankaccount() { return paymentbankaccount; }
	public void setPaymentbankaccount(int paymentbankaccount) { this.paymentbankaccount = paymentbankaccount; }
	public int getBusinesstype() { return businesstype; }
	public void setBusinesstype(int businesstype) { this.businesstype = businesstype; }
	public int getDepartmentdivision() { return departmentdivision; }
	public void setDepartmentdivision(int departmentdivision) { this.departmentdivision = departmentdivision; }
	public int getSettlemode() { return settlemode; }
	public void setSettlemode(int settlemode) { this.settlemode = settlemode; }
	public int getIncome() { return income; }
	public void setIncome(int income) { this.income = income; }
	public int getSupplier() { return supplier; }
	public void setSupplier(int supplier) { this.supplier = supplier; }
	public int getMonth() { return month; }
	public void setMonth(int month) { this.month = month; }
	public int getUserid() { return userid; }
	public void setUserid(int userid) { this.userid = userid; }
	public int getPrepaytag() { return prepaytag; }
	public void setPrepaytag(int prepaytag) { this.prepaytag = prepaytag; }
	public int getSourcetag() { return sourcetag; }
	public void setSourcetag(int sourcetag) { this.sourcetag = sourcetag; }
	public int getPayno() { return payno; }
	public void setPayno(int payno) { this.payno = payno; }
	public String getBillcode() { return billcode; }
	public void setBillcode(String billcode) { this.billcode = billcode; }
	/**
	 * The setters of text1 to text10 stand here and their getters further down, so each still
	 * forms a readable and writable property.
	 */
	public void setText1(String text1) { this.text1 = text1; }
	public void setText2(String text2) { this.text2 = text2; }
	public void setText3(String text3) { this.text3 = text3; }
	public void setText4(String text4) { this.text4 = text4; }
	public void setText5(String text5) { this.text5 = text5; }
	public void setText6(String text6) { this.text6 = text6; }
	public void setText7(String text7) { this.text7 = text7; }
	public void setText8(String text8) { this.text8 = text8; }
	public void setText9(String text9) { this.text9 = text9; }
	public void setText10(String text10) { this.text10 = text10; }
	public String getText11() { return text11; }
	public void setText11(String text11) { this.text11 = text11; }
	public String getText12() { return text12; }
	public void setText12(String text12) { this.text12 = text12; }
	public String getText13() { return text13; }
	public void setText13(String text13) { this.text13 = text13; }
	public String getText14() { return text14; }
	public void setText14(String text14) { this.text14 = text14; }
	public String getText15() { return text15; }
	public void setText15(String text15) { this.text15 = text15; }
	public String getText16() { return text16; }
	public void setText16(String text16) { this.text16 = text16; }
	public String getText17() { return text17; }
	public void setText17(String text17) { this.text17 = text17; }
	public String getText18() { return text18; }
	public void setText18(String text18) { this.text18 = text18; }
	public String getText19() { return text19; }
	public void setText19(String text19) { this.text19 = text19; }
	public String getText20() { return text20; }
	public void setText20(String text20) { this.text20 = text20; }
	/**
	 * These fields are elements like the rest, so they take part in column mapping, copying,
	 * equality and the update text.
	 */
	public int getAdmcharge() { return admcharge; }
	public void setAdmcharge(int admcharge) { this.admcharge = admcharge; }
	public int getCharginginstitution() { return charginginstitution; }
	public void setCharginginstitution(int charginginstitution) { this.charginginstitution = charginginstitution; }
	public int getExecutemethod() { return executemethod; }
	public void setExecutemethod(int executemethod) { this.executemethod = executemethod; }
	public int getGatheringbankaccount() { return gatheringbankaccount; }
	public void setGatheringbankaccount(int gatheringbankaccount) { this.gatheringbankaccount = gatheringbankaccount; }
	public int getIncomeexpmanage() { return incomeexpmanage; }
	public void setIncomeexpmanage(int incomeexpmanage) { this.incomeexpmanage = incomeexpmanage; }
	public int getIndexlevel() { return indexlevel; }
	public void setIndexlevel(int indexlevel) { this.indexlevel = indexlevel; }
	public int getMainbody() { return mainbody; }
	public void setMainbody(int mainbody) { this.mainbody = mainbody; }
	public int getManagementtype() { return managementtype; }
	public void setManagementtype(int managementtype) { this.managementtype = managementtype; }
	public int getProporlevel() { return proporlevel; }
	public void setProporlevel(int proporlevel) { this.proporlevel = proporlevel; }
	// members the v1 client voucher DTOs read and set
	protected int clearbankaccount, expbyincflag, iscur, isextfund, proagency, procat, prodec, prodep, proexpeconormic, proexpfunc, profundsource, prostaus;
	public String getText1() { return text1; }
	public String getText2() { return text2; }
	public String getText3() { return text3; }
	public String getText4() { return text4; }
	public String getText5() { return text5; }
	public String getText6() { return text6; }
	public String getText7() { return text7; }
	public String getText8() { return text8; }
	public String getText9() { return text9; }
	public String getText10() { return text10; }
	/**
	 * Of the fields declared after the accessors above, only clearbankaccount can be read through
	 * a getter; the rest have setters only but are still copied, compared, mapped from columns and
	 * written by getUpdateSQL.
	 */
	public int getClearbankaccount() { return clearbankaccount; }
	/**
	 * Setting any of these to a non-zero value adds it to getUpdateSQL's output, because the walk
	 * covers every instance field declared here.
	 */
	public void setExpbyincflag(int expbyincflag) { this.expbyincflag = expbyincflag; }
	public void setIscur(int iscur) { this.iscur = iscur; }
	public void setIsextfund(int isextfund) { this.isextfund = isextfund; }
	public void setProagency(int proagency) { this.proagency = proagency; }
	public void setProcat(int procat) { this.procat = procat; }
	public void setProdec(int prodec) { this.prodec = prodec; }
	public void setProdep(int prodep) { this.prodep = prodep; }
	public void setProexpeconormic(int proexpeconormic) { this.proexpeconormic = proexpeconormic; }
	public void setProexpfunc(int proexpfunc) { this.proexpfunc = proexpfunc; }
	public void setProfundsource(int profundsource) { this.profundsource = profundsource; }
	public void setProstaus(int prostaus) { this.prostaus = prostaus; }
}
