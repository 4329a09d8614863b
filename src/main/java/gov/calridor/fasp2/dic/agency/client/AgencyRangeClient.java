/*
 * Implements the agency range service by forwarding each call, with its arguments unchanged, to
 * another IAgencyRangeService and returning that result. Exceptions from the delegate propagate as
 * they are. The delegate is held in a single field set through the setter, so the setter must run
 * before any other method, or every call fails with a NullPointerException.
 */
package gov.calridor.fasp2.dic.agency.client;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.agency.service.IAgencyRangeService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;

import java.util.List;

public class AgencyRangeClient implements IAgencyRangeService {

	/**
	 * Target of every forwarded call; null until setAgencyRangeService is called.
	 */
	private IAgencyRangeService agencyRangeService;

	/**
	 * Setter injection point. Passing this client itself would make every call recurse until the
	 * stack overflows.
	 */
	public void setAgencyRangeService(IAgencyRangeService agencyRangeService) {
		this.agencyRangeService = agencyRangeService;
	}

	@Override
	public boolean addRanges(List<DataSetRangeDTO> dtos)
			throws DataSetAppException, AppException {
		return agencyRangeService.addRanges(dtos);
	}

	@Override
	public boolean editRanges(List<DataSetRangeDTO> dtos)
			throws DataSetAppException, AppException {
		return agencyRangeService.editRanges(dtos);
	}

	@Override
	public boolean deleteRanges(List<DataSetRangeDTO> dtos)
			throws DataSetAppException, AppException {
		return agencyRangeService.deleteRanges(dtos);
	}

	@Override
	public List<DataSetRangeDTO> getAllAgencys() throws AppException {
		return agencyRangeService.getAllAgencys();
	}

	@Override
	public DataSetRangeDTO getAgencyByGuid(String guid, String year)
			throws AppException {
		return agencyRangeService.getAgencyByGuid(guid, year);
	}

	@Override
	public List<DataSetRangeDTO> getAgencysBySuperGuid(String superguid)
			throws AppException {
		return agencyRangeService.getAgencysBySuperGuid(superguid);
	}

	@Override
	public DataSetRangeDTO getAgencyByCode(String code) throws AppException {
		return agencyRangeService.getAgencyByCode(code);
	}

	/**
	 * The where clause text reaches the delegate untouched; this class adds no checks of its own.
	 */
	@Override
	public List<DataSetRangeDTO> getAgencysByWhereSql(String whereSql)
			throws AppException {
		return agencyRangeService.getAgencysByWhereSql(whereSql);
	}

	/**
	 * There are two status overloads: this one identifies the range by data set guid and range
	 * guid, the other by a DTO.
	 */
	@Override
	public boolean setRangeStauts(String dsguid, String dsrguid, DicEnum status)
			throws DataSetAppException, AppException {
		return agencyRangeService.setRangeStauts(dsguid, dsrguid, status);
	}

	@Override
	public List<DataSetRangeDTO> getAllAgencysByWhereSql(String whereSql)
			throws AppException {
		return agencyRangeService.getAllAgencysByWhereSql(whereSql);
	}

	@Override
	public boolean setRangeStauts(DataSetRangeDTO dsrto, DicEnum status)
			throws AppException {
		return agencyRangeService.setRangeStauts(dsrto, status);
	}

}
