/*
 * Declares the platform record operations and the element registration call that FIJoinService
 * implements. registFasp1Elements may also throw the gov.calridor.fasp AppException type alongside
 * the framework one, and callers must handle both.
 */
package gov.calridor.fasp2.fi.fijoin.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fi.fijoin.dto.FIJoinDTO;

import java.util.List;

public interface IFIJoinService {

    public abstract List<FIJoinDTO> getFIJoins()
            throws AppException;

    public abstract FIJoinDTO getFIJoinByGuid(String s)
            throws AppException;

    public abstract FIJoinDTO getFIJoinByCode(String s)
            throws AppException;


    public abstract void saveFIJoin(FIJoinDTO fijoindto)
            throws AppException;

    public abstract void updateFIJoin(FIJoinDTO fijoindto)
            throws AppException;

    public abstract void delFIJoinByGuid(String s)
            throws AppException;

    /**
     * 将FASP1中待注册的数据元素注册为数据集来源
     *
     * @param joinguid
     * @return
     * @throws AppException
     */
    public boolean registFasp1Elements(String joinguid)
            throws AppException, gov.calridor.fasp.AppException;


}
