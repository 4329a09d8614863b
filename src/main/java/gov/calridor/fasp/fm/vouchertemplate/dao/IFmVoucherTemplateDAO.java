/*
 * Declares the data-access operations that the voucher-template module calls. They find, create,
 * update and delete voucher templates, template relations, bill feedback records, voucher rules,
 * automatic voucher rules and bank data share rows, and they run several reference checks. Most
 * collection arguments and results are raw List, so the implementation fixes the element types and
 * callers must cast each element. Only some methods declare the checked AppException; the others
 * can fail only with unchecked exceptions.
 */
package gov.calridor.fasp.fm.vouchertemplate.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vouchertemplate.dto.BsBillFeedBackInfoDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmBankDataShareDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmvouchruleDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.List;

/**
 * 凭证模板DAO接口
 * 
 */
public interface IFmVoucherTemplateDAO
{
  /**
   * Both filters are primitive int, so passing a null Integer throws NullPointerException while
   * unboxing, before the call is made.
   */
  public List findAllVoucherTemplateByInfo(int acctsystypeid, int mouldType);
  
  public List createVoucherTemplate(List vchTemplates) throws AppException;

  public void updateVoucherTemplate(List vchTemplates) throws AppException;

  public void deleteVoucherTemplate(List vchTemplates);

  public void saveFmVchTemplate(FmVoucherTemplateDTO vchTemplate);

  public void deleteFmVchTemplate(FmVoucherTemplateDTO vchTemplate);

  public FmVoucherTemplateDTO findVoucherTemplateByVchTmpId(Integer vchTmpId);

  public List findVchTemplate(Integer vchMouldId);
  
  /**
   * Both keys are primitive int, so a null Integer cannot be passed here; the lookup yields one
   * DTO, not a List.
   */
  public FmVoucherTemplateDTO findVoucherTemplate(int vchClsId,int acctId);
  
  public List findVchTemplateByAppType(Integer appType);
  
  public void saveOrUpdateFmVchTempRelation(FmVchTemplateRelationDTO vchRelation);
  
  public void deleteFmVchTempRelation(FmVchTemplateRelationDTO vchRelation);
  
  public List findAcctElement4ScopeRule(int acctsystypeid);
  
  public List findAcctSysTypeElement4ScopeRule(int acctsystypeid);
  
  /**
   * All four filters are Integer, so null can be passed without unboxing; the implementation
   * decides what a null filter means.
   */
  public List findVchTemplationRelations(Integer initVchClsId,Integer vchClsId,Integer acctsystypeid,Integer appType);
  
  public BsBillFeedBackInfoDTO saveOrUpdateBsBillFeedBack(BsBillFeedBackInfoDTO record);
  
  public void deleteBsBillFeedBack(BsBillFeedBackInfoDTO record);
  
  public List findBsBillFeedBackInfo(Integer vchTmpID);
  
  /**
   * Takes three keys and returns a single DTO, whereas findBsBillFeedBackInfo, given only the
   * template id, returns a List.
   */
  public BsBillFeedBackInfoDTO findBsBillFeedBack(Integer vchTmpID, Integer bsTypeID, Integer recID);
  
  public void deleteBSBillFeedBackByVchId(Integer vchmouldid);
  
  public FmVchTemplateRelationDTO findTmpRelation(Integer relationid);
  
  /**
   * Overloads the one-argument findTmpRelation; vchclsid is a primitive int, so a null Integer
   * fails at the call site, while acctsystypeid may be null.
   */
  public FmVchTemplateRelationDTO findTmpRelation(int vchclsid, Integer acctsystypeid);
  
  public boolean checkIsRef(Integer vchRelationId) ;
  
  public VoucherTypeDTO findVoucherType(String vouchertypecode) throws AppException;
  
  public List findDataByTableAndPK(String tablename,String pkfield,int type,List values,String field);

  /**
   * Overloads the DTO form of deleteBsBillFeedBack: a call with two Integer keys picks this one,
   * and a call with one DTO picks the other.
   */
  public void deleteBsBillFeedBack(Integer vchmouldid,Integer bstypeid);
  
  public boolean checkDegestRule(Integer rulerid);
  
  public FmvouchruleDTO saveOrUpdateFmVoucherRules(FmvouchruleDTO rule)   throws AppException;
  
  public void deleteFmVoucherRules(FmvouchruleDTO rule)   throws AppException;
  
  public List findAllFmVoucherRule();
  
  public List findFmVoucherRule(int vchmouldid);
  
  public void deleteFmVoucherRulesByvchmouldid(int vchmouldid);
  
  /**
   * billids is a raw List whose element type the implementation fixes; this method declares
   * AppException, unlike findFmBankDataByType.
   */
  public List findFmBsFeedBack(int bstypeid,List billids) throws AppException;
  
  public FmBankDataShareDTO findFmBankDataShare( String billtype, int status);
  
  public List findFmBankDataByType( String billtype);
  
  public void createFmBankDataShare(List fmBankDataShares) ;
  
  public void deleteFmBankDataShare(List fmBankDataShares) ;
  
  public void updateFmBankDataShare(String billtype,int status,int rid);
  
  public List findFmBsFeedbackBySQLs(List sqls) throws AppException;
  
  /**
   * 根据凭证模板规则ID查询自动成凭规则.
   * @param vchmouldid
   * @return List, 元素是 FmAutoVoucherRuleDTO.
   */
  public List findFmAutoVoucherRules(int vchmouldid) throws AppException ;
  
  /**
   * 保存自动成凭规则.
   * @param vchmouldid
   * @param autoVoucherRules： list of FmAutoVoucherRuleDTO
   */
  public void createFmAutoVoucherRules(int vchmouldid, List autoVoucherRules) throws AppException ;
  
  /**
   * 修改自动成凭规则.
   * @param vchmouldid
   * @param autoVoucherRules， list of FmAutoVoucherRuleDTO
   */
  public void updateFmAutoVoucherRules(int vchmouldid, List autoVoucherRules)  throws AppException ;
  
  /**
   * 删除自动成凭规则.
   * @param vchmouldid
   * @param autoVoucherRules：list of String(apptypeid) or list of FmAutoVoucherRuleDTO.
   */
  public void deleteFmAutoVoucherRules(int vchmouldid, List autoVoucherRules)  throws AppException ;
  
  
  public List findFmTmpRelations(int acctid);
  
  public List findVchBillidByVchtype(int vchtypeid);
  
  public int checkFmVchRefByVchtypeAndBillid(int vchtypeid,int billid);
  
  /**
   * Takes one editstatus for the whole vchtmpids list and declares AppException, so callers must
   * handle the checked exception.
   */
  public void UpdateAccountStatus(List vchtmpids,int editstatus) throws AppException;
  
  public List findVchnoFromVchid(List vchids) ;
  
  public List ifIsRef(int acctsystypeid,StringBuffer filds);
  
  public List findPayid(List vchids) ;
  
  public List findPayidFromFeedBacks(List vchids) ;
  
  public boolean ifIsPayBill(int acctsystypeid,int recid);
  
  public String ifVchTypeIdExist(Integer vchTypeid);
  
  public List findFeedBackByVchid(List vchids) ;
}
