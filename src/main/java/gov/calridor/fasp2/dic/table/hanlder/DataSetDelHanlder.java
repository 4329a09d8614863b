/*
 * Checks, on a synchronous message, whether a data set may be deleted by querying dictionary
 * column rows whose csid equals the data set's guid. A query error or any matching row returns a
 * false result with a message; no match returns true.
 */
package gov.calridor.fasp2.dic.table.hanlder;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.handler.IMessageHandler;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dto.DicMessageResultDTO;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.List;

public class DataSetDelHanlder extends Fasp2DaoSupport implements IMessageHandler {
	
	/**
	 * 异步处理 
	 */
	public void handleAsyncMessage(Message message) {
	}

	/**
	 * 同步处理方法 
	 */
	public DicMessageResultDTO handleSyncMessage(Message message) {
		// The content must be a DataSetDTO, or the cast throws ClassCastException.
		DataSetDTO dataSetDTO = (DataSetDTO)message.getContent();
		DicMessageResultDTO dresult = new DicMessageResultDTO();
		//判断数据字典是否引用该业务要素
		String wheresql = " csid=? ";
		
		// Stays null when the query throws; that case returns a refusal and never reaches the
		// branch below.
		List<DicColumnDTO> colList = null;
		try {
			// The guid fills the single csid placeholder in the where clause.
			colList = super.query(null, wheresql, "FASP_T_DICCOLUMN",
					new Object[]{dataSetDTO.getGuid()}, null, null, DicColumnDTO.class);
		} catch (AppException e) {
			e.printStackTrace();
			dresult.setResult(false);
			dresult.setResultmessage(e.getMessage());
			return dresult;
		} 
		// One referencing column row is enough to block deletion.
		if(colList != null && colList.size()>0) {
			dresult.setResult(false);
			dresult.setResultmessage("数据字典引用了该业务要素，不能进行删除操作");
		} else {
			dresult.setResult(true);
			dresult.setResultmessage("数据字典没有引用该业务要素，能进行删除操作");
		}
		return dresult;
	}

}
