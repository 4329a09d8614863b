package gov.calridor.fasp.pa.paservice.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.paservice.bo.PaServiceBO;
import gov.calridor.fasp.pa.paservice.bo.WorkDateOperateBO;
import gov.calridor.fasp.pa.paservice.dto.SetValElementDTO;
import gov.calridor.fasp.pa.vchcomrule.bo.VchComRuleBO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.CollectionUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A thin facade: nearly every method forwards to PaServiceBO, WorkDateOperateBO or VchComRuleBO,
 * and the only logic here is in findSerialRules. All three collaborators start null and must be
 * injected through the setters before any call, or the forwarding methods throw
 * NullPointerException.
 */
public class PaServiceBPO implements IPaService {

    private PaServiceBO       serviceBO      = null;

    private WorkDateOperateBO workDateOperBO = null;

    private VchComRuleBO      vchComRule;

    /**
     * @param vchComRule
     *            The vchComRule to set.
     */
    public void setVchComRule(VchComRuleBO vchComRule) {
        this.vchComRule = vchComRule;
    }

    public void setServiceBO(PaServiceBO serviceBO) {
        this.serviceBO = serviceBO;
    }

    public void setWorkDateOperBO(WorkDateOperateBO workDateOperBO) {
        this.workDateOperBO = workDateOperBO;
    }

    /**
     * 查找给定凭证模板ID下的凭证字段.
     * 主要查找需要在页面显示的字段，即HTable字段和HTableDetail字段
     *
     * @param subHQL
     *            凭证模板ID的HQL
     * @return VchColumnDTO组成的结果集
     * @throws AppException
     * @see IPaService#findVchColumnList(java.lang.String)
     */
    @Override
    public List findVchColumnList(String subHQL) throws AppException {
        return serviceBO.findVchColumnList(subHQL);
    }

    /**
     * 取得给定凭证模板对应的功能列表.此功能应该是有的权限的和凭证功能有关的功能
     * 
     * @param vchtypeid
     *            凭证模板Id
     * @return List 和领域对象有关的DTO
     * @throws AppException
     * @see IPaService#findFunctionList(int)
     */
    @Override
    public List findFunctionList(int vchtypeid) throws AppException {
        return serviceBO.findFunctionList(vchtypeid);
    }

    /**
     * 查找指定ID的凭证功能.
     * 
     * @param funcid
     *            功能ID
     * @return VchFunctionDTO 和领域对象有关的DTO
     * @throws AppException
     * @see IPaService#findVchFunction(int)
     */
    @Override
    public VchFunctionDTO findVchFunction(int funcid) throws AppException {
        return serviceBO.findVchFunction(funcid);
    }

    /**
     * 依据凭证实例vch动态查找凭证编号.
     * 主要用于凭证新增时获取目前vch对应的凭证编号，以便显示出来.
     * 
     * @param voucher
     *            凭证实例.
     * @return 当前vch对应的凭证编号
     * @throws AppException
     * @see IPaService#getVchSerialRuleID(VoucherDTO)
     */
    @Override
    public String getVchSerialRuleID(VoucherDTO voucher) throws AppException {
    	return serviceBO.getVchSerialRuleID(voucher);
    }

    /**
     * 依据凭证实例vch和编号规则vchserialrule获取凭证编号.
     * 主要用于保存凭证xml数据时生成凭证编号.
     * 
     * @param voucher
     *            凭证实例.
     * @param serialRuleId
     *            编号规则Id
     * @return 当前vch对应的凭证编号
     * @throws AppException
     * @see IPaService#getVocherRemarkBySerialRuleID(VoucherDTO, int)
     */
    @Override
    public String getVocherRemarkBySerialRuleID(VoucherDTO voucher,
        int serialRuleId) throws AppException {
    	return serviceBO.getVocherRemarkBySerialRuleID(voucher,serialRuleId);
    }

    /**
     * 依据凭证树ID,查找从树的根节点起到指定节点止,如果在其中有凭证模板,则加入结果集.
     * 
     * @param subHQL
     *            查询条件HQL
     * @return 返回这棵树作为结果集合,每个结果是OrganVchTypeDTO类型数据
     * @throws AppException
     * @see IPaService#findVchTypeList(java.lang.String)
     */
    @Override
    public List findVchTypeList(String subHQL) throws AppException {
        return serviceBO.findVchTypeList(subHQL);
    }

    /**
     * 查询全部的凭证模板.
     * 
     * @return List 其中既包括创建了的，也包括没有创建的（但是在系统里面有的）
     * @throws AppException
     * @see IPaService#findAllVchType()
     */
    @Override
    public List findAllVchType() throws AppException {
        return serviceBO.findAllVchType();
    }

    /**
     * 根据凭证代码查找凭证模板.
     * 
     * @param vchCode
     *            凭证代码.
     * @return VoucherTypeDTO 类型的结果.
     * @throws AppException
     * @see IPaService#findVchTypeByVchCode(java.lang.String)
     */
    @Override
    public VoucherTypeDTO findVchTypeByVchCode(String vchCode)
            throws AppException {
        return serviceBO.findVchTypeByVchCode(vchCode);
    }

    /**
     * 查询某个凭证模板信息.
     * 
     * @param vchTypeID
     *            要查询的的凭证模板的VCHTYPEID
     * @return VoucherTypeDTO 查询的凭证模板
     * @throws AppException
     * @see IPaService#findVchTypeByID(java.lang.String)
     */
    @Override
    public VoucherTypeDTO findVchTypeByID(String vchTypeID) throws AppException {
        return serviceBO.findVchTypeByID(vchTypeID);
    }

    /**
     * 根据交易凭证id查询定值规则设置要素.
     * 
     * @param vchtypeid
     * @return
     * @throws AppException
     * @see IPaService#findElementByVchTypeId(int)
     */
    @Override
    public List findElementByVchTypeId(int vchtypeid) throws AppException {
    	// Logging happens before delegation, so the call is logged even when the lookup then
    	// fails.
    	LogHelper.log("交易凭证服务接口", "根据交易凭证id查询定值规则设置要素");
        return serviceBO.findElementByVchTypeId(vchtypeid);
    }

    /**
     * 定值规则计算.
     * 
     * @param vch
     *            目前所有数据形成的凭证，vch中所有的FVALUE中，都是由界面传递过来的最原始数据
     * @param setValElement
     *            包含{@link SetValElementDTO}类型
     * @throws AppException
     * @see IPaService#calcuateSetVal(gov.calridor.fasp.gl.service.dto
     *      .VoucherDTO,
     *      gov.calridor.fasp.pa.paservice.dto.SetValElementDTO)
     */
    @Override
    public Map calcuateSetVal(VoucherDTO vch, SetValElementDTO setValElement)
            throws AppException {
        // vch is expected to carry the raw values taken from the UI; no conversion happens at this
        // layer.
        LogHelper.log("交易凭证服务接口", "定值规则计算");
        return serviceBO.calcuateSetVal(vch, setValElement);


    }

    /**
     * 依据凭证合并规则将源凭证转换为目标凭证.
     * 
     * @param srcType
     *            源凭证类型
     * @param targetType
     *            目标凭证类型
     * @param vouchers
     *            源凭证数组
     * @param targetClass
     *            目标凭证对应的DTO类型
     * @throws AppException
     * @see IPaService#doUnite(int,
     *      int, java.util.List, java.lang.Class)
     */
    @Override
    public List doUnite(int srcType, int targetType, List vouchers,
        Class targetClass) throws AppException {
        LogHelper.log("交易凭证服务接口", "交易凭证合并规则计算");
        return serviceBO.doUnite(srcType, targetType, vouchers, targetClass);
    }

    /**
     * 查找合并规则.
     * 
     * @param srcType
     *            源凭证类型
     * @param targetType
     *            目标凭证类型
     * @return 合并规则列表
     * @throws AppException
     * @see IPaService#findVchComRule(int,
     *      int)
     */
    @Override
    public List findVchComRule(int srcType, int targetType)
            throws AppException {
        LogHelper.log("交易凭证服务接口", "交易凭证合并规则查询");
        return serviceBO.findVchComRule(srcType, targetType);
    }

    /**
     * 查询元素. 元素为离散型.
     * 
     * @param vchtypeid
     *            凭证模板ID
     * @return 要素ElementCode
     * @throws AppException
     * @see IPaService#findElementCodeByVchTypeId(int)
     */
    @Override
    public List findElementCodeByVchTypeId(int vchtypeid) throws AppException {
        return serviceBO.findElementCodeByVchTypeId(vchtypeid);
    }

    /**
     * 查询全部操作类型(OperatTypeDTO).
     * 
     * @return OperatTypeDTO列表
     * @throws AppException
     * @see IPaService#findAllOperattype()
     */
    @Override
    public List findAllOperattype() throws AppException {
        return serviceBO.findAllOperattype();
    }

    /**
     * 查询指定类型的操作，输入参数是OperatTypeDTO的ID
     * 
     * @param type
     *            操作类型ID
     * @return OperatTypeDTO，注意一个ID只能对应一个具体的操作。
     * @throws AppException
     * @see IPaService#findOperattype(int)
     */
    @Override
    public OperatTypeDTO findOperattype(int type) throws AppException {
        return serviceBO.findOperattype(type);
    }

    /**
     * 查找类型为vchtypeid,操作类型ID为operattype的功能点.
     * 
     * @param vchtypeid
     *            凭证模板ID
     * @param operattype
     *            操作类型ID
     * @return VchFunctionDTO
     * @throws AppException
     * @see IPaService#findFunctionByOperattype(int,
     *      int)
     */
    @Override
    public VchFunctionDTO findFunctionByOperattype(int vchtypeid,
        int operattype) throws AppException {
        return serviceBO.findFunctionByOperattype(vchtypeid, operattype);
    }

    /**
     * 查询当前系统的工作日期(系统的默认指标帐套日期).
     * 
     * @return
     * @throws AppException
     */
    @Override
    public SystemSetDTO findWorkDate() throws AppException {
    	// Returns the date with separators, as converted by WorkDateOperateBO.
    	return this.workDateOperBO.findWorkDate();
    }

    /**
     * 更新当前系统的工作日期(系统的默认指标帐套日期).<br>
     * 更新时特别要注意两个地方的日期问题：
     * <ol>
     * <li>SystemSetDTO：带“-”的年月日格式
     * <li>指标帐套日期：没有“-”的年月日格式(与SystemSetDTO正好相反)
     * </ol>
     * 
     * @param systemset
     *            要设置的系统工作日期
     * @return 传入的系统工作日期
     * @throws AppException
     * @see IPaService#updateWorkDate(SystemSetDTO)
     */
    @Override
    public SystemSetDTO updateWorkDate(SystemSetDTO systemset) throws AppException {
    	// The argument is returned unchanged. The stored form without separators is produced in
    	// WorkDateOperateBO, not here.
    	return this.workDateOperBO.updateWorkDate(systemset);
    }

    /**
     * 给记账、关账等等操作生成凭证和单据号码.
     * 
     * @throws AppException
     * @see IPaService#makeBillID(java.util.Collection)
     */
    @Override
    public Collection makeBillID(Collection vouchers) throws AppException {
    	return serviceBO.makeBillID(vouchers);
    }

    /**
     * 查询所有凭证功能列表.
     * @throws AppException 
     */
    @Override
    public List findFunctionList() throws AppException {
		return this.serviceBO.findFunctionList();
	}

	/**
	 * 查询元素. 元素为离散型.
	 * 
	 * @param vchTypeId
	 *            凭证模板ID
	 * @return 要素ElementCode
	 */
	@Override
	public List findElementCode(int vchTypeId) {
		return this.serviceBO.findElementCode(vchTypeId);
	}

	/**
	 * 定值规则计算.
	 * 
	 * @param voucher
	 *            目前所有数据形成的凭证，vch中所有的FVALUE中，都是由界面传递过来的最原始数据
	 * @return Map，本规则能够影响到的所有的元素可能产生的元素值列表set
	 * @throws AppException
	 */
	@Override
	public Map setValRuleCalculate(VoucherDTO voucher) throws AppException {
    	return this.serviceBO.setValRuleCalculate(voucher);
    }

	/**
	 * Unlike setValRuleCalculate, this routes to calculateSetValRule on the BO.
	 * calculateContextRule below uses the same BO method.
	 */
	@Override
	public Map calculateSetValRule(VoucherDTO voucher) throws AppException {
    	return this.serviceBO.calculateSetValRule(voucher);
    }

	/**
	 * Context rules share the set-value computation, so the two methods return the same result for
	 * the same voucher.
	 */
	@Override
	public Map calculateContextRule(VoucherDTO voucher) throws AppException {
    	// 上下文规则暂按定值规则计算
		return this.serviceBO.calculateSetValRule(voucher);
    }

	@Override
	public List findReliantRelationForSetValRule(int vchTypeId)
			throws AppException {
    	return this.serviceBO.findReliantRelationForSetValRule(vchTypeId);
    }

	@Override
	public List unitVouchers(List vouchers, int sourceVchType, int targetVchType,
			Class clazz) throws AppException {
    	return this.serviceBO.unitVouchers(vouchers, sourceVchType, targetVchType, clazz);
    }

	/**
     * 银行账户计算.
     * 
     * @param vchType
     *            凭证类型
     * @param vouchers
     *            需要进行填充收支功能编码，银行账户等功能的凭证
     * @throws AppException
     */
	@Override
	public void calculateBankAccount(int vchType, List vouchers)
			throws AppException {
		this.serviceBO.calculateBankAccount(vchType, vouchers);
	}

	/**
	 * The only method served by vchComRule rather than serviceBO, so it depends on setVchComRule
	 * having been called.
	 */
	@Override
	public String getMatchSqlByComRule(int sourceVchType, int targetVchType,
			Object voucherdto) throws AppException {
		return this.vchComRule.getMatchSqlByComRule(sourceVchType, targetVchType, voucherdto);
	}

	@Override
	public List findInputRules(int vchtypeid) throws AppException {
		return this.serviceBO.findInputRules(vchtypeid);
	}

	@Override
	public String getInputRuleSql(VoucherDTO voucher, String sElementCode)
			throws AppException {
		return this.serviceBO.getInputRuleSql(voucher, sElementCode);
	}

	/**
	 * Takes any Object and uses the same BO call as getInputRuleSql; only the declared parameter
	 * type differs.
	 */
	@Override
	public String getInputRuleSql2(Object voucher, String sElementCode)
			throws AppException {
		return this.serviceBO.getInputRuleSql(voucher, sElementCode);
	}

	/**
     * 执行一组凭证的银行账号规则.
     * <p>
     * 执行一组凭证的银行账号规则，主要将影响传入凭证,注意：传入的凭证至少为生成id的凭证
     * 将返回的凭证中只有收支功能编码币种银行账户代码三个字段没有改变其他的都改变了，其中收支功能编码是一个final的字段
     * 
     * @param vouchers 一组凭证
     * @return 一组改变了的凭证，其中只有收支功能编码币种银行账户代码三个字段没有改变 其他的都改变了
     */
	@Override
	public List execBankAcctRule(List vouchers) throws AppException{
		return this.serviceBO.execBankAcctRule(vouchers);
	}

	@Override
	public VoucherDTO execBankAcctRule(VoucherDTO voucher) throws AppException {
    	return this.serviceBO.execBankAcctRule(voucher);
    }

	/**
	 * Goes through the input-rule service that serviceBO exposes, not through serviceBO itself.
	 */
	@Override
	public Map findInputRulesDefaultValues(Object voucher) throws AppException {
    	return this.serviceBO.getInputRuleService().findInputRulesDefaultValues(voucher);
    }

	/**
     * 根据凭证类型获取录入规则字典
     */
    @Override
    public Map getInputRulesFieldMap(int vchtypeid)throws AppException{
    	return this.serviceBO.getInputRuleService().getInputRulesFieldMap(vchtypeid);
    }
    
    /**
     * 查找某一个凭证模板对应的编号规则.
     * 
     * @param vchtypeid
     *            凭证模板ID
     * @return 第一条编号规则，没有时返回null
     * @throws AppException
     */
	@Override
	public SerialRuleDTO findSerialRules(int vchtypeid)throws AppException{
    	// The second argument is passed as 0 to findSerialRules on the serial BPO.
    	List arr = this.serviceBO.getVchSerialBPO().findSerialRule(vchtypeid, 0);
        // An empty or null list gives null, so callers must check before using the rule.
        if (CollectionUtils.isEmpty(arr)) {
            return null;
        }
        // Only the first rule is used. If several exist, their order is whatever findSerialRule
        // returns.
        return (SerialRuleDTO)arr.get(0);
    }
    
	/**
     * 更新传入的编号规则的记录.
     * 
     * @param serialruleid
     *            凭证编号规则Id
     * @param maxId
     *            最大凭证号
     * @param prefix
     *            前缀
     * @throws AppException
     * @see IPaService#updateSerialNumber(int,
     *      int, String)
     */
	@Override
	public void updateSerialNumber(int serialruleid, int maxId, String prefix) throws AppException{
		// maxId and prefix are stored as passed, with no check here. To keep numbering consistent,
		// call lockSerialRule first, as its contract describes.
		this.serviceBO.getVchSerialBPO().updateSerialNumber(serialruleid, maxId, prefix);
	}
	/**
     * 锁定传入的编号规则（主要用途是确保以下的操作不被其他操作打乱）.
     * 
     * @param serialruleid
     *            凭证编号规则Id
    * @throws AppException
     * @see IPaService#lockSerialRule(int)
     */
	@Override
	public void lockSerialRule(int serialruleid) throws AppException{
		// Locks the rule so that a read of the current number and the following updateSerialNumber
		// are not interleaved with other operations. Call it before reading or updating the serial
		// number.
		this.serviceBO.getVchSerialBPO().lockSerialRule(serialruleid);
	}
}
