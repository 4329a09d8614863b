/*
 * Answers a synchronous message that carries a list of data elements. It checks each element in
 * turn to see whether the data dictionary references it, and returns a DicMessageResultDTO whose
 * result is true only when none of them is referenced. The asynchronous entry point does nothing.
 */
package gov.calridor.fasp2.dic.table.hanlder;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.handler.IMessageHandler;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dto.DicMessageResultDTO;

import java.util.List;

public class DataElementBatchDelHanlder extends CommonJdbcDaoSupport implements IMessageHandler {
	public void handleAsyncMessage(Message message){
	}
	public Object handleSyncMessage(Message message){
		List<DataElementDTO> list = (List<DataElementDTO>) message.getContent();
		// Starts as true, so an empty list reports no references. The loop stops at the first
		// element whose lookup returns any row.
		boolean unreferenced = true;
		DicMessageResultDTO messageResultDTO = new DicMessageResultDTO();
		for (DataElementDTO deDTO : list) {
			// The same configured query is fetched on every pass and bound with that element's
			// guid as its single parameter.
			String sql = SqlFactory.getSQL("fasp", "dictable.dataelement");
			List<?> refList = super.queryForList(sql, new Object[]{deDTO.getGuid()});
			if(refList.size() > 0){
				unreferenced = false;
				break;
			}
		}
		if(unreferenced){
			messageResultDTO.setResult(true);
			messageResultDTO.setResultmessage("所选数据元没有被数据字典引用");
		}else{
			messageResultDTO.setResult(false);
			messageResultDTO.setResultmessage("有数据元中有被数据字典引用");
		}
		return messageResultDTO;
	}
}
