package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.divide.DivideAscendImpl;
import gov.calridor.fasp.gl.service.divide.IDivide;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能： 分摊、收回BO
 */
public class GLDivideBO {
	
	/**
	 * 分摊
	 * @param ctrlRecList
	 * @param curAmt
	 * @param ruleID
	 * @return
	 * @throws AppException
	 */
	public static HashMap divideRule(
		List ctrlRecList, 
		BigDecimal curAmt, 
		int ruleID) 
		throws AppException {
		return (HashMap)getDivide(ruleID).divideRule(ctrlRecList, curAmt);
	}
	
	/**
	 * 收回/解冻
	 * @param ctrlRecList
	 * @param planedAmt
	 * @param payedAmt
	 * @param curAmt
	 * @param ruleID
	 * @param isAudit
	 * @return
	 * @throws AppException
	 */
	public static Map returnRule(List ctrlRecList, Map planedAmt, Map payedAmt,  BigDecimal curAmt, int ruleID, boolean isAudit) throws AppException {
		return getDivide(ruleID).returnRule(ctrlRecList, planedAmt, payedAmt, curAmt, isAudit);
	}
	
	/**
	 * 根据类型获取相应的分摊或收回对象。这里可扩展。
	 * @param ruleID
	 * @return
	 */
	private static IDivide getDivide(int ruleID){
		return new DivideAscendImpl();
	}
}
