package gov.calridor.fasp.fm.vouchertemplate.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vouchertemplate.dto.BsBillFeedBackInfoDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Service contract for voucher templates, their relations and rules, bill feedback records and
 * voucher generation. Raw List, Map and Set types carry no element type, so callers must match
 * what the implementation expects.
 */
public interface IFmVoucherTemplateService {

	/**
	 * 凭证模版  方法：查询
	 * @return
	 */
	public List findAllVoucherTemplateByInfo(int acctSysTypeId, int mouldType)
			throws AppException;

	/**
	 * Takes and returns a batch of templates in one call.
	 */
	public List createVoucherTemplate(List fmVoucherTemplate)
			throws AppException;

	public void updateVoucherTemplate(List fmVoucherTemplate)
			throws AppException;

	public void deleteVoucherTemplate(List fmVouchTemplates)
			throws AppException;

	/**
	 * Returns a Map rather than a DTO. Its keys are defined by the implementation.
	 */
	public Map findFmVchTemplate(Integer acctSysTypeId);

	/**
	 * The template and its set of numbering rules are saved together in one call.
	 */
	public Map createFmVchTemplate(FmVoucherTemplateDTO template,Set mapSerialRules) throws AppException ;

	public Map updateFmVchTemplate(FmVoucherTemplateDTO template,Set serialRules) throws AppException ;

	public void deleteFmVchTemplate(FmVoucherTemplateDTO template,Set serialRules) throws AppException ;

	/**
	 * dataSourceTypeId is part of the signature. The shown implementation ignores it.
	 */
	public FmVchTemplateRelationDTO createVchTemplateScopeRule(FmVchTemplateRelationDTO relation,
			Set scopeRuleSubs, int dataSourceTypeId) throws AppException ;

	public void updateVchTemplateScopeRule(FmVchTemplateRelationDTO relation,
			Set scopeRuleSubs, int dataSourceTypeId) throws AppException ;

	public void deleteVchTemplateScopeRule(FmVchTemplateRelationDTO relation) throws AppException ;

	public Map createVchTemplateSingleRule(FmVchTemplateRelationDTO tempRelation,SerialRuleDTO rule) throws AppException ;

	public Map updateVchTemplateSingleRule(FmVchTemplateRelationDTO tempRelation,SerialRuleDTO rule) throws AppException ;

	public FmVchTemplateRelationDTO createVchTempRelation(FmVchTemplateRelationDTO p);

	public void updateVchTempRelation(FmVchTemplateRelationDTO p);

	/**
	 * The implementation may also delete the linked numbering rule when the relation's data id is
	 * positive and its data type is 1.
	 */
	public void deleteVchTempRelation(FmVchTemplateRelationDTO p) throws AppException ;

	public List findVchTemplateElement(int tplId) throws AppException;

	public Map findBsBillData(int bsBillType,int bsBillDataId) throws AppException;

	public String findBSBillTypeTableCode(int bsBillType) throws AppException;

	public List findBSBillTypeData(int bsBillType) throws AppException;

	public  List findAcctElement4ScopeRule(int acctId);

	/**
	 * 根据科目体系查询科目及科目元素信息
	 * @param acctSysTypeId 科目体系
	 * @return
	 */
	public List findAcctSysTypeElement4ScopeRule(int acctSysTypeId);

	/**
	 * 根据 acctSysType、appType、dataType、acctId查询关联信息
	 * @param acctSysType	科目体系
	 * @param appType	业务系统
	 * @param dataType	数据类型
	 * @param acctId 科目
	 * @return
	 */
	public List findAllVchTemplateRelation(Integer acctSysType, Integer appType, Integer dataType, Integer acctId);

	/**
	 * 凭证生成机制  创建接口
	 * 所有与凭证有关的信息存储在这个表
	 * @param feedBackInfo
	 * @return
	 */
	public BsBillFeedBackInfoDTO createBsBillFeedBack(BsBillFeedBackInfoDTO feedBackInfo) ;

	/**
	 * 凭证生成机制  修改接口
	 * 所有与凭证有关的信息存储在这个表
	 * @param feedBackInfo
	 * @return
	 */
	public BsBillFeedBackInfoDTO updateBsBillFeedBack(BsBillFeedBackInfoDTO feedBackInfo);

	/**
	 * 凭证生成机制  查询接口
	 * 所有与凭证有关的信息存储在这个表
	 * @param tableCode	财政业务系统名
	 * @param bsTypeId	业务类型
	 * @param stateFlag	状态值
	 * @param wherePart	语句
	 * @return
	 * @throws AppException
	 */
	public List findBsBillDataByFlag(String tableCode, Integer bsTypeId,int stateFlag, List wherePart) throws AppException;

	/**
	 * 凭证生成机制  删除接口
	 * 所有与凭证有关的信息存储在这个表
	 * @param feedBackInfo
	 */
	public void deleteBsBillFeedBack(BsBillFeedBackInfoDTO feedBackInfo);

	/**
	 * 生成业务数据
	 * @param appTypeId
	 * @param billCode
	 * @param billDTOs
	 * @throws AppException
	 */
	public void generateBsBillData(int appTypeId, String billCode, List billDTOs) throws AppException;

	/**
	 * 根据业务单据的 材务系统、主单据类型、单据ID删除原来生成的凭证
	 * @param acctSysType	科目体系
	 * @param bstypeId	主单据类型
	 * @param sourceDataId	单据ID
	 * @throws AppException
	 */
	public void deleteVoucherAndFeedBacks(Integer acctSysType,Integer bstypeId, Integer sourceDataId) throws AppException;

	/**
	 * Identifies the source bill by a type string and an id, unlike deleteVoucherAndFeedBacks,
	 * which uses numeric account-system and business type ids.
	 */
	public void deleteNontaxVoucherAndFeedBacks(String sourceBillType,Integer sourceBillId) throws AppException;

	/**
	 * Unite rules are saved as a set tied to one relation.
	 */
	public Map createFmVchTmpUniteRule(FmVchTemplateRelationDTO relation, Set vchTmpUniteRules) throws AppException;

	public Map updateFmVchTmpUniteRule(FmVchTemplateRelationDTO relation, Set vchTmpUniteRules) throws AppException;

	public void deleteFmVchTmpUniteRule(FmVchTemplateRelationDTO relation) throws AppException;

	public Map findAllFmVchTmpUniteRule(Integer acctSysType,Integer appType, Integer dataType) throws AppException;

	public List findUniteRuleByRelation(FmVchTemplateRelationDTO relation) throws AppException;

	/**
	 * 用户凭证模版试生成凭证的接口一次性生成
	 * @param appTypeId
	 * @param billCode
	 * @param bsJoins
	 * @return
	 * @throws AppException
	 */
	public Map geneVoucherByBsBillData(int appTypeId, String billCode,Map bsJoins) throws AppException;

	/**
	 * Builds a preview of the vouchers without saving them. The red-reversal list goes along with
	 * the main voucher.
	 */
	public Map geneBrowseVoucher(Integer bsTypeId,GLVoucherDTO vch, List vchReds) throws AppException;

	/**
	 * The four lists must describe the same vouchers, because they are saved together.
	 */
	public Map createVoucherAndFeedBack(GLVoucherDTO vch,List vchSubs, List vchReds, List fdbks) throws AppException;

	/**
	 * 根据业务明细查询凭证
	 * @param acctSysType
	 * @param bsTypeId
	 * @param sourceDataId
	 * @return
	 * @throws AppException
	 */
	public Map findVoucherBySourceData(Integer acctSysType,Integer bsTypeId, Integer sourceDataId) throws AppException;

	/**
	 * 新增科目模版和凭证规则
	 * @param dto
	 * @param grDto
	 * @return
	 * @throws AppException
	 */
	public Map createAcctTemplate(FmVoucherTemplateDTO dto,Set grDto)throws AppException;
	/**
	 * 修改科目模板和凭证规则
	 * @param dto
	 * @param grDto
	 * @return
	 * @throws AppException
	 */
	public Map updateAcctVchTemplate(FmVoucherTemplateDTO dto, Set grDto)throws AppException;
	/**
	 * 删除科目模版和凭证规则
	 * @param dto
	 * @param grDto
	 * @throws AppException
	 */
	public void deleteAcctVchTemplate(FmVoucherTemplateDTO dto,Set grDto)throws AppException;
	/**
	 * 查询科目模板
	 * @param acctSysId
	 * @return
	 */
	public List findFmVoucherTemplate(Integer acctSysId);
	/**
	 * 通过科目体系和关联ID查询模板关联信息
	 * @param acctSysTypeId
	 * @param relationId
	 * @return
	 */
	public FmVchTemplateRelationDTO findTmpRelation(int acctSysTypeId,Integer relationId)throws AppException;

	/**
	 * 根据单据类型和ID生成凭证
	 * @param appTypeId
	 * @param billCode
	 * @param bsBills
	 * @return
	 * @throws AppException
	 */
	public Map geneVoucherByBsBillDataList(int appTypeId, String billCode,List bsBills) throws AppException;

	/**
	 * 根据单据类型和ID生成反馈信息
	 * @param dataCode
	 * @param bsBills
	 * @return
	 * @throws AppException
	 */
	public Map geneVoucherAndFeedBackByBsBillDataList(String dataCode,List bsBills) throws AppException;

	/**
	 * Implementations may throw NumberFormatException when parsing the selected ids.
	 */
	public List findAcctElement(int acctSysType, List selectedIds)
			throws NumberFormatException, AppException;


	public Map createAcctTemplateAndRules(FmVoucherTemplateDTO dto,
			Set grDto, List catElements) throws AppException;

	public Map updateAcctTemplate(FmVoucherTemplateDTO dto, Set grDto,
			List catElements) throws AppException;

	/**
	 * The "detele" spelling is part of the contract. Implementations must use the same name.
	 */
	public void deteleAcctTemplate(FmVoucherTemplateDTO dto, Set grDto,
			List catElements) throws AppException;

	/**
	 * Takes a bill code and DTOs without an application type id, unlike
	 * geneVoucherByBsBillDataList.
	 */
	public Map geneVoucherByBSDataList(String billCode,List bsDTOs) throws AppException;

	public List findAllFmVoucherRule();

	public List findFmVoucherRule(int templateId);

	/**
	 * Takes a list of SQL statements supplied by the caller and runs them in the implementation.
	 */
	public List findFmBsFeedbackBySQLs(List sqls)
			throws AppException;

	public List findFmAutoVoucherRules(int appTypeId,String tableCode)throws AppException;

	public void saveFmAutoVoucherRules(int appTypeId, List dtos, String tableCode) throws AppException;

	/**
	 * 根据业务数据和自动凭证规则生成凭证
	 * @param acctSysTypeId
	 * @param bsTypeId
	 * @param tableCode
	 * @param bsBills
	 * @param autoVchRules
	 * @param acctDate
	 * @return
	 * @throws AppException
	 */
	public Map geneVoucherByBsBillDataList2(int acctSysTypeId,int bsTypeId, String tableCode,List bsBills,List autoVchRules,String acctDate) throws AppException;

	/**
	 * The list form of geneBrowseVoucher, covering several vouchers at once.
	 */
	public Map geneBrowseVoucher3(Integer bsTypeId,List vchs,List vchReds) throws AppException;

	/**
	 * The list form of createVoucherAndFeedBack.
	 */
	public Map createVoucherAndFeedBack2(List vch,List vchSubs, List vchReds, List fdbks) throws AppException;

	/**
	 * Combines the preview and save steps in a single call.
	 */
	public Map generatorBrowerAndCreateVoucher(Integer bsTypeId,List vch,List vchReds) throws AppException;
	
	// 根据vchtypeid获取单据ID
	public List findVchBillidByVchtype(int vchtypeId); 
	
	// 根据vchtypeid和单据ID检测是否已经存过凭证
	public int checkFmVchRefByVchtypeAndBillid(int vchtypeId, int billId);
	
}
