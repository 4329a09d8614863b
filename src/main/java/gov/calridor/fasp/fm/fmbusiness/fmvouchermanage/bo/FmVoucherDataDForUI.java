/*
 * Turns lists of voucher sub-line DTOs and general-ledger record DTOs into one flat string of
 * self-closing ROW elements for the UI, one element per list item. Each build method walks its
 * list in order and, for every field, calls makeColumnNameAndValue. That helper drops null, empty
 * or "null" values and otherwise returns an escaped name="value" pair, which checkStrIsNull
 * appends to a local buffer when non-empty. The markup pieces are final instance constants and
 * each buffer is local, so an instance holds no changing state and the build methods can be called
 * in any order.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;

import java.util.Iterator;
import java.util.List;

/*************************************************
 * Description 此类把DTO对象直接构造成组合字符串，转给UI使用。
 */

public class FmVoucherDataDForUI {
	/**
	 * Fixed markup pieces shared by both builders: each row opens with "<ROW" plus a blank, each
	 * attribute is name, "=", quote, value, quote, blank, and each row closes with "/>" plus a
	 * blank.
	 */
	private final String prefix = "<ROW";

	private final String suffix = "/>";

	private final String symbol = "\"";

	private final String equality = "=";
	
	private final String blank = " ";
	
	/**
	 * Read by getInstance but never written in this class, so it stays null unless set from
	 * elsewhere.
	 */
	private static FmVoucherDataDForUI fmVoucherDataForUI = null;
	
	/**
	 * Returns the object held in the static field when it is non-null, otherwise a freshly built
	 * instance. Instances carry only the constant markup strings, so any instance produces the
	 * same output for the same input.
	 */
	public  static FmVoucherDataDForUI getInstance(){
		if(fmVoucherDataForUI == null){
			return new FmVoucherDataDForUI();
		}
		return fmVoucherDataForUI;
	}
	
	/**
	 * Builds voucher sub-line rows with seven attributes per element, in the fixed order vchid,
	 * acctseq, debitamt, creditamt, acctid, remark, dcflag. Every element must be a VoucherSubDTO,
	 * or the cast throws ClassCastException.
	 */
	public String buildFmVoucherSubDataForUI(List voucherSubDTOs){
		// A null or empty list skips the buffer entirely and yields the empty string at the end of
		// the method.
		if (voucherSubDTOs != null && !voucherSubDTOs.isEmpty()) {

			// 采用字符缓冲StringBuffer生成复杂的字符串
			StringBuffer strFMVoucherSubData = new StringBuffer(100000);
			Iterator it = voucherSubDTOs.iterator();

			while (it.hasNext()) {
				// Each DTO becomes exactly one ROW element. Rows are joined with a single blank
				// and no enclosing root element, so the caller receives a sequence of sibling
				// elements.
				VoucherSubDTO voucherSubDTO = (VoucherSubDTO) it.next();

				String tempStrVariable = null;
				// A row whose every value is null or "null" still produces an element with no
				// attributes, "<ROW /> ".
				strFMVoucherSubData.append(prefix).append(blank);
				// String.valueOf turns a null object into the text "null", which
				// makeColumnNameAndValue then drops. For example, vchid 12 and acctseq 1 begin the
				// row as <ROW vchid="12" acctseq="1" ...
				tempStrVariable = makeColumnNameAndValue("vchid", String.valueOf(voucherSubDTO.getVchid()));
				checkStrIsNull(strFMVoucherSubData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("acctseq", String.valueOf(voucherSubDTO.getAcctseq()));
				checkStrIsNull(strFMVoucherSubData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("debitamt", String.valueOf(voucherSubDTO.getDebitamt()));
				checkStrIsNull(strFMVoucherSubData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("creditamt", String.valueOf(voucherSubDTO.getCreditamt()));
				checkStrIsNull(strFMVoucherSubData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("acctid", String.valueOf(voucherSubDTO.getAcctid()));
				checkStrIsNull(strFMVoucherSubData, tempStrVariable);

				// The remark value is passed without String.valueOf, so a null remark reaches
				// makeColumnNameAndValue as null and is dropped there. A remark whose text is
				// "null" in any letter case is dropped too.
				tempStrVariable = makeColumnNameAndValue("remark", voucherSubDTO.getRemark());
				checkStrIsNull(strFMVoucherSubData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("dcflag", String.valueOf(voucherSubDTO.getDcflag()));
				checkStrIsNull(strFMVoucherSubData, tempStrVariable);

				// The closing "/>" follows the blank left by the last attribute, giving rows such
				// as <ROW vchid="12" acctseq="1" /> with one trailing blank.
				strFMVoucherSubData.append(suffix).append(blank);

			}

			// The result keeps the trailing blank after the last row.
			return strFMVoucherSubData.toString();
		}
		// The empty string, not null, is what callers get for a null or empty list.
		return "";
	}
	

	/**
	 * Builds general-ledger record rows in the same ROW format as the voucher builder, from a
	 * fixed sequence of many GLRecordDTO fields. Attribute order in each element follows the call
	 * order below, and every element must be a GLRecordDTO or the cast fails.
	 */
	public String buildFmRecordDataForUI(List glRecordDTOs) {
		if ((glRecordDTOs != null) && (!glRecordDTOs.isEmpty())) {

			// 采用字符缓冲StringBuffer生成复杂的字符串
			StringBuffer strGLRecordData = new StringBuffer(1000000);
			// The initial buffer capacity only pre-sizes the buffer. It grows past that size as
			// more rows are appended.
			Iterator it = glRecordDTOs.iterator();

			while (it.hasNext()) {
				GLRecordDTO glRecord = (GLRecordDTO) it.next();

				String tempStrVariable = null;
				// Each record starts a new element. Any field whose value comes out null, empty or
				// "null" contributes no attribute at all, so different rows can carry different
				// attribute sets.
				strGLRecordData.append(prefix).append(blank);
				tempStrVariable = makeColumnNameAndValue("account", String.valueOf(glRecord.getAccount()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("acctsystype", String.valueOf(glRecord.getAcctsystype()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("admcharge", String.valueOf(glRecord.getAdmcharge()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("agentbank", String.valueOf(glRecord.getAgentbank()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("bdgagency", String.valueOf(glRecord.getBdgagency()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("bdgallow", String.valueOf(glRecord.getBdgallow()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("bdgdocno", String.valueOf(glRecord.getBdgdocno()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("bdglevel", String.valueOf(glRecord.getBdglevel()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("bdgmanagedivision", String.valueOf(glRecord.getBdgmanagedivision()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("bdgversion", String.valueOf(glRecord.getBdgversion()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("bdgyear", String.valueOf(glRecord.getBdgyear()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				// billcode is passed as-is, like remark, digest, billids and objectids further
				// down, so a null there is caught directly by the null check in
				// makeColumnNameAndValue.
				tempStrVariable = makeColumnNameAndValue("billcode", glRecord.getBillcode());
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("businesstype", String.valueOf(glRecord.getBusinesstype()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("charginginstitution", String.valueOf(glRecord.getCharginginstitution()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("currency", String.valueOf(glRecord.getCurrency()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("departmentdivision", String.valueOf(glRecord.getDepartmentdivision()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("element01", String.valueOf(glRecord.getElement01()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("element02", String.valueOf(glRecord.getElement02()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("element03", String.valueOf(glRecord.getElement03()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("element04", String.valueOf(glRecord.getElement04()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("element05", String.valueOf(glRecord.getElement05()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("element06", String.valueOf(glRecord.getElement06()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("element07", String.valueOf(glRecord.getElement07()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("element08", String.valueOf(glRecord.getElement08()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("element09", String.valueOf(glRecord.getElement09()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("element10", String.valueOf(glRecord.getElement10()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("element11", String.valueOf(glRecord.getElement11()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("element12", String.valueOf(glRecord.getElement12()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("element13", String.valueOf(glRecord.getElement13()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("element14", String.valueOf(glRecord.getElement14()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("element15", String.valueOf(glRecord.getElement15()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("element16", String.valueOf(glRecord.getElement16()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("element17", String.valueOf(glRecord.getElement17()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("element18", String.valueOf(glRecord.getElement18()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("element19", String.valueOf(glRecord.getElement19()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("element20", String.valueOf(glRecord.getElement20()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("executemethod", String.valueOf(glRecord.getExecutemethod()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("expeconormic", String.valueOf(glRecord.getExpeconormic()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("expfunc", String.valueOf(glRecord.getExpfunc()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("fundsource", String.valueOf(glRecord.getFundsource()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("fundtype", String.valueOf(glRecord.getFundtype()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("gatheringbankaccount", String.valueOf(glRecord.getGatheringbankaccount()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("income", String.valueOf(glRecord.getIncome()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("incomeexpmanage", String.valueOf(glRecord.getIncomeexpmanage()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("indexlevel", String.valueOf(glRecord.getIndexlevel()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("mainbody", String.valueOf(glRecord.getMainbody()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("managementtype", String.valueOf(glRecord.getManagementtype()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("month", String.valueOf(glRecord.getMonth()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("paymentbankaccount", String.valueOf(glRecord.getPaymentbankaccount()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("paytype", String.valueOf(glRecord.getPaytype()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("program", String.valueOf(glRecord.getProgram()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("programtype", String.valueOf(glRecord.getProgramtype()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("proporlevel", String.valueOf(glRecord.getProporlevel()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("settlemode", String.valueOf(glRecord.getSettlemode()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("supplier", String.valueOf(glRecord.getSupplier()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("text1", String.valueOf(glRecord.getText1()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("text2", String.valueOf(glRecord.getText2()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("text3", String.valueOf(glRecord.getText3()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("text4", String.valueOf(glRecord.getText4()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("text5", String.valueOf(glRecord.getText5()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				// text6 is appended without checkStrIsNull. Appending the empty string that
				// makeColumnNameAndValue returns for a missing value leaves the buffer unchanged,
				// so the output matches the other fields.
				tempStrVariable = makeColumnNameAndValue("text6", String.valueOf(glRecord.getText6()));
				strGLRecordData.append(tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("text7", String.valueOf(glRecord.getText7()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("text8", String.valueOf(glRecord.getText8()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("text9", String.valueOf(glRecord.getText9()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("text10", String.valueOf(glRecord.getText10()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				// Numeric fields such as cyamt, rate and amt go through String.valueOf. A
				// primitive zero therefore appears as an attribute like amt="0.0" or amt="0",
				// because only null, empty or "null" text is dropped.
				tempStrVariable = makeColumnNameAndValue("cyamt", String.valueOf(glRecord.getCyamt()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("rate", String.valueOf(glRecord.getRate()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("ratestr", String.valueOf(glRecord.getRatestr()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("amt", String.valueOf(glRecord.getAmt()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("dc", String.valueOf(glRecord.getDc()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("coaid", String.valueOf(glRecord.getCoaid()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("ctrlid", String.valueOf(glRecord.getCtrlid()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("ctrltypeid", String.valueOf(glRecord.getCtrltypeid()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("linkctrlid", String.valueOf(glRecord.getLinkctrlid()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("linkaccount", String.valueOf(glRecord.getLinkaccount()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("recid", String.valueOf(glRecord.getRecid()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				// acctseq and vchid appear once each in this list, so no row gets the same
				// attribute name twice.
				tempStrVariable = makeColumnNameAndValue("acctseq", String.valueOf(glRecord.getAcctseq()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("acctseqsub", String.valueOf(glRecord.getAcctseqsub()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("remark", glRecord.getRemark());
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("digest", glRecord.getDigest());
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("acctyear", String.valueOf(glRecord.getAcctyear()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("term", String.valueOf(glRecord.getTerm()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("acctdate", String.valueOf(glRecord.getAcctdate()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("vchtypeid", String.valueOf(glRecord.getVchtypeid()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("billid", String.valueOf(glRecord.getBillid()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("vchidsrc", String.valueOf(glRecord.getVchidsrc()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("newctrl", String.valueOf(glRecord.getNewctrl()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("objectid", String.valueOf(glRecord.getObjectid()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("vchid", String.valueOf(glRecord.getVchid()));
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("billids", glRecord.getBillids());
				checkStrIsNull(strGLRecordData, tempStrVariable);

				tempStrVariable = makeColumnNameAndValue("objectids", glRecord.getObjectids());
				checkStrIsNull(strGLRecordData, tempStrVariable);

				// Closes the record element exactly as in the voucher builder, leaving one blank
				// before the next row.
				strGLRecordData.append(suffix).append(blank);

			}

			return strGLRecordData.toString();
		}
		return "";
	}
	
	/**
	 * Appends the pair only when it is non-empty. The argument is never null here, because
	 * makeColumnNameAndValue returns either the empty string or a built pair.
	 */
	private void checkStrIsNull(StringBuffer strGLRecordData, String tempStrVariable){
		if(!tempStrVariable.equals("")){
			strGLRecordData.append(tempStrVariable);
		}
	}
	

	// 空值或"null"不生成属性，其余生成 name="value" 形式
	private String makeColumnNameAndValue(String columnName, String value) {
		// A value is left out when it is null, empty, or the word null in any case. For example,
		// "NULL" or the "null" produced by String.valueOf on a null object yields no attribute.
		if((value == null) || value.equals("") || value.equalsIgnoreCase("null")){
			return "";
		}else{
			// The pair is built as name, "=", opening quote, escaped value, closing quote, then a
			// blank that separates it from the next attribute or from "/>". For example, a remark
			// of ok gives remark="ok" followed by a blank.
			StringBuffer columnNameAndValue = new StringBuffer(100);
			// Column names are literals supplied by the two builders and are appended without
			// escaping. Only the value part goes through escapeAttributeValue.
			columnNameAndValue.append(columnName);
			columnNameAndValue.append(this.equality);
			columnNameAndValue.append(this.symbol);
			// Escaping keeps a value containing a quote or angle bracket from ending the attribute
			// or the element early. For example, a digest of say "hi" is written as digest="say
			// &quot;hi&quot;".
			columnNameAndValue.append(escapeAttributeValue(value));
			columnNameAndValue.append(symbol);
			columnNameAndValue.append(this.blank);
			
			return columnNameAndValue.toString();
		}
	}

	/**
	 * Replaces the five characters that would break a double-quoted XML attribute or the
	 * surrounding markup with their entity forms. All other characters, including control
	 * characters and line breaks, pass through unchanged. For example, a remark of  a<b & "c"
	 * becomes  a&lt;b &amp; &quot;c&quot; .
	 */
	private String escapeAttributeValue(String value) {
		// The extra 16 characters of capacity leave room for a few entity expansions before the
		// buffer must grow. Each of the five escaped characters grows by four or five characters.
		StringBuffer escaped = new StringBuffer(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Characters are examined one at a time, and each becomes either its entity or itself,
			// so the output is never shorter than the input.
			switch (c) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&apos;");
				break;
			// Every other character, including non-ASCII text, is copied through unchanged.
			default:
				escaped.append(c);
			}
		}
		// For a value with none of the five characters, the result has the same text as the input.
		return escaped.toString();
	}
}
