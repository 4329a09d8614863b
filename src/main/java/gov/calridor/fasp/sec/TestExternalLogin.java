/*
 * Stub IExternalLogin for tests that performs no checks: both methods ignore their arguments,
 * requestLogin returns null and verify returns an empty string.
 */
package gov.calridor.fasp.sec;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.user.bpo.IExternalLogin;

import java.util.List;

/**
 * 外部登录的测试实现, 不做任何校验.
 */
public class TestExternalLogin  implements IExternalLogin{

	public List requestLogin(List params) throws AppException
	{
		return null;
	}

	public String verify(String account, String password, String year, List params) throws AppException
	{
		return "";
	}

}
