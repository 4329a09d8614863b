/*
 * Contract for looking up accounts by a where clause or a condition. Each query has an overload
 * with acctsystype and userId for callers that need the year and province set first.
 */
package gov.calridor.fasp2.gl.account.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.gl.account.dto.AccountDTO;

import java.util.List;

/**
 * 类名：IAccountService
 * 描述：会计科目service
 */
public interface IAccountService {
    
    public List<AccountDTO> getAccountsByWhereSql(String wheresql) throws AppException;
    
    public List<AccountDTO> getAccountsByCondition(String wheresql) throws AppException;
    
    /**
     * 作用：根据acctsystype得到当前年度的科目，与其它条件一起加到where  clause中，获得结果列
     * 
     * 
     * @return 返回AccountDTO列表 当不存在记录时返回null
     * @throws AppException
     */
    public List<AccountDTO> getAccountsByWhereSql(String acctsystype, String userId, String wheresql) throws AppException;
    
    /**
     * The caller passes acctsystype and userId so the implementation can set the global year and
     * province before it runs the condition query.
     */
    public List<AccountDTO> getAccountsByCondition(String acctsystype, String userId, String wheresql) throws AppException;
    
}
