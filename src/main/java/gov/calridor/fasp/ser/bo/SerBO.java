/*
 * Business layer for the service registry: it forwards provider, service, service-user, call-log
 * and operation-log work to the injected ISerDAO, and adds logic of its own only in call logging
 * and access checks. Both DAOs arrive through setters and must be set before the methods that use
 * them run, since those methods dereference them without a null check. startLog stamps timing on a
 * call record before handing it on. checkAuthority reads the user DAO and then the service-user
 * links to decide whether an account may call a service.
 */
package gov.calridor.fasp.ser.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.user.dao.IUserIdentityDAO;
import gov.calridor.fasp.ser.dao.ISerDAO;
import gov.calridor.fasp.ser.dto.SerCallLogDTO;
import gov.calridor.fasp.ser.dto.SerOperateLogDTO;
import gov.calridor.fasp.ser.dto.SerSerInfoDTO;
import gov.calridor.fasp.ser.dto.SerSerUserDTO;
import gov.calridor.fasp.ser.dto.SerSpInfoDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SerBO {
	private ISerDAO serDAO;
	private IUserIdentityDAO userIdentityDAO;

	public IUserIdentityDAO getUserIdentityDAO() {
		return userIdentityDAO;
	}

	public void setUserIdentityDAO(IUserIdentityDAO userIdentityDAO) {
		this.userIdentityDAO = userIdentityDAO;
	}

	public ISerDAO getSerDAO() {
		return serDAO;
	}

	public void setSerDAO(ISerDAO serDAO) {
		this.serDAO = serDAO;
	}

	/**
	 * Records a finished call, but a record with no service info attached is dropped silently.
	 * Running time and insert time come from one clock reading in milliseconds, so a call started
	 * at 1000 and stamped at 1250 stores 250 with an insert time of 1250. An unset success flag is
	 * stored as "0".
	 */
	public void startLog(SerCallLogDTO serCallLogDTO) {
		if (serCallLogDTO.getSerSerInfo() == null) {
			return;
		}
		Date d = new Date();
		serCallLogDTO.setRunningtime(d.getTime()
				- serCallLogDTO.getCallstarttime().getTime());

		serCallLogDTO.setInserttime(new Timestamp(d.getTime()));
		if (serCallLogDTO.getSuccflag() == null)
			serCallLogDTO.setSuccflag("0");

		serDAO.startLog(serCallLogDTO);
	}

	public SerSerInfoDTO findSerSerInfoDTO(Map m) throws AppException {
		return serDAO.findInstance(m);
	}

	/**
	 * Raises AppException "2007" when the account has no identity and "2004" when none of the
	 * service's user links carries that user's id, so a normal return follows a matching link.
	 */
	public void checkAuthority(String account, SerSerInfoDTO serSerInfoDTO)
			throws AppException {
		UserDTO userDto = userIdentityDAO.findUserIdentity(account);
		if (userDto == null) {
			try {
				throw new AppException("2007", new String("该用户不存在"
						.getBytes("utf8")));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		// The filter is SQL text built from the service id, so it matches only links whose serid
		// column equals that id.
		List list = serDAO.findSerUserBySql("serid='" + serSerInfoDTO.getId()
				+ "'");
		boolean flag = false;
		// The scan stops at the first link whose user id equals the caller's.
		for (int i = 0; i < list.size(); i++) {
			SerSerUserDTO serUser = (SerSerUserDTO) list.get(i);
			if (serUser.getTCauser().getUserid() == userDto.getUserid())
				flag = true;
			if (flag)
				break;
		}
		if (!flag) {
			try {
				throw new AppException("2004", new String("该用户没有服务访问权限"
						.getBytes("utf8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	}

	public List findAllSerSp() throws AppException {
		return serDAO.findAllSerSp();
	}

	public List findAllSerSerInfo() throws AppException {
		return serDAO.findAllSerSerInfo();
	}

	public List findSerSpBySql(String filter) throws AppException {
		return serDAO.findSerSpBySql(filter);
	}

	public SerSpInfoDTO createSerSp(SerSpInfoDTO serSpInfo)
			throws AppException {
		return serDAO.createSerSp(serSpInfo);
	}

	public void deleteSerSp(String[] ids) throws AppException {
		serDAO.deleteSerSp(ids);
	}

	public SerSpInfoDTO updateSerSp(SerSpInfoDTO serSpInfo)
			throws AppException {
		return serDAO.updateSerSp(serSpInfo);
	}

	public List findAllSeroplog() throws AppException {
		return serDAO.findAllSeroplog();
	}

	public List findSeroplogBySql(String filter) throws AppException {
		return serDAO.findSeroplogBySql(filter);
	}

	public PaginationDTO findSeropLog(String obj, PaginationDTO pagination)
			throws AppException {
		return serDAO.findSeropLog(obj, pagination);
	}

	public void createSerSer(SerSerInfoDTO serSerInfo) throws AppException {
		serDAO.createSerSer(serSerInfo);
	}

	public void deleteSerSer(String[] ids) throws AppException {
		serDAO.deleteSerSer(ids);
	}

	public void updateSerSer(SerSerInfoDTO serSerInfo) throws AppException {
		serDAO.updateSerSer(serSerInfo);
	}

	public List findSerSerBySql(String filter) throws AppException {
		return serDAO.findSerSerBySql(filter);
	}

	public List findSerCallLogBySql(String filter) throws AppException {
		return serDAO.findSerCallLogBySql(filter);
	}

	public List findSerUserBySql(String filter) throws AppException {
		return serDAO.findSerUserBySql(filter);
	}

	public void deleteSerUser(String[] ids) throws AppException {
		serDAO.deleteSerUser(ids);
	}

	public void createSerUser(SerSerUserDTO serseruser) throws AppException {
		serDAO.createSerUser(serseruser);
	}

	public void createOperateLog(SerOperateLogDTO serOperateLog)
			throws AppException {
		serDAO.createOperateLog(serOperateLog);
	}
	
	/**
	 * Unlike its neighbours this declares no AppException, so callers such as SerBPO.findSerSp
	 * need no handler.
	 */
	public PaginationDTO findSerSpInfo(String obj,PaginationDTO pagination) {
		return serDAO.findSerSpInfo(obj, pagination);
	}

}
