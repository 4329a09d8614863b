/*
 * Holds one detail row of imported data as plain fields, with a reference back to its FI04DTO
 * batch through fi04. Apart from the accessors, only compareDTOsequence computes anything, pulling
 * one segment out of afi021. The class is Serializable, so the FI04DTO it points to is serialized
 * with it, and FI04DTO is Serializable as well.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 主要存储财政服务明细DTO信息
 */
public class FI03DTO implements Serializable {
    private static final long serialVersionUID = 2679759198861967234L;

    private String afi021;
    /**
     * Points to the parent FI04DTO, which keeps its own fi03set; setFi04 does not touch that set,
     * so both sides have to be set separately to stay consistent.
     */
    private FI04DTO fi04;

    private String afi022;
    private String aaa010; // 预算单位代码
    private Date afc010;
    private String afi023;
    private String afa031;
    private String afa051; // 款代码
    private String afa056; // 项代码
    private BigDecimal afc031;
    private String afa100;
    private String afa170;
    private String afi024;
    private String afi025;
    private String afi026;
    private String afi027;
    private String afi028;

    public String getAaa010() {
        return aaa010;
    }

    public String getAfa031() {
        return afa031;
    }

    public String getAfa051() {
        return afa051;
    }

    public String getAfa056() {
        return afa056;
    }

    public String getAfa100() {
        return afa100;
    }

    public String getAfa170() {
        return afa170;
    }

    public Date getAfc010() {
        return afc010;
    }

    public BigDecimal getAfc031() {
        return afc031;
    }

    public String getAfi021() {
        return afi021;
    }

    public String getAfi022() {
        return afi022;
    }

    public String getAfi023() {
        return afi023;
    }

    public String getAfi024() {
        return afi024;
    }

    public String getAfi025() {
        return afi025;
    }

    public String getAfi026() {
        return afi026;
    }

    public String getAfi027() {
        return afi027;
    }

    public String getAfi028() {
        return afi028;
    }

    public void setAaa010(String aaa010) {
        this.aaa010 = aaa010;
    }

    public void setAfa031(String afa031) {
        this.afa031 = afa031;
    }

    public void setAfa051(String afa051) {
        this.afa051 = afa051;
    }

    public void setAfa056(String afa056) {
        this.afa056 = afa056;
    }

    public void setAfa100(String afa100) {
        this.afa100 = afa100;
    }

    public void setAfa170(String afa170) {
        this.afa170 = afa170;
    }

    public void setAfc010(Date afc010) {
        this.afc010 = afc010;
    }

    public void setAfc031(BigDecimal afc031) {
        this.afc031 = afc031;
    }

    public void setAfi021(String afi021) {
        this.afi021 = afi021;
    }

    public void setAfi022(String afi022) {
        this.afi022 = afi022;
    }

    public void setAfi023(String afi023) {
        this.afi023 = afi023;
    }

    public void setAfi024(String afi024) {
        this.afi024 = afi024;
    }

    public void setAfi025(String afi025) {
        this.afi025 = afi025;
    }

    public void setAfi026(String afi026) {
        this.afi026 = afi026;
    }

    public void setAfi027(String afi027) {
        this.afi027 = afi027;
    }

    public void setAfi028(String afi028) {
        this.afi028 = afi028;
    }

    public FI04DTO getFi04() {
        return fi04;
    }

    public void setFi04(FI04DTO fi04) {
        this.fi04 = fi04;
    }

    /**
     * Returns the second underscore-separated piece of afi021: "A_B_C" gives "B", and "_B" gives
     * "B" because the leading empty piece still counts. afi021 must be non-null and contain an
     * underscore followed by text. split drops trailing empty pieces, so "A_" yields a single
     * element and index 1 throws ArrayIndexOutOfBoundsException.
     */
    public String compareDTOsequence() {
        String[] tmp = afi021.split("_");
        return tmp[1];
    }

}
