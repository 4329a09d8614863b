/*
 * Runs the stored procedure DSR_SYN_PUB_TO_P#PUP with the guid of the DataSetDTO carried by an
 * asynchronous message; the synchronous entry point returns null.
 */
package gov.calridor.fasp2.dic.dataset.handler;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.handler.IMessageHandler;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

public class DataSetRangeAddHandler extends Fasp2DaoSupport implements
		IMessageHandler {

	@Override
	public Object handleSyncMessage(Message message) {
		return null;
	}

	@Override
	public synchronized void handleAsyncMessage(Message message) {

		try {
			DataSetDTO dto = (DataSetDTO)message.getContent();
			String dsGuid = dto.getGuid();
			String sql = new StringBuilder(" begin DSR_SYN_PUB_TO_P#PUP('").append(quoteLiteral(dsGuid)).append("'); end; ").toString();
			this.execute(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Doubles single quotes so the guid stays one literal; null is appended as "null".
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
