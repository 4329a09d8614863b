/*
 * Carries one month's figures for an account system as plain accessors. The ids and period are
 * ints; the opening balance, period debit and credit, accumulated debit and credit, and closing
 * balance are BigDecimal. Nothing here computes the balances or checks them against each other.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import gov.calridor.fasp.gl.service.dto.GLBaseDTO;

import java.math.BigDecimal;

/**
 * 账套体系 科目月份发生额 的 持久化DTO类
 */
public class FmCoaMonthDTO extends GLBaseDTO{

    //Fields
    private static final long serialVersionUID = 5666261864516864761L;
    private int coamonthid;	//科目月份发生额唯一编码
    private int acctyear;  	//会计年度
    private int acctterm;
    private int currency;
    /**
     * BigDecimal fields start null, unlike the int fields, which start at 0, so check for null
     * before doing arithmetic on them.
     */
    private BigDecimal startbal; //期初余额
    private BigDecimal termdebit;
    private BigDecimal termcredit;
    private BigDecimal accdebit;
    private BigDecimal acccredit;
    private BigDecimal endbal;	//期末余额
    
    
    public int getCoamonthid() {
        return coamonthid;
    }
    /**
     * These overrides read this class's own acctyear and currency fields, so GLBaseDTO code that
     * calls getAcctyear or getCurrency on this object gets these values.
     */
    @Override
    public int getAcctyear() {
        return acctyear;
    }
    public int getAcctterm() {
        return acctterm;
    }
    @Override
    public int getCurrency() {
        return currency;
    }
    public BigDecimal getStartbal() {
        return startbal;
    }
    public BigDecimal getTermdebit() {
        return termdebit;
    }
    public BigDecimal getTermcredit() {
        return termcredit;
    }
    public BigDecimal getAccdebit() {
        return accdebit;
    }
    public BigDecimal getAcccredit() {
        return acccredit;
    }
    public BigDecimal getEndbal() {
        return endbal;
    }
    public void setAcccredit(BigDecimal acccredit) {
        this.acccredit = acccredit;
    }
    public void setAccdebit(BigDecimal accdebit) {
        this.accdebit = accdebit;
    }
    public void setAcctterm(int acctterm) {
        this.acctterm = acctterm;
    }
    @Override
    public void setAcctyear(int acctyear) {
        this.acctyear = acctyear;
    }
    public void setCoamonthid(int coamonthid) {
        this.coamonthid = coamonthid;
    }
    @Override
    public void setCurrency(int currency) {
        this.currency = currency;
    }
    public void setEndbal(BigDecimal endbal) {
        this.endbal = endbal;
    }
    public void setStartbal(BigDecimal startbal) {
        this.startbal = startbal;
    }
    public void setTermcredit(BigDecimal termcredit) {
        this.termcredit = termcredit;
    }
    public void setTermdebit(BigDecimal termdebit) {
        this.termdebit = termdebit;
    }
    
    
    
}
