/*
 * Tells a caller whether a data element may be disabled. It looks up dictionary columns in
 * FASP_T_DICCOLUMN whose deid equals the element's guid, and reports true only when none exist.
 */
package gov.calridor.fasp2.dic.table.hanlder;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.handler.IMessageHandler;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dto.DicMessageResultDTO;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.List;

public class DataElementStatusHandler extends Fasp2DaoSupport implements IMessageHandler{
	public void handleAsyncMessage(Message message){}
	public Object handleSyncMessage(Message message){
		DataElementDTO deDTO = (DataElementDTO) message.getContent();
		DicMessageResultDTO messageResultDTO = new DicMessageResultDTO();
		String wheresql = " deid=? ";
		try {
			List<DicColumnDTO> colList = super.query(null, wheresql, "FASP_T_DICCOLUMN",
					new Object[]{deDTO.getGuid()}, null, null, DicColumnDTO.class);
			// A single referencing column is enough to refuse disabling.
			if (colList.size() == 0) {
				messageResultDTO.setResult(true);
				messageResultDTO.setResultmessage("数据字典没有引用该数据元，可以停用");
			} else {
				messageResultDTO.setResult(false);
				messageResultDTO.setResultmessage("数据字典引用该数据元，不可以停用");
			}
		} catch (AppException e) {
			// On an AppException the stack trace is printed, and the returned DTO carries neither
			// a result nor a message.
			e.printStackTrace();
		}
		return messageResultDTO;
	}
}
