/*
 * Extends VoucherDTO with workflow, bank, print and balance fields, and moves voucher data between
 * JDBC rows and a string-keyed map. getListByRs walks a ResultSet and, for each row, builds a
 * fresh AppVouDTO that getDtoByRs fills from a fixed set of named columns, many through inherited
 * setters. toHashMap goes the other way, copying inherited and local values into a caller's
 * HashMap, mostly as decimal strings. The bank, print and posting fields, lastupdatetime, mainid
 * and bankacctbal are reached only through their own getters and setters; neither the row reader
 * nor toHashMap touches them.
 */
package gov.calridor.fasp.client.common.dto;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppVouDTO extends VoucherDTO {

    /**
     * Explicit serialVersionUID, so serialized instances stay readable across builds while the
     * class stays compatible; without it Java would derive one from the class shape.
     */
    private static final long serialVersionUID = -348039430966898829L;

    /**
     * Builds one new AppVouDTO per remaining row of rs, filled by getDtoByRs, and returns them in
     * row order. The receiver only supplies the reading logic and its own fields are never filled.
     * An empty or already exhausted result set yields an empty list, and rs is left past its last
     * row. A missing column or read error propagates as SQLException and the partial list is lost.
     */
    @Override
    public List getListByRs(ResultSet rs) throws SQLException {
        // Raw List, so elements come back as Object and callers cast them to AppVouDTO.
        List list = new ArrayList();
        while (rs.next()) {
            AppVouDTO appVouDTO = new AppVouDTO();
            // The target is the new instance, not this, so each list element holds its own row's
            // values.
            this.getDtoByRs(appVouDTO, rs);
            list.add(appVouDTO);
        }
        return list;
    }

    /**
     * Copies named columns of the current row of rs into appVouDTO through its setters; rs must
     * already be positioned on a row by next(). Every listed column must exist in the query, or
     * JDBC throws SQLException. Fields not listed here, such as curbal, endbal, auditinfo,
     * tableName, mainid, gptag, contag and the bank and print fields, keep whatever the object
     * already held.
     */
    public void getDtoByRs(AppVouDTO appVouDTO, ResultSet rs)
            throws SQLException {
        // getString returns null for an SQL NULL, so this and every text field below may end up
        // null.
        appVouDTO.setBdgrem(rs.getString("bdgrem"));
        // getInt maps an SQL NULL to 0, so a NULL creater cannot be told apart from a stored 0;
        // the same holds for every int column below.
        appVouDTO.setCreater(rs.getInt("creater"));
        appVouDTO.setRealcreater(rs.getInt("realcreater"));
        appVouDTO.setWfstatus(rs.getString("wfstatus"));
        appVouDTO.setBillstatus(rs.getInt("billstatus"));
        appVouDTO.setWfid(rs.getInt("wfid"));
        appVouDTO.setVersion(rs.getInt("version"));
        // getBigDecimal returns null for an SQL NULL, which replaces the zero that startamt starts
        // with; amt further down behaves the same way.
        appVouDTO.setStartamt(rs.getBigDecimal("startamt"));
        appVouDTO.setCreatetime(rs.getString("createtime"));
        appVouDTO.setAcctsystype(rs.getInt("acctsystype"));
        appVouDTO.setBdgagency(rs.getInt("bdgagency"));
        appVouDTO.setBdgallow(rs.getInt("bdgallow"));
        appVouDTO.setBdgdocno(rs.getInt("bdgdocno"));
        appVouDTO.setBdglevel(rs.getInt("bdglevel"));
        appVouDTO.setBdgmanagedivision(rs.getInt("bdgmanagedivision"));
        appVouDTO.setBdgversion(rs.getInt("bdgversion"));
        appVouDTO.setBdgyear(rs.getInt("bdgyear"));
        appVouDTO.setBillcode(rs.getString("billcode"));
        appVouDTO.setCurrency(rs.getInt("currency"));
        appVouDTO.setDepartmentdivision(rs.getInt("departmentdivision"));
        appVouDTO.setElement01(rs.getInt("element01"));
        appVouDTO.setElement02(rs.getInt("element02"));
        appVouDTO.setElement03(rs.getInt("element03"));
        appVouDTO.setElement04(rs.getInt("element04"));
        appVouDTO.setElement05(rs.getInt("element05"));
        appVouDTO.setElement06(rs.getInt("element06"));
        appVouDTO.setElement07(rs.getInt("element07"));
        appVouDTO.setElement08(rs.getInt("element08"));
        appVouDTO.setElement09(rs.getInt("element09"));
        appVouDTO.setElement10(rs.getInt("element10"));
        appVouDTO.setElement11(rs.getInt("element11"));
        appVouDTO.setElement12(rs.getInt("element12"));
        appVouDTO.setElement13(rs.getInt("element13"));
        appVouDTO.setElement14(rs.getInt("element14"));
        appVouDTO.setElement15(rs.getInt("element15"));
        appVouDTO.setElement16(rs.getInt("element16"));
        appVouDTO.setElement17(rs.getInt("element17"));
        appVouDTO.setElement18(rs.getInt("element18"));
        appVouDTO.setElement19(rs.getInt("element19"));
        appVouDTO.setElement20(rs.getInt("element20"));
        appVouDTO.setExecutemethod(rs.getInt("executemethod"));
        appVouDTO.setExpeconormic(rs.getInt("expeconormic"));
        appVouDTO.setExpfunc(rs.getInt("expfunc"));
        appVouDTO.setFundsource(rs.getInt("fundsource"));
        appVouDTO.setFundtype(rs.getInt("fundtype"));
        appVouDTO.setIncome(rs.getInt("income"));
        appVouDTO.setIncomeexpmanage(rs.getInt("incomeexpmanage"));
        appVouDTO.setIndexlevel(rs.getInt("indexlevel"));
        appVouDTO.setPaytype(rs.getInt("paytype"));
        appVouDTO.setProgram(rs.getInt("program"));
        appVouDTO.setProgramtype(rs.getInt("programtype"));
        appVouDTO.setText1(rs.getString("text1"));
        appVouDTO.setText2(rs.getString("text2"));
        appVouDTO.setText3(rs.getString("text3"));
        appVouDTO.setText4(rs.getString("text4"));
        appVouDTO.setText5(rs.getString("text5"));
        appVouDTO.setText6(rs.getString("text6"));
        appVouDTO.setText7(rs.getString("text7"));
        appVouDTO.setText8(rs.getString("text8"));
        appVouDTO.setText9(rs.getString("text9"));
        appVouDTO.setText10(rs.getString("text10"));
        // acctsystype is read a second time from the same column of the same row, so it ends with
        // the value already set above.
        appVouDTO.setAcctsystype(rs.getInt("acctsystype"));
        appVouDTO.setAmt(rs.getBigDecimal("amt"));
        appVouDTO.setBctypeid(rs.getInt("bctypeid"));
        appVouDTO.setBillid(rs.getInt("billid"));
        appVouDTO.setFromctrlid(rs.getInt("fromctrlid"));
        appVouDTO.setFromctrltype(rs.getInt("fromctrltype"));
        appVouDTO.setToctrlid(rs.getInt("toctrlid"));
        appVouDTO.setToctrltype(rs.getInt("toctrltype"));
        appVouDTO.setVchtypeid(rs.getInt("vchtypeid"));
        // element21 to element30 and text11 to text20 come after the core columns; the query must
        // return all of them as well.
        appVouDTO.setElement21(rs.getInt("element21"));
        appVouDTO.setElement22(rs.getInt("element22"));
        appVouDTO.setElement23(rs.getInt("element23"));
        appVouDTO.setElement24(rs.getInt("element24"));
        appVouDTO.setElement25(rs.getInt("element25"));
        appVouDTO.setElement26(rs.getInt("element26"));
        appVouDTO.setElement27(rs.getInt("element27"));
        appVouDTO.setElement28(rs.getInt("element28"));
        appVouDTO.setElement29(rs.getInt("element29"));
        appVouDTO.setElement30(rs.getInt("element30"));
        appVouDTO.setText11(rs.getString("text11"));
        appVouDTO.setText12(rs.getString("text12"));
        appVouDTO.setText13(rs.getString("text13"));
        appVouDTO.setText14(rs.getString("text14"));
        appVouDTO.setText15(rs.getString("text15"));
        appVouDTO.setText16(rs.getString("text16"));
        appVouDTO.setText17(rs.getString("text17"));
        appVouDTO.setText18(rs.getString("text18"));
        appVouDTO.setText19(rs.getString("text19"));
        appVouDTO.setText20(rs.getString("text20"));
        // Last column read; expbyincflag is set on the object but toHashMap does not export it.
        appVouDTO.setExpbyincflag(rs.getInt("expbyincflag"));
    }

    /**
     * new BigDecimal(0.00) takes a double, and 0.00 is exactly zero, so curbal and endbal start as
     * 0 with scale 0, not 0.00. getDtoByRs never changes them.
     */
    private BigDecimal curbal = new BigDecimal(0.00);// 现金余额
    private BigDecimal endbal = new BigDecimal(0.00);// 期末金额

    private int creater;
    private int realcreater;
    private String wfstatus;
    private int billstatus;
    private int version; // 记录版本号
    /**
     * Starts at zero like curbal, but getDtoByRs overwrites it, possibly with null.
     */
    private BigDecimal startamt = new BigDecimal(0.00);// 开始金额
    private String createtime;
    private String auditinfo; // 审批信息

    // 归属ctrl表的名字
    protected String tableName;
    /**
     * tableName and mainid are protected so subclasses can set them directly; neither is read from
     * the result set, and only tableName is exported by toHashMap.
     */
    protected int mainid; // 主表id

    /**
     * gptag and contag default to 0, change only through their setters, and are exported as
     * decimal strings.
     */
    private int gptag;
    private int contag;

    /** 支付单字段 */
    private String gatheringbankacctname;
    private String gatheringbankacctcode;
    private String gatheringbankname;
    private String paymentbankacctname;
    private String paymentbankacctcode;
    private String paymentbankname;
    private String gatheringbankprovince;// 收款银行省
    private String gatheringbankcity;// 收款银行市
    private String paymentbankprovince;// 付款银行省
    private String paymentbankcity;// 付款银行市

    /** 登账单字段 */
    private String clearbankacctname;
    private String clearbankacctcode;
    private String clearbankname;
    private long lastupdatetime;
    private int printtag;
    private String printtime;
    private int poster;
    private String posttime;

    /**
     * bankacctbal has no initialiser, so unlike curbal it is null until setBankacctbal is called.
     */
    private BigDecimal bankacctbal;

    public int getContag() {
        return contag;
    }

    public void setContag(int contag) {
        this.contag = contag;
    }

    public int getGptag() {
        return gptag;
    }

    public void setGptag(int gptag) {
        this.gptag = gptag;
    }

    public int getBillstatus() {
        return billstatus;
    }

    public int getCreater() {
        return creater;
    }

    public String getCreatetime() {
        return createtime;
    }

    public int getRealcreater() {
        return realcreater;
    }

    /**
     * May be null after getDtoByRs reads an SQL NULL startamt, despite the zero default, so
     * arithmetic on the result needs a null check.
     */
    public BigDecimal getStartamt() {
        return startamt;
    }

    public int getVersion() {
        return version;
    }

    public String getWfstatus() {
        return wfstatus;
    }

    public void setBillstatus(int billstatus) {
        this.billstatus = billstatus;
    }

    public void setCreater(int creater) {
        this.creater = creater;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setRealcreater(int realcreater) {
        this.realcreater = realcreater;
    }

    /**
     * Accepts null; toHashMap then stores a null value under startamt.
     */
    public void setStartamt(BigDecimal startamt) {
        this.startamt = startamt;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setWfstatus(String wfstatus) {
        this.wfstatus = wfstatus;
    }

    /**
     * Returns the stored reference itself; with the default it is a zero BigDecimal, and it is
     * null only if setCurbal(null) was called.
     */
    public BigDecimal getCurbal() {
        return curbal;
    }

    public void setCurbal(BigDecimal curbal) {
        this.curbal = curbal;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * The value is exported under the key tableName by toHashMap.
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    private String bdgrem;

    public String getBdgrem() {
        return bdgrem;
    }

    public void setBdgrem(String bdgrem) {
        this.bdgrem = bdgrem;
    }

    public BigDecimal getEndbal() {
        return endbal;
    }

    public void setEndbal(BigDecimal endbal) {
        this.endbal = endbal;
    }

    /**
     * 将字段写入给定的hashmap
     */
    public void toHashMap(HashMap target) {
        // Writes this object into target under fixed keys, adding or replacing entries; target
        // must not be null. int values become decimal strings, e.g. element01 of 15 is stored as
        // "15" and an unset 0 as "0". BigDecimal and String values are stored as the objects
        // themselves, and null strings become null values. Inherited values such as account or
        // month come from VoucherDTO getters and are not loaded by getDtoByRs.
        target.put("account", Integer.toString(getAccount()));
        target.put("acctsystype", Integer.toString(getAcctsystype()));
        target.put("admcharge", Integer.toString(getAdmcharge()));
        target.put("agentbank", Integer.toString(getAgentbank()));
        target.put("bdgagency", Integer.toString(getBdgagency()));
        target.put("bdgallow", Integer.toString(getBdgallow()));
        // billcode is stored as returned, so a null code gives a null value under the key rather
        // than a missing key.
        target.put("billcode", getBillcode());
        target.put("bdgdocno", Integer.toString(getBdgdocno()));
        target.put("bdglevel", Integer.toString(getBdglevel()));
        target.put("bdgmanagedivision",
                Integer.toString(getBdgmanagedivision()));
        target.put("bdgversion", Integer.toString(getBdgversion()));
        target.put("bdgyear", Integer.toString(getBdgyear()));
        target.put("businesstype", Integer.toString(getBusinesstype()));
        target.put("charginginstitution",
                Integer.toString(getCharginginstitution()));
        target.put("currency", Integer.toString(getCurrency()));
        target.put("departmentdivision",
                Integer.toString(getDepartmentdivision()));
        target.put("element01", Integer.toString(getElement01()));
        target.put("element02", Integer.toString(getElement02()));
        target.put("element03", Integer.toString(getElement03()));
        target.put("element04", Integer.toString(getElement04()));
        target.put("element05", Integer.toString(getElement05()));
        target.put("element06", Integer.toString(getElement06()));
        target.put("element07", Integer.toString(getElement07()));
        target.put("element08", Integer.toString(getElement08()));
        target.put("element09", Integer.toString(getElement09()));
        target.put("element10", Integer.toString(getElement10()));
        target.put("element11", Integer.toString(getElement11()));
        target.put("element12", Integer.toString(getElement12()));
        target.put("element13", Integer.toString(getElement13()));
        target.put("element14", Integer.toString(getElement14()));
        target.put("element15", Integer.toString(getElement15()));
        target.put("element16", Integer.toString(getElement16()));
        target.put("element17", Integer.toString(getElement17()));
        target.put("element18", Integer.toString(getElement18()));
        target.put("element19", Integer.toString(getElement19()));
        target.put("element20", Integer.toString(getElement20()));
        target.put("executemethod", Integer.toString(getExecutemethod()));
        target.put("expeconormic", Integer.toString(getExpeconormic()));
        target.put("expfunc", Integer.toString(getExpfunc()));
        target.put("fundsource", Integer.toString(getFundsource()));
        target.put("fundtype", Integer.toString(getFundtype()));
        target.put("gatheringbankaccount",
                Integer.toString(getGatheringbankaccount()));
        target.put("income", Integer.toString(getIncome()));
        target.put("incomeexpmanage", Integer.toString(getIncomeexpmanage()));
        target.put("indexlevel", Integer.toString(getIndexlevel()));
        target.put("mainbody", Integer.toString(getMainbody()));
        target.put("managementtype", Integer.toString(getManagementtype()));
        target.put("month", Integer.toString(getMonth()));
        target.put("paymentbankaccount",
                Integer.toString(getPaymentbankaccount()));
        target.put("paytype", Integer.toString(getPaytype()));
        target.put("program", Integer.toString(getProgram()));
        target.put("programtype", Integer.toString(getProgramtype()));
        target.put("proporlevel", Integer.toString(getProporlevel()));
        target.put("settlemode", Integer.toString(getSettlemode()));
        target.put("supplier", Integer.toString(getSupplier()));
        target.put("userid", Integer.toString(getUserid()));
        target.put("text1", getText1());
        target.put("text2", getText2());
        target.put("text3", getText3());
        target.put("text4", getText4());
        target.put("text5", getText5());
        target.put("text6", getText6());
        target.put("text7", getText7());
        target.put("text8", getText8());
        target.put("text9", getText9());
        target.put("text10", getText10());
        target.put("billid", Integer.toString(getBillid()));
        target.put("vchtypeid", Integer.toString(getVchtypeid()));
        target.put("accountnode", getAccountnode());
        target.put("bctypeid", Integer.toString(getBctypeid()));
        target.put("fromctrlid", Integer.toString(getFromctrlid()));
        target.put("toctrlid", Integer.toString(getToctrlid()));
        target.put("fromctrltype", Integer.toString(getFromctrltype()));
        target.put("toctrltype", Integer.toString(getToctrltype()));
        // Booleans become "true" or "false"; wrapping in a StringBuilder gives the same text as
        // String.valueOf alone.
        target.put("from", new StringBuilder(String.valueOf(isFrom())).toString());
        target.put("to", new StringBuilder(String.valueOf(isTo())).toString());
        // details, digest, ctrlLevel, billids and acctdate are put as their getters return them,
        // with no conversion.
        target.put("details", getDetails());
        target.put("digest", getDigest());
        target.put("modify", new StringBuilder(String.valueOf(isModify())).toString());
        target.put("ctrlLevel", getCtrlLevel());
        target.put("wfid", Integer.toString(getWfid()));
        target.put("billids", getBillids());
        target.put("acctdate", getAcctdate());
        target.put("lastopertype", Integer.toString(getLastopertype()));
        target.put("opertype", Integer.toString(getOpertype()));
        target.put("operenabled", new StringBuilder(String.valueOf(isOperenabled())).toString());
        // amt, curbal, endbal and startamt go in as BigDecimal objects, not strings, so readers of
        // the map cannot cast every value to String.
        target.put("amt", getAmt());
        target.put("creater", Integer.toString(getCreater()));
        target.put("curbal", curbal);
        target.put("endbal", endbal);
        target.put("realcreater", Integer.toString(getRealcreater()));
        target.put("wfstatus", getWfstatus());
        target.put("billstatus", Integer.toString(getBillstatus()));
        target.put("version", Integer.toString(getVersion()));
        target.put("startamt", getStartamt());
        target.put("createtime", getCreatetime());
        target.put("tableName", getTableName());
        // auditinfo, gptag and contag are read from the fields directly; their getters return the
        // same values.
        target.put("auditinfo", auditinfo);
        target.put("gptag", Integer.toString(gptag));
        target.put("contag", Integer.toString(contag));
        // element21 to element30 and text11 to text20 are written last; insertion order has no
        // effect in a HashMap.
        target.put("element21", Integer.toString(getElement21()));
        target.put("element22", Integer.toString(getElement22()));
        target.put("element23", Integer.toString(getElement23()));
        target.put("element24", Integer.toString(getElement24()));
        target.put("element25", Integer.toString(getElement25()));
        target.put("element26", Integer.toString(getElement26()));
        target.put("element27", Integer.toString(getElement27()));
        target.put("element28", Integer.toString(getElement28()));
        target.put("element29", Integer.toString(getElement29()));
        target.put("element30", Integer.toString(getElement30()));
        target.put("text11", getText11());
        target.put("text12", getText12());
        target.put("text13", getText13());
        target.put("text14", getText14());
        target.put("text15", getText15());
        target.put("text16", getText16());
        target.put("text17", getText17());
        target.put("text18", getText18());
        target.put("text19", getText19());
        target.put("text20", getText20());
    }

    /**
     * Set only through setAuditinfo; getDtoByRs never fills it.
     */
    public String getAuditinfo() {
        return auditinfo;
    }

    public void setAuditinfo(String auditinfo) {
        this.auditinfo = auditinfo;
    }

    /**
     * mainid is not written by toHashMap, so consumers of the map never see it.
     */
    public int getMainid() {
        return mainid;
    }

    public void setMainid(int mainid) {
        this.mainid = mainid;
    }

    /**
     * lastupdatetime is a long that starts at 0 and is neither loaded from a row nor exported.
     */
    public long getLastupdatetime() {
        return lastupdatetime;
    }

    public void setLastupdatetime(long lastupdatetime) {
        this.lastupdatetime = lastupdatetime;
    }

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

    public String getGatheringbankname() {
        return gatheringbankname;
    }

    public void setGatheringbankname(String gatheringbankname) {
        this.gatheringbankname = gatheringbankname;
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

    public String getPaymentbankname() {
        return paymentbankname;
    }

    public void setPaymentbankname(String paymentbankname) {
        this.paymentbankname = paymentbankname;
    }

    public String getGatheringbankcity() {
        return gatheringbankcity;
    }

    public void setGatheringbankcity(String gatheringbankcity) {
        this.gatheringbankcity = gatheringbankcity;
    }

    public String getGatheringbankprovince() {
        return gatheringbankprovince;
    }

    public void setGatheringbankprovince(String gatheringbankprovince) {
        this.gatheringbankprovince = gatheringbankprovince;
    }

    public String getPaymentbankcity() {
        return paymentbankcity;
    }

    public void setPaymentbankcity(String paymentbankcity) {
        this.paymentbankcity = paymentbankcity;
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

    public String getPrinttime() {
        return printtime;
    }

    public void setPrinttime(String printtime) {
        this.printtime = printtime;
    }

    public int getPrinttag() {
        return printtag;
    }

    public void setPrinttag(int printtag) {
        this.printtag = printtag;
    }

    /**
     * Returns null until setBankacctbal is called.
     */
    public BigDecimal getBankacctbal() {
        return bankacctbal;
    }

    public void setBankacctbal(BigDecimal bankacctbal) {
        this.bankacctbal = bankacctbal;
    }
}
