/*
 * Handles an asynchronous message whose content is a DataSetDTO by running the stored procedure
 * P_FASP_DICDSCOLS with the DTO's guid; the synchronous entry point returns null.
 */
package gov.calridor.fasp2.dic.dataset.handler;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.handler.IMessageHandler;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

public class DataSetDelHandler extends Fasp2DaoSupport implements
		IMessageHandler {

	@Override
	public Object handleSyncMessage(Message message) {
		return null;
	}

	@Override
	public void handleAsyncMessage(Message message) {
		DataSetDTO dsDTO = (DataSetDTO)message.getContent();
		String dsguid = dsDTO.getGuid();
		System.out.println("删除列");

		// There is no try block here, so any exception from building or executing the block
		// propagates to whoever delivers the message.
		String sql = new StringBuilder(" begin  P_FASP_DICDSCOLS('").append(quoteLiteral(dsguid)).append("'); end; ").toString();
		this.execute(sql);
	}

	/**
	 * Doubles each single quote so the guid cannot end the quoted literal early; a null guid is
	 * appended as the text "null".
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}//end class
