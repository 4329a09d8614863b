/*
 * Exports every system setting to XML and imports it back, checking the count, the order of codes
 * and one flag. A second test checks that a table naming a non-DTO class is refused with nothing
 * imported.
 */
package gov.calridor.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

/** Configuration rows written to XML and read back as objects (v1 export and import of settings). */
public class ConfigXmlTest {

	@Test
	public void exportedSettingsAreImportedAsEqualObjects() throws Exception {
		WebAppServer.start();
		List<?> settings = ((ISystemSetService) ServiceFactory.getBean("fasp.systemset.systemSetBPO")).findAllSystemSet();
		ExportXmlProcesser out = new ExportXmlProcesser();
		out.add(settings);
		byte[] xml = out.exportConfigXML().getBytes("UTF-8");
		// The import takes boxed bytes, so each byte of the UTF-8 export is copied into a Byte
		// array.
		Byte[] boxed = new Byte[xml.length];
		for (int i = 0; i < xml.length; i++)
			boxed[i] = xml[i];

		ImportXmlProcesser in = new ImportXmlProcesser();
		in.importConfigXML(boxed);
		List<?> read = in.getImportObjectList();
		assertEquals(settings.size(), read.size());
		// Codes are compared by index, so the import must keep the export's order.
		for (int i = 0; i < read.size(); i++) {
			SystemSetDTO setting = (SystemSetDTO) read.get(i);
			assertEquals(((SystemSetDTO) settings.get(i)).getParamcode(), setting.getParamcode());
			// Only fasp_version is checked for its used flag surviving the round trip.
			if ("fasp_version".equals(setting.getParamcode()))
				assertTrue(setting.isIsused());
		}
	}

	@Test
	public void aTableOfAClassThatIsNoDtoIsRefused() throws Exception {
		byte[] xml = "<tables><table name=\"java.util.Date\"><record/></table></tables>".getBytes("UTF-8");
		Byte[] boxed = new Byte[xml.length];
		for (int i = 0; i < xml.length; i++)
			boxed[i] = xml[i];
		ImportXmlProcesser in = new ImportXmlProcesser();
		try {
			in.importConfigXML(boxed);
			fail();
		} catch (AppException e) {
			assertEquals("导入文件结构错误！", e.getMessageNoCode());
		}
		// A refused import must leave the import list empty, not partly filled.
		assertTrue(in.getImportObjectList().isEmpty());
	}
}
