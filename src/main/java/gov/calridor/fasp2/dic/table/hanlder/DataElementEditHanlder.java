/*
 * Decides whether a data element may be edited and pushes its new length into the dictionary
 * columns that use it. Referencing columns are found in FASP_T_DICCOLUMN by deid, and when there
 * are none the edit is allowed at once. Otherwise the stored element is loaded through the data
 * element service. When the data type is unchanged, each column is passed with the new element to
 * DicUtil.formatAnalyze, compared with its stored version from the query service, and updated
 * through the table service.
 */
package gov.calridor.fasp2.dic.table.hanlder;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.handler.IMessageHandler;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dto.DicMessageResultDTO;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.List;

public class DataElementEditHanlder extends Fasp2DaoSupport implements IMessageHandler{
	public void handleAsyncMessage(Message message){
	}
	@SuppressWarnings({"unchecked" })
	public Object handleSyncMessage(Message message){
		 DataElementDTO deDTO = (DataElementDTO) message.getContent();
		 DicMessageResultDTO messageResultDTO = new DicMessageResultDTO();
		 IDicTableService dicTableService = (IDicTableService)ServiceFactory.getBean("fasp2.dic.dictableService");
		 IDataElementService dataElementService = (IDataElementService)ServiceFactory.getBean("fasp2.dic.dataelement.service");
		 IDicTableQueryService tableQueryService = (IDicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
		 SqlFactory.getSQL("fasp", "dictable.dataelement");
		 String wheresql = " deid=? ";
		 try {
			List<DicColumnDTO> colList = super.query(null, wheresql, "FASP_T_DICCOLUMN",
					new Object[]{deDTO.getGuid()}, null, null, DicColumnDTO.class);
				// No column references the element, so there is nothing to propagate and the edit
				// is allowed.
				if(colList.size() == 0){
					messageResultDTO.setResult(true);
					messageResultDTO.setResultmessage("数据字典没有引用该数据元，可以修改");
					return messageResultDTO;
				}else{
					//修改引用的数据列字典，数据长度>=数据元长度
					String guid = deDTO.getGuid();
					DataElementDTO oldDataElementDTO = null;
					oldDataElementDTO = dataElementService.getDataElementByGuid(guid);
					for(DicColumnDTO columnDTO : colList){
						// When the data type changes, the columns are left untouched and the
						// method still ends with result true.
						if(oldDataElementDTO.getDatatype().equals(deDTO.getDatatype())){
							DicUtil.formatAnalyze(columnDTO, deDTO);
							DicColumnDTO oldColumnDTO = tableQueryService.getDicColumnDTO(columnDTO.getTablecode(), columnDTO.getColumncode());
							// Only growth is written. For example, a stored length of 20 and an
							// analysed length of 30 triggers updateDicCol, while going from 30 to
							// 20 leaves the column as it is.
							if(columnDTO.getDatalength()>oldColumnDTO.getDatalength()){
								boolean flag = dicTableService.updateDicCol(columnDTO.getTablecode(), columnDTO);
								// The first failed update returns false at once, and the remaining
								// columns are not processed.
								if (!flag) {
									messageResultDTO.setResult(flag);
									messageResultDTO.setResultmessage(((new StringBuilder("引用该数据元的")).append(deDTO).append("列字段").append(columnDTO).append("修改失败").toString()));
									return messageResultDTO;
								}
							}
						}
					}
					messageResultDTO.setResult(true);
					messageResultDTO.setResultmessage("可以修改");
					return messageResultDTO;
				}
			
		} catch (AppException e1) {
			// An AppException from the query or the services leaves the returned object with
			// neither a result nor a message set.
			e1.printStackTrace();
		}
		return messageResultDTO;
	}
}
