/*
 * Handles an asynchronous message by calling clearProvinceMap on the dataset DAO bean and ignores
 * the message content; the synchronous entry point returns null.
 */
package gov.calridor.fasp2.dic.dataset.handler;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.handler.IMessageHandler;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

public class DataSetProvinceRangeClear extends Fasp2DaoSupport implements
		IMessageHandler {

	/**
	 * Looked up once when the handler is constructed, so the
	 * "fasp2.dic.dataset.dao.datasetdaosupport" bean must already be available from ServiceFactory
	 * at that point.
	 */
	private DataSetDaoSupport dao = (DataSetDaoSupport)ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");

	@Override
	public Object handleSyncMessage(Message message) {
		return null;
	}

	@Override
	public void handleAsyncMessage(Message message) {
		dao.clearProvinceMap();

	}

}//end class
