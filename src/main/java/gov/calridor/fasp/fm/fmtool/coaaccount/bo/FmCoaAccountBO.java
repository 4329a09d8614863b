package gov.calridor.fasp.fm.fmtool.coaaccount.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.coaaccount.dao.FmCoaAccountDAO;

import java.util.List;

/**
 * @function 维护科目主表，明细表生成。
 */

public class FmCoaAccountBO {
      
    /**
     * Both steps go through this DAO. It must be injected before use, or the calls throw
     * NullPointerException.
     */
    private FmCoaAccountDAO theFmCoaAccountDAO;

    /**
     * @function 产生科目主明细表。
     * @param pAcctSysTypeID int
     * @throws AppException
     */
    public void CreateCoaAccountData(int pAcctSysTypeID) throws AppException{

        //生成主表
        theFmCoaAccountDAO.CreateCoaAccountData(pAcctSysTypeID,1);

        //生成明细表
        theFmCoaAccountDAO.CreateCoaAccountData(pAcctSysTypeID,0);

    }

    /**
     * @function 查询科目主明细表。
     * @param pAcctSysTypeID
     * @return
     * @throws AppException
     */
    public List findData(int pAcctSysTypeID) throws AppException{
      // Returns the rows for the given account-set type, as the DAO provides them.
      return theFmCoaAccountDAO.findData(pAcctSysTypeID);
    }

    /**
     * @param theFmCoaAccountDAO the theFmCoaAccountDAO to set
     */
    public void setTheFmCoaAccountDAO(FmCoaAccountDAO theFmCoaAccountDAO) {
        // Setter used for dependency injection.
        this.theFmCoaAccountDAO = theFmCoaAccountDAO;
    }


}
