/*
 * Carries one main voucher row, extending the inherited AppVouDTO properties with balances, audit
 * and send times, a remark and a log number. getListByRs walks a JDBC result set and hands each
 * row to getDtoByRs, which lets the parent read its columns before reading the ones added here.
 * toHashMap likewise calls the parent before adding its own keys, so any key written here replaces
 * a parent entry with the same name.
 */
package gov.calridor.fasp.client.common.dto;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainVouDTO extends AppVouDTO implements Cloneable {

    private static final long serialVersionUID = -4058431588960588501L;

    private String senddoctime;

    /**
     * Own copy of the end balance; the overridden getter and setter use this field, so code
     * reaching endbal through an AppVouDTO reference sees this value.
     */
    private BigDecimal endbal;

    private String lastauditdate;

    private BigDecimal originalbal;

    private String remark;

    /**
     * Primitive, so it reads as 0 when never set, and toHashMap then writes "0".
     */
    private int logno;

    
    public String getSenddoctime() {
        return senddoctime;
    }

    public void setSenddoctime(String senddoctime) {
        this.senddoctime = senddoctime;
    }

    @Override
    public BigDecimal getEndbal() {
        return endbal;
    }

    @Override
    public void setEndbal(BigDecimal endbal) {
        this.endbal = endbal;
    }

    public String getLastauditdate() {
        return lastauditdate;
    }

    public void setLastauditdate(String lastauditdate) {
        this.lastauditdate = lastauditdate;
    }

    public BigDecimal getOriginalbal() {
        return originalbal;
    }

    public void setOriginalbal(BigDecimal originalbal) {
        this.originalbal = originalbal;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getLogno() {
        return logno;
    }

    public void setLogno(int logno) {
        this.logno = logno;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            MainVouDTO appVouDTO = new MainVouDTO();
            getDtoByRs(appVouDTO, rs);
            list.add(appVouDTO);
        }
        return list;
    }

    /**
     * The parent call runs first, so a property set below that the parent also sets keeps the
     * value read here; originalbal, endbal and logno are not read, so they keep their defaults
     * until set.
     */
    public void getDtoByRs(MainVouDTO appVouDTO, ResultSet rs) throws SQLException {
        super.getDtoByRs(appVouDTO, rs);
        // A column missing from the query makes these getters throw SQLException, which propagates
        // out of getListByRs.
        appVouDTO.setLastauditdate(rs.getString("lastauditdate"));
        appVouDTO.setSenddoctime(rs.getString("senddoctime"));
        appVouDTO.setRemark(rs.getString("remark"));

        // For SQL NULL, getInt and getLong return 0, so a null element or pro column loads the
        // same as a stored 0.
        appVouDTO.setLastupdatetime(rs.getLong("lastupdatetime"));
        appVouDTO.setUserid(rs.getInt("userid"));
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
        appVouDTO.setProagency(rs.getInt("proagency"));
        appVouDTO.setProdec(rs.getInt("prodec"));
        appVouDTO.setProstaus(rs.getInt("prostaus"));
        appVouDTO.setProcat(rs.getInt("procat"));
        appVouDTO.setProdep(rs.getInt("prodep"));
        appVouDTO.setProexpfunc(rs.getInt("proexpfunc"));
        appVouDTO.setIsextfund(rs.getInt("isextfund"));
        appVouDTO.setProexpeconormic(rs.getInt("proexpeconormic"));
        appVouDTO.setIscur(rs.getInt("iscur"));
        appVouDTO.setProfundsource(rs.getInt("profundsource"));
    }

    @Override
    public void toHashMap(@SuppressWarnings("unchecked") HashMap mainVouHashMap) {
        super.toHashMap(mainVouHashMap);
        mainVouHashMap.put("originalbal", getOriginalbal() + "");
        mainVouHashMap.put("bdgrem", getBdgrem() + "");
        mainVouHashMap.put("senddoctime", getSenddoctime() + "");
        mainVouHashMap.put("remark", getRemark() + "");
        mainVouHashMap.put("curbal", getCurbal() + "");
        mainVouHashMap.put("endbal", getEndbal() + "");
        mainVouHashMap.put("logno", getLogno() + "");
    }
}
