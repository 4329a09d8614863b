package gov.calridor.fasp.wf;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.work.WfContextDTO;

/**
 * <p>
 * Title: 工作流自定义条件接口
 * </p>
 * <p>
 * Description: 工作流平台提供工作流图的Link路径选择的多样化选择。在工作流实例处理过程中，
 * 若进入选择路径，平台提供逻辑标达式和自定义条件选择路径，实现方法如下：实现本接口，完成所需
 * 的自定条件的判断，并且在WfDesc中申报实现类的名称，即可实现自定义判断。
 * </p>
 */
public interface IWfCustomCondition {

	/**
	 * 条件是否成立？
	 * 
	 * @param ctx
	 *            WfContextDTO
	 * @return boolean
	 */
	public boolean isMatch(WfContextDTO ctx) throws AppException;
}
