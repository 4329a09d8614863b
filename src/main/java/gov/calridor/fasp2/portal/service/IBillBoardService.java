/*
 * Declares the billboard operations that BillBoardService implements: add, update and delete by
 * GUID, plus three queries scoped by year and province, all able to throw BillBoardAppException.
 */
package gov.calridor.fasp2.portal.service;

import gov.calridor.fasp2.portal.appexception.BillBoardAppException;
import gov.calridor.fasp2.portal.dto.BillBoardDTO;

import java.util.List;

public interface IBillBoardService {
    void addBillBoard(BillBoardDTO billBoardDTO) throws BillBoardAppException;

    void deleteBillBoard(String guid) throws BillBoardAppException;

    void updateBillBoard(BillBoardDTO billBoardDTO) throws BillBoardAppException;

    /**
     * number is a row count passed as text; BillBoardService requires it to parse as an int unless
     * it is null, empty or "null".
     */
    List getAllBillBoards(String year, String province, String number) throws BillBoardAppException;

    List getBillBoardsByGuid(String guid, String year, String province) throws BillBoardAppException;

    List getBillBoardsByCreateTime(String createtime, String year, String province) throws BillBoardAppException;
}
