package gov.calridor.fasp.xch.client;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.service.IExchangeService;
import gov.calridor.fasp.xch.service.dto.AppSystemDTO;
import gov.calridor.fasp.xch.service.dto.DataTypeDTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The exchange client's copy of the server's application systems and data types, by code.
 */
public class XchDataCache {

	private IExchangeService exchangeService;

	private Map appSystems = new HashMap();

	private Map dataTypes = new HashMap();

	public void setExchangeService(IExchangeService exchangeService) {
		this.exchangeService = exchangeService;
	}

	/** Reads all application systems and data types from the server (called after login). */
	public void iniLoadAllCache() throws AppException {
		appSystems.clear();
		for (Iterator it = exchangeService.findAllAppSystem().iterator(); it.hasNext();) {
			AppSystemDTO dto = (AppSystemDTO) it.next();
			appSystems.put(dto.getAppsystemcode(), dto);
		}
		dataTypes.clear();
		for (Iterator it = exchangeService.findAllDataType().iterator(); it.hasNext();) {
			DataTypeDTO dto = (DataTypeDTO) it.next();
			dataTypes.put(dto.getDatatypecode(), dto);
		}
	}

	public AppSystemDTO getAppSystemByCode(String code) {
		return (AppSystemDTO) appSystems.get(code);
	}

	public DataTypeDTO getDataTypeByCode(String code) {
		return (DataTypeDTO) dataTypes.get(code);
	}

	/** Id of the application system with this code, null when unknown. */
	public Integer getAppIdByCode(String code) {
		AppSystemDTO dto = getAppSystemByCode(code);
		return dto == null ? null : dto.getAppsystemid();
	}
}
