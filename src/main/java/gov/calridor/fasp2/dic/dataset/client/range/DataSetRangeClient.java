/*
 * Implements the range service by passing each call unchanged to another IDataSetRangeService set
 * through a setter. No logic of its own is added. Each result and each exception comes straight
 * from that delegate.
 */
package gov.calridor.fasp2.dic.dataset.client.range;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.rangeservice.IDataSetRangeService;
import gov.calridor.fasp2.dic.enumclass.DicEnum;

import java.util.List;

/**
 * <p>Description: 范围客户端实现类，调用服务端dao方法</p>
 */
public class DataSetRangeClient implements IDataSetRangeService {

	
	/**
	 * Null until the setter runs. Any delegating method called before that throws
	 * NullPointerException.
	 */
	private IDataSetRangeService dataSetRangeService = null;

	public void setDataSetRangeService(IDataSetRangeService dataSetRangeService) {
		this.dataSetRangeService = dataSetRangeService;
	}
	
	/** 
	 * 功能描述：为一个单元格添加范围
	 * @param elementcode
	 * @param dtos
	 * @return
	 * @throws AppException */
	public boolean addRanges(String elementcode, List<DataSetRangeDTO> dtos)
			throws DataSetAppException, AppException {
		
		// The element code and list go on as given; the delegate decides how an empty or null list
		// is handled.
		return dataSetRangeService.addRanges(elementcode, dtos);
	}
	
	/** 
	 * 功能描述：为一个单元格批量修改范围
	 * @param elementcode
	 * @param dtos
	 * @return
	 * @throws AppException */
	public boolean editRanges(String elementcode, List<DataSetRangeDTO> dtos)
			throws DataSetAppException, AppException {
		
		return dataSetRangeService.editRanges(elementcode, dtos);
		
	}
	
	/** 
	 * 功能描述：为一个单元格停用或启用范围
	 * @param dsguid
	 * @param dsrguid
	 * @param status
	 * @return
	 * @throws AppException */
	public boolean setRangeStauts(String dsguid, String dsrguid,DicEnum status)
			throws DataSetAppException, AppException {
		
		// dsguid, dsrguid and status go on in the same order, and the boolean result is the
		// delegate's.
		return dataSetRangeService.setRangeStauts(dsguid, dsrguid, status);
		
	}
	
	/** 
	 * 功能描述：为一个单元格删除范围
	 * @param elementcode
	 * @param dtos
	 * @return
	 * @throws AppException */
	public boolean deleteRanges(String elementcode,List<DataSetRangeDTO> dtos)
			throws DataSetAppException, AppException {
		
		return dataSetRangeService.deleteRanges(elementcode, dtos);
		
	}
	
	/**
	 * Returns the delegate's raw List as is, so callers must know its element type.
	 */
	public List getAllLowerDsRanges(String dsGuid,String dsrGuid) throws AppException{
		return dataSetRangeService.getAllLowerDsRanges(dsGuid, dsrGuid);
	}
	
	/**
	 * The body is empty: it neither calls the delegate nor reads its arguments.
	 */
	public void updateAfterYearRanges(String dsGuid,String dsrGuid,String status)throws AppException{}

}
