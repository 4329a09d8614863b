/*
 * Runs the stored procedure P_FASP_DICDSCOLS with the guid of the DataSetDTO carried by an
 * asynchronous message, the same procedure DataSetDelHandler calls; the synchronous entry point
 * returns null.
 */
package gov.calridor.fasp2.dic.dataset.handler;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.handler.IMessageHandler;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

public class DataSetEditHandler extends Fasp2DaoSupport implements
		IMessageHandler {

	@Override
	public Object handleSyncMessage(Message message) {
		return null;
	}

	@Override
	public synchronized void handleAsyncMessage(Message message) {

		DataSetDTO dsDTO = (DataSetDTO)message.getContent();
		String dsGuid = dsDTO.getGuid();

			System.out.println("新增列接收消息");
			String sql = new StringBuilder(" begin  P_FASP_DICDSCOLS('").append(quoteLiteral(dsGuid)).append("'); end; ").toString();
			this.execute(sql);
	}

	/**
	 * Doubles each single quote, so "a'b" becomes "a''b" inside the literal; a null guid yields
	 * null.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}//end Class
