package gov.calridor.fasp.ser.dto;

import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SerOperateLogDTO extends CommonDTO implements Serializable {

	private static final long serialVersionUID = -1010056855271421551L;
	private int id;
	private UserDTO tCauser;
	private String type;
	private Date time;
	private String clientip;
	private String message;

	// Constructors

	/** default constructor */
	public SerOperateLogDTO() {
	}

	/** minimal constructor */
	public SerOperateLogDTO(UserDTO tCauser) {
		this.tCauser = tCauser;
	}

	/** full constructor */
	public SerOperateLogDTO(UserDTO tCauser, String type, Date time,
			String clientip, String message) {
		this.tCauser = tCauser;
		this.type = type;
		this.time = time;
		this.clientip = clientip;
		this.message = message;
	}

	/**
	 * get method comment
	 * @return Returns the id.
	 */
	
	public int getId() {
		return id;
	}

	/**
	 * set method comment
	 * @param id
	 *            The id to set.
	 */

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * get method comment
	 * @return Returns the tCauser.
	 */

	public UserDTO getTCauser() {
		return tCauser;
	}

	/**
	 * set method comment
	 * @param causer
	 *            The tCauser to set.
	 */

	public void setTCauser(UserDTO causer) {
		tCauser = causer;
	}

	/**
	 * get method comment
	 * @return Returns the type.
	 */

	public String getType() {
		return type;
	}

	/**
	 * set method comment
	 * @param type
	 *            The type to set.
	 */

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * get method comment
	 * @return Returns the time.
	 */

	public Date getTime() {
		return time;
	}

	/**
	 * set method comment
	 * @param time
	 *            The time to set.
	 */

	public void setTime(Date time) {
		this.time = time;
	}

	/**
	 * get method comment
	 * @return Returns the clientip.
	 */

	public String getClientip() {
		return clientip;
	}

	/**
	 * set method comment
	 * @param clientip
	 *            The clientip to set.
	 */

	public void setClientip(String clientip) {
		this.clientip = clientip;
	}

	/**
	 * get method comment
	 * @return Returns the message.
	 */

	public String getMessage() {
		return message;
	}

	/**
	 * set method comment
	 * @param message
	 *            The message to set.
	 */

	public void setMessage(String message) {
		this.message = message;
	}

	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		SerOperateLogDTO logDTO;
		while (rs.next()) {
			logDTO = new SerOperateLogDTO();
			SerOperateLogDTO.this.getDtoByRs(logDTO, rs);
			list.add(logDTO);
		}
		return list;
	}

	public void getDtoByRs(SerOperateLogDTO logDTO, ResultSet rs)
			throws SQLException {
		super.getDtoByRs(logDTO, rs);
		logDTO.setId(rs.getInt("id"));
		logDTO.setType(rs.getString("type"));
		logDTO.setTime(rs.getTimestamp("time"));
		logDTO.setClientip(rs.getString("clientip"));
		logDTO.setMessage(rs.getString("message"));
		UserDTO userdto = new UserDTO();
		userdto.setUserid(rs.getInt("userid"));
		userdto.setCode(rs.getString("code"));
		userdto.setName(rs.getString("name"));
		logDTO.setTCauser(userdto);
	}
}
