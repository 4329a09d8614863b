/*
 * Checks whether the data dictionary references the single data element in a synchronous message.
 * It runs the configured "dictable.dataelement" query with the element's guid. A true result means
 * no row came back and the element may be deleted.
 */
package gov.calridor.fasp2.dic.table.hanlder;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.handler.IMessageHandler;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dto.DicMessageResultDTO;

import java.util.List;

public class DataElementDelHanlder extends CommonJdbcDaoSupport implements IMessageHandler {
	public void handleAsyncMessage(Message message){
	}
	public Object handleSyncMessage(Message message){
		DataElementDTO deDTO = (DataElementDTO) message.getContent();
		DicMessageResultDTO messageResultDTO = new DicMessageResultDTO();
		String sql = SqlFactory.getSQL("fasp", "dictable.dataelement");
		List<?> refList = super.queryForList(sql, new Object[]{deDTO.getGuid()});
		// Any returned row counts as a reference, so a single row is enough to refuse deletion.
		if(refList.isEmpty() || refList.size() == 0 || refList == null){
			messageResultDTO.setResult(true);
			messageResultDTO.setResultmessage("数据字典没有引用该数据元，可以删除");
		}else{
			messageResultDTO.setResult(false);
			messageResultDTO.setResultmessage("数据字典引用了该数据元，不能进行删除操作");
		}
		return messageResultDTO;
	}
}
