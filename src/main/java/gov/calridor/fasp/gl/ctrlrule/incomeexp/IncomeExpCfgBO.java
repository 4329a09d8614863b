/*
 * Manages income/expense classification definitions and income/expense rules. Storage goes to an
 * injected DAO, and the work is shared with common-rule, scope-rule, dictionary, conflict-test,
 * account and general-ledger services, all set through setters before use. Saving a classification
 * rejects item ids that repeat within it or that already appear in other classifications. Saving a
 * rule wraps the caller's sub-rules in a new scope rule and tests it against stored rules of the
 * same expense type. It then either updates the linked scope, common and rule records, or creates
 * them and records their new ids on the rule.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO;
import gov.calridor.fasp.gl.ctrltype.bpo.IGeneralLedgerCfgBPO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <dl>
 * <dt>类说明：收支规则设置BO</dt>
 * <dd>类功能描述：收支规则设置BO</dd>
 * </dl>
 *
 */
public class IncomeExpCfgBO {
	/** 收支DAO */
	private IIncomeExpDAO incomeExpDAO;
	/** 通用规则管理服务 **/
	private IComRuleCfgService comService;
	/** 业务选路规则管理的服务 **/
	private IScopeRuleCfgService scopeService;
	/** 数据字典的服务类 **/
	private IDictionaryService theDictionaryService;
	/** 规则的冲突设置检测服务 **/
	private IScopeRuleConflictTest ruConflict;
	/** 会计科目服务 **/
    private IFinanceManagerService fmService;
    
    /** 总帐接口 **/
    private IGeneralLedgerCfgBPO glCfgService;
	
	/**
	 * 删除收支分类定义*
	 * 
	 * @param incomeExp
	 *            收支分类定义对象
	 * @throws AppException
	 *             发生的应用异常信息
	 */
	public void deleteIncomeExp(GlIncomeExpDTO incomeExp) throws AppException {
		// Goes straight to the DAO, with none of the reference check that deleteIncomeExpRule
		// makes.
		incomeExpDAO.deleteIncomeExp(incomeExp);
	}

	/**
	 * 查询收支分类定义*
	 * 
	 * @return List 收支分类定义对象数组
	 * @throws AppException
	 *             发生的应用异常信息
	 */
	public List findIncomeExp() throws AppException {
		return incomeExpDAO.findIncomeExp();
	}

	/**
	 * 保存收支分类定义*
	 * 
	 * @param incomeExp
	 *            收支分类定义对象
	 * @return GlIncomeExpDTO 收支分类定义对象
	 * @throws AppException
	 *             发生的应用异常信息
	 */
	public GlIncomeExpDTO saveIncomeExp(final GlIncomeExpDTO incomeExp)
			throws AppException {
		// 判断是否存在冲突
		rejectIfNewItemHasConflict(incomeExp);
		// An id above zero marks a stored definition to update; zero or negative means a new one
		// to create.
		if (incomeExp.getIncomeexpid() > 0) {
			this.incomeExpDAO.updateIncomeExp(incomeExp);
		} else {
			this.incomeExpDAO.createIncomeExp(incomeExp);
		}
		// Returns the argument object itself, not a copy read back from storage.
		return incomeExp;
	}

	/**
	 * 判断收支分类定义是否存在冲突*
	 * 
	 * @param incomeExp
	 *            收支分类定义对象
	 * @throws AppException
	 *             发生的应用异常信息
	 */
	private void rejectIfNewItemHasConflict(final GlIncomeExpDTO incomeExp) throws AppException {
        //获取当前收支规则所包含的科目项
        Set items = incomeExp.getItems();
        
        // With no items there is nothing that can clash, so the save proceeds without any query.
        if (items == null || items.isEmpty()) return;
        
        // 已出现的科目项ID及拼接的ID列表
        Set newItemIDs = new HashSet();
        StringBuffer buf = new StringBuffer();
        
        Iterator it = items.iterator();
        while (it.hasNext()) {
            GlIncomeExpItemDTO item = (GlIncomeExpItemDTO)it.next();
            
            // Boxed so that ids compare by value in the HashSet.
            Integer id = new Integer(item.getItemid());
            
            // 当前所填写的非等价：有重复收支项
            if (newItemIDs.contains(id)) {
                // Duplicates inside the definition itself are rejected before any query; items
                // with ids 5, 7, 5 fail on the third item.
                throw new AppException(
                        "0","收支分类设置发现冲突，请检查设置。");
            }
            
            newItemIDs.add(id);
            // Each id is quoted and comma-terminated, so ids 5 and 7 build "'5','7',".
            buf.append("'" + id + "',");
        }
        if (buf.length() > 0) {
            // Drops the trailing comma, leaving "'5','7'" for the IN list; items is non-empty
            // here, so the buffer is never empty.
            buf.deleteCharAt(buf.length()-1);
        }
        
        // 判断修改时、是否发生冲突的SQL
        String strWhere = "";
        if (incomeExp.getIncomeexpid() > 0) {
            // On update the definition's own stored items are excluded; otherwise every unchanged
            // item would match itself and count as a conflict.
            strWhere = " AND incomeexpid != " + incomeExp.getIncomeexpid();
        }
        
        String sql = 
            "SELECT * FROM T_GLINCOMEEXPITEM WHERE itemid in ( "+buf.toString()+" ) "+strWhere;
        
        // A true result from the DAO is treated as an item already used by another classification.
        boolean hasConflict = incomeExpDAO.findIncomeExpRuleItemByCode(sql);
        if (hasConflict) {
            // The SQL is logged before the exception so the clashing query can be inspected.
            DTOLogger.log("GL", "冲突检查SQL:"+sql, IncomeExpCfgBO.class);
            throw new AppException(
                    "0","收支分类设置发现冲突，请检查设置。");
        }
	}

	/**
	 * 查询收支规则设置*
	 * 
	 * @return List 收支规则设置对象数组
	 * @throws AppException
	 *             发生的应用异常信息
	 */
	public List findIncomeExpRule() throws AppException {
		return this.incomeExpDAO.findIncomeExpRule();
	}

	/**
	 * 删除收支规则设置*
	 * 
	 * @param incExpRule
	 *            收支规则设置对象
	 * @throws AppException
	 *             发生的应用异常信息
	 */
	public void deleteIncomeExpRule(final AbstractRuleDTO incExpRule)
			throws AppException {
		// 如果收支规则已经被引用了，那么不能删除
		rejectIfExistRefData(incExpRule);
		// 删除收支规则
		this.incomeExpDAO.deleteIncomeExpRule(incExpRule);
		// 删除通用规则
		comService.delete(incExpRule.getComruleid());
		// 删除业务选路规则
		scopeService.deleteScopeRule(incExpRule.getScoperuleid());
	}

	/**
	 * 保存收支规则设置*
	 * 
	 * @param incomeExpRule
	 *            收支规则设置对象
	 * @param scopeSubRuleSet
	 *            业务选路规则对象
	 * @param comRule
	 *            通用规则对象
	 * @return GlIncomeExpRuleDTO 设置对象
	 * @throws AppException
	 *             发生的应用异常信息
	 */
	public AbstractRuleDTO saveIncomeExpRule(
			final GlIncomeExpRuleDTO incomeExpRule, final Set scopeSubRuleSet,
			final RuComMainDTO comRule) throws AppException {
		
		// 生成业务选路规则
		RuScopeMainDTO scopeRule = new RuScopeMainDTO();
		// Every scope rule built here gets rule type 9, and its name follows the income/expense
		// rule's name.
		scopeRule.setRuletypeid(9);
		scopeRule.setScoperulename(incomeExpRule.getName());
		scopeRule.setScopesubruleset(scopeSubRuleSet);
		
		// Both branches below read the scope and common rules from the DTO, so they must be
		// attached before branching.
		incomeExpRule.setScoperule(scopeRule);
		incomeExpRule.setComrule(comRule);
		
		// A positive flexruleid takes the update path; the reference check runs before anything is
		// written, so a referenced rule is left unchanged.
		if (incomeExpRule.getFlexruleid() > 0) {
		    // 判断之前是否存在引用
	        this.rejectIfExistRefData(incomeExpRule);
	        
		    // updateScopeRule also runs the conflict check, so a clash throws before the common
		    // rule is touched.
		    this.updateScopeRule(incomeExpRule);
		    this.updateIncomeExpRule(incomeExpRule);
		    
		    // Reloads the stored rule and copies the incoming values onto it with copyTo; the
		    // reloaded object is what gets saved and returned.
		    GlIncomeExpRuleDTO oldIncExpRule = this.incomeExpDAO.
	                findIncomeExpRuleByPK(incomeExpRule.getFlexruleid());
            incomeExpRule.copyTo(oldIncExpRule);
            this.incomeExpDAO.updateIncomeExpRule(oldIncExpRule);
            
            return oldIncExpRule;
		} else {
		    // New rules are conflict-checked before any record is created.
		    rejectIfFlexRuleConflictive(incomeExpRule);
		    //保存业务选路规则
	        int scopeRuleID = this.scopeService.createScopeRule(incomeExpRule.getScoperule());
	        //保存到通用规则表中
	        int comRuleID =  comService.create(incomeExpRule.getComrule());
	        // 收支业务选路规则
	        incomeExpRule.setScoperuleid(Integer.valueOf(scopeRuleID));
	        // 收支通用规则
	        incomeExpRule.setComruleid(Integer.valueOf(comRuleID));
	        // Must follow both create calls, because the rule row stores the scope and common rule
	        // ids they return.
	        this.incomeExpDAO.createIncomeExpRule(incomeExpRule);
	        return incomeExpRule;
		}
	}

	/**
	 * 查询科目和其子元素*
	 * 
	 * @param acctId
	 *            科目ID
	 * @return List 科目对象数组
	 * @throws AppException
	 *             发生的应用异常信息
	 */
	public List findAcctElement(final int acctId) throws AppException {
		// The account's element set is read below and its codes are rewritten in place.
		FmAccountDTO account = fmService.findFmAccountByID(acctId);

		// 获取收支元素的元素代码列表
		List incExpElement = this.findIncomeExpElementCode();
		List elementCodes = new ArrayList();
		
		// Each DAO row is a HashMap, and only its "elementcode" entry is collected.
		for (Iterator iter = incExpElement.iterator(); iter.hasNext();) {
			HashMap elementRow = (HashMap)iter.next();
			elementCodes.add(elementRow.get("elementcode"));
		}
		
		// 科目类型的元素代码不包括收支元素的元素代码
		List acctElements = new ArrayList();
		
		// 科目元素分录名
	    Map glcolumns = null;
	    
		// An account with no elements returns an empty list without ever loading the GL columns.
		for (final Iterator elementIter = account.getElementset().iterator(); elementIter.hasNext();) {
			final FmAcctElementDTO acctElement = (FmAcctElementDTO) elementIter.next();
			// 科目的分段与总版中要素一致，特殊处理
		    if (glcolumns == null) {
		        // The column map is built once, on the first element, and reused for the rest.
		        glcolumns = findGLColumns();
		    }
		    // 转换科目元素
		    acctElement.setElementcode(getSourceElement(glcolumns, acctElement.getElementcode()));
		    
			// The test uses the converted code: if GL column "A" has source element "B" and "B" is
			// an income/expense code, that element is dropped.
			if (!elementCodes.contains(acctElement.getElementcode())) {
				// Kept elements stay in the order the account's element set iterates them.
				acctElements.add(acctElement);
			}
		}
		// 返回科目元素中不包括收支元素的元素代码
		return acctElements;
	}

    /**
     * 按字段代码索引总账的全部要素字段
     * 
     * @return 字段代码到字段对象的映射
     * @throws AppException
     *             发生的应用异常信息
     */
    private Map findGLColumns() throws AppException {
        List glColumns = this.glCfgService.getAllGLColumns();
        
        Map map = new HashMap();

        Iterator it = glColumns.iterator();
        while (it.hasNext()) {
            GLColumnDTO glcolumn = (GLColumnDTO)it.next();
            // If two columns share a code, the later one replaces the earlier.
            map.put(glcolumn.getColumncode(), glcolumn);
        }
        
        return map;
    }
	
	/**
     * 转换科目要素与元素表中的对应关系
     * 
     * @param glcolumns 要素表所有字段
     * @param acctElementCode 科目分类字段
     * @return 元素表对应科目字段
     */
    private String getSourceElement(
            Map glcolumns, String acctElementCode) {
        
        // 源元素编码
        String elementCode = acctElementCode;
        // A code with no column, or one mapped to null, is returned unchanged.
        if (glcolumns.containsKey(acctElementCode)) {
            GLColumnDTO glcolumn = 
                (GLColumnDTO) glcolumns.get(acctElementCode);
            if (glcolumn != null) {
                elementCode = glcolumn.getSourceelement();
            }
        }
        return elementCode;
    }
	
	/**
	 * 查询收支元素的元素代码*
	 * 
	 * @return List 收支元素对象数组
	 * @throws AppException
	 *             发生的应用异常信息
	 */
	public List findIncomeExpElementCode() throws AppException {
		return this.incomeExpDAO.findIncomeExpElementCode();
	}

	/**
	 * 更新收支规则对应的通用规则*
	 * 
	 * @param incExpRule
	 *            收支规则设置对象
	 * @throws AppException
	 *             发生的应用异常信息
	 */
	private void updateIncomeExpRule(final AbstractRuleDTO incExpRule)
			throws AppException {
		// Gives the attached common rule the stored comruleid so the update targets the existing
		// record, not a new one.
		incExpRule.getComrule().setComruleid(incExpRule.getComruleid());
		this.comService.update(incExpRule.getComrule());
	}
	
    /**
     * 更新业务选路规则信息
     * 
     * @param incomeExpRule
     *            收支规则
     * @throws AppException
     *             发生的应用异常信息
     */
    private void updateScopeRule(AbstractRuleDTO incomeExpRule) throws AppException {
    	//1. 判断是否与已有收支选路规则冲突
    	this.rejectIfFlexRuleConflictive(incomeExpRule);
    	//2. 对象赋予主键后更新规则
    	RuScopeMainDTO scopeRule = incomeExpRule.getScoperule();
    	// Same keying step for the scope rule, done only after the conflict check has passed.
    	scopeRule.setScoperuleid(incomeExpRule.getScoperuleid());
		this.scopeService.updateScopeRule(scopeRule);
    }

	/**
	 * 判断收支规则设置是否与同类型的已有规则冲突，冲突时抛出异常*
	 * 
	 * @param newFlexRule
	 *            收支规则设置对象
	 * @return 未冲突时返回false
	 * @throws AppException
	 *             发生的应用异常信息
	 */
	public boolean rejectIfFlexRuleConflictive(AbstractRuleDTO newFlexRule) throws AppException {
	    
		int conflictRuleID = 0;
		Map msgMap = new HashMap();
		//查询当前的全部收支规则
        List arrFlexRule = this.findIncomeExpRule();
        // With no stored rules there is nothing to conflict with, and the conflict service is not
        // called.
        if (CollectionUtils.isEmpty(arrFlexRule)) return false;
        
        // The argument must be a GlIncomeExpRuleDTO; any other AbstractRuleDTO fails this cast
        // with ClassCastException.
        int expType = ((GlIncomeExpRuleDTO)newFlexRule).getExptype();
        
        // Sized for all stored rules, but only rules that pass the filters fill slots; the rest
        // keep Java's default 0.
        int[] arrScope = new int[arrFlexRule.size()];          
        Iterator it = arrFlexRule.iterator();
        int i = 0;
        while (it.hasNext()) {
            GlIncomeExpRuleDTO oldFlexRule = (GlIncomeExpRuleDTO)it.next();
            
            // Skips the rule being saved, so an update is never compared with its own stored
            // version.
            if (oldFlexRule.getFlexruleid() == newFlexRule.getFlexruleid())
                continue;
            // Only rules with the same expense type are compared.
            if (oldFlexRule.getExptype() != expType)
                continue;
            
            Integer scopeRuleID = oldFlexRule.getScoperuleid();
            // Example: three stored rules, one of them the rule itself and one of another type,
            // give [thatScopeId, 0, 0].
            arrScope[i++] = scopeRuleID.intValue();
            // Maps each scope rule id to its rule name, so the message can name the rule that
            // clashes.
            msgMap.put(scopeRuleID, oldFlexRule.getName());
        }
        
        //获得业务选路规则对象
        RuScopeMainDTO scoperule = newFlexRule.getScoperule();
        //判断是否存在冲突
        conflictRuleID = ruConflict.doValidationForUIAndBusiness(scoperule,arrScope);
        // A positive result is the scope rule id of the clashing rule.
        if (conflictRuleID > 0) {
            // An id missing from the map gives a null name, which string concatenation shows as
            // "null".
            String name = (String)msgMap.get(new Integer(conflictRuleID));
            msgMap.clear();
            msgMap = null;
            throw new AppException("0", "与<"
                        + name + ">已定义的规则冲突，请修改规则条件后保存!", "");
        }
        
		// Returns false whenever it returns at all; a conflict is reported only by the exception.
		return false;
	}
	
	/**
     * 判断收支分类设置是否冲突，始终返回true*
     * 
     * @param incomeExp
     *            收支分类设置对象
     * @throws AppException
     *             发生的应用异常信息
     */
    public boolean checkIncExpConflictive(GlIncomeExpDTO incomeExp) throws AppException {
        
        // The argument is not read.
        return true;
    }
	
	/**
	 * 判断数据的引用情况*
	 * 
	 * @param flexRule
	 *            规则对象
	 * @throws AppException
	 *             发生的应用异常信息
	 */
	@SuppressWarnings("unchecked")
	private void rejectIfExistRefData(AbstractRuleDTO flexRule) throws AppException {
	    List refRecords = null;
	    int flexruleid = flexRule.getFlexruleid();
	    
	    // Common rules are checked against T_GLCOMRULE references and every other rule type
	    // against T_GLFLEXRULE.
	    if (flexRule instanceof GlComRuleDTO) {
		    refRecords = theDictionaryService.existRefData("T_GLCOMRULE", flexruleid);
	    } else {
            refRecords = theDictionaryService.existRefData("T_GLFLEXRULE", flexruleid);
	    }
        if (CollectionUtils.isNotEmpty(refRecords)) {
                    // Any referencing record blocks the save or delete with error code "70021".
                    throw new AppException("70021");
        }
	}

	/**
	 * 获得收支分类定义DAO*
	 * 
	 * @return IIncomeExpDAO 收支分类定义DAO
	 */
	public IIncomeExpDAO getIncomeExpDAO() {
		return incomeExpDAO;
	}

	/**
	 * 设置收支分类定义DAO*
	 * 
	 * @param incomeExpDAO
	 *            收支分类定义DAO
	 */
	public void setIncomeExpDAO(IIncomeExpDAO incomeExpDAO) {
		this.incomeExpDAO = incomeExpDAO;
	}

	/**
	 * 获得通用规则管理服务*
	 * 
	 * @return IComRuleCfgService 通用规则管理服务
	 */
	public IComRuleCfgService getComService() {
		return comService;
	}

	/**
	 * 设置通用规则管理服务*
	 * 
	 * @param comService
	 *            通用规则管理服务
	 */
	public void setComService(IComRuleCfgService comService) {
		this.comService = comService;
	}

	/**
	 * 获得科目服务类*
	 * 
	 * @return IFinanceManagerService 科目服务类
	 */
	public IFinanceManagerService getFmService() {
		return fmService;
	}

	/**
	 * 设置科目服务类*
	 * 
	 * @param fmService
	 *            科目服务类
	 */
	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}

	/**
	 * 获得规则的冲突测试服务*
	 * 
	 * @return IScopeRuleConflictTest 规则的冲突测试服务类
	 */
	public IScopeRuleConflictTest getRuConflict() {
		return ruConflict;
	}

	/**
	 * 设置规则的冲突测试服务*
	 * 
	 * @param ruConflict
	 *            规则的冲突测试服务
	 */
	public void setRuConflict(IScopeRuleConflictTest ruConflict) {
		this.ruConflict = ruConflict;
	}

	/**
	 * 获得业务选路规则管理服务*
	 * 
	 * @return IScopeRuleCfgService 业务选路规则管理服务
	 */
	public IScopeRuleCfgService getScopeService() {
		return scopeService;
	}

	/**
	 * 设置业务选路规则管理服务*
	 * 
	 * @param scopeService
	 *            业务选路规则管理服务
	 */
	public void setScopeService(IScopeRuleCfgService scopeService) {
		this.scopeService = scopeService;
	}

	/**
	 * 获得数据字典服务*
	 * 
	 * @return IDictionaryService 数据字典服务
	 */
	public IDictionaryService getTheDictionaryService() {
		return theDictionaryService;
	}

	/**
	 * 设置数据字典服务*
	 * 
	 * @param theDictionaryService
	 *            数据字典服务
	 */
    public void setTheDictionaryService(IDictionaryService theDictionaryService) {
        this.theDictionaryService = theDictionaryService;
    }

    /**
     * Setter method for property glCfgService.
     * @param glCfgService value to be assigned to property glCfgService.
     */
    public void setGlCfgService(IGeneralLedgerCfgBPO glCfgService) {
        // Only findGLColumns reads this service, so findAcctElement fails if it has not been set.
        this.glCfgService = glCfgService;
    }

}
