/*
 * Declares agency range operations: batch add, edit and delete of DataSetRangeDTO lists, each
 * reporting success as a boolean. It also declares lookups by guid and year, by parent guid, by
 * code or by a caller-written where clause, plus status changes. AgencyRangeClient implements it
 * by plain delegation.
 */
package gov.calridor.fasp2.dic.agency.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;

import java.util.List;

public interface IAgencyRangeService {
	
	public boolean addRanges(List<DataSetRangeDTO> dtos) throws DataSetAppException, AppException;
	
	public boolean editRanges(List<DataSetRangeDTO> dtos) throws DataSetAppException, AppException ;
	
	public boolean deleteRanges(List<DataSetRangeDTO> dtos) throws DataSetAppException, AppException;	
	
	public List<DataSetRangeDTO> getAllAgencys() throws AppException ;
	
	public DataSetRangeDTO getAgencyByGuid(String guid,String year) throws AppException ;
	
	public List<DataSetRangeDTO> getAgencysBySuperGuid(String superguid) throws AppException ;
	
	public DataSetRangeDTO getAgencyByCode(String code) throws AppException ;
	
	public List<DataSetRangeDTO> getAgencysByWhereSql(String whereSql) throws AppException ;
	
	public List<DataSetRangeDTO> getAllAgencysByWhereSql(String whereSql) throws AppException ;
	/**
	 * Two overloads set a range's status: one by data set guid plus range guid, the other by a
	 * DTO.
	 */
	public boolean setRangeStauts(String dsguid, String dsrguid, DicEnum status)
			throws DataSetAppException, AppException;
	public boolean setRangeStauts(DataSetRangeDTO dsrto, DicEnum status)
			throws DataSetAppException, AppException;
}
