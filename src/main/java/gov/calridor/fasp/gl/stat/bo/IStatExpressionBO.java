/*
 * Contract for running statistic formulas for a task ID and business type.
 */
package gov.calridor.fasp.gl.stat.bo;

import gov.calridor.fasp.AppException;

/**
 * 本类是 统计公式执行逻辑业务处理层
 * 
 */
public interface IStatExpressionBO {
	public void statExpression(int taskID,int bizType) throws AppException;
}
