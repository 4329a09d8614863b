package gov.calridor.fasp.gl;

import gov.calridor.fasp.IGLCtrlRule;

/**
 * <p>
 * 功能：自定义规则服务接口
 * </p>
 *
 */
public interface ICtrlRule extends IGLCtrlRule{
}
