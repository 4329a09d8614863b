/*
 * Calls the exchange service through a Spring HTTP invoker proxy whose request executor is swapped
 * for HttpInvokerExRequestExecutor. It adds a data type and an app system for account year 2024,
 * and gets an id back for each. It then links the type to the app system as an upload type.
 * Finally it reads the link back from the data-type side, and reads the type back by its code and
 * year.
 */
package gov.calridor.fasp.xch;

import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.xch.service.IExchangeService;
import gov.calridor.fasp.xch.service.dto.AppSystemDTO;
import gov.calridor.fasp.xch.service.dto.DataTypeDTO;
import gov.calridor.framework.remoting.httpinvoker.HttpInvokerExRequestExecutor;

import java.util.List;

import org.junit.Test;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

import com.zenmelin.framework.server.WebAppServer;

/** Old file exchange: the exchange service over HTTP invoker, as XchClient calls it. */
public class ExchangeServiceTest {

	@Test
	public void appSystemUploadsRegisteredDataType() throws Exception {
		HttpInvokerProxyFactoryBean f = new HttpInvokerProxyFactoryBean();
		// This replaces the proxy's default executor. It must be set before afterPropertiesSet,
		// which fixes the configuration.
		f.setHttpInvokerRequestExecutor(new HttpInvokerExRequestExecutor());
		f.setServiceInterface(IExchangeService.class);
		f.setServiceUrl(WebAppServer.start() + "/remoting/XCH/ExchangeService");
		f.afterPropertiesSet();
		IExchangeService xch = (IExchangeService) f.getObject();
		DataTypeDTO t = new DataTypeDTO();
		t.setAccountyear(2024);
		t.setDatatypecode("BDG");
		t.setDatatypename("budget file");
		t.setEnabled(true);
		Integer typeId = xch.addDataType(t);
		AppSystemDTO a = new AppSystemDTO();
		a.setAccountyear(2024);
		a.setAppsystemcode("PAY");
		a.setAppsystemname("payment system");
		a.setEnabled(true);
		Integer appId = xch.addAppSystem(a);
		// This sets the full upload-type list of the app system. Here that list is the one new
		// type.
		xch.setUploadDataTypesOfAppSystem(appId, new Integer[] { typeId });
		// Only the app system linked above should list this new type, so exactly one row is
		// expected.
		List l = xch.findAppSystemByUploadDataTypeId(typeId);
		assertEquals(1, l.size());
		assertEquals("PAY", ((AppSystemDTO) l.get(0)).getAppsystemcode());
		// The lookup needs both the code and the year: "BDG" in 2024.
		assertEquals("budget file", xch.findDataTypeByDataTypeCodeAndAccountYear("BDG", 2024).getDatatypename());
	}
}
