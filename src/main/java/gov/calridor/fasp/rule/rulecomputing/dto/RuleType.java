/*
 * Numeric ids of rule types, used as keys of the rule-base pool in RuleBasePoolManager.
 */
package gov.calridor.fasp.rule.rulecomputing.dto;

/**
 * 规则类型
 * 
 */
public interface RuleType {
    public static final int DataRight = 1;

    public static final int FlowCtr = 2;

    public static final int AcctSeq = 3;

    public static final int AccSysType = 4;

    public static final int BankAccount = 5;

    public static final int SetValue = 6;

    public static final int VoucherUnite = 7;

    public static final int AcctVchUnite = 8;

    public static final int GLControl = 9;
    
    /**
     * 10 is unused, and 11 is the highest id, which initCache's loop over 1 to 11 still reaches.
     */
    public static final int ScopeSort = 11;

}
