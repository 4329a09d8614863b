/*
 * Writes import xml with CreateImpXml from XmlListBeanDTO lists, reads it back with ParseImpXml,
 * and feeds it to the common.xmlimp service, which hands rows in batches to the Spring bean each
 * list names. The batching test registers its own bean in the live context. The round trip checks
 * names, nulls, escaping and the list-level fields. The last test uses a type that is not in
 * XmlImpEnum.
 */
package com.zenmelin.businessframework.common.xmlimp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;

import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** The import xml written, read back, and its rows handed to their beans by common.xmlimp. */
public class XmlImpTest {
	// the application context the service factory holds
	static class Ctx extends ServiceFactory {
		/**
		 * Reads the factory's context field through subclass access, so a test can register beans
		 * at run time.
		 */
		static ConfigurableApplicationContext get() {
			return (ConfigurableApplicationContext) ctx;
		}
	}

	@Test
	public void importInBatches() throws Exception {
		WebAppServer.start();
		final List<Integer> batches = new ArrayList<Integer>();
		// The registered bean only records the size of each batch, so the test sees how the rows
		// were split.
		Ctx.get().getBeanFactory()
				.registerSingleton("test.xmlimp.bean", new IImpXmlBean() {
					public void imp(List<XmlBeanDTO> list) {
						batches.add(list.size());
					}
				});
		XmlListBeanDTO bean = new XmlListBeanDTO();
		bean.setSpringbean("test.xmlimp.bean");
		bean.setType(XmlImpEnum.ADD);
		for (int i = 0; i < 5; i++)
			bean.getValue().add(new CommonDTO());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CreateImpXml.getInstance().createXmlByXmlListBeanDTO(Collections.singletonList(bean), out);
		((IXmlImp) ServiceFactory.getBean("common.xmlimp")).impXml(new ByteArrayInputStream(out.toByteArray()), 2);
		// Five rows at a batch size of 2 arrive as batches of 2, 2 and 1.
		assertEquals(Arrays.asList(2, 2, 1), batches);
	}

	@Test
	public void roundTrip() throws Exception {
		XmlListBeanDTO bean = new XmlListBeanDTO();
		bean.setSpringbean("some.bean");
		bean.setType(XmlImpEnum.ADDORMODIFY);
		bean.setTablecode("FASP_T_X");
		List<CommonDTO> rows = new ArrayList<CommonDTO>();
		for (int i = 0; i < 3; i++) {
			CommonDTO c = new CommonDTO();
			// exported rows may name their columns upper case; they are read back lower case
			c.put("GUID", "g<" + i + ">");
			c.put("name", null);
			c.put("year", 2015 + i);
			rows.add(c);
		}
		bean.setValue(rows);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CreateImpXml.getInstance().createXmlByXmlListBeanDTO(Collections.singletonList(bean), out);

		// Each row becomes its own XmlBeanDTO, so one list of 3 rows reads back as 3.
		List<XmlBeanDTO> read = ParseImpXml.getInstance().readFileAll(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(3, read.size());
		XmlBeanDTO last = read.get(2);
		assertEquals("some.bean", last.getSpringbean());
		assertEquals(XmlImpEnum.ADDORMODIFY, last.getType());
		assertEquals("FASP_T_X", last.getTablecode());
		// The angle brackets in the value survive the xml round trip, and the key is found in
		// lower case.
		assertEquals("g<2>", last.getValue().getString("guid"));
		// A null value reads back as null, not as empty text.
		assertNull(last.getValue().get("name"));
		// the list's year came from its first row and is written on the bean
		assertEquals(Integer.valueOf(2015), last.getYear());
		// Passing 1 to readFile returns one bean, where readFileAll returned 3.
		assertEquals(1, ParseImpXml.getInstance().readFile(new ByteArrayInputStream(out.toByteArray()), 1).size());
	}

	@Test
	public void unknownType() throws Exception {
		String xml = "<beans><bean springbean='b' type='replace'><value><p name='guid'>1</p></value></bean></beans>";
		try {
			// Type 'replace' is not an XmlImpEnum value, so parsing must throw; fail() marks the
			// test as failed if the call returns.
			ParseImpXml.getInstance().readFileAll(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			fail();
		} catch (AppException e) {
			assertEquals("xml导入类型错误:replace", e.getMessageNoCode());
		}
	}
}
