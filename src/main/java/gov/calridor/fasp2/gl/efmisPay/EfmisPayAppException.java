/*
 * An AppException that also carries a replaceable, initially empty map where a thrower stores
 * error details.
 */
package gov.calridor.fasp2.gl.efmisPay;

import gov.calridor.fasp.AppException;

import java.util.HashMap;
import java.util.Map;

public class EfmisPayAppException extends AppException {

	 Map errorinfo=new HashMap();

	public Map getErrorinfo() {
		return errorinfo;
	}

	public void setErrorinfo(Map errorinfo) {
		this.errorinfo = errorinfo;
	}
}
