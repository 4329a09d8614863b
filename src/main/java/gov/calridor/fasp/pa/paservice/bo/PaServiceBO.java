/*
 * Acts as a facade for voucher accounting: most public methods pass straight through to an
 * injected service for voucher columns, functions, serial numbers, voucher types, set-value rules,
 * bank-account rules or input-control rules. A few methods build the logic themselves. One group
 * collects set-value elements with their scope elements and base values through raw SQL on
 * paServiceDAO. Another merges vouchers by finding combine rules, matching vouchers against each
 * rule's scope with scopeCalcBPO and passing the matched groups to comRuleBPO. A third derives an
 * input-control SQL condition by resolving a voucher type to a table column, an input rule and its
 * first matching sub-rule. Each collaborator has a setter and must be injected before the methods
 * that use it are called.
 */
package gov.calridor.fasp.pa.paservice.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.InputRule.bpo.IinputRuleService;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleDTO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleSubDTO;
import gov.calridor.fasp.pa.InputRule.dto.VchtypeInputRuleDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAccCalRuBPO;
import gov.calridor.fasp.pa.paservice.dao.IPaServiceDAO;
import gov.calridor.fasp.pa.paservice.dto.DataObject;
import gov.calridor.fasp.pa.paservice.dto.ElementAndValDTO;
import gov.calridor.fasp.pa.paservice.dto.SetValElementDTO;
import gov.calridor.fasp.pa.paservice.dto.VchComRuleCalDTO;
import gov.calridor.fasp.pa.setrule.bo.SetRuleBO;
import gov.calridor.fasp.pa.setrule.bpo.ISetRuleBPO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.setrule.dto.SetValItemDTO;
import gov.calridor.fasp.pa.vchcomrule.bpo.IVchComRuleBPO;
import gov.calridor.fasp.pa.vchcomrule.dto.VchComRuleDTO;
import gov.calridor.fasp.pa.vchcomruletype.bpo.IVchComRuleTypeBPO;
import gov.calridor.fasp.pa.vchcomruletype.dto.VchComRuleTypeDTO;
import gov.calridor.fasp.pa.vchfunction.bpo.IVchFunctionBPO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vchserialrule.bpo.IVchSerialRuleBPO;
import gov.calridor.fasp.pa.vouchercolumn.bpo.IVchColumnBPO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.rule.scoperuleparse.bo.HashMapDataContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 会计核算层门面业务类.
 *
 */


public class PaServiceBO {

	IVchColumnBPO vchColumnBPO;

	IVchFunctionBPO vchFunctionBPO;

	IVchSerialRuleBPO vchSerialBPO;

	IVoucherTypeBPO vchTypeBPO;

	ISetRuleBPO setRuleBPO;

	/**
	 * Scope-rule evaluator. It decides whether one object matches a scope rule (isMatchingEx),
	 * filters a list by a rule (doFilterByScopeRuleEx), applies rule decisions (makeDecisionEx)
	 * and builds element SQL expressions.
	 */
	IScopeRuleService scopeCalcBPO;

	/**
	 * Runs the raw SQL in findScopeRuleElementCode, where each row comes back as a HashMap keyed
	 * by column name, and the alias-based query in findVchComRule.
	 */
	IPaServiceDAO paServiceDAO;

	IComRuleService comRuleBPO;

	IDictionaryService dictionaryBPO;

	IScopeRuleCfgService scopeRuleCfgBPO;

	IVchComRuleTypeBPO vchComRuleTypeBPO;

	IVchComRuleBPO vchComRuleBPO;

	/**
	 * Supplies the table code for a voucher type id, which every scope evaluation in this class
	 * needs alongside the voucher.
	 */
	SetRuleBO setRuleBO;

	// 银行账户合并规则Service
	IBankAccCalRuBPO bankAccCalRuBPO;

	// 交易凭证输入控制Service
	IinputRuleService inputRuleService;

	public void setVchComRuleBPO(IVchComRuleBPO vchComRuleBPO) {
		this.vchComRuleBPO = vchComRuleBPO;
	}

	public void setSetRuleBO(SetRuleBO setRuleBO) {
		this.setRuleBO = setRuleBO;
	}

	public void setDictionaryBPO(IDictionaryService dictionaryBPO) {
		this.dictionaryBPO = dictionaryBPO;
	}

	/**
	 * 根据交易科目定义查询科目列表.
	 */
	public List findVchColumnList(String subHQL) throws AppException {
		return vchColumnBPO.findVchColumnList(subHQL);
	}

	/**
	 * 查找所有函数.
	 */
	public List findFunctionList() throws AppException {
		return vchFunctionBPO.findFunctionList();
	}

	/**
	 * 查找凭证处理函数.
	 */
	public List findFunctionList(int vchtypeid) throws AppException {
		return vchFunctionBPO.findFunctionList(vchtypeid);
	}

	/**
	 * 查找凭证处理函数.
	 */
	public VchFunctionDTO findVchFunction(int funcid) throws AppException {
		return vchFunctionBPO.findVchFunction(funcid);
	}

	/**
	 * 获取流水号规则的主键ID.
	 */
	public String getVchSerialRuleID(VoucherDTO voucher) throws AppException {
		return vchSerialBPO.getVchSerialRuleID(voucher);
	}

	/**
	 * 生成批量单据号.
	 */
	public Collection makeBillID(Collection vouchers) throws AppException {
		return vchSerialBPO.makeBillID(vouchers);
	}

	/**
	 * 根据指定条件查询交易凭证类型.
	 */
	public List findVchTypeList(String subHQL) throws AppException {
		return vchTypeBPO.findVchTypeList(subHQL);
	}

	/**
	 * 获取所有的交易凭证类型信息.
	 */
	public List findAllVchType() throws AppException {
		return vchTypeBPO.findAllVchType();
	}

	/**
	 * 通过交易凭证类型代码获取交易凭证类型对象.
	 */
	public VoucherTypeDTO findVchTypeByVchCode(String vchCode)
			throws AppException {
		return vchTypeBPO.findVchTypeByVchCode(vchCode);
	}

	/**
	 * 通过交易凭证类型ID获取交易凭证类型对象.
	 */
	public VoucherTypeDTO findVchTypeByID(String vchTypeID) throws AppException {
		return vchTypeBPO.findVchTypeByID(vchTypeID);
	}

	/**
	 * 根据凭证类型ID查询范围因子编码.
	 */
	public List findElementCode(int vchTypeId) {
		// The only delegate here that declares no AppException; whatever the set-rule service
		// returns is passed on unchanged.
		return setRuleBPO.findScopeElementCodeByVchTypeId(vchTypeId);
	}

	/**
	 * 根据指定的凭证，获取该凭证可设置的设值因子.
	 */
	public Map setValRuleCalculate(VoucherDTO voucher) throws AppException {

		// Makes the same call as calculateSetValRule and calculateContextRule, so the three public
		// names give identical results.
		return this.setRuleBPO.calculateSetValRule(voucher);
	}

	/**
	 * 根据交易类型id获取设值因子及范围因子.
	 * 
	 * @param vchtypeid
	 *            int
	 * @return List
	 * @throws AppException
	 */
	public List findElementByVchTypeId(int vchtypeid) throws AppException {

		// An empty list, not null, is returned when the voucher type has no set-value rules.
		List arrSetValElement = new ArrayList();
		// 1.查找设值因子
		List setVals = setRuleBPO.findSetValByVchTypeID(vchtypeid);
		if (setVals == null || setVals.isEmpty()) {
			return arrSetValElement;
		}
		// 2.查找范围因子
		Iterator it = setVals.iterator();
		while (it.hasNext()) {
			SetValDTO setval = (SetValDTO) it.next();
			// The result may be null when the scope rule has no items, and that null is stored
			// as-is in scopeelements.
			List arrScopeElementCode = this.findScopeRuleElementCode(setval
					.getScoperuleid());
			// 3.添加到返回结果中
			SetValElementDTO setvalelement = new SetValElementDTO();
			setvalelement.setCtrllevel(setval.getCtrllevel());
			setvalelement.setValuetype(setval.getValuetype());
			setvalelement.setSetvalelement(setval.getElementcode());
			setvalelement.setScopeelements(arrScopeElementCode);
			// 添加设置因子值
			List arrValID = new ArrayList();
			// The item list is a Set (setMap casts it), so the order of the value ids follows that
			// set's iteration.
			Iterator ite = setval.getItemlist().iterator();
			while (ite.hasNext()) {
				SetValItemDTO setValItem = (SetValItemDTO) ite.next();
				// String concatenation turns each value into text, for example 12 becomes "12" and
				// a null value becomes "null".
				arrValID.add("" + setValItem.getElementvalue());
			}
			setvalelement.setElementidlist(arrValID);
			arrSetValElement.add(setvalelement);
		}

		return arrSetValElement;
	}

	/**
	 * 查找适用范围规则中的因子列表.
	 * 
	 * @param scopeRuleId
	 *            Integer
	 * @return List
	 */
	private List findScopeRuleElementCode(Integer scopeRuleId)
			throws AppException {

		List arrScopeElements = new ArrayList();
		StringBuffer sql = new StringBuffer(1000);
		// The first query lists the element code of every scope item reached through the rule's
		// sub-rules. For scopeRuleId 7 it ends in "a.scoperuleid=7)".
		sql.append("SELECT elementcode FROM t_ruscopeitem r1 WHERE EXISTS (");
		sql.append(" SELECT c.elementcode from t_ruscopemain a,t_ruscopesub b,");
		sql.append(" t_ruscopeitem c");
		sql.append(" WHERE b.scoperuleid=a.scoperuleid AND");
		sql.append(" c.scopesubid = b.scopesubid AND");
		sql.append(" r1.scopeitemid=c.scopeitemid AND");
		sql.append(" a.scoperuleid=");
		sql.append(scopeRuleId + ")");

		List arrElementAndVal = this.paServiceDAO.executeQuery(
				sql.toString(), null);

		// Null, not an empty list, signals a rule without items, and findElementByVchTypeId passes
		// it through.
		if (arrElementAndVal == null || arrElementAndVal.isEmpty()) {
			return null;
		}

		Iterator it = arrElementAndVal.iterator();
		while (it.hasNext()) {
			// Each row is a map from column name to value, so the key must match the selected
			// column name "elementcode".
			HashMap hmElementAndVal = (HashMap) it.next();
			ElementAndValDTO eleAndVal = new ElementAndValDTO();
			eleAndVal.setElement((String) hmElementAndVal.get("elementcode"));
			// 查找每个因子的取值
			sql = new StringBuffer(1000);
			// A second query runs once per element and collects the base values that hang off that
			// element's items within the same scope rule.
			sql.append("SELECT r1.basevalue FROM t_rubasevalue r1 WHERE EXISTS (");
			sql.append(" SELECT d.basevalue from t_ruscopemain a,t_ruscopesub b,");
			sql.append(" t_ruscopeitem c,t_rubasevalue d");
			sql.append(" where b.scoperuleid=a.scoperuleid AND");
			sql.append(" c.scopesubid = b.scopesubid AND");
			sql.append(" d.scopeitemid = c.scopeitemid AND");
			sql.append(" c.elementcode='" + eleAndVal.getElement() + "'");
			sql.append(" AND a.scoperuleid=");
			sql.append(scopeRuleId + " AND r1.basevalueid=d.basevalueid)");

			List arrVal = this.paServiceDAO.executeQuery(sql.toString(), null);

			// An element with no base values is left out of the result entirely rather than added
			// with an empty value list.
			if (arrVal == null || arrVal.isEmpty()) {
				continue;
			}
			List arrEleVal = new ArrayList();
			Iterator ite = arrVal.iterator();
			while (ite.hasNext()) {
				HashMap hmVal = (HashMap) ite.next();
				arrEleVal.add((String) hmVal.get("basevalue"));
			}
			eleAndVal.setVals(arrEleVal);
			arrScopeElements.add(eleAndVal);
		}
		return arrScopeElements;
	}

	/**
	 * 在某个设值因子上设值.
	 * 
	 * @param voucher
	 *            VoucherDTO
	 * @param setValElement
	 *            SetValElementDTO
	 * @return Map
	 * @throws AppException
	 */
	public Map calcuateSetVal(VoucherDTO voucher, SetValElementDTO setValElement)
			throws AppException {

		// A null voucher returns null before any lookup is made.
		if (voucher == null) {
			return null;
		}
		// 添加凭证对象
		Map hmReturn = new HashMap();
		List arrSetVal = new ArrayList();
		// The key is the voucher class's full name; setMap reads the voucher back from the map
		// under this same key.
		hmReturn.put("gov.calridor.fasp.gl.service.dto.VoucherDTO", voucher);
		// 查找前台传来的设值因子内容
		arrSetVal = findSetVal(voucher.getVchtypeid(), setValElement.getSetvalelement());
		// 根据前台传来的数据匹配设值因子
		setMap( arrSetVal, hmReturn);

		return hmReturn;
	}

	/**
	 * 根据交易凭证对象和流水号规则的编号，获取流水号.
	 * 
	 * @param : VoucherDTO
	 *            voucher
	 * @param : int
	 *            serialRuleId
	 * @return : String
	 */
	public String getVocherRemarkBySerialRuleID(VoucherDTO voucher,
			int serialRuleId) throws AppException {

		return this.vchSerialBPO.getVocherRemarkBySerialRuleID(voucher,
				serialRuleId);

	}
	//=====================================private 方法===========================
	private void setMap(List arrSetVal, Map hmReturn) throws AppException {
		
		VoucherDTO voucher = (VoucherDTO) hmReturn
		.get("gov.calridor.fasp.gl.service.dto.VoucherDTO");
		// 匹配设值范围
		int sizeSetVal = arrSetVal.size();
		// The array is sized for every set value but filled only at the positions of single-item
		// set values.
		int[] ruleid = new int[sizeSetVal];
		Set valitems;
		SetValDTO setValDTO;
		int target = 0;
		for (int i = 0; i < sizeSetVal; i++) {
			setValDTO = (SetValDTO) arrSetVal.get(i);
			valitems = setValDTO.getItemlist();
			int itemsize = valitems.size();
			// Only set values with exactly one allowed item count toward target.
			if (itemsize == 1) {
				ruleid[i] = setValDTO.getScoperuleid();
				target++;
			}// if
		}// for
		// For example, with three set values whose item counts are 1, 1 and 2, target is 2 and no
		// decision is made. With counts 1, 1 and 1, ruleid holds the three scope rule ids in list
		// order.
		if (target == sizeSetVal) {// 所有设值项都只有一个取值时才计算
			List arrVouc = new ArrayList(1);
			arrVouc.add(voucher);
			// The voucher is wrapped in a one-element list and evaluated against the table of its
			// own voucher type.
			scopeCalcBPO.makeDecisionEx(ruleid, arrVouc, setRuleBO
					.findTableCodeByVchTypeId(voucher.getVchtypeid()));
		}// if
	}
	
	/**
	 * 查找凭证类型对应设值规则下的设置因子
	 * 
	 * @param vchtypeid
	 * @param setValElement
	 * @return
	 * @throws AppException
	 */
	private List findSetVal(int vchtypeid, String setValElement)
			throws AppException {

		StringBuffer sql = new StringBuffer(50);
		// For vchtypeid 5 and element "bank" the fragment becomes " val.vchtypeid=5 AND
		// val.elementcode='BANK'", so element codes are compared in upper case.
		sql.append(" val.vchtypeid=" + vchtypeid);
		sql.append(" AND val.elementcode='");
		// 转义单引号，防止拼接的条件被篡改
		sql.append(setValElement.toUpperCase().replace("'", "''") + "'");
		List arrSetVal = this.setRuleBPO.findSetVal(sql.toString());

		if (arrSetVal == null || arrSetVal.isEmpty()) {
			// Code "80012" reports that the voucher type has no set-value rule for this element.
			throw new AppException("80012");
		}
		return arrSetVal;
	}
	
	//=========================================================================
	/**
     * 合并凭证对象。
     * 
     * @param srcType
     *            原凭证的类型
     * @param targetType
     *            目标凭证的类型
     * @param vouchers
     *            进行合并的原凭证对象
     * @param targetClass
     *            目标凭证的类
     * @return List 返回合并结果；没有合并规则时返回原凭证对象
     * @exception AppException
     */
    public List doUnite(int srcType, int targetType, List vouchers,
            Class targetClass) throws AppException {
        // The result holds one VchComRuleCalDTO for each rule that matched at least one voucher.
        List arrResult = new ArrayList();
        // 1.查找出符合条件的合并规则
        List arrVchComRule = this.findVchComRule(srcType, targetType);

        // With no rules, the caller's own list of vouchers is returned instead of VchComRuleCalDTO
        // entries, so callers must handle both shapes.
        if (arrVchComRule == null || arrVchComRule.isEmpty()) {
            return vouchers;
        }
        // 2.遍历查看是否满足某个合并规则的范围因子
        Iterator ite = arrVchComRule.iterator();
        while (ite.hasNext()) {
            VchComRuleDTO comrule = (VchComRuleDTO) ite
                    .next();
            Integer scoperuleid = comrule.getScoperuleid();
            // Rules without a scope rule cannot select vouchers and are skipped.
            if (scoperuleid == null) {
                continue;
            }
            // Each rule tests the full input list on its own. A voucher matching two rules lands
            // in both groups, and a voucher matching none appears in no result entry.
            List arrVoucher = new ArrayList();
            Iterator it = vouchers.iterator();
            while (it.hasNext()) {
                VoucherDTO voucher = (VoucherDTO) it
                        .next();
                // The table code comes from each voucher's own type, so a list of mixed voucher
                // types is evaluated per voucher.
                if (this.scopeCalcBPO.isMatchingEx(scoperuleid, voucher,
                        this.setRuleBO.findTableCodeByVchTypeId(voucher
                                .getVchtypeid()))) {

                    arrVoucher.add(voucher);
                }
            }// while

            if (arrVoucher.isEmpty()) {
                continue;
            }
            // 3.针对满足某个合并规则的所有原凭证进行合并凭证操作。
            this.comRuleBPO.doUnite(comrule.getComid(), arrVoucher, targetClass,
                    "t_glrecord");
            // 设置目标凭证对象与源凭证对象的映射关系
            VchComRuleCalDTO vchComCal = new VchComRuleCalDTO();
            vchComCal.setUnitTargetObj(targetClass);
            // Records which source vouchers fed this rule's merge.
            vchComCal.getArrUnitSrcObj().addAll(arrVoucher);
            arrResult.add(vchComCal);
        }

        return arrResult;
    }

    /**
     * 查找出可以执行的合并规则
     * 
     * @param srcType
     *            原凭证类型
     * @param targetType
     *            目标凭证类型
     * @return List 所有可执行的合并规则列表
     */
    public List findVchComRule(int srcType, int targetType) throws AppException {
        StringBuffer sql = new StringBuffer(50);
        // The query joins each combine rule to its rule type and filters on the type's source and
        // target object codes. For srcType 1 and targetType 2 it ends " and b.srcobj =1 and
        // b.targetobj=2".
        sql.append("select {a.*} from t_pacomrule {a},t_pacomruletype b");
        sql.append(" where");
        sql.append(" a.comruletypeid =b.comruletypeid");
        sql.append(" and b.srcobj =" + srcType);
        sql.append(" and b.targetobj=" + targetType);

        // The {a} placeholders let findByHsql map the t_pacomrule columns under alias "a" onto
        // VchComRuleDTO.
        return paServiceDAO.findByHsql(sql.toString(), "a",
                VchComRuleDTO.class);
    }

    /**
     * 根据交易凭证类型ID查询可以使用的因子编码.
     */
    public List findElementCodeByVchTypeId(int vchtypeid) throws AppException {

        VoucherTypeDTO vchType = vchTypeBPO.findById(Integer
                .toString(vchtypeid));
        // The column dictionary is read for the table that backs this voucher type.
        String tableCode = vchType.getTable().getTablecode();
        List arrColumn = dictionaryBPO.findColumnByTableCode(tableCode);
        // Null is returned when the table has no columns; otherwise the result is a list that may
        // be empty.
        if (arrColumn == null || arrColumn.isEmpty()) {
            return null;
        }
        List arrElementCode = new ArrayList();
        Iterator ite = arrColumn.iterator();
        while (ite.hasNext()) {
            ColumnDTO column = (ColumnDTO) ite
                    .next();
            String sourceElement = column.getSourceelement();
            // Columns without a source element are not element-backed and are skipped.
            if (sourceElement == null || sourceElement.equals("")) {
                continue;
            }
            arrElementCode.add(sourceElement);
        }
        return arrElementCode;
    }

    /**
     * 查找所有操作类型.
     */
    public List findAllOperattype() throws AppException {
        return vchFunctionBPO.findAllOperattype();
    }

    /**
     * 查找操作类型(入帐、复核等).
     */
    public OperatTypeDTO findOperattype(int type) throws AppException {
        return vchFunctionBPO.findOperattype(type);
    }

    /**
     * 查找复核、入帐等函数.
     */
    public VchFunctionDTO findFunctionByOperattype(int vchtypeid, int operattype)
            throws AppException {
        return vchFunctionBPO.findFunctionByOperattype(vchtypeid, operattype);
    }

    /**
     * 对凭证数据进行设值，并返回设值结果的Map对象.
     */
    public Map calculateSetValRule(VoucherDTO voucher) throws AppException {
        return this.setRuleBPO.calculateSetValRule(voucher);
    }

    /**
     * 合并凭证对象(预览)
     * 
     * @param inputVouchers
     *            原凭证对象
     * @param sourceVchType
     *            原凭证类型编号
     * @param targetVchType
     *            目标凭证类型编号
     * @param clazz
     *            目标凭证的类
     * @return 组装了合并后的VoucherDTO的List，<br>
     *         List.get(0):返回合并临时表对应的VchtypeDTO的List，可由setBillinfoid为合并
     *         临时表对应的billinfoid，<br>
     *         List.get(1):返回合并明细临时表对应的VchtypeDTO的List，可由
     *         setBillinfoid为合并明细临时表对应的billinfoid<br>
     * @exception AppException
     */
    public List unitVouchers(List inputVouchers, int sourceVchType,
            int targetVchType, Class clazz) throws AppException {

        // 尚未合并的凭证
        List arrVchNotUnited = new ArrayList(inputVouchers);
        // 查找合并规则类型
        List list = this.vchComRuleTypeBPO.findVchComRuleType(sourceVchType,
                targetVchType);
        // Code "80033" means no rule type links the source and target voucher types.
        if (list == null || list.size() == 0) {
            throw new AppException("80033");
        }
        // Only the first rule type found is used, even when several are returned.
        VchComRuleTypeDTO vchComRuleType = (VchComRuleTypeDTO) list.get(0);

        // Ordering by isdefault ascending makes lower isdefault values come first, so rules with
        // isdefault 1 are tried after them.
        Collection comrules = vchComRuleBPO
                .findComRuleByCond("comruletypeid = "
                        + vchComRuleType.getComruletypeid()
                        + " ORDER BY isdefault");
        // The table code of the source type feeds both the scope filter and the merge.
        VoucherTypeDTO vchtype = this.findVchTypeByID(String
                .valueOf(sourceVchType));
        Iterator t = comrules.iterator();
        // 返回合并临时表对应的VchtypeDTO的List，可由setBillinfoid为合并临时表对应的billinfoid<br>
        // 返回合并明细临时表对应的VchtypeDTO的List，可由setBillinfoid为合并明细临时表对应的billinfoid<br>
        List returnList = new ArrayList();
        // comResult and comResult2 are already inside returnList, so filling them later also fills
        // the returned list.
        List comResult = new ArrayList(); // 临时表
        List comResult2 = new ArrayList(); // 明细临时表
        returnList.add(comResult);
        returnList.add(comResult2);

        // The loop ends once every voucher is merged or the rules run out.
        while (t.hasNext() && arrVchNotUnited.size() > 0) {
            VchComRuleDTO vchComRule = (VchComRuleDTO) t.next();
            // A default rule takes every remaining voucher with no scope filtering and returns at
            // once, so rules after it are never tried.
            if (vchComRule.getIsdefault() == 1) {
                Collection b = this.comRuleBPO.doUnite(vchComRule.getComruleid(),
                        arrVchNotUnited, clazz, vchtype.getTable()
                        .getTablecode());
                // The remaining vouchers have just been merged, so the pending list is emptied.
                arrVchNotUnited.clear();
                // b:返回List参数： 0：合并临时表对应的VchtypeDTO的List
                // 1：合并临时表对应的BillinfoDTO的List
                // 2：合并临时表对应的SrcCombillinfoDTO的List

                // 遍历出合并对应的临时表
                comResult.addAll((Collection) ((List) b).get(0));
                // 遍历出合并明细对应的临时表
                List sourceGroupList = (List) ((List) b).get(2);// 合并明细的thread分组信息
                // Index 2 of the merge result is copied into the second list, the detail temporary
                // table.
                comResult2.addAll(sourceGroupList);
                if (returnList == null || returnList.size() == 0) {
                    throw new AppException("80034");
                }
                return returnList;
            }
            // A non-default rule only takes the pending vouchers that match its scope rule.
            List a = this.scopeCalcBPO.doFilterByScopeRuleEx(vchComRule
                    .getScoperuleid(), arrVchNotUnited, vchtype.getTable()
                    .getTablecode());

            if (a == null || a.size() == 0) {
                continue;// 如果查不到则尝试用下一个规则合并
            }
            // Index 0 of the merge result goes to comResult below and index 2 to comResult2. Index
            // 1 is not used.
            Collection b = this.comRuleBPO.doUnite(vchComRule.getComruleid(), a,
                    clazz, vchtype.getTable().getTablecode());
            // b:返回List参数： 0：合并临时表对应的VchtypeDTO的List
            // 1：合并临时表对应的BillinfoDTO的List
            // 2：合并临时表对应的SrcCombillinfoDTO的List
            comResult.addAll((Collection) ((List) b).get(0));
            //遍历出合并明细对应的临时表
            List sourceGroupList = (List) ((List) b).get(2);// 合并明细的thread分组信息
            comResult2.addAll(sourceGroupList);
            // Merged vouchers leave the pending list (by equals), so later rules cannot merge them
            // again.
            arrVchNotUnited.removeAll(a);

        }

        // For example, with 5 vouchers where rule A takes 3 and rule B takes 1, and no default
        // rule exists, one voucher is left and "80035" is thrown. If B had been a default rule, it
        // would have taken the last 2 and returned.
        if (arrVchNotUnited.size() > 0) {
            throw new AppException("80035");
        }

        return returnList;
    }

    /**
     * 根据凭证类型，获取该凭证对象需要设置的其他因子.
     */
    public Map calculateContextRule(VoucherDTO voucher) throws AppException {

        // Makes the same call as calculateSetValRule, so the result is the set-value calculation.
        return this.setRuleBPO.calculateSetValRule(voucher);
    }

    /**
     * 查询某个交易类型的可设置的设值因子;与凭证对象中的科目相关的设值因子将被查找出来.
     */
    public List findReliantRelationForSetValRule(int vchTypeId) throws AppException {

        return this.setRuleBPO.findReliantRelationForSetValRule(vchTypeId);
    }

    /**
     * 根据缓存好的银行账户合并规则（细节请看缓存的表结构），计算凭证的银行账户相关设值.
     * 
     * @param vchTypeId
     *            会计核算单据类型ID
     * @param vouchers
     *            会计核算单据VO列表
     */
    public void calculateBankAccount(int vchTypeId, List vouchers)
            throws AppException {
        // The numeric id is turned into a string because findById takes a string.
        VoucherTypeDTO vchType = vchTypeBPO.findById(vchTypeId + "");

        if (vchType == null) {
            // This is an unchecked RuntimeException, not AppException, so callers that only catch
            // AppException will not catch it.
            throw new RuntimeException("该交易凭证类型不存在，vchTypeId：" + vchTypeId);
        }

        this.bankAccCalRuBPO.calculateBankAccount(vchType, vouchers);
    }

    /**
     * 查找交易凭证类型对应的输入控制规则子对象，包括主表
     * 
     * @param vchtypeid
     *            交易凭证类型
     */
    public List findInputRules(int vchtypeid) throws AppException {

        // Returns the input-control sub-rules for the type, including their main rule as the
        // service defines it.
        return this.inputRuleService.findInputRuleSubVOsByVchType(vchtypeid);
    }

    public void setInputRuleService(IinputRuleService inputRuleService) {
        this.inputRuleService = inputRuleService;
    }

    /**
     * 根据交易凭证对象的类型和数据项，返回该数据项受输入控制的SQL条件表达式
     * 
     * @param voucher
     *            交易凭证对象
     * @param sElementCode
     *            数据项ID，取值于SourceElementID
     * @return 过滤的SQL语句，如果找不到对应的数据项或输入控制规则，则返回null
     */
    public String getInputRuleSql(Object voucher, String sElementCode)
            throws AppException {
        // DataObject wraps any voucher object and exposes its type id. A type id of 0 is treated
        // as missing.
        DataObject data = new DataObject(voucher);
        int vchtypeid = data.getVchtypeid();
        if (vchtypeid == 0)
            throw new AppException("0", "交易凭证类型不能为空！");

        if (sElementCode == null) // 没有指定因子时报错
            throw new AppException("0", "数据项不能为空！");

        // 获取交易凭证类型信息
        VoucherTypeDTO voucherType = this.findVchTypeByID(String.valueOf(vchtypeid));
        if (voucherType == null)
            throw new AppException("0", "该交易凭证类型不存在！Vchtypeid = " + vchtypeid);
        
        // 通过VoucherType获得column的ID,用ID获取columnDTO对象
        String sColumnCode = getColumnCode(sElementCode, voucherType);
        // Null means the element has no column in the type's table, so no input control applies to
        // it.
        if (sColumnCode == null) // 如果没数据项则返回null
            return null;

        // 根据交易凭证对象的类型和数据项，返回该数据项受输入控制的SQL条件表达式
        return calInputRuleSql(data, sElementCode, sColumnCode);
    }

    // 从输入规则中计算SQL表达式
    private String calInputRuleSql(DataObject dataObject, String sElementCode,
            String sColumnCode) throws AppException {
        // 获取设置好规则的对象    
        VchtypeInputRuleDTO vchtypeInputRule = this.inputRuleService
                .findVchtypeInputRuleByVchtypeId(dataObject.getVchtypeid(),
                        sColumnCode);

        // Null here means no input rule is configured for this type and column.
        if (vchtypeInputRule == null)
            return null;

        // 获取输入规则
        int inputruleid = vchtypeInputRule.getInputruleid();
        // A configured rule id that resolves to nothing is treated as an error rather than as "no
        // control".
        InputRuleDTO inputRule = this.inputRuleService.findInputRuleById(new Integer(
                inputruleid));
        if (inputRule == null)
            throw new AppException("0", "该交易凭证类型对应的输入控制规则不存在！inputruleid = "
                    + inputruleid);

        // 如果输入控制规则中的任何一项都未生效，则该因子不受输入控制
        InputRuleSubDTO matchInputSub = this.findInputRuleSub(dataObject,
                sColumnCode, inputRule);
        if (matchInputSub == null)
            return null;
        // 其他情况，该因子的约束关系就是该输入控制规则子表中的下层约束因子的设置情况，调用
        // 适用范围服务的getElementSQLExpressionObj计算条件表达式
        // 这里需要把数据对象转换成HashMapDataContext来供上下文使用
        HashMapDataContext dataContext = new HashMapDataContext(dataObject
                .getObject(), inputRule.getTablecode());
        // The matched sub-rule's downcontext scope is turned into a condition on the element. It
        // is evaluated against the voucher as a data context bound to the input rule's table code.
        return this.scopeCalcBPO.getElementSQLExpressionObj(sElementCode,
                matchInputSub.getDowncontext(), dataContext);
    }

    // 在输入规则中查找匹配的输入规则子表
    private InputRuleSubDTO findInputRuleSub(DataObject dataObject,
            String sColumnCode, InputRuleDTO inputRule) throws AppException {
        // 查找该输入规则对应的所有子规则
        List subInputRules = this.inputRuleService
                .findInputRuleSubsByInputRuleId(new Integer(inputRule
                        .getInputruleid()), sColumnCode);
        // A rule with no sub-rules for this column imposes no control, so null is returned.
        if (subInputRules == null || subInputRules.size() == 0)
            return null;

        // 找到上层约束范围生效的输入控制规则子表
        Iterator subInputRuleIter = subInputRules.iterator();
        // Sub-rules are checked in the order the service returns them.
        for (; subInputRuleIter.hasNext();) {
            InputRuleSubDTO inputRuleSub = (InputRuleSubDTO) subInputRuleIter
                    .next();
            // 通过上层范围规则ID得到上层约束范围生效的输入控制规则子表
            int upcontext = inputRuleSub.getUpcontext();
            // Matching uses the input rule's table code rather than the voucher type's table.
            boolean isMatch = this.scopeCalcBPO.isMatchingEx(upcontext, dataObject
                    .getObject(), inputRule.getTablecode());

            if (isMatch) {
                return inputRuleSub; // 如果多个被匹配（有一些异常），用第一个
            }
        }
        return null;
    }

    // 通过VoucherType获得column的ID,用ID获取columnDTO对象
    private String getColumnCode(String sElementCode,
            VoucherTypeDTO voucherType) throws AppException {

        // Looks up the dictionary column of the type's table whose source element equals the given
        // element code.
        ColumnDTO column = this.dictionaryBPO.findColumnBySourceElement(voucherType
                .getTable().getTablecode(), sElementCode);

        // Stays null when no column is found, which getInputRuleSql treats as "not controlled".
        String sColumnCode = null;
        if (column != null) {
            sColumnCode = column.getColumncode(); // 得到对应columnCode
        }
        return sColumnCode;
    }

    /**
     * 执行银行账户合并规则 <br>
     * 合并模式：在原始的会计凭证对象上自动计算银行账户信息。 <br>
     * 合并项：银行账户信息。 <br>
     * 目标对象：原始的会计凭证对象本身。 <br>
     * 
     * @param voucher
     *            会计凭证对象
     * @exception AppException
     * @return VoucherDTO 会计凭证对象
     */
    public VoucherDTO execBankAcctRule(VoucherDTO voucher) throws AppException {

        // Hands the single voucher to the bank-account rule service and returns what that service
        // returns.
        return this.bankAccCalRuBPO.execBankAcctRule(voucher);
    }

    /**
     * 针对一批会计凭证对象进行批量地银行账户合并规则的执行.
     */
    public List execBankAcctRule(List vouchers) throws AppException {

        // The batch form passes the whole list to the same service in one call.
        return this.bankAccCalRuBPO.execBankAcctRule(vouchers);
    }

    public void setVchColumnBPO(IVchColumnBPO vchColumnBPO) {
        this.vchColumnBPO = vchColumnBPO;
    }

    public void setVchFunctionBPO(IVchFunctionBPO vchFunctionBPO) {
        this.vchFunctionBPO = vchFunctionBPO;
    }

    public void setVchSerialBPO(IVchSerialRuleBPO vchSerialBPO) {
        this.vchSerialBPO = vchSerialBPO;
    }

    public void setVchTypeBPO(IVoucherTypeBPO vchTypeBPO) {
        this.vchTypeBPO = vchTypeBPO;
    }

    public void setSetRuleBPO(ISetRuleBPO setRuleBPO) {
        this.setRuleBPO = setRuleBPO;
    }

    public void setScopeCalcBPO(IScopeRuleService scopeCalcBPO) {
        this.scopeCalcBPO = scopeCalcBPO;
    }

    public void setPaServiceDAO(IPaServiceDAO paServiceDAO) {
        this.paServiceDAO = paServiceDAO;
    }

    public void setComRuleBPO(IComRuleService comRuleBPO) {
        this.comRuleBPO = comRuleBPO;
    }

    public void setScopeRuleCfgBPO(IScopeRuleCfgService scopeRuleCfgBPO) {
        this.scopeRuleCfgBPO = scopeRuleCfgBPO;
    }

    public void setVchComRuleTypeBPO(IVchComRuleTypeBPO vchComRuleTypeBPO) {
        this.vchComRuleTypeBPO = vchComRuleTypeBPO;
    }

    public IBankAccCalRuBPO getBankAccCalRuBPO() {
        return bankAccCalRuBPO;
    }

    public void setBankAccCalRuBPO(IBankAccCalRuBPO bankAccCalRuBPO) {
        this.bankAccCalRuBPO = bankAccCalRuBPO;
    }

    public IinputRuleService getInputRuleService() {
        return inputRuleService;
    }

    public IVchSerialRuleBPO getVchSerialBPO() {
        return vchSerialBPO;
    }
}
