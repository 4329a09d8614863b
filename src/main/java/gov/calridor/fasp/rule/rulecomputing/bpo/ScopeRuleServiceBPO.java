/*
 * Implements IScopeRuleService as a thin layer over two injected collaborators. Rule lookup, SQL
 * generation, filtering, matching and cache flushing go to ScopeRuleServiceBO, while the two
 * checkData methods go to IDataCheckRuleBPO. Several interface methods share one BO method and
 * differ only in the defaults they fill in: a user id of 0, a null business object or a null
 * context map. Before delegating, it converts a char table name to a String and a List of rule ids
 * to an int array. Both setters must be called before use, because a missing collaborator surfaces
 * as a NullPointerException.
 */
package gov.calridor.fasp.rule.rulecomputing.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.rule.datacheck.bpo.IDataCheckRuleBPO;
import gov.calridor.fasp.rule.rulecomputing.bo.ScopeRuleServiceBO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: ScopeRuleServiceBPO.java</p>
 * <p>Description: 权限层面规则业务处理对象</p>
 */
public class ScopeRuleServiceBPO implements IScopeRuleService {
    
	/**
     * 用作处理实际业务的对象
     */
    private ScopeRuleServiceBO scopeRuleServiceBO;
    
    /**
	 * 数据规则业务处理对象
	 */
	private IDataCheckRuleBPO dataCheckRuleBPO;

    /**
     * 初始化范围规则业务处理对象
     *
     * @param relateRuleServiceBO ScopeRuleServiceBO
     */
    public void setScopeRuleServiceBO(ScopeRuleServiceBO relateRuleServiceBO) {
        // The parameter name differs from the field, but this sets the scope rule BO that every
        // method except checkData uses.
        this.scopeRuleServiceBO = relateRuleServiceBO;
    }

    /**
     * 根据规则配置ID号查找其相应的配置要素代码
     *
     * @param RuleID int
     * @return List
     * @throws AppException
     */
    public java.util.List findAssociatedElementCode(int RuleID) throws
            gov.calridor.fasp.AppException {
        return scopeRuleServiceBO.findAssociatedElementCode(RuleID);
    }

    /**
     * 根据要素代码和规则配置ID号获取满足规则的数据结果集
     *
     * @param elementCode String
     * @param RuleID int
     * @return List 
     * @throws AppException
     */
    public List getElementDTOResultSet(String elementCode, int RuleID) throws
            AppException {
        return scopeRuleServiceBO.getElementDTOResultSet(elementCode, RuleID);
    }

    /**
     * 根据要素代码和规则配置ID号获得与之相应的SQL表达式
     *
     * @param elementCode String
     * @param RuleID int
     * @return String
     * @throws AppException
     */
    public String getElementSQLExpression(String elementCode, int RuleID) throws
            AppException {
        // Fills in user id 0 and a null business object. getElementSQLExpression2 forwards a user
        // id from the caller instead, and getElementSQLExpressionObj forwards a business object.
        return scopeRuleServiceBO.getElementSQLExpression(elementCode, RuleID, 0, null);
    }

    /**
     * 根据要素代码和规则配置ID号、业务主对象获得与之相应的SQL表达式
     *
     * @param elementCode String
     * @param RuleID int
     * @param businessObj Object
     * @throws AppException
     * @return String
     */
    public String getElementSQLExpressionObj(String elementCode, int RuleID,
                                             Object businessObj) throws
            AppException {
        return scopeRuleServiceBO.getElementSQLExpression(elementCode, RuleID, 0, businessObj);
    }

    /**
     * 根据凭证关系信息与规则配置信息生成动态SQL关联表达式
     *
     * @param RuleID int
     * @param tablename char
     * @param tablecode String
     * @return String
     * @throws AppException
     */
    public String getDynamicSQLExpression(int RuleID,char tablename , String tablecode) throws
            AppException {
        // String.valueOf turns the single char into a one-character String, so 'v' becomes "v",
        // and the user id is fixed at 0. getDynamicSQLExpression2 passes a real user id, and
        // getDynamicSQL takes the alias as a String.
        return scopeRuleServiceBO.getDynamicSQLExpression(RuleID, String.valueOf(tablename), tablecode,0);
    }

    public List doFilterByScopeRuleEx(int RuleID, Collection waitForFilterVoucherList,
    			String tablecode) throws AppException {
    	// Passes a null context; doFilterByScopeRule calls the same BO method with the caller's
    	// map.
    	return scopeRuleServiceBO.doFilterByScopeRuleEx(RuleID, waitForFilterVoucherList, tablecode, null);
    }
    
    public List doFilterByScopeRule(int RuleID, Collection waitForFilterVoucherList,
			String tablecode, Map context) throws AppException {
    	return scopeRuleServiceBO.doFilterByScopeRuleEx(RuleID, waitForFilterVoucherList, tablecode, context);
    }

    public boolean isMatchingEx(int RuleID, Object voucher, String tablecode) throws AppException {
    	// Passes a null context; isMatching below forwards a context map to the same BO method.
    	return scopeRuleServiceBO.isMatchingEx(RuleID, voucher, tablecode, null);
    }
    
    @Override
    public Collection makeDecisionEx(int[] RuleID,  Collection voucher, String tablecode) throws AppException {
    	// This overload has no key; the four-argument makeDecisionEx passes one to a separate BO
    	// overload.
    	return scopeRuleServiceBO.makeDecisionEx(RuleID, voucher, tablecode);
    }

	@Override
	public String getDynamicSQLExpression2(int RuleID, char tablename,
			String tablecode, int iUserid) throws AppException {
		return scopeRuleServiceBO.getDynamicSQLExpression(RuleID, String.valueOf(tablename), tablecode, iUserid); 
	}

	@Override
	public String getElementSQLExpression2(String elementCode, int RuleID,
			int iUserid) throws AppException {
		return scopeRuleServiceBO.getElementSQLExpression(elementCode, RuleID, iUserid, null);
	} 
	
	@Override
	public int matchRuleId(List ruleidset, Object voucher, String tablecode, String key) throws AppException {
		
		int[] arr = listToArray(ruleidset);
		
		return scopeRuleServiceBO.matchRuleId(arr, voucher, tablecode, key);
	}
	
	/**
	 * Unboxes each element in order, so [3, 7] becomes {3, 7}. An empty list gives a zero-length
	 * array. A null list or a null element throws NullPointerException, and an element that is not
	 * an Integer throws ClassCastException.
	 */
	private int[] listToArray(List ruleidset) {
		int[] arr = new int[ruleidset.size()];
		
        for(int i=0;i<ruleidset.size();i++) {
        	 Integer ruleId= (Integer)ruleidset.get(i); 
   		  	 arr[i]=ruleId.intValue(); 
        } 
        return arr;
	}
	
	@Override
	public int[] matchRuleIds(List ruleidset,List vouchers, String tablecode, String key) throws AppException {
		int[] arr = listToArray(ruleidset);
		return scopeRuleServiceBO.matchRuleIds(arr, vouchers, tablecode, key);
	}

	@Override
	public String getDynamicSQL(int RuleID, String tableAlias, String tablecode,
			int iUserid) throws AppException {
		return scopeRuleServiceBO.getDynamicSQLExpression(RuleID, tableAlias, tablecode, iUserid);
	}

	@Override
	public Collection makeDecisionEx(int[] ruleidset, Collection voucherList,
			String tablecode, String key) throws AppException {
		return scopeRuleServiceBO.makeDecisionEx(ruleidset, voucherList, tablecode, key);
	}

	@Override
	public void flushCacheByKey(String key) throws AppException {
		// Goes through the BO's getRuleBasePoolManager rather than through a BO method of its own.
		scopeRuleServiceBO.getRuleBasePoolManager().flushCacheByKey(key);
	}
	
	/**
	 * 执行数据校验规则
	 * @param tableCode 表代码
	 * @param datas 数据列表
	 */
	public void checkData(String tableCode, List datas) throws AppException {
		// Uses dataCheckRuleBPO, not the scope BO. That field is only set through
		// setDataCheckRuleBPO, so if it is unset this call throws NullPointerException.
		this.dataCheckRuleBPO.checkData(tableCode, datas);
	}
	/**
	 * 执行数据校验规则
	 * @param tableCode 表代码
	 * @param data 数据
	 */
	public void checkData(String tableCode, Object data) throws AppException {
		this.dataCheckRuleBPO.checkData(tableCode, data);
	}
	/**
	 * @return the dataCheckRuleBPO
	 */
	public IDataCheckRuleBPO getDataCheckRuleBPO() {
		return dataCheckRuleBPO;
	}
	/**
	 * @param dataCheckRuleBPO the dataCheckRuleBPO to set
	 */
	public void setDataCheckRuleBPO(IDataCheckRuleBPO dataCheckRuleBPO) {
		this.dataCheckRuleBPO = dataCheckRuleBPO;
	}

	@Override
	public boolean isMatching(int ruleID, Object voucher, String tableCode, Map context) throws AppException {
		return scopeRuleServiceBO.isMatchingEx(ruleID, voucher, tableCode, context);
	}
}
