package gov.calridor.fasp.rule;

import gov.calridor.fasp.IComRule;

/**
 * <p>Title: FASP业务处理基础平台</p>
 *
 * <p>Description: 财政管理信息系统</p>
 */
public interface IComRuleService extends IComRule {

}
