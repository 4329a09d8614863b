/*
 * Checks the v1 data dictionary through Spring beans taken from ServiceFactory, without HTTP. The
 * checks cover code lookups by code, level and parent, text export and re-import, id conversion to
 * the next year, sync records for clients, rollback of a failed batch of codes, stale scheme
 * updates, column lookup by source table and numeric reads. start() runs before every test and
 * fetches the dictionary bean again. The codes helper turns result DTOs into code strings for
 * contains checks, and the code helper builds the field map of a new top-level leaf code.
 */
package gov.calridor.fasp.dic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.bpo.IColumnService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.conversion.bpo.IConversionService;
import gov.calridor.fasp.dic.dataset.dao.DataSetDAO;
import gov.calridor.fasp.dic.datasync.bpo.IDataSyncService;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.export.IExportService;
import gov.calridor.fasp.dic.importdata.IImportDataService;
import gov.calridor.fasp.dic.uischeme.bpo.IUischemeService;
import gov.calridor.fasp.dic.uischeme.dto.UischemeDTO;

/** The v1 data dictionary on element EXPFUNC (db/v1base.sql): lookups, text export/import, year conversion, client sync. */
public class DictionaryServiceTest {
	/**
	 * Reassigned before each test by start(), so no test depends on a value left over from
	 * another.
	 */
	private IDictionaryService dic;

	@Before
	public void start() throws Exception {
		WebAppServer.start();
		dic = (IDictionaryService) ServiceFactory.getBean("fasp.dic.dictionaryService");
	}

	@Test
	public void codesAreFoundByCodeLevelAndParent() throws Exception {
		CommonElementDTO legislature = dic.findElementInfoByCode("EXPFUNC", "20101");
		assertEquals("legislature", legislature.getName());
		// The element code is given in lower case here and still resolves, to id 2.
		assertEquals(2, dic.getIDByCode("expfunc", "20101"));
		// Asking for id 2 (code 20101) with 1 must give 201, its level-1 parent.
		assertEquals("201", dic.findSuperElementCode("EXPFUNC", 2, 1).getCode());
		assertTrue(codes(dic.findElementInfoChildren("EXPFUNC", 1)).contains("20101"));
		List<String> top = codes(dic.findElementCodeByLevelNo("EXPFUNC", 1));
		// Level 1 holds the top codes 201 and 205 but not their child 20101.
		assertTrue(top.toString(), top.contains("201") && top.contains("205") && !top.contains("20101"));
		try {
			// An unknown code raises AppException whose message names the code, here 999.
			dic.getIDByCode("EXPFUNC", "999");
			fail();
		} catch (AppException e) {
			assertTrue(e.getMessage().contains("999"));
		}
	}

	@Test
	public void exportedTextIsImportedAsNewCodes() throws Exception {
		Map<String, Object> scheme = new HashMap<String, Object>();
		// Only the code and name columns are exported.
		scheme.put("columns", "code,name");
		String text = ((IExportService) ServiceFactory.getBean("fasp.dic.export.ExportBPO")).exportToText("EXPFUNC", scheme);
		// Either column order is accepted, since the test only requires code and name to be next
		// to each other, separated by a tab.
		assertTrue(text, text.contains("201\tpublic services") || text.contains("public services\t201"));

		((IImportDataService) ServiceFactory.getBean("fasp.dic.importdata.ImportDataBPO"))
				.importFromText("EXPFUNC", "code\tname\tlevelno\tisleaf\n206\tscience\t1\t1\n207\tculture\t1\t1");
		assertEquals("culture", dic.findElementInfoByCode("EXPFUNC", "207").getName());
	}

	@Test
	public void idOfNextYearFollowsTheCodeChange() throws Exception {
		// one year is configured: next year's data source falls back to this database
		IConversionService conversion = (IConversionService) ServiceFactory.getBean("fasp.dic.conversion.ConversionBPO");
		// Id 3 maps to 4 after the code change, while unchanged codes keep their id.
		assertEquals(4, conversion.convertIdToNextYear("EXPFUNC", 3));
		assertEquals("unchanged codes keep their id", 1, conversion.convertIdToNextYear("EXPFUNC", 1));
	}

	@Test
	public void newElementReachesClientsWhoseCopyIsOlder() throws Exception {
		ElementDTO fund = new ElementDTO();
		fund.setElementcode("FUNDKIND");
		fund.setName("fund type");
		fund.setTablecode("T_PUBEXPFUNC");
		fund.setElementtype((short) 1);
		((IElementService) ServiceFactory.getBean("fasp.dic.element.ElementBPO")).createElement(new ArrayList<Object>(Collections.singletonList(fund)));

		IDataSyncService sync = (IDataSyncService) ServiceFactory.getBean("fasp.dic.datasync.DataSyncBPO");
		Object latest = null;
		// If no T_DICELEMENT row is listed, latest stays null and the client later sends the
		// string "null".
		for (Object v : sync.findAllCacheTableVersion())
			if ("T_DICELEMENT".equals(((Map<?, ?>) v).get("tablecode")))
				latest = ((Map<?, ?>) v).get("latestversion");
		Map<String, Object> client = new HashMap<String, Object>();
		// The table code is given in lower case and version "0", as a client with no copy would
		// send.
		client.put("tablecode", "t_dicelement");
		client.put("latestversion", "0");
		List<?> changes = sync.findCacheSyncRecord(new ArrayList<Object>(Collections.singletonList(client)), 0);
		assertTrue(changes.toString(), changes.toString().contains("elementcode=FUNDKIND"));
		// The last entry of the change list carries the dataset key.
		assertNotNull("version rows", ((Map<?, ?>) changes.get(changes.size() - 1)).get("dataset"));
		client.put("latestversion", String.valueOf(latest));
		// A client already at the latest version gets no change records.
		assertEquals("up to date", 0, sync.findCacheSyncRecord(new ArrayList<Object>(Collections.singletonList(client)), 0).size());
	}

	@Test
	public void failedBatchOfNewCodesIsRolledBack() throws Exception {
		List<Map<String, Object>> codes = new ArrayList<Map<String, Object>>();
		codes.add(code("208", "health"));
		// This code is too long for its column, so the insert of the batch fails on the second
		// row.
		codes.add(code("209-this-code-is-far-too-long-for-its-column-x", "too long"));
		IElementCodeService tx = (IElementCodeService) ServiceFactory.getBean("fasp.dic.elementcode.ElementCodeBPOTx");
		try {
			tx.createElementCode("EXPFUNC", codes);
			fail();
		} catch (AppException e) {
			// the data access error comes out as AppException
		}
		// Code 208 must be absent as well, which shows that the valid first row was rolled back
		// with the failed one.
		assertEquals(Collections.emptyList(), tx.findCodeByElementCode("EXPFUNC", "code='208'"));
	}

	@Test
	public void uischemeEditedByAnotherUserIsNotSilentlyLost() throws Exception {
		IUischemeService ui = (IUischemeService) ServiceFactory.getBean("fasp.dic.uischeme.UischemeBPO");
		UischemeDTO scheme = new UischemeDTO();
		scheme.setTablecode("T_UISCHEMETEST");
		scheme.setSchemecode("S1");
		scheme.setName("plain");
		scheme.setIsdefault((short) 0);
		ui.createUischeme(new ArrayList<Object>(Collections.singletonList(scheme)));
		// Two separate reads stand for two users who hold the same version of the scheme.
		UischemeDTO mine = (UischemeDTO) ui.findUischemeByTableCode("T_UISCHEMETEST").get(0);
		UischemeDTO theirs = (UischemeDTO) ui.findUischemeByTableCode("T_UISCHEMETEST").get(0);
		mine.setName("mine");
		// This save moves the stored version on, so the other copy becomes stale.
		ui.updateUischeme(new ArrayList<Object>(Collections.singletonList(mine)));
		theirs.setName("theirs");
		try {
			ui.updateUischeme(new ArrayList<Object>(Collections.singletonList(theirs)));
			fail("a stale scheme was taken as saved");
		} catch (RuntimeException e) {
			// the version no longer matches
		}
		// The stored name stays the one from the first save.
		assertEquals("mine", ((UischemeDTO) ui.findUischemeByTableCode("T_UISCHEMETEST").get(0)).getName());
	}

	@Test
	public void columnsAreFoundByTheirSourceTable() throws Exception {
		// The result must not be empty, or the loop below would pass without checking anything.
		List<?> columns = ((IColumnService) ServiceFactory.getBean("fasp.dic.column.ColumnBPO")).findColumnBySourceTable("T_PUBEXPFUNC");
		assertTrue(columns.toString(), !columns.isEmpty());
		for (Object c : columns) // e.g. EXPFUNC of T_IMPGLINCOMINGCTRL (db/v1wf_v1import.sql)
			assertEquals("T_PUBEXPFUNC", ((ColumnDTO) c).getSourcetable());
	}

	@Test
	public void numberWithoutScaleKeepsItsFraction() throws Exception {
		DataSetDAO dao = (DataSetDAO) ServiceFactory.getBean("fasp.dic.dataset.DataSetDAO");
		// The string 2.5 is cast to a number with no scale, and the value must come back as "2.5"
		// rather than rounded to 2 or 3.
		Map<?, ?> row = (Map<?, ?>) dao.findBySql("select cast(? as number) amt from dual", HashMap.class, new Object[] { "2.5" }).get(0);
		assertEquals("2.5", row.get("amt"));
	}

	/**
	 * String.valueOf turns a null code into "null" instead of throwing.
	 */
	private static List<String> codes(List<?> elements) {
		List<String> codes = new ArrayList<String>();
		for (Object e : elements)
			codes.add(String.valueOf(((CommonElementDTO) e).getCode()));
		return codes;
	}

	/**
	 * Builds a top-level leaf code: level 1, leaf flag 1 and parent id 0.
	 */
	private static Map<String, Object> code(String code, String name) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", code);
		map.put("name", name);
		map.put("levelno", 1);
		map.put("isleaf", 1);
		map.put("superid", 0);
		return map;
	}
}
