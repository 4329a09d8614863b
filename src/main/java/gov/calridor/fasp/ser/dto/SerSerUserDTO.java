package gov.calridor.fasp.ser.dto;

import gov.calridor.fasp.ca.user.UserDTO;

import java.io.Serializable;

public class SerSerUserDTO implements Serializable {

	// Fields

	
	private static final long serialVersionUID = -1051876470559253287L;

	private Integer id;

	private SerSerInfoDTO TSerserinfo;

	private UserDTO TCauser;

	// Constructors

	/** default constructor */
	public SerSerUserDTO() {
	}

	/** full constructor */
	public SerSerUserDTO(SerSerInfoDTO TSerserinfo, UserDTO TCauser) {
		this.TSerserinfo = TSerserinfo;
		this.TCauser = TCauser;
	}

	// Property accessors

	/**
	 * get method comment
	 * @return Returns the id.
	 */
	
	public Integer getId() {
		return this.id;
	}

	/**
	 * set method comment
	 * @param id
	 *            The id to set.
	 */
	
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * get method comment
	 * @return Returns the tSerserinfo.
	 */

	public SerSerInfoDTO getTSerserinfo() {
		return this.TSerserinfo;
	}

	/**
	 * set method comment
	 * @param serserinfo
	 *            The tSerserinfo to set.
	 */

	public void setTSerserinfo(SerSerInfoDTO serserinfo) {
		TSerserinfo = serserinfo;
	}

	/**
	 * get method comment
	 * @return Returns the tCauser.
	 */

	public UserDTO getTCauser() {
		return this.TCauser;
	}

	/**
	 * set method comment
	 * @param causer
	 *            The tCauser to set.
	 */

	public void setTCauser(UserDTO causer) {
		TCauser = causer;
	}

}
