/*
 * Runs the stored procedure DSR_SYN_PUB_TO_P#PUP with the guid of the DataSetDTO carried by an
 * asynchronous message, the same call both other range handlers make; the synchronous entry point
 * returns null.
 */
package gov.calridor.fasp2.dic.dataset.handler;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.handler.IMessageHandler;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

public class DataSetRangeEditHandler extends Fasp2DaoSupport implements
		IMessageHandler {

	@Override
	public Object handleSyncMessage(Message message) {
		return null;
	}

	@Override
	public void handleAsyncMessage(Message message) {

		DataSetDTO dsDTO = (DataSetDTO)message.getContent();
		String dsguid = dsDTO.getGuid();
		// Executed without synchronization or a catch, so concurrent messages may overlap and
		// exceptions reach the caller.
		String sql = new StringBuilder(" begin  DSR_SYN_PUB_TO_P#PUP('").append(quoteLiteral(dsguid)).append("'); end; ").toString();
		this.execute(sql);

	}

	/**
	 * Doubles single quotes so the guid stays inside the literal; null stays null.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
