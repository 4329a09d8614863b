package gov.calridor.fasp.fm.acctsystype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * This is the account-set service contract. In the shown code only FmAccountSystemTypeBPO
 * implements it. Changing a signature here requires the same change there.
 */
public interface IFmAccountSystemTypeService {
    /**
     * This returns every account set with no permission filter. Use findAccSysTypeByDataPurview
     * for per-user results.
     */
    List findAllAccountSystemType() throws AppException;

    /**
     * Only account sets that this user id may operate on are returned.
     */
    List findAccSysTypeByDataPurview(int userid) throws AppException;

    /**
     * The account set is looked up by its id.
     */
    FmAccountSystemTypeDTO find(int id) throws AppException;

    /**
     * The account set is looked up using the fields of the given DTO.
     */
    FmAccountSystemTypeDTO findAcctSysType(FmAccountSystemTypeDTO acctSysType)throws AppException;

    /**
     *获取默认的预算套
     * @return
     */
    FmAccountSystemTypeDTO findBudgetAcctSystemType();
    /**
     * 保存账套设置
     * @param acctsystypelist  新增账套列表
     * @param elementlist     对应账套设置的要素列表 
     * @return  
     * @throws AppException
     */
    List createAccountSystemType(List acctsystypelist,List elementlist) throws AppException;
    /**
     * 保存账套设置
     * @param acctsystypelist  要修改的账套列表
     * @param elementlist     对应账套设置的要素列表 
     * @return  
     * @throws AppException
     */
    List updateAccountSystemType(List acctsystypelist,List elementlist) throws AppException;

    /**
     * 修改账套的会计期间和会计年度
     * @param fmAcctType
     * @return
     * @throws AppException
     */
    FmAccountSystemTypeDTO udpateFmAcctTypeDate(
			FmAccountSystemTypeDTO fmAcctType) throws AppException;
    
    /**
     * 修改账套设置
     * @param fmAcctType
     * @return
     * @throws AppException
     */
    FmAccountSystemTypeDTO udpateFmAcctType(
			FmAccountSystemTypeDTO fmAcctType) throws AppException;
    
    /**
     *删除账套
     * @param acctsystypelist
     * @throws AppException
     */
    void deleteAccountSystemType(List acctsystypelist)throws AppException;
    
    /**
     * 查询所有账套范围规则
     * @return
     * @throws AppException
     */
    List findAllAcctSysTypeRU() throws AppException;
    
    /**
     * 新增账套范围规则
     * @param fmAcctTypeRuDTO 账套范围规则实体
     * @param scopesubrulesSet 范围子规则的集合
     * @param typeid
     * @return  账套范围规则实体
     * @throws AppException
     */
    FmAcctSysTypeDataRuleDTO createAcctSysTypeDataRule(
    		FmAcctSysTypeDataRuleDTO fmAcctTypeRuDTO,Set scopesubrulesSet,int typeid)throws AppException;
    
    /**
     * 修改账套范围规则
     * @param fmAcctTypeRuDTO 账套范围规则实体
     * @param scopesubrulesSet 范围子规则的集合
     * @param typeid
     * @return  账套范围规则实体
     * @throws AppException
     */
    FmAcctSysTypeDataRuleDTO updateAcctSysTypeDataRule(
    		FmAcctSysTypeDataRuleDTO fmAcctTypeRuDTO,Set scopesubrulesSet,int typeid) throws AppException;
    
    /**
     * 删除账套范围规则
     * @param fmAcctTypeRuDTO 账套范围规则实体
     * @throws AppException
     */
    void deleteAcctSysTypeDataRule(
    		FmAcctSysTypeDataRuleDTO fmAcctTypeRuDTO)throws AppException;
    
    /**
     * 查询要素和核算要素
     * @return 要素和核算要素集合
     * @throws AppException
     */
    HashMap findElementAndManageElement() throws AppException;
    
	/**
	 * 根据子系统编码查询账务账套
	 * @param systemCode 子系统编码
	 * @return 账务账套列表
	 * @throws AppException 
	 */
	List findAccountSystemTypeBySystemCode(String systemCode)throws AppException;
	/**
     * 根据账套ID和inAndExp查询基础要素信息以前台显示
     * @param acctSysTypeId
     * @param inAndExp
     * @return
     * @throws AppException
     */
	List findBaseElementInfo4UI(int acctSysTypeId, int inAndExp) throws AppException;
	
	/**
	 * 查询指定账务账套的核算要素集合
	 * @param acctsystypeid 账务账套代码 
	 * @return 核算要素集合
	 * @throws AppException
	 */
	List findManaElements(int acctsystypeid) throws AppException;
}
