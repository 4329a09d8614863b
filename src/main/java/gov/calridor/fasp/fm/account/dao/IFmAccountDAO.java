package gov.calridor.fasp.fm.account.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountClsDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.account.dto.FmExRateDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * 会计科目
 */
public interface IFmAccountDAO {

    /**
     * 根据会计科目流水号查找会计科目
     * @param acctId int
     * @return FmAccountDTO
     */
    public FmAccountDTO findAccount(int acctId);

    /**
     * 根据会计科目流水号与账套流水号查找会计科目
     * @param acctId int
     * @param acctSysTypeId int
     * @return FmAccountDTO
     */
    public FmAccountDTO findFmAccountByAcctIdAndAcctSysTypeId(int acctId,
                                                     int acctSysTypeId);

    /**
     * 删除一个会计科目
     * @param account FmAccountDTO
     */
    public void deleteAccount(FmAccountDTO account);

    /**
     * 更新一个会计科目
     * @param account FmAccountDTO
     */
    public void updateAccount(FmAccountDTO account);

    /**
     * 创建一个会计科目
     * @param account FmAccountDTO
     */
    public void createAccount(FmAccountDTO account);

    /**
     * 根据账套流水号查找会计科目
     * @param acctSysTypeId int
     * @return List
     */
    public List findFmAccountsByAcctSysID(int acctSysTypeId);


    /**
     * 查找所有会计科目类别
     * @return List
     */
    public List findAllFmAcctCls();

    /**
     * Reloads the cached list of account classes; call it after the account class rows change so
     * that findAllFmAcctCls and findAcctCls stop returning stale entries.
     */
    public void updateFmAcctClsCache();

    /**
     * 根据流水号查找会计科目类别
     * @param acctClsId int
     * @return FmAccountClsDTO
     */
    public FmAccountClsDTO findAcctCls(int acctClsId);

    /**
     * 由货币流水号查找货币
     * @param cyid int
     * @return FmCurrencyDTO
     */
    public FmCurrencyDTO findCurrency(int cyid);
    /**
     * 查找本位币
     * @return FmCurrencyDTO
     */
    public FmCurrencyDTO findDefaultCurrency(int isstandard);

    /**
     * 把FmAcctElement清空
     */
    public void clearAcctElement();

    /**
     *查找所有被会计科目所使用了的代码
     * @return List
     */
    public List getUsedElement4Account();

    /**
     * 通过sql语句查询
     * @param hql String
     * @return List
     */
    public List find(String hql);

    /**
     * Single-parameter form of the query; value binds the one placeholder in hql.
     */
    public List find(String hql, Object value);

    /**
     * 通过sql语句查询
     * @param hql String
     * @param value Object[]
     * @return List
     */
    public List find(String hql, Object value[]);

    /**
     * 查询一下是否存在相同的term,cyid.
     * @param cyid int
     * @param term int
     * @return FmExRateDTO
     */
    public FmExRateDTO findRateByCyid(int cyid, int term);

    /**
     * 找出所有汇率的内容
     * @return List
     */
    public List findAllRate();

    /**
     * 添加汇率的属性
     * @return List
     */
    public List createRate(List rateList) throws AppException;

    /**
     * Throws AppException when a rate already exists for this period number and currency, so
     * createRate cannot add a duplicate pair.
     */
    public void checkTermnoIsExitFmExRate(int termno, int cyid) throws
            AppException;

    /**
     * 更新汇率的属性
     * @param rateList List
     * @return List
     */
    public List updateRate(List rateList) throws AppException;

    /**
     * 删除指定汇率属性
     * @param rateList List
     */
    public void deleteRate(List rateList) throws AppException;


    /**
     * Inserts every FmAccountDTO in the list; the list holds FmAccountDTO objects, since the
     * interface is untyped.
     */
    public void createFmAccountlist(List fmAcctList);


    /**
     * Writes back every FmAccountDTO in the list.
     */
    public void updateFmAccountlist(List fmAcctList);

    /**
     * Sets the leaf flag on the account with id superId, usually after a child is added under it
     * or the last child is removed from it.
     */
    public void updateFmAccounIsLeaf(int superId,int isleaf);

    /**
     * Removes every FmAccountDTO in the list.
     */
    public void deleteFmAccountlist(List fmAcctList);

    /**
     * 删除指定会计科目、会计代码信息
     * @param fmAccountList List
     * @param fmAcctElementSet Set
     */
    public void deleteFmAccounts(int acctSysTypeId,
                                 List fmAccountList,
                                 Set fmAcctElementSet);


    /**
     *检查该科目是否被其他实例引用
     * @param acctId int
     * @throws AppException
     */

    public void checkFmAccountIsRef(int acctId) throws AppException;

    /**
     * Looks up a single account by its serial number, like findAccount.
     */
    public FmAccountDTO findFmAccountDTOByFmAcctId(int acctId);

    /**
     * 查询该对象父类下的所有子类科目
     * @param superAcctId int
     * @return List
     */
    public List findFmAccountBySuperId(int superAcctId);

    /**
     * 查询该对象父类下的所有子类科目个数
     * @param superAcctId int
     * @return int
     */
    public int findFmAccountCountBySuperId(int superAcctId,
                                           int acctSysTypeId);

    /**
     * 由于对会计科目的更新，要更新相关缓存数据
     * @param updatedFmAccounts List
     */
    public void refreshAndCommitFmAccountCache(List updatedFmAccounts);

    /**
     * 查询指定账套下的科目代码信息
     * @param acctSysTypeId int
     * @return List
     */
    public List findFmAcctElementAndElement(int acctSysTypeId);

    /**
     * 检查科目是否被柔性凭证引用
     * @param acctId int
     * @return boolean
     */
    public boolean checkFmAccountReferedByFlexi(int acctId);

    /**
     * Returns the accounts directly under the given account.
     */
    public List findChildAcount(FmAccountDTO fmAccountDTO);

    /**
     * 执行给定sql语句
     * @param sql String
     * @return boolean
     */
    public boolean executeSql(String sql) throws AppException;

    /**
     * 根据父科目流水号获取的所有子科目列表
     * @param superId int
     * @param acctsysid int
     * @return List
     */
    public List findChildAccount(int superId ,int acctsysid);

    /**
     * 通过科目代码，账套流水号，查找出对应科目
     * @param acctCode String
     * @param acctSysTypeId int
     * @return FmAccountDTO
     */
    public FmAccountDTO findAccountByCode(int acctSysTypeId, String acctCode);


    /**
     * 查找所有币种
     * @return List
     */
    public List findAllFmCurrency();


    /**
     * 删除指定会计科目、会计代码信息
     * @param fmAcctElementSet Collection
     */
    public void deleteFmAcctElements(Collection fmAcctElementSet);

    /**
     * 更新指定的会计科目列表
     * @param fmAccountList List
     */
    public void updateFmAccounts(List fmAccountList);

    /**
     * 更新指定会计科目、会计代码信息
     * @param acctSysTypeId int
     * @param fmAccountList List
     * @param fmAcctElementSet Set
     */
    public void updateFmAccounts(int acctSysTypeId, List fmAccountList,
                                 Set fmAcctElementSet);

    /**
     * 更新指定会计科目
     * @param fmAccountDTO FmAccountDTO
     */
    public void updateFmAccount(FmAccountDTO fmAccountDTO);

	/**
	 * Throws AppException when the element code in this account set is in a state that blocks the
	 * intended change.
	 */
	public void checkElementStatus(int acctSysTypeId, String elementcode) throws AppException;
    /**
     *检查该科目是否已经被凭证引用过
     * @param fmAcctSysType FmAccountSystemTypeDTO
     * @param acctId int
     * @return boolean
     */

    public boolean checkGLVoucherRef(FmAccountSystemTypeDTO fmAcctSysType, int acctId);
}
