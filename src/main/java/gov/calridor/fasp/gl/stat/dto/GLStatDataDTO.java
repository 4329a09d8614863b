/*
 * Holds fifty decimal amount slots for one control record, on top of the id, type and balance
 * fields inherited from CtrlRecordDTO. getListByRs walks a JDBC result set and hands each row to
 * getDtoByRs, which copies named columns into a fresh instance. The instance that does the reading
 * decides, through its extend flag, whether the three balance columns are read. add sums another
 * instance's amounts into this one in memory. createInsertSql and createUpdateSql then render SQL
 * text for T_Tmpstatdata from this instance's amounts, plus the type id and balances of a
 * passed-in record and the group id of a passed-in detail.
 */
package gov.calridor.fasp.gl.stat.dto;

import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDetailDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances act both as row holders and as the reader that builds them, so the reading instance's
 * extend setting shapes every row it produces.
 */
public class GLStatDataDTO extends CtrlRecordDTO {
    /**
     * Shared default for all fifty amount fields, so a new instance sums and renders as 0 rather
     * than null. BigDecimal is immutable, so one instance can back every field; add assigns new
     * results instead of changing this shared zero.
     */
    private static final BigDecimal BIG_DECIMAL_ZERO = new BigDecimal("0");

    /**
     * Target table name used by both SQL builders. An UPDATE built by createUpdateSql only affects
     * rows that already exist in this table, such as ones written by createInsertSql.
     */
    public static final String TABLENAME_FLEXTMPSTATDATA = "T_Tmpstatdata";

    /**
     * Read only by getDtoByRs on the instance doing the reading. When true, curbal, endbal and
     * originalbal are read from each row; when false those columns need not be in the result set
     * and the inherited balance fields keep whatever they start with.
     */
    private boolean extend;

    private static final long serialVersionUID = 279669689302059783L;

    /**
     * Held for callers only: neither the ResultSet mapping nor the SQL builders read ctrltype or
     * vchtypeid.
     */
    private CtrlTypeDTO ctrltype;
    private int vchtypeid;

    /**
     * Leaves extend false, so a reader built this way does not read balance columns. Every row
     * object made by getListByRs is built this way.
     */
    public GLStatDataDTO() {
    }

    /**
     * Use new GLStatDataDTO(true) as the reader when the query also selects curbal, endbal and
     * originalbal.
     */
    public GLStatDataDTO(boolean extend) {
        this.extend = extend;
    }

    /**
     * Starts at the cursor's current position and calls rs.next until it returns false, so an
     * empty result gives an empty list and rows already consumed are not returned. The result set
     * is left after its last row and is not closed here. Elements are GLStatDataDTO in row order.
     */
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            // Each row gets its own new instance, but getDtoByRs is called on this reader, so
            // this.extend, not the new object's flag, decides whether balances are read.
            GLStatDataDTO tableDTO = new GLStatDataDTO();
            getDtoByRs(tableDTO, rs);
            list.add(tableDTO);
        }
        return list;
    }

    /**
     * Fills dto from the row under the cursor without moving the cursor. Every listed column must
     * be in the select list, or the JDBC driver throws SQLException for the unknown column name.
     */
    public void getDtoByRs(GLStatDataDTO dto, ResultSet rs) throws SQLException {
        // Balances are only set when the reading instance was built with extend true; otherwise
        // the query may omit these columns.
        if (this.extend) {
            dto.setCurbal(rs.getBigDecimal("curbal"));
            dto.setEndbal(rs.getBigDecimal("endbal"));
            dto.setOriginalbal(rs.getBigDecimal("originalbal"));
        }
        // JDBC getInt returns 0 for an SQL NULL, so a missing id or type id reads as 0, not as an
        // error.
        dto.setCtrlid(rs.getInt("ctrlid"));
        dto.setCtrltypeid(rs.getInt("ctrltypeid"));

        // getBigDecimal returns null for an SQL NULL, which replaces the zero default. A null
        // amount then renders as null in the SQL builders, and add throws NullPointerException
        // when it reaches that slot.
        dto.setAmt01(rs.getBigDecimal("amt01"));
        dto.setAmt02(rs.getBigDecimal("amt02"));
        dto.setAmt03(rs.getBigDecimal("amt03"));
        dto.setAmt04(rs.getBigDecimal("amt04"));
        dto.setAmt05(rs.getBigDecimal("amt05"));
        dto.setAmt06(rs.getBigDecimal("amt06"));
        dto.setAmt07(rs.getBigDecimal("amt07"));
        dto.setAmt08(rs.getBigDecimal("amt08"));
        dto.setAmt09(rs.getBigDecimal("amt09"));
        dto.setAmt10(rs.getBigDecimal("amt10"));
        dto.setAmt11(rs.getBigDecimal("amt11"));
        dto.setAmt12(rs.getBigDecimal("amt12"));
        dto.setAmt13(rs.getBigDecimal("amt13"));
        dto.setAmt14(rs.getBigDecimal("amt14"));
        dto.setAmt15(rs.getBigDecimal("amt15"));
        dto.setAmt16(rs.getBigDecimal("amt16"));
        dto.setAmt17(rs.getBigDecimal("amt17"));
        dto.setAmt18(rs.getBigDecimal("amt18"));
        dto.setAmt19(rs.getBigDecimal("amt19"));
        dto.setAmt20(rs.getBigDecimal("amt20"));
        dto.setAmt21(rs.getBigDecimal("amt21"));
        dto.setAmt22(rs.getBigDecimal("amt22"));
        dto.setAmt23(rs.getBigDecimal("amt23"));
        dto.setAmt24(rs.getBigDecimal("amt24"));
        dto.setAmt25(rs.getBigDecimal("amt25"));
        dto.setAmt26(rs.getBigDecimal("amt26"));
        dto.setAmt27(rs.getBigDecimal("amt27"));
        dto.setAmt28(rs.getBigDecimal("amt28"));
        dto.setAmt29(rs.getBigDecimal("amt29"));
        dto.setAmt30(rs.getBigDecimal("amt30"));
        dto.setAmt31(rs.getBigDecimal("amt31"));
        dto.setAmt32(rs.getBigDecimal("amt32"));
        dto.setAmt33(rs.getBigDecimal("amt33"));
        dto.setAmt34(rs.getBigDecimal("amt34"));
        dto.setAmt35(rs.getBigDecimal("amt35"));
        dto.setAmt36(rs.getBigDecimal("amt36"));
        dto.setAmt37(rs.getBigDecimal("amt37"));
        dto.setAmt38(rs.getBigDecimal("amt38"));
        dto.setAmt39(rs.getBigDecimal("amt39"));
        dto.setAmt40(rs.getBigDecimal("amt40"));
        dto.setAmt41(rs.getBigDecimal("amt41"));
        dto.setAmt42(rs.getBigDecimal("amt42"));
        dto.setAmt43(rs.getBigDecimal("amt43"));
        dto.setAmt44(rs.getBigDecimal("amt44"));
        dto.setAmt45(rs.getBigDecimal("amt45"));
        dto.setAmt46(rs.getBigDecimal("amt46"));
        dto.setAmt47(rs.getBigDecimal("amt47"));
        dto.setAmt48(rs.getBigDecimal("amt48"));
        dto.setAmt49(rs.getBigDecimal("amt49"));
        dto.setAmt50(rs.getBigDecimal("amt50"));

    }

    /**
     * Package-visible lists, each starting empty per instance. Only their getters and setters use
     * them here; the setters store the passed reference, so later changes by the caller show
     * through the getters.
     */
    List source = new ArrayList();
    List target = new ArrayList();
    List details = new ArrayList();

    // 金额1～50
    private BigDecimal amt01 = BIG_DECIMAL_ZERO;
    private BigDecimal amt02 = BIG_DECIMAL_ZERO;
    private BigDecimal amt03 = BIG_DECIMAL_ZERO;
    private BigDecimal amt04 = BIG_DECIMAL_ZERO;
    private BigDecimal amt05 = BIG_DECIMAL_ZERO;
    private BigDecimal amt06 = BIG_DECIMAL_ZERO;
    private BigDecimal amt07 = BIG_DECIMAL_ZERO;
    private BigDecimal amt08 = BIG_DECIMAL_ZERO;
    private BigDecimal amt09 = BIG_DECIMAL_ZERO;
    private BigDecimal amt10 = BIG_DECIMAL_ZERO;
    private BigDecimal amt11 = BIG_DECIMAL_ZERO;
    private BigDecimal amt12 = BIG_DECIMAL_ZERO;
    private BigDecimal amt13 = BIG_DECIMAL_ZERO;
    private BigDecimal amt14 = BIG_DECIMAL_ZERO;
    private BigDecimal amt15 = BIG_DECIMAL_ZERO;
    private BigDecimal amt16 = BIG_DECIMAL_ZERO;
    private BigDecimal amt17 = BIG_DECIMAL_ZERO;
    private BigDecimal amt18 = BIG_DECIMAL_ZERO;
    private BigDecimal amt19 = BIG_DECIMAL_ZERO;
    private BigDecimal amt20 = BIG_DECIMAL_ZERO;
    private BigDecimal amt21 = BIG_DECIMAL_ZERO;
    private BigDecimal amt22 = BIG_DECIMAL_ZERO;
    private BigDecimal amt23 = BIG_DECIMAL_ZERO;
    private BigDecimal amt24 = BIG_DECIMAL_ZERO;
    private BigDecimal amt25 = BIG_DECIMAL_ZERO;
    private BigDecimal amt26 = BIG_DECIMAL_ZERO;
    private BigDecimal amt27 = BIG_DECIMAL_ZERO;
    private BigDecimal amt28 = BIG_DECIMAL_ZERO;
    private BigDecimal amt29 = BIG_DECIMAL_ZERO;
    private BigDecimal amt30 = BIG_DECIMAL_ZERO;
    private BigDecimal amt31 = BIG_DECIMAL_ZERO;
    private BigDecimal amt32 = BIG_DECIMAL_ZERO;
    private BigDecimal amt33 = BIG_DECIMAL_ZERO;
    private BigDecimal amt34 = BIG_DECIMAL_ZERO;
    private BigDecimal amt35 = BIG_DECIMAL_ZERO;
    private BigDecimal amt36 = BIG_DECIMAL_ZERO;
    private BigDecimal amt37 = BIG_DECIMAL_ZERO;
    private BigDecimal amt38 = BIG_DECIMAL_ZERO;
    private BigDecimal amt39 = BIG_DECIMAL_ZERO;
    private BigDecimal amt40 = BIG_DECIMAL_ZERO;
    private BigDecimal amt41 = BIG_DECIMAL_ZERO;
    private BigDecimal amt42 = BIG_DECIMAL_ZERO;
    private BigDecimal amt43 = BIG_DECIMAL_ZERO;
    private BigDecimal amt44 = BIG_DECIMAL_ZERO;
    private BigDecimal amt45 = BIG_DECIMAL_ZERO;
    private BigDecimal amt46 = BIG_DECIMAL_ZERO;
    private BigDecimal amt47 = BIG_DECIMAL_ZERO;
    private BigDecimal amt48 = BIG_DECIMAL_ZERO;
    private BigDecimal amt49 = BIG_DECIMAL_ZERO;
    private BigDecimal amt50 = BIG_DECIMAL_ZERO;


    /**
     * Sums each of the fifty amounts of the argument into the matching slot of this instance; the
     * argument is not changed. For example, amt03 of 10.50 plus 2.25 becomes 12.75. The id, type
     * id, balances and lists are not touched, and a null amount on either side throws
     * NullPointerException.
     */
    public void add(GLStatDataDTO add) {
        // BigDecimal.add returns a new value, so the result must be assigned back; calling it
        // alone would leave the field unchanged.
        this.amt01 = this.amt01.add(add.getAmt01());
        this.amt02 = this.amt02.add(add.getAmt02());
        this.amt03 = this.amt03.add(add.getAmt03());
        this.amt04 = this.amt04.add(add.getAmt04());
        this.amt05 = this.amt05.add(add.getAmt05());
        this.amt06 = this.amt06.add(add.getAmt06());
        this.amt07 = this.amt07.add(add.getAmt07());
        this.amt08 = this.amt08.add(add.getAmt08());
        this.amt09 = this.amt09.add(add.getAmt09());
        this.amt10 = this.amt10.add(add.getAmt10());
        this.amt11 = this.amt11.add(add.getAmt11());
        this.amt12 = this.amt12.add(add.getAmt12());
        this.amt13 = this.amt13.add(add.getAmt13());
        this.amt14 = this.amt14.add(add.getAmt14());
        this.amt15 = this.amt15.add(add.getAmt15());
        this.amt16 = this.amt16.add(add.getAmt16());
        this.amt17 = this.amt17.add(add.getAmt17());
        this.amt18 = this.amt18.add(add.getAmt18());
        this.amt19 = this.amt19.add(add.getAmt19());
        this.amt20 = this.amt20.add(add.getAmt20());
        this.amt21 = this.amt21.add(add.getAmt21());
        this.amt22 = this.amt22.add(add.getAmt22());
        this.amt23 = this.amt23.add(add.getAmt23());
        this.amt24 = this.amt24.add(add.getAmt24());
        this.amt25 = this.amt25.add(add.getAmt25());
        this.amt26 = this.amt26.add(add.getAmt26());
        this.amt27 = this.amt27.add(add.getAmt27());
        this.amt28 = this.amt28.add(add.getAmt28());
        this.amt29 = this.amt29.add(add.getAmt29());
        this.amt30 = this.amt30.add(add.getAmt30());
        this.amt31 = this.amt31.add(add.getAmt31());
        this.amt32 = this.amt32.add(add.getAmt32());
        this.amt33 = this.amt33.add(add.getAmt33());
        this.amt34 = this.amt34.add(add.getAmt34());
        this.amt35 = this.amt35.add(add.getAmt35());
        this.amt36 = this.amt36.add(add.getAmt36());
        this.amt37 = this.amt37.add(add.getAmt37());
        this.amt38 = this.amt38.add(add.getAmt38());
        this.amt39 = this.amt39.add(add.getAmt39());
        this.amt40 = this.amt40.add(add.getAmt40());
        this.amt41 = this.amt41.add(add.getAmt41());
        this.amt42 = this.amt42.add(add.getAmt42());
        this.amt43 = this.amt43.add(add.getAmt43());
        this.amt44 = this.amt44.add(add.getAmt44());
        this.amt45 = this.amt45.add(add.getAmt45());
        this.amt46 = this.amt46.add(add.getAmt46());
        this.amt47 = this.amt47.add(add.getAmt47());
        this.amt48 = this.amt48.add(add.getAmt48());
        this.amt49 = this.amt49.add(add.getAmt49());
        this.amt50 = this.amt50.add(add.getAmt50());

    }

    public void add(GLStatDataDTO addSData2, List thisSCfgs, List addSCfgs) {
    }


    /**
     * Getters return the stored reference; because BigDecimal is immutable, callers cannot change
     * an amount through what they get back.
     */
    public CtrlTypeDTO getCtrltype() {
        return ctrltype;
    }

    public BigDecimal getAmt01() {
        return amt01;
    }

    public BigDecimal getAmt02() {
        return amt02;
    }

    public BigDecimal getAmt03() {
        return amt03;
    }

    public BigDecimal getAmt04() {
        return amt04;
    }

    public BigDecimal getAmt05() {
        return amt05;
    }

    public BigDecimal getAmt06() {
        return amt06;
    }

    public BigDecimal getAmt07() {
        return amt07;
    }

    public BigDecimal getAmt08() {
        return amt08;
    }

    public BigDecimal getAmt09() {
        return amt09;
    }

    public BigDecimal getAmt10() {
        return amt10;
    }

    public BigDecimal getAmt11() {
        return amt11;
    }

    public BigDecimal getAmt12() {
        return amt12;
    }

    public BigDecimal getAmt13() {
        return amt13;
    }

    public BigDecimal getAmt14() {
        return amt14;
    }

    public BigDecimal getAmt15() {
        return amt15;
    }

    public BigDecimal getAmt16() {
        return amt16;
    }

    public BigDecimal getAmt17() {
        return amt17;
    }

    public BigDecimal getAmt18() {
        return amt18;
    }

    public BigDecimal getAmt19() {
        return amt19;
    }

    public BigDecimal getAmt20() {
        return amt20;
    }

    public BigDecimal getAmt21() {
        return amt21;
    }

    public BigDecimal getAmt22() {
        return amt22;
    }

    public BigDecimal getAmt23() {
        return amt23;
    }

    public BigDecimal getAmt24() {
        return amt24;
    }

    public BigDecimal getAmt25() {
        return amt25;
    }

    public BigDecimal getAmt26() {
        return amt26;
    }

    public BigDecimal getAmt27() {
        return amt27;
    }

    public BigDecimal getAmt28() {
        return amt28;
    }

    public BigDecimal getAmt29() {
        return amt29;
    }

    public BigDecimal getAmt30() {
        return amt30;
    }

    public BigDecimal getAmt31() {
        return amt31;
    }

    public BigDecimal getAmt32() {
        return amt32;
    }

    public BigDecimal getAmt33() {
        return amt33;
    }

    public BigDecimal getAmt34() {
        return amt34;
    }

    public BigDecimal getAmt35() {
        return amt35;
    }

    public BigDecimal getAmt36() {
        return amt36;
    }

    public BigDecimal getAmt37() {
        return amt37;
    }

    public BigDecimal getAmt38() {
        return amt38;
    }

    public BigDecimal getAmt39() {
        return amt39;
    }

    public BigDecimal getAmt40() {
        return amt40;
    }

    public BigDecimal getAmt41() {
        return amt41;
    }

    public BigDecimal getAmt42() {
        return amt42;
    }

    public BigDecimal getAmt43() {
        return amt43;
    }

    public BigDecimal getAmt44() {
        return amt44;
    }

    public BigDecimal getAmt45() {
        return amt45;
    }

    public BigDecimal getAmt46() {
        return amt46;
    }

    public BigDecimal getAmt47() {
        return amt47;
    }

    public BigDecimal getAmt48() {
        return amt48;
    }

    public BigDecimal getAmt49() {
        return amt49;
    }

    public BigDecimal getAmt50() {
        return amt50;
    }

    /**
     * Setters store the value as given, including null; a null amount is then rendered as null by
     * the SQL builders and breaks add.
     */
    public void setAmt01(BigDecimal amt01) {
        this.amt01 = amt01;
    }

    public void setAmt02(BigDecimal amt02) {
        this.amt02 = amt02;
    }

    public void setAmt03(BigDecimal amt03) {
        this.amt03 = amt03;
    }

    public void setAmt04(BigDecimal amt04) {
        this.amt04 = amt04;
    }

    public void setAmt05(BigDecimal amt05) {
        this.amt05 = amt05;
    }

    public void setAmt06(BigDecimal amt06) {
        this.amt06 = amt06;
    }

    public void setAmt07(BigDecimal amt07) {
        this.amt07 = amt07;
    }

    public void setAmt08(BigDecimal amt08) {
        this.amt08 = amt08;
    }

    public void setAmt09(BigDecimal amt09) {
        this.amt09 = amt09;
    }

    public void setAmt10(BigDecimal amt10) {
        this.amt10 = amt10;
    }

    public void setAmt11(BigDecimal amt11) {
        this.amt11 = amt11;
    }

    public void setAmt12(BigDecimal amt12) {
        this.amt12 = amt12;
    }

    public void setAmt13(BigDecimal amt13) {
        this.amt13 = amt13;
    }

    public void setAmt14(BigDecimal amt14) {
        this.amt14 = amt14;
    }

    public void setAmt15(BigDecimal amt15) {
        this.amt15 = amt15;
    }

    public void setAmt16(BigDecimal amt16) {
        this.amt16 = amt16;
    }

    public void setAmt17(BigDecimal amt17) {
        this.amt17 = amt17;
    }

    public void setAmt18(BigDecimal amt18) {
        this.amt18 = amt18;
    }

    public void setAmt19(BigDecimal amt19) {
        this.amt19 = amt19;
    }

    public void setAmt20(BigDecimal amt20) {
        this.amt20 = amt20;
    }

    public void setAmt21(BigDecimal amt21) {
        this.amt21 = amt21;
    }

    public void setAmt22(BigDecimal amt22) {
        this.amt22 = amt22;
    }

    public void setAmt23(BigDecimal amt23) {
        this.amt23 = amt23;
    }

    public void setAmt24(BigDecimal amt24) {
        this.amt24 = amt24;
    }

    public void setAmt25(BigDecimal amt25) {
        this.amt25 = amt25;
    }

    public void setAmt26(BigDecimal amt26) {
        this.amt26 = amt26;
    }

    public void setAmt27(BigDecimal amt27) {
        this.amt27 = amt27;
    }

    public void setAmt28(BigDecimal amt28) {
        this.amt28 = amt28;
    }

    public void setAmt29(BigDecimal amt29) {
        this.amt29 = amt29;
    }

    public void setAmt30(BigDecimal amt30) {
        this.amt30 = amt30;
    }

    public void setAmt31(BigDecimal amt31) {
        this.amt31 = amt31;
    }

    public void setAmt32(BigDecimal amt32) {
        this.amt32 = amt32;
    }

    public void setAmt33(BigDecimal amt33) {
        this.amt33 = amt33;
    }

    public void setAmt34(BigDecimal amt34) {
        this.amt34 = amt34;
    }

    public void setAmt35(BigDecimal amt35) {
        this.amt35 = amt35;
    }

    public void setAmt36(BigDecimal amt36) {
        this.amt36 = amt36;
    }

    public void setAmt37(BigDecimal amt37) {
        this.amt37 = amt37;
    }

    public void setAmt38(BigDecimal amt38) {
        this.amt38 = amt38;
    }

    public void setAmt39(BigDecimal amt39) {
        this.amt39 = amt39;
    }

    public void setAmt40(BigDecimal amt40) {
        this.amt40 = amt40;
    }

    public void setAmt41(BigDecimal amt41) {
        this.amt41 = amt41;
    }

    public void setAmt42(BigDecimal amt42) {
        this.amt42 = amt42;
    }

    public void setAmt43(BigDecimal amt43) {
        this.amt43 = amt43;
    }

    public void setAmt44(BigDecimal amt44) {
        this.amt44 = amt44;
    }

    public void setAmt45(BigDecimal amt45) {
        this.amt45 = amt45;
    }

    public void setAmt46(BigDecimal amt46) {
        this.amt46 = amt46;
    }

    public void setAmt47(BigDecimal amt47) {
        this.amt47 = amt47;
    }

    public void setAmt48(BigDecimal amt48) {
        this.amt48 = amt48;
    }

    public void setAmt49(BigDecimal amt49) {
        this.amt49 = amt49;
    }

    public void setAmt50(BigDecimal amt50) {
        this.amt50 = amt50;
    }

    public void setCtrltype(CtrlTypeDTO ctrltype) {
        this.ctrltype = ctrltype;
    }

    public List getSource() {
        return source;
    }

    public void setSource(List source) {
        this.source = source;
    }

    public List getTarget() {
        return target;
    }

    public void setTarget(List target) {
        this.target = target;
    }



    public int getVchtypeid() {
        return vchtypeid;
    }

    public void setVchtypeid(int vchtypeid) {
        this.vchtypeid = vchtypeid;
    }

    public List getDetails() {
        return details;
    }

    public void setDetails(List details) {
        this.details = details;
    }



    /**
     * Builds one INSERT for T_Tmpstatdata as plain text, with values spliced into the string
     * rather than bound as parameters. The column list and value list are matched only by
     * position, so any column added or moved must change both in the same place. The stored ctrlid
     * is the detail's group id, not this instance's ctrlid. Type id and balances come from
     * ctrlrecord, not from this instance.
     */
    public String createInsertSql(CtrlRecordDTO ctrlrecord, FlexCtrlDetailDTO detailDTO) {
        StringBuffer sSql = new StringBuffer("INSERT INTO ");
        sSql.append(TABLENAME_FLEXTMPSTATDATA);
        sSql.append(" (amt01,amt02,amt03,amt04,amt05,amt06,amt07,amt08,amt09,amt10,");
        sSql.append(" amt11,amt12,amt13,amt14,amt15,amt16,amt17,amt18,amt19,amt20,");
        sSql.append(" amt21,amt22,amt23,amt24,amt25,amt26,amt27,amt28,amt29,amt30,");
        sSql.append(" amt31,amt32,amt33,amt34,amt35,amt36,amt37,amt38,amt39,amt40,");
        sSql.append(" amt41,amt42,amt43,amt44,amt45,amt46,amt47,amt48,amt49,amt50,");

        // Five columns follow the fifty amounts, in this order: ctrlid, ctrltypeid, curbal,
        // endbal, originalbal.
        sSql.append(" ctrlid, ctrltypeid, curbal, endbal, originalbal) VALUES (");
        // Each amount is written through BigDecimal.toString, so a default amount renders as 0.
        // With groupid 7, type 3 and balances 100, 80 and 120, the tail of the statement reads
        // 0,7, 3,100,80,120).
        sSql.append(getAmt01());
        sSql.append(", ");
        sSql.append(getAmt02());
        sSql.append(", ");
        sSql.append(getAmt03());
        sSql.append(", ");
        sSql.append(getAmt04());
        sSql.append(", ");
        sSql.append(getAmt05());
        sSql.append(", ");
        sSql.append(getAmt06());
        sSql.append(", ");
        sSql.append(getAmt07());
        sSql.append(", ");
        sSql.append(getAmt08());
        sSql.append(", ");
        sSql.append(getAmt09());
        sSql.append(", ");
        sSql.append(getAmt10());
        sSql.append(", ");
        sSql.append(getAmt11());
        sSql.append(", ");
        sSql.append(getAmt12());
        sSql.append(", ");
        sSql.append(getAmt13());
        sSql.append(", ");
        sSql.append(getAmt14());
        sSql.append(", ");
        sSql.append(getAmt15());
        sSql.append(", ");
        sSql.append(getAmt16());
        sSql.append(", ");
        sSql.append(getAmt17());
        sSql.append(", ");
        sSql.append(getAmt18());
        sSql.append(", ");
        sSql.append(getAmt19());
        sSql.append(", ");
        sSql.append(getAmt20());
        sSql.append(", ");
        sSql.append(getAmt21());
        sSql.append(", ");
        sSql.append(getAmt22());
        sSql.append(", ");
        sSql.append(getAmt23());
        sSql.append(", ");
        sSql.append(getAmt24());
        sSql.append(", ");
        sSql.append(getAmt25());
        sSql.append(", ");
        sSql.append(getAmt26());
        sSql.append(", ");
        sSql.append(getAmt27());
        sSql.append(", ");
        sSql.append(getAmt28());
        sSql.append(", ");
        sSql.append(getAmt29());
        sSql.append(", ");
        sSql.append(getAmt30());
        sSql.append(", ");
        sSql.append(getAmt31());
        sSql.append(", ");
        sSql.append(getAmt32());
        sSql.append(", ");
        sSql.append(getAmt33());
        sSql.append(", ");
        sSql.append(getAmt34());
        sSql.append(", ");
        sSql.append(getAmt35());
        sSql.append(", ");
        sSql.append(getAmt36());
        sSql.append(", ");
        sSql.append(getAmt37());
        sSql.append(", ");
        sSql.append(getAmt38());
        sSql.append(", ");
        sSql.append(getAmt39());
        sSql.append(", ");
        sSql.append(getAmt40());
        sSql.append(", ");
        sSql.append(getAmt41());
        sSql.append(", ");
        sSql.append(getAmt42());
        sSql.append(", ");
        sSql.append(getAmt43());
        sSql.append(", ");
        sSql.append(getAmt44());
        sSql.append(", ");
        sSql.append(getAmt45());
        sSql.append(", ");
        sSql.append(getAmt46());
        sSql.append(", ");
        sSql.append(getAmt47());
        sSql.append(", ");
        sSql.append(getAmt48());
        sSql.append(", ");
        sSql.append(getAmt49());
        sSql.append(", ");
        sSql.append(getAmt50());
        sSql.append(",");

        // Calls getFlexctrl on detailDTO, so detailDTO and its flex control must be non-null. The
        // group id stored in ctrlid here is the same key that createUpdateSql uses in its WHERE
        // clause.
        sSql.append(detailDTO.getFlexctrl().getGroupid());
        sSql.append(", ");
        sSql.append(ctrlrecord.getCtrltypeid());
        sSql.append(",");
        sSql.append(ctrlrecord.getCurbal());
        sSql.append(",");
        sSql.append(ctrlrecord.getEndbal());
        sSql.append(",");
        sSql.append(ctrlrecord.getOriginalbal());
        sSql.append(")");

        return sSql.toString();
    }

    /**
     * Builds an UPDATE that adds to the stored values instead of overwriting them. Each of the
     * fifty amount columns gains this instance's amount, and the three balance columns gain
     * ctrlrecord's balances. Run after createInsertSql, it accumulates into the same row: a stored
     * amt01 of 5 with this amt01 of 2 becomes 7. ctrltypeid is not changed.
     */
    public String createUpdateSql(CtrlRecordDTO ctrlrecord, FlexCtrlDetailDTO detailDTO) {
        StringBuffer sSql = new StringBuffer("UPDATE ");
        sSql.append(TABLENAME_FLEXTMPSTATDATA);
        sSql.append(" SET ");
        // Each clause ends with a comma because the balance assignments follow; only the last
        // balance clause has none.
        sSql.append("amt01=amt01+" + getAmt01() + ",");
        sSql.append("amt02=amt02+" + getAmt02() + ",");
        sSql.append("amt03=amt03+" + getAmt03() + ",");
        sSql.append("amt04=amt04+" + getAmt04() + ",");
        sSql.append("amt05=amt05+" + getAmt05() + ",");
        sSql.append("amt06=amt06+" + getAmt06() + ",");
        sSql.append("amt07=amt07+" + getAmt07() + ",");
        sSql.append("amt08=amt08+" + getAmt08() + ",");
        sSql.append("amt09=amt09+" + getAmt09() + ",");
        sSql.append("amt10=amt10+" + getAmt10() + ",");
        sSql.append("amt11=amt11+" + getAmt11() + ",");
        sSql.append("amt12=amt12+" + getAmt12() + ",");
        sSql.append("amt13=amt13+" + getAmt13() + ",");
        sSql.append("amt14=amt14+" + getAmt14() + ",");
        sSql.append("amt15=amt15+" + getAmt15() + ",");
        sSql.append("amt16=amt16+" + getAmt16() + ",");
        sSql.append("amt17=amt17+" + getAmt17() + ",");
        sSql.append("amt18=amt18+" + getAmt18() + ",");
        sSql.append("amt19=amt19+" + getAmt19() + ",");
        sSql.append("amt20=amt20+" + getAmt20() + ",");
        sSql.append("amt21=amt21+" + getAmt21() + ",");
        sSql.append("amt22=amt22+" + getAmt22() + ",");
        sSql.append("amt23=amt23+" + getAmt23() + ",");
        sSql.append("amt24=amt24+" + getAmt24() + ",");
        sSql.append("amt25=amt25+" + getAmt25() + ",");
        sSql.append("amt26=amt26+" + getAmt26() + ",");
        sSql.append("amt27=amt27+" + getAmt27() + ",");
        sSql.append("amt28=amt28+" + getAmt28() + ",");
        sSql.append("amt29=amt29+" + getAmt29() + ",");
        sSql.append("amt30=amt30+" + getAmt30() + ",");
        sSql.append("amt31=amt31+" + getAmt31() + ",");
        sSql.append("amt32=amt32+" + getAmt32() + ",");
        sSql.append("amt33=amt33+" + getAmt33() + ",");
        sSql.append("amt34=amt34+" + getAmt34() + ",");
        sSql.append("amt35=amt35+" + getAmt35() + ",");
        sSql.append("amt36=amt36+" + getAmt36() + ",");
        sSql.append("amt37=amt37+" + getAmt37() + ",");
        sSql.append("amt38=amt38+" + getAmt38() + ",");
        sSql.append("amt39=amt39+" + getAmt39() + ",");
        sSql.append("amt40=amt40+" + getAmt40() + ",");
        sSql.append("amt41=amt41+" + getAmt41() + ",");
        sSql.append("amt42=amt42+" + getAmt42() + ",");
        sSql.append("amt43=amt43+" + getAmt43() + ",");
        sSql.append("amt44=amt44+" + getAmt44() + ",");
        sSql.append("amt45=amt45+" + getAmt45() + ",");
        sSql.append("amt46=amt46+" + getAmt46() + ",");
        sSql.append("amt47=amt47+" + getAmt47() + ",");
        sSql.append("amt48=amt48+" + getAmt48() + ",");
        sSql.append("amt49=amt49+" + getAmt49() + ",");
        sSql.append("amt50=amt50+" + getAmt50() + ",");


        // Balances come from ctrlrecord, so the inherited balances of this instance are not used
        // here, just as in the insert.
        sSql.append("curbal=curbal+" + ctrlrecord.getCurbal() + ",");
        sSql.append("endbal=endbal+" + ctrlrecord.getEndbal() + ",");
        sSql.append("originalbal=originalbal+" + ctrlrecord.getOriginalbal());

        // Matches on the group id that createInsertSql wrote into ctrlid, so every row with that
        // ctrlid is incremented, and none is changed if no such row exists yet.
        sSql.append(" WHERE ctrlid = " + detailDTO.getFlexctrl().getGroupid());
        return sSql.toString();
    }
}
