/*
 * Implements IComRuleService by passing each call, with its arguments unchanged, to the
 * ComRuleServiceBO set through setComRuleServiceBO, and returning that object's result. The BO
 * reference is its only state. The setter must therefore run before any service method, or the
 * call fails with a NullPointerException.
 */
package gov.calridor.fasp.rule.rulecomputing.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.rulecomputing.bo.ComRuleServiceBO;

import java.util.List;

/**
 * <p>Title: ComRuleServiceBPO</p>
 * <p>Description: 复合规则业务处理对象实现</p>
 */
public class ComRuleServiceBPO implements IComRuleService {
    /**
     * 复合规则服务BO对象
     */
    private ComRuleServiceBO comRuleServiceBO;

    /**
     * 初始化复合规则服务BO对象
     * @param bo ComRuleServiceBO
     */
    public void setComRuleServiceBO(ComRuleServiceBO bo) {
        this.comRuleServiceBO = bo;
    }
    
    /**
     * Returns the BO's list as it is; no copying, filtering or null check happens here.
     */
    public List doUnite(int comruleid, List voucherDTOList, Class targetclass,String tableCode) throws AppException {
    	return comRuleServiceBO.doUnite(comruleid, voucherDTOList, targetclass, tableCode);
    }

	@Override
	public String getMatchCondiction(int comruleid, Object voucherdto,String tableCode)
			throws AppException {
		return comRuleServiceBO.getMatchCondiction(comruleid, voucherdto, tableCode);
	}

	@Override
	public List getUniteItems(int comruleid, Object voucherdto, String tableCode)
			throws AppException {
		return comRuleServiceBO.getUniteItems(comruleid, voucherdto, tableCode);
	}
	@Override
	public void copyComFields(Object target, int comRuleId, Object comObject,String tablecode)
			throws AppException {
		comRuleServiceBO.copyComFields(target, comRuleId, comObject, tablecode);
	}

}
