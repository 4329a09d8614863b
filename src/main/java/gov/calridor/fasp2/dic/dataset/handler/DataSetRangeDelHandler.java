/*
 * Runs the stored procedure DSR_SYN_PUB_TO_P#PUP with the guid of the DataSetDTO carried by an
 * asynchronous message, the same call DataSetRangeAddHandler makes; the synchronous entry point
 * returns null.
 */
package gov.calridor.fasp2.dic.dataset.handler;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.handler.IMessageHandler;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

public class DataSetRangeDelHandler extends Fasp2DaoSupport implements
		IMessageHandler {

	@Override
	public Object handleSyncMessage(Message message) {
		return null;
	}

	@Override
	public void handleAsyncMessage(Message message) {

		DataSetDTO dsDTO = (DataSetDTO)message.getContent();
		String dsguid = dsDTO.getGuid();
		// Unlike DataSetRangeAddHandler, this runs without synchronization or a catch, so
		// exceptions propagate.
		String sql = new StringBuilder(" begin  DSR_SYN_PUB_TO_P#PUP('").append(quoteLiteral(dsguid)).append("'); end; ").toString();
		this.execute(sql);

	}

	/**
	 * Doubles single quotes, for example "a'b" becomes "a''b"; null stays null.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
