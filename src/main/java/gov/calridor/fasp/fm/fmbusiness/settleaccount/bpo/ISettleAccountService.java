package gov.calridor.fasp.fm.fmbusiness.settleaccount.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * <p>Title: 凭证系统账类接口</p>
 * <p>Description:定义凭证系统账类处理的相关远程操作方法 </p>
 * 
 */
public interface ISettleAccountService {

    /**
     * Returns the pre-settlement check rows for all account system types.
     */
    List findSettleReport() throws AppException;
    /**
     *期结算帐
     * @param list
     */
    List settleAccount(List list) throws AppException;
    /**
     *取消期间结算帐
     * @param list
     */
    List undoSettleAccount(List list) throws AppException;
}
