/*
 * Handles an asynchronous message whose content is a DataSetDTO. It waits five seconds, runs the
 * stored procedure DSR_PARTITION_P#PUP_CREATE with the DTO's guid, refreshes synonyms through the
 * "fasp2.dic.datasetmanagerange.service" bean, and then sends a KEY_DATASET_ADD dictionary message
 * carrying the same DTO. The synchronous entry point does nothing and returns null.
 */
package gov.calridor.fasp2.dic.dataset.handler;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.handler.IMessageHandler;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.DataSetService;
import gov.calridor.fasp2.dic.enumclass.DicKeyEnum;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

public class DataSetAddHandler extends Fasp2DaoSupport implements
		IMessageHandler {

	@Override
	public Object handleSyncMessage(Message message) {
		return null;
	}

	@Override
	public void handleAsyncMessage(Message message) {

		DataSetDTO dsDTO = (DataSetDTO)message.getContent();
		String dsGuid = dsDTO.getGuid();
		Thread thread = new Thread();
		try {
			// The steps run in a fixed order inside one try block, so an exception at any step
			// skips the steps after it and is only printed.
			Thread.sleep(5000);
			String sql = new StringBuilder(" begin DSR_PARTITION_P#PUP_CREATE('").append(quoteLiteral(dsGuid)).append("'); end; ").toString();
			this.execute(sql);
			Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATASET_ADD, dsDTO);
			System.out.println("刷新同义词");
			DataSetService dataElementTypeService = (DataSetService)ServiceFactory.getBean("fasp2.dic.datasetmanagerange.service");
			dataElementTypeService.refreshSyn();
			// The message goes out only after the synonym refresh has finished without error.
			DicUtil.sendAsyncMessage(ms);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Doubles each single quote so the guid stays inside the quoted PL/SQL literal, for example
	 * "a'b" becomes "a''b"; a null guid gives null, which StringBuilder appends as the text
	 * "null".
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
