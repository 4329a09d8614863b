package gov.calridor.fasp.wf;

import gov.calridor.fasp.IWorkflow;

/**
 * <p>Title: 工作流业务接口</p>
 * <p>Description: 将IWorkflow的各个接口委托给其下的具体接口实现。</p>
 */
public interface IWfService extends IWorkflow{

}
