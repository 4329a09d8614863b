/*
 * Declares the single call that turns a legacy table into a union view, as FiJoinDDLService
 * implements it.
 */
package gov.calridor.fasp2.fi.fijoin.service;

import com.zenmelin.framework.exception.AppException;

import java.util.List;

public interface IFijoinDDLService {

    public abstract boolean updateTableView(List<String> faspColList, List<String> fasp2ColList, String faspTable, String fasp2Table)
            throws AppException;

}
