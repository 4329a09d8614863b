package gov.calridor.fasp;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Service contract for voucher types, their function numbers, serial and bill numbering, set-value
 * rules, merge rules and input rules. Lists are untyped, so element types come only from the
 * Javadoc of each method.
 */
public interface IBusinessVoucher{

  /**
   * 获取指定会计系统下的所有交易事项。<br>
   *
   * @param elementCode 账套编号
   * @return 某个账套的交易事项 <br>
   */

  public List findVchTypeList(String elementCode) throws AppException;
  /**
   * Unlike findVchTypeList, this is not narrowed to one account set.
   */
  public List findAllVchType() throws AppException;
  /**
   * Takes a numeric element ID, whereas findVchTypeList takes the element code as a string.
   */
  public List findFunctionList(int elementId) throws AppException;

  /**
   * 使用交易事项代码查询交易事项
   *
   * @param vchCode 交易事项代码
   * @return 交易事项<br>
   */

  public VoucherTypeDTO findVchTypeByVchCode(String vchCode) throws AppException;
  /**
   * The parameter is named vchCode, but the method looks up by ID, so callers pass an ID string
   * here.
   */
  public VoucherTypeDTO findVchTypeByID(String vchCode) throws AppException;

  /**
   * 使用交易事项id、操作类型查询交易事项对应的功能号
   *
   * @param vchTypeId 交易事项ID
   * @param oprt_type 操作类型
   * @return 交易事项对应的功能号<br>
   */

  public VchFunctionDTO findFunctionByOperattype(int vchTypeId,int oprt_type) throws AppException;

  /**
   * 通过交易事项代码查询业务凭证项<br>
   *
   * @param vchTypeCode 交易事项代码
   * @return VoucherColumnDTO列表 <br>
   */

  public List findVchColumnList(String vchTypeCode) throws AppException;

  /**
   * 通过交易事项ID获取交易事项对应的会计要素成员
   *
   * @param vchTypeID 交易事项ID
   */
  public List findElementCodeByVchTypeId(int vchTypeID) throws AppException;

  /**
   * 通过凭证取得其SerialRuleID
   *
   * @param voucher 凭证
   * @return 回传serialRuleID <br>
   */
  public String getVchSerialRuleID(VoucherDTO voucher) throws AppException;

  /**
   * 生成交易号
   *
   * @param vouchers 凭证集合
   * @return 凭证集合 <br>
   */
  public Collection makeBillID(Collection vouchers) throws AppException;

  /**
   * 通过交易事项ID获取交易事项对应的会计要素成员
   *
   * @param vchTypeID 交易事项ID
   */
  public List findElementCode(int vchTypeID);

  /**
   * 设值规则解析公式
   *
   * @param voucher 包含领取规则和字段值
   * @return 解析后的单凭证,该凭证表中字段已被赋值或相应的会计要素已被减值<br>
   */
  public Map setValRuleCalculate(VoucherDTO voucher) throws AppException;

  /**
   * 设值规则解析公式
   *
   * @param voucher 凭证
   */
  public Map calculateSetValRule(VoucherDTO voucher) throws AppException;

  /**
   * 设值规则解析公式
   *
   * @param voucher 凭证
   */
  public Map calculateContextRule(VoucherDTO voucher) throws AppException;

  /**
   * 查询前置设值的设值规则
   *
   * @param setValRuleId 设值规则ID
   */
  public List findReliantRelationForSetValRule(int setValRuleId) throws AppException;

  /**
   * 取得对应规则ID的serialRule中的Remark
   *
   * @param voucher 凭证
   * @param serialRuleID 规则ID
   * @return serialRule's remark <br>
   */
  public String getVocherRemarkBySerialRuleID(VoucherDTO voucher,int serialRuleID) throws AppException;

  /**
   * 归并业务凭证
   * @param voucherlist
   * @param comRuleId
   * @param operatId
   * @param voucherDTOClass
   * @return
   * @throws AppException
   */
  public List unitVouchers(List voucherlist, int comRuleId,
                           int operatId,Class voucherDTOClass) throws AppException;


  /**
   * 自定义调用银行账号接口计算重算逻辑
   * @param acctElementCode
   * @param voucherlist
   * @throws AppException
   */
  public void calculateBankAccount(int acctElementCode,List voucherlist) throws AppException;

  /**
   * 根据归并规则取得匹配条件SQL
   * @param vchTypeID
   * @param comRuleId
   * @param voucher
   * @return
   * @throws AppException
   */
  public String getMatchSqlByComRule(int vchTypeID,int comRuleId,Object voucher) throws AppException;

 /**
  * Input rules are keyed by voucher type ID; getInputRulesFieldMap takes the same ID.
  */
 public List findInputRules(int vchTypeID) throws AppException;

 /**
  * Returns an SQL fragment for the given table, built from the input rules of a typed voucher.
  */
 public String getInputRuleSql(VoucherDTO voucher,String tableName) throws AppException;

 /**
  * Same purpose as getInputRuleSql, but it accepts any voucher object rather than only a
  * VoucherDTO.
  */
 public String getInputRuleSql2(Object voucher,String tableName) throws AppException;

 /**
  * The single-voucher form; it returns the voucher so the caller can use the result of the bank
  * account rule.
  */
 public VoucherDTO execBankAcctRule(VoucherDTO voucher) throws AppException;

 /**
  * The batch form of execBankAcctRule, taking and returning a list.
  */
 public List execBankAcctRule(List voucherlist) throws AppException;

 public Map getInputRulesFieldMap(int vchTypeId) throws AppException;

 public Map findInputRulesDefaultValues(Object voucher) throws AppException;

 public SerialRuleDTO findSerialRules(int serialRuleId) throws AppException;

 /**
  * The period is passed with the number, so one serial rule can keep a separate current number for
  * each period.
  */
 public void updateSerialNumber(int serialRuleID, int serialNumber, String period) throws AppException;

 /**
  * The serial rule is taken under a lock so that concurrent numbering does not hand out the same
  * serial number twice.
  */
 public void lockSerialRule(int serial_rule_id) throws AppException;
}
