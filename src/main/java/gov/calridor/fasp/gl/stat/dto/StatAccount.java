/*
 * Pairs a main account number and a sub-account number with a list of records and a required flag
 * that defaults to true. isCtrlAccount counts the pair as a control account only when both numbers
 * are positive, and isNotCtrlAccount is its negation.
 */
package gov.calridor.fasp.gl.stat.dto;

import java.util.ArrayList;
import java.util.List;

public class StatAccount {
    private int mainAccount;
    private int subAccount;
    /**
     * Starts as an empty list, so the getter returns non-null until the setter stores another
     * list. The setter keeps the given list object itself.
     */
    private List statGLRecord = new ArrayList();

    private boolean required = true;

    public StatAccount() {
    }

    public int getMainAccount() {
        return mainAccount;
    }

    public void setMainAccount(int mainAccount) {
        this.mainAccount = mainAccount;
    }

    public int getSubAccount() {
        return subAccount;
    }

    public void setSubAccount(int subAccount) {
        this.subAccount = subAccount;
    }

    public List getStatGLRecord() {
        return statGLRecord;
    }

    public void setStatGLRecord(List statGLRecord) {
        this.statGLRecord = statGLRecord;
    }


    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * Examples: main 101 with sub 3 gives true; main 101 with sub 0, or any negative number, gives
     * false.
     */
    public boolean isCtrlAccount(){
        if (mainAccount > 0 && subAccount > 0)
                return true ;
                else
        return false ;
    }
    public boolean isNotCtrlAccount(){
        return !isCtrlAccount() ;
    }
}
