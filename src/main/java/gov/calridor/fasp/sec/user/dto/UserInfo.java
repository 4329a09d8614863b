package gov.calridor.fasp.sec.user.dto;

import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.framework.dao.UserDataSource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.GrantedAuthorityImpl;
import org.acegisecurity.userdetails.UserDetails;

/**
 * The principal of a logged-in v1 user: the user row, the year (data source name) he chose, his
 * data source context and properties kept for his session.
 */
public class UserInfo implements UserDetails, Serializable {

	private static final long serialVersionUID = 1L;

	private UserDTO user;

	private String selectYear;

	private UserDataSource ds;

	private int accuserid;

	private Map properties = new HashMap();

	public UserInfo(UserDTO user, String selectYear) {
		this.user = user;
		this.selectYear = selectYear;
	}

	public UserDTO getUser() {
		return user;
	}

	public String getSelectYear() {
		return selectYear;
	}

	public void setSelectYear(String selectYear) {
		this.selectYear = selectYear;
	}

	public UserDataSource getDs() {
		return ds;
	}

	public void setDs(UserDataSource ds) {
		this.ds = ds;
	}

	/**
	 * the user whose rights this user acts with (0 = his own)
	 */
	public void setAccuserid(int accuserid) {
		this.accuserid = accuserid;
	}

	public int getAccuserid() {
		return accuserid;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public String getUsername() {
		return user.getCode();
	}

	public String getPassword() {
		return user.getPassword();
	}

	public GrantedAuthority[] getAuthorities() {
		return new GrantedAuthority[] { new GrantedAuthorityImpl("0") };
	}

	public boolean isAccountNonExpired() {
		return true;
	}

	public boolean isAccountNonLocked() {
		return true;
	}

	public boolean isCredentialsNonExpired() {
		return true;
	}

	public boolean isEnabled() {
		return user.getState() == 1;
	}
}
