/*
 * Carries one sub voucher row linked to a main record through mainid, adding an operation flag,
 * balances, send time, remark and a nullable log number to the AppVouDTO properties. getListByRs
 * turns each result-set row into a SubVouDTO via getDtoByRs, which runs the parent loader before
 * reading this class's columns. toHashMap likewise extends the parent's map. Unlike MainVouDTO,
 * most values here go into the map as their own objects rather than as strings.
 */
package gov.calridor.fasp.client.common.dto;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubVouDTO extends AppVouDTO implements Cloneable {


    private static final long serialVersionUID = 9211438474978605715L;
    
    /**
     * Never read from the result set; it is only set through the setter, and toHashMap writes it
     * as a decimal string such as "0".
     */
    private int operationFlag;

    private String senddoctime;

    private String remark;

    private BigDecimal endbal;

    private BigDecimal originalbal;

    /**
     * Overrides the parent's mainid accessors, so the id loaded from the "mainid" column is what
     * any AppVouDTO reference sees.
     */
    private int mainid;
    
    /**
     * Boxed Integer, so it can be null, unlike the int logno of MainVouDTO; it is not loaded from
     * the result set.
     */
    private Integer logno;

    public int getOperationFlag() {
        return operationFlag;
    }

    public void setOperationFlag(int operationFlag) {
        this.operationFlag = operationFlag;
    }

    public String getSenddoctime() {
        return senddoctime;
    }

    public void setSenddoctime(String senddoctime) {
        this.senddoctime = senddoctime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public BigDecimal getEndbal() {
        return endbal;
    }

    @Override
    public void setEndbal(BigDecimal endbal) {
        this.endbal = endbal;
    }

    public BigDecimal getOriginalbal() {
        return originalbal;
    }

    public void setOriginalbal(BigDecimal originalbal) {
        this.originalbal = originalbal;
    }

    @Override
    public int getMainid() {
        return mainid;
    }

    @Override
    public void setMainid(int mainid) {
        this.mainid = mainid;
    }

    public Integer getLogno() {
        return logno;
    }

    public void setLogno(Integer logno) {
        this.logno = logno;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            SubVouDTO appVouDTO = new SubVouDTO();
            getDtoByRs(appVouDTO, rs);
            list.add(appVouDTO);
        }
        return list;
    }

    /**
     * The parent runs first, so setters below override whatever it set for the same property. Only
     * senddoctime, remark, mainid and the columns below come from this query, while endbal,
     * originalbal, logno and operationFlag keep their defaults. Because getInt returns 0 for SQL
     * NULL, a null mainid loads as 0.
     */
    public void getDtoByRs(SubVouDTO appVouDTO, ResultSet rs) throws SQLException {
        super.getDtoByRs(appVouDTO, rs);
       
        appVouDTO.setSenddoctime(rs.getString("senddoctime"));
        appVouDTO.setRemark(rs.getString("remark"));
        appVouDTO.setMainid(rs.getInt("mainid"));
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
    public void toHashMap(@SuppressWarnings("unchecked") HashMap subVouHashMap) {
        super.toHashMap(subVouHashMap);
        subVouHashMap.put("operationFlag", getOperationFlag() + "");
        subVouHashMap.put("bdgrem", getBdgrem());
        subVouHashMap.put("senddoctime", getSenddoctime());
        subVouHashMap.put("remark", getRemark());
        subVouHashMap.put("endbal", getEndbal());
        subVouHashMap.put("originalbal", getOriginalbal());
        subVouHashMap.put("mainid", getMainid()+"");
        subVouHashMap.put("logno", getLogno());
    }
}
