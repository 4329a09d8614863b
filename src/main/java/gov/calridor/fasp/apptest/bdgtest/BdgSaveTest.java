/*
 * Builds Spring beans from a classpath XML file, logs in through the user identity service, fills
 * a ParamDTO with fixed values and passes it to the bctest bean's saveGLVouchers in a single run
 * of main.
 */
package gov.calridor.fasp.apptest.bdgtest;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.IBcTestService;
import gov.calridor.fasp.bctest.dto.ParamDTO;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class BdgSaveTest {
	public static String user;
	public static String password;

	public static void main(final String[] args) throws AppException {
		final ApplicationContext context = new ClassPathXmlApplicationContext(
				"BCTest-bean.xml");
		// Login runs before the service call, so saveGLVouchers is invoked after the login call
		// has returned.
		IUserIdentityService login = (IUserIdentityService) context.getBean("UserAuthService");
		// The static fields hold the same credentials that main passes literally to login.
		BdgSaveTest.user = "ADMIN";
		BdgSaveTest.password = "<password>";
		login.login("ADMIN","<password>","2005");
		ParamDTO oParamDto = new ParamDTO();
		
		oParamDto.setAccountnode(11);
		oParamDto.setBctypeid(4);
		oParamDto.setCtrllevelid(48);
		// Start and end numbers set the range 1 to 50 handed to the service.
		oParamDto.setStartnum(1);
		oParamDto.setEndnum(50);
		oParamDto.setVchtypeid(4);
		IBcTestService oIBcTestService = (IBcTestService)context.getBean("bctest");
		oIBcTestService.saveGLVouchers(oParamDto);
	}
}
