/*
 * Acegi UserDetailsService bean that receives a UserIdentityBO and a MenuBO through setter
 * injection; the empty no-argument constructor lets the container create it before those setters
 * run.
 */
package gov.calridor.fasp.sec.user.dao;

import gov.calridor.fasp.ca.menu.MenuBO;
import gov.calridor.fasp.sec.user.bo.UserIdentityBO;

import org.acegisecurity.userdetails.UserDetails;
import org.acegisecurity.userdetails.UserDetailsService;
import org.acegisecurity.userdetails.UsernameNotFoundException;
import org.springframework.dao.DataAccessException;

public class UserVerify implements UserDetailsService {

	private UserIdentityBO userIdentityBO;
	private MenuBO menuBO;

	public void setMenuBO(MenuBO menuBO) {
		this.menuBO = menuBO;
	}

	public void setUserIdentityBO(UserIdentityBO userIdentityBO) {
		this.userIdentityBO = userIdentityBO;
	}

	public UserVerify() {
	}

	public UserDetails loadUserByUsername(String username)
			throws UsernameNotFoundException, DataAccessException {
		return null;
	}

}
