/*
 * Implements ISerBPO by delegating each call to one injected SerBO. Most methods forward arguments
 * and results unchanged, with two exceptions: startLog does nothing, so call records never reach
 * SerBO.startLog by this route, and findSerSp unwraps a page of providers into a plain list.
 * findInstance is the entry to SerBO.findSerSerInfoDTO under a different name.
 */
package gov.calridor.fasp.ser.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ser.bo.SerBO;
import gov.calridor.fasp.ser.dto.SerCallLogDTO;
import gov.calridor.fasp.ser.dto.SerOperateLogDTO;
import gov.calridor.fasp.ser.dto.SerSerInfoDTO;
import gov.calridor.fasp.ser.dto.SerSerUserDTO;
import gov.calridor.fasp.ser.dto.SerSpInfoDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

public class SerBPO implements ISerBPO {
	/**
	 * Starts null; every delegating method dereferences it without a check, so a call before
	 * setSerBO throws NullPointerException.
	 */
	private SerBO serBO = null;

	public SerBO getSerBO() {
		return serBO;
	}

	public void setSerBO(SerBO serBO) {
		this.serBO = serBO;
	}

	public List findAllSerSp() throws AppException {
		return serBO.findAllSerSp();
	}

	public List findSerSpBySql(String filter) throws AppException {
		return serBO.findSerSpBySql(filter);
	}

	public SerSpInfoDTO createSerSp(SerSpInfoDTO serSpInfo)
			throws AppException {
		return serBO.createSerSp(serSpInfo);
	}

	public void deleteSerSp(String[] ids) throws AppException {
		serBO.deleteSerSp(ids);
	}

	public SerSpInfoDTO updateSerSp(SerSpInfoDTO serSpInfo)
			throws AppException {
		return serBO.updateSerSp(serSpInfo);
	}

	/**
	 * Name differs from the SerBO method it calls, findSerSerInfoDTO, which passes the map
	 * straight to the DAO's findInstance.
	 */
	public SerSerInfoDTO findInstance(Map m) throws AppException {
		return serBO.findSerSerInfoDTO(m);
	}

	public void startLog(SerCallLogDTO serCallLogDTO) {
		// call logging is intentionally a no-op here
	}

	public List findAllSerSerInfo() throws AppException {
		return serBO.findAllSerSerInfo();
	}

	public List findAllSeroplog() throws AppException {
		return serBO.findAllSeroplog();
	}

	public List findSeroplogBySql(String filter) throws AppException {
		return serBO.findSeroplogBySql(filter);
	}

	public PaginationDTO findSeropLog(String obj, PaginationDTO pagination)
			throws AppException {
		return serBO.findSeropLog(obj, pagination);
	}

	public List findSerSerBySql(String filter) throws AppException {
		return serBO.findSerSerBySql(filter);
	}

	public List findSerCallLogBySql(String filter) throws AppException {
		return serBO.findSerCallLogBySql(filter);
	}

	public void createSerSer(SerSerInfoDTO serSerInfo) throws AppException {
		serBO.createSerSer(serSerInfo);
	}

	public void deleteSerSer(String[] ids) throws AppException {
		serBO.deleteSerSer(ids);
	}

	public void updateSerSer(SerSerInfoDTO serSerInfo) throws AppException {
		serBO.updateSerSer(serSerInfo);
	}

	public List findSerUserBySql(String filter) throws AppException {
		return serBO.findSerUserBySql(filter);
	}

	public void deleteSerUser(String[] ids) throws AppException {
		serBO.deleteSerUser(ids);
	}

	public void createSerUser(SerSerUserDTO serseruser) throws AppException {
		serBO.createSerUser(serseruser);
	}

	public void createOperateLog(SerOperateLogDTO serOperateLog)
			throws AppException {
		serBO.createOperateLog(serOperateLog);
	}

	/**
	 * Asks SerBO for a page matching obj and returns just its result list, dropping the rest of
	 * the PaginationDTO.
	 */
	public List findSerSp(String obj, PaginationDTO page) {
		return serBO.findSerSpInfo(obj, page).getResult();
	}
}
