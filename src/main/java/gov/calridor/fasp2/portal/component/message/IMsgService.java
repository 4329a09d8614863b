/*
 * Declares the batch message operations that another system calls: save, delete and look up
 * messages. Each operation takes a list and a system string.
 */
package gov.calridor.fasp2.portal.component.message;

import java.util.List;

public interface IMsgService {
	 public List saveMessageList(List messagelist,String system);
	 public boolean saveMessageByAll(List messagelist,String system);
	 public List DeleteMessage(List messageid,String system);
	 public boolean deleteMessageAll(List messageid,String system);
	 public List findMessages(List messagelist,String system);
}
