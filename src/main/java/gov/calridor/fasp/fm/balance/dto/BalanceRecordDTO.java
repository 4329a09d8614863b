/*
 * Carries one balance log record: which account system type and term were balanced, on which date
 * string, by which balance type, whether it ran automatically, whether it succeeded, when it ran,
 * and any message. The static constants are the numeric codes the balance jobs pass for balance
 * type and outcome.
 */
package gov.calridor.fasp.fm.balance.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;

public class BalanceRecordDTO extends CommonDTO{

    private static final long serialVersionUID = 4787072085084640590L;
    
    //结账类型
    public static final int BALANCE_DAY   = 1;
    /**
     * Codes grow with the length of the period (day 1, month 2, year 3), and each balance job
     * passes one of them to createBalanceRecord.
     */
    public static final int BALANCE_MONTH = 2;
    public static final int BALANCE_YEAR  = 3;
    
    //结账结果
    public static final int BALANCE_SUCCESSED = 1;
    /**
     * The jobs compute their success flag as 1 or 0, which matches these two values.
     */
    public static final int BALANCE_FAILED    = 0;
    
    private int recid;
    private int acctsystypeid;
    private int currtermno;
    /**
     * Held as a String, unlike execdate, which is a java.util.Date, so its format is whatever the
     * caller supplies.
     */
    private String currdate;
    /**
     * A plain int with default 0, so a record whose flag is never set reads as BALANCE_FAILED.
     */
    private int issucceed;
    private Date execdate;
    private String execmessage;
    private int isauto;
    /**
     * Also defaults to 0, which matches none of the BALANCE_DAY, BALANCE_MONTH or BALANCE_YEAR
     * codes until it is set.
     */
    private int baltype;
    
    public int getAcctsystypeid() {
        return acctsystypeid;
    }
    public void setAcctsystypeid(int acctsystypeid) {
        this.acctsystypeid = acctsystypeid;
    }
    public int getBaltype() {
        return baltype;
    }
    public void setBaltype(int baltype) {
        this.baltype = baltype;
    }
    public String getCurrdate() {
        return currdate;
    }
    public void setCurrdate(String currdate) {
        this.currdate = currdate;
    }
    public int getCurrtermno() {
        return currtermno;
    }
    public void setCurrtermno(int currtermno) {
        this.currtermno = currtermno;
    }
    public Date getExecdate() {
        return execdate;
    }
    public void setExecdate(Date execdate) {
        this.execdate = execdate;
    }
    public String getExecmessage() {
        return execmessage;
    }
    public void setExecmessage(String execmessage) {
        this.execmessage = execmessage;
    }
    public int getIsauto() {
        return isauto;
    }
    public void setIsauto(int isauto) {
        this.isauto = isauto;
    }
    public int getIssucceed() {
        return issucceed;
    }
    public void setIssucceed(int issucceed) {
        this.issucceed = issucceed;
    }
    public int getRecid() {
        return recid;
    }
    public void setRecid(int recid) {
        this.recid = recid;
    }
    
    
}
