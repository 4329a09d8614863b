/*
 * Declares an empty interface with no methods or constants.
 */
package gov.calridor.fasp.fm.balance.bo;

public abstract interface updateAcctSysTypeDate {
    
    
}
