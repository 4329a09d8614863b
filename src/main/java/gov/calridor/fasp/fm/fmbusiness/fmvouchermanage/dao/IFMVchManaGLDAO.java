/*
 * Declares the data access used by voucher management. It covers native SQL whose rows are mapped
 * through a field-and-type list, and print and unprint marking against an account system type. It
 * also covers finding and resetting gaps in voucher number series, FI04 and FI05 feedback records,
 * voucher-type lookups, COA amount and record lookups, and keep-account processing. Results are
 * raw List, Map, Set or String values, so callers cast the elements themselves. Only some methods
 * declare AppException or SQLException.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FI04DTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FI05DTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IFMVchManaGLDAO {

    /**
     * Hibernate原生查询
     * 可以进行多表关联
     *
     * @param sql		查询sql语句(多表/中间表)
     * @param queryList 查询DTO属性映射的集合
     *                  一般格式:String fieldName,String fieldtype <br>
     *                  fieldType::: 1--String, 2--Integer, 3--Double, 4--Amount (金额，BigDecimal)exam. List queryList = new
     *                  ArrayList(); queryList.add("sourcecode,String");
     *                  queryList.add("sourceid,Integer"); queryList.add("startdate,String");
     *                  queryList.add("enddate,String"); queryList.add("geno,Integer");
     *                  queryList.add("voucherdate,String"); queryList.add("deleteflag,Integer");
     *                  queryList.add("recordaccount,Integer"); queryList.add("checkaccount,Integer");
     *                  queryList.add("savetime,String"); queryList.add("preserver,Integer");
     * @return 与DTO相关的映射结果
     */
    public List executeQuery(String sql, List queryList);

    /**
     * 打印
     *
     * @param vouchers
     * @param acctSysType
     * @throws AppException
     */
    public void printFmVoucherlist(List vouchers,
                                   FmAccountSystemTypeDTO acctSysType)
            throws AppException;

    /**
     * 取消打印
     *
     * @param vouchers
     * @param acctSysType
     * @throws AppException
     */
    public void undoPrintFmVoucherlist(List vouchers,
                                       FmAccountSystemTypeDTO acctSysType)
            throws AppException;

    /**
     * 根据表名，匹配或者再生其下所有的列名,查询结果为匹配列名表:branch=null-->generate;branch != null-->match
     *
     * @param tableName
     * @param branch
     * @return List
     */
    public List findSameColumnNameByTableName(String tableName, String branch);

    /**
     * 调用session.flush()
     */
    public void flush();

    /**
     * Takes only the account system type id, while findNoSerialVoucher below also narrows by
     * accounting year.
     */
    public List findVoucherNoSerial(int acctsystypeid) throws AppException;

    /**
     * No-argument overload of the reset; the two-argument form below limits it to one account
     * system type and year.
     */
    public void reSetVoucherNoSerial() throws AppException;

    public List findNoSerialVoucher(int acctsystypeid, int acctYear);

    public void reSetVoucherNoSerial(int acctsystypeid, int acctYear)
            throws AppException;

    /**
     * Feedback data is keyed here by an int FI04 id, whereas getFI04ByGroupid finds the FI04
     * record by a String group id.
     */
    public List findFeedBackData(int fi04id);

    public FI04DTO getFI04ByGroupid(String groupId);

    /**
     * saveFeedBack and deleteFeedBack take the same FI05DTO, whose equals compares its text fields
     * ignoring case.
     */
    public void saveFeedBack(FI05DTO fi05);

    /**
     * 更新财政服务反馈FI04信息
     */
    public void updateFeedBackInfo(FI04DTO fi04);

    /**
     * 找到财政业务凭证类型
     *
     * @return
     */
    public VoucherTypeDTO findFundVoucherType() throws AppException;

    /**
     * Same lookup as findFundVoucherType, but narrowed by the given voucher type code.
     */
    public VoucherTypeDTO findFundVoucherTypeByCode(String sVchTypeCode)
    throws AppException;

    /**
     * 账户体系类型数据规则参数表
     *
     * @return FmAcctSysTypeDataRuleDTO
     */
    public FmAcctSysTypeDataRuleDTO getFmAcctTypeDataRule(int accsystypeid)
            throws AppException;

    /**
     * The Set is raw, so nothing in this signature fixes its element type.
     */
    public void clearFI03Data(Set fi03list);

    public void deleteFeedBack(FI05DTO fi05);

    public VoucherTypeDTO findAccountVchType() throws AppException;

    public VoucherTypeDTO findAccountVchTypeAcct() throws AppException;

    /**
     * 根据FI03ID获取COA金额
     *
     * @param fi03id
     * @return
     */
    public String findCoaVoucherAmt(int fi03id, String coacode, Map params)
            throws AppException;

    /**
     * 根据凭证分录的ID 来查找COA 要素并计算金额
     *
     * @param voucherrecordid
     * @return
     */
    public BigDecimal findVoucherAmtByParam(int voucherrecordid,
                                            FmAccountSystemTypeDTO acctsytype);

    /**
     * This method and the next take identical arguments and both return a Map, but only this one
     * declares AppException; findVchCoaAccountRecord2 takes the same arguments and returns a List
     * instead.
     */
    public Map findVchCoaAccountCodeRecord(String coacode, int acctyear,
                                           String vchtypes, String coaaccountcode) throws AppException;

    public Map findVchCoaAccountRecord(String coacode, int acctyear,
                                       String vchtypes, String coaaccountcode);

    public List findVchCoaAccountRecord2(String coacode, int acctyear,
                                         String vchtypes, String coaaccountcode);

    //findGLVoucherYearend:获取是年末结转损益应缴税金生成的结转凭证
    public List findGLVoucherYearend(int acctSystypeid, int vchTypeID)
            throws AppException;

    /**
     * Besides year, COA code and currency, this variant also filters by direction and COA account
     * code; findGLRecord4Coa2 takes only the first three.
     */
    public List findGLRecord4Coa(int acctyear, String coacode, int currency,
                                 String direction, String coaaccountcode);

    public List findGLRecord4Coa2(int acctyear, String coacode, int currency);

    /**
     * The amount comes back as a String, whereas findVoucherAmtByParam returns a BigDecimal.
     */
    public String findGLRecordAmt(int vchtypeid, int acctyear,
                                  String summaryTpye);

    /**
     * 查找账套体系的源要素信息
     *
     * @return
     */
    public String findSourceElementByCOAColumn(
            String acctchart_columncode);

    /**
     * Pairs with findBSDataByVchID, which takes the same two ids plus a table code.
     */
    public String findTableCodeByVchID(int acctsystypeid, int vchID);

    public List findBSDataByVchID(int acctsystypeid, int vchID,
                                  String allTypeTableCode);

    /**
     * 记账以后,删除与凭证相关的计划分录信息
     *
     * @param vchDTO
     */
    public void deleteVoucherRelation(GLVoucherDTO vchDTO);

    public List findAllUserForAcctSysType() throws AppException;

    /**
     * addAccountList, by its own comment, records selected vouchers, so the implementation keeps
     * that list between calls. This method takes no arguments and so can only act on such held
     * state.
     */
    public void clearAccountList();

    /**
     * 用于记录选中的凭证
     *
     * @param acctlist
     */
    public void addAccountList(List acctlist);

    /**
     * 记账业务处理
     */
    public void keepAccountVchList(int acctsystypeid, int vchtypeid)
            throws AppException;

    /**
     * 查询指定制单人在指定凭证类型下的最大凭证
     */
    public int findMaxVoucherByUser(int vchTypeId, int userId)
            throws SQLException;

}
