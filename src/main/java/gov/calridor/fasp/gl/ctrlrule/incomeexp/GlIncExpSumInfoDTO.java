/*
 * Holds the figures of one income-versus-expense balance check as mutable fields with getters and
 * setters and no logic of its own; IIncomeExpCtrlService.findIncExpenseSum returns it for a
 * voucher. Six amounts (start balance, term and year income and expense, current balance) start at
 * zero, while incomebal and expensebal start as null, so readers must allow for null on those two
 * until they are set.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.fasp.gl.service.dto.BaseDTO;

import java.math.BigDecimal;

public class GlIncExpSumInfoDTO extends BaseDTO {

    /**
     * new BigDecimal(0d) gives zero with scale 0; since BigDecimal is immutable, sharing this one
     * instance as the default of several fields means a change to one field can never show up in
     * another.
     */
    private static final BigDecimal BIG_DECIMAL_ZERO = new BigDecimal(0d);

    private static final long serialVersionUID = -7884541330982731277L;

    /**
     * No initializer, so this and expensebal read as null until a setter runs, unlike the
     * zero-defaulted amounts below.
     */
    private BigDecimal incomebal;

    private BigDecimal expensebal;

    private int warnonly;

    /**
     * A second BaseDTO kept by reference next to the one this class extends; setBasedto stores the
     * given object as is.
     */
    private BaseDTO basedto;

    private int incomeexpid;

    // 年初余额账户
    private BigDecimal startbal = BIG_DECIMAL_ZERO;

    // 当期余额账户
    private BigDecimal termIncome = BIG_DECIMAL_ZERO;

    private BigDecimal yearIncome = BIG_DECIMAL_ZERO;

    private BigDecimal termExpense = BIG_DECIMAL_ZERO;

    private BigDecimal yearExpense = BIG_DECIMAL_ZERO;

    private BigDecimal curbal = BIG_DECIMAL_ZERO;

    private int ruleid;

    private String code;

    private String name;

    public BigDecimal getExpensebal() {
        return expensebal;
    }

    /**
     * Stores the argument as passed, including null or a negative amount; the parameter name
     * differs from the field but the value lands in expensebal.
     */
    public void setExpensebal(BigDecimal expense) {
        this.expensebal = expense;
    }

    public BigDecimal getIncomebal() {
        return incomebal;
    }

    public void setIncomebal(BigDecimal incomebal) {
        this.incomebal = incomebal;
    }

    public int getWarnonly() {
        return warnonly;
    }

    public void setWarnonly(int warnonly) {
        this.warnonly = warnonly;
    }

    public int getIncomeexpid() {
        return incomeexpid;
    }

    public void setIncomeexpid(int incomeexpid) {
        this.incomeexpid = incomeexpid;
    }

    public BaseDTO getBasedto() {
        return basedto;
    }

    public void setBasedto(BaseDTO basedto) {
        this.basedto = basedto;
    }

    public BigDecimal getStartbal() {
        return startbal;
    }

    public void setStartbal(BigDecimal startbal) {
        this.startbal = startbal;
    }

    public BigDecimal getTermIncome() {
        return termIncome;
    }

    public void setTermIncome(BigDecimal termIncome) {
        this.termIncome = termIncome;
    }

    public BigDecimal getYearIncome() {
        return yearIncome;
    }

    public void setYearIncome(BigDecimal yearIncome) {
        this.yearIncome = yearIncome;
    }

    public BigDecimal getTermExpense() {
        return termExpense;
    }

    public void setTermExpense(BigDecimal termExpense) {
        this.termExpense = termExpense;
    }

    public BigDecimal getYearExpense() {
        return yearExpense;
    }

    public void setYearExpense(BigDecimal yearExpense) {
        this.yearExpense = yearExpense;
    }

    public int getRuleid() {
        return ruleid;
    }

    public void setRuleid(int ruleid) {
        this.ruleid = ruleid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getCurbal() {
        return curbal;
    }

    /**
     * Like the other amount setters, this can replace the zero default with null, after which
     * getCurbal returns null.
     */
    public void setCurbal(BigDecimal curbal) {
        this.curbal = curbal;
    }

}
