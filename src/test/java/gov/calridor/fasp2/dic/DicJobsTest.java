/*
 * Calls dictionary services as Java beans of the running context rather than over HTTP, with
 * DicTestUser.login run before each test. map builds argument maps from key-value pairs, and xlsx
 * builds upload workbooks in memory. Most tests read seeded data such as FUNDTYPE, agencies 001
 * and 001001, and department DEPT001. Two tests delete the rows they add in finally.
 */
package gov.calridor.fasp2.dic;

import static gov.calridor.fasp2.dic.DicTestUser.bean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

import gov.calridor.fasp2.dic.agency.componentservice.AgencyBrowseComponentService;
import gov.calridor.fasp2.dic.agencydepartment.componentservice.AgencyDepartmentBrowseComponentService;
import gov.calridor.fasp2.dic.agencydepartment.service.AgencyDepartmentFileIoService;
import gov.calridor.fasp2.dic.agencydepartment.service.IAgencyDepartmentService;
import gov.calridor.fasp2.dic.agencystruct.componentservice.AgencyStructBrowseComponentService;
import gov.calridor.fasp2.dic.agencytoapp.dao.AgencyToAppDao;
import gov.calridor.fasp2.dic.bsclassification.componentservice.BsClassificationBrowseComponentService;
import gov.calridor.fasp2.dic.cache.CacheType;
import gov.calridor.fasp2.dic.cache.DicCacheService;
import gov.calridor.fasp2.dic.databak.imp.DataSetBakService;
import gov.calridor.fasp2.dic.dataelement.componetservice.DataElementComponetService;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataset.componentservice.DataSetBrowseComponentService;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dataset.sourceservice.IDataSetSourceService;
import gov.calridor.fasp2.dic.dataset.versionservice.IDataSetVersionService;
import gov.calridor.fasp2.dic.dataset.webservice.IDataSetWebService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.synds.componentservice.SynAppContactDatasourceService;
import gov.calridor.fasp2.dic.syndsmanage.componentservice.SyndsManageComponentservice;
import gov.calridor.fasp2.dic.table.componentservice.DicTableRegComponetService;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.tag.service.impl.DataSetTagServiceImpl;
import gov.calridor.fasp2.dic.timer.DicDSSync;
import gov.calridor.fasp2.fw.fileimport.IFileImport;

/** Dictionary services through the context's beans, with the seeded administrator logged in. */
public class DicJobsTest {

	@Before
	public void login() throws Exception {
		DicTestUser.login();
	}

	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> map(Object... kv) {
		// Pairs kv by position: even indexes are keys and must be Strings, odd indexes are their
		// values, so map("a", 1, "b", 2) gives {a=1, b=2}. An odd count throws
		// ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps its later
		// value.
		HashMap<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** An upload in the xml-based (.xlsx) workbook format, one string cell per value. */
	public static ByteArrayInputStream xlsx(String[]... rows) throws Exception {
		// Each array in rows becomes one row starting at row 0, with no header added; the tests
		// pass a title row and a header row themselves.
		XSSFWorkbook wb = new XSSFWorkbook();
		wb.createSheet();
		for (int r = 0; r < rows.length; r++) {
			Row row = wb.getSheetAt(0).createRow(r);
			for (int c = 0; c < rows[r].length; c++)
				row.createCell(c).setCellValue(rows[r][c]);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		// The bytes are copied into a new input stream positioned at its start, ready to be read
		// by setFile.
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Test
	public void agenciesDepartmentsStructureApps() throws Exception {
		// Children of agency 001; the first must be 财政部机关.
		List<Map> sub = ((AgencyBrowseComponentService) bean("fasp2.dic.agency.agencybrowsecomponentservice")).getDataInfo("001");
		assertEquals("财政部机关", sub.get(0).get("name"));
		List depts = ((AgencyDepartmentBrowseComponentService) bean("fasp2.dic.agencydepartment.agencydepartmentbrowsecomponentservice"))
				.getRangeTreeDatas("001");
		assertTrue(depts.toString(), depts.toString().contains("预算处"));
		// checkCodemode returns a map whose msg is success for the code mode 3-3-3.
		assertEquals("success", ((AgencyStructBrowseComponentService) bean("fasp2.dic.agencystruct.browsecomponentservice"))
				.checkCodemode("3-3-3").get("msg"));
		// Two app-tree nodes for division 87 in year 2024.
		assertEquals(2, ((AgencyToAppDao) bean("fasp2.agencytoapp.agencytoappDao")).getAllDataTree("87", 2024).size());
	}

	@Test
	public void agencyTreeLeavesOutCancelledAgenciesOfOtherProvinces() throws Exception {
		JdbcTemplate db = new JdbcTemplate((DataSource) bean("dataSource"));
		// The inserted agency belongs to province 11, has status 3 and a canceltime, and must not
		// appear in the tree; finally deletes it whatever the outcome.
		db.update("insert into P#FASP_T_PUBAGENCY (guid, code, name, superguid, levelno, isleaf, status, version, year, province, canceltime)"
				+ " values ('T11AGENCY', '901', '北京撤销单位', '0', 1, 1, 3, 1, 2024, '11', '2025')");
		try {
			MockHttpServletRequest req = new MockHttpServletRequest();
			((AgencyBrowseComponentService) bean("fasp2.dic.agency.agencybrowsecomponentservice")).loadComponent(req, null, new HashMap());
			// loadComponent stores its config on the request as leftconfig, whose datas entry
			// holds the tree.
			String tree = ((Map) req.getAttribute("leftconfig")).get("datas").toString();
			assertTrue(tree, tree.contains("财政部机关"));
			assertFalse(tree, tree.contains("T11AGENCY"));
		} finally {
			db.update("delete from P#FASP_T_PUBAGENCY where guid = 'T11AGENCY'");
		}
	}

	@Test
	public void agenciesAreReadFromAnXlsxFile() throws Exception {
		// The sheet has a title row, a header row and one data row; code 001 already exists, so
		// the import reports it in the succ message.
		Map r = ((IFileImport) bean("agencyfileio")).setFile("AX1", map("ext", "xlsx", "param", "{}"), xlsx(new String[] { "单位" },
				new String[] { "编码", "名称", "备注", "财年", "财政", "创建财政" }, new String[] { "001", "财政部", "", "2024", "87", "87" }));
		assertEquals("导入失败，以下编码已经存在：【,001】,请查正！", r.get("succ"));
	}

	@Test
	public void dataSetRangesAreReadFromAnXlsxFile() throws Exception {
		// param names the range table FASP_T_PUBEXPECO, where code 301 already exists.
		Map r = ((IFileImport) bean("fasp2.dic.dataset.fileio")).setFile("RX1", map("ext", "xlsx", "param", "{param:'FASP_T_PUBEXPECO'}"), xlsx(new String[] { "值域" },
				new String[] { "编码", "名称", "备注", "财年", "财政", "创建财政" }, new String[] { "301", "工资福利支出", "", "2024", "87", "87" }));
		assertEquals("导入失败，以下编码已经存在：【,301】,请查正！", r.get("succ"));
	}

	@Test
	public void departmentsOfTheYearHeldMayBeImported() throws Exception { // the held year is read from the table as a number
		((AgencyDepartmentFileIoService) bean("agencydepartmentfileio")).checkAllowImportYear("2024", null, "87");
	}

	@Test
	public void departmentsAreImportedFromAnXlsxFile() throws Exception {
		// The extra 单位 column ties department 009 to agency 001001.
		Map r = ((IFileImport) bean("agencydepartmentfileio")).setFile("DX1", map("ext", "xlsx"), xlsx(new String[] { "单位处室" },
				new String[] { "编码", "名称", "备注", "财年", "财政", "创建财政", "单位" }, new String[] { "009", "办公室", "", "2024", "87", "87", "001001" }));
		JdbcTemplate db = new JdbcTemplate((DataSource) bean("dataSource"));
		try {
			assertEquals("导入成功", r.get("succ"));
			assertEquals("办公室", db.queryForObject("select name from FASP_T_PUBAGENCYDEPARTMENT where code = '009' and agencyguid = '001001'", String.class));
		} finally {
			// Removes department 009 whether or not the assertions passed, so a rerun can import
			// it again.
			db.update("delete from FASP_T_PUBAGENCYDEPARTMENT where code = '009' and agencyguid = '001001'");
		}
	}

	@Test
	public void departmentUpdateWithSomeColumns() throws Exception {
		// Only guid and remark are passed, so the update touches just the remark of DEPT001.
		assertTrue(((IAgencyDepartmentService) bean("fasp2.dic.agencydepartment.agencydepartmentservice"))
				.updateDepartments(Arrays.<Map>asList(map("guid", "DEPT001", "remark", "预算编制"))));
		assertEquals("预算编制", new JdbcTemplate((DataSource) bean("dataSource"))
				.queryForObject("select remark from FASP_T_PUBAGENCYDEPARTMENT where guid = 'DEPT001'", String.class));
	}

	@Test
	public void addedDepartmentsKeepTheirVersionsWhenALaterCodeIsTaken() throws Exception {
		// Two departments in one save: code 002 under 001001 is new, while code 001001 under 001
		// collides with an existing code.
		Map<String, Object> r = ((AgencyDepartmentBrowseComponentService) bean("fasp2.dic.agencydepartment.agencydepartmentbrowsecomponentservice"))
				.saveDataRange(map("addData", Arrays.asList(map("code", "002", "name", "综合处", "agencyguid", "001001", "superguid", "0", "status", "1"),
						map("code", "001001", "name", "预算处", "agencyguid", "001", "superguid", "0", "status", "1"))));
		// The collision is reported in errmsg.
		assertEquals("编码被占用！", r.get("errmsg"));
		// Exactly one version row for the new 002 department shows it was kept along with its
		// version despite the error on the other.
		assertEquals(1, new JdbcTemplate((DataSource) bean("dataSource")).queryForInt("select count(*) from FASP_T_DICDSRANGEVERSION"
				+ " where rangeguid = (select guid from FASP_T_PUBAGENCYDEPARTMENT where code = '002' and agencyguid = '001001')"));
	}

	@Test
	public void addDataElement() throws Exception {
		// The result map carries struts and the new guid, and the guid reads the element back
		// through the element service.
		Map<String, Object> r = ((DataElementComponetService) bean("fasp2.dic.dataelementservice")).saveDataElement(map("code", "10301",
				"name", "结算方式", "elementcode", "SETTLETYPE", "format", "an..10", "datatype", "S", "starttime", "20240101", "typeguid", "1"));
		assertEquals("100", r.get("struts"));
		assertEquals("SETTLETYPE", ((IDataElementService) bean("fasp2.dic.dataelement.service"))
				.getDataElementByGuid((String) r.get("guid")).getElementcode());
	}

	@Test
	public void dataElementsInTheDocumentedFormatsAreSaved() throws Exception { // text a..m, a date of 17 characters from an 8-digit day
		// One save per format, each expected to return struts 100.
		DataElementComponetService s = (DataElementComponetService) bean("fasp2.dic.dataelementservice");
		assertEquals("100", s.saveDataElement(map("code", "10303", "name", "摘要", "elementcode", "ABSTRACT", "format", "a..60",
				"datatype", "S", "starttime", "20240101", "typeguid", "1")).get("struts"));
		assertEquals("100", s.saveDataElement(map("code", "10304", "name", "记账时间", "elementcode", "ACCTTIME", "format", "yyyyMMddHHmmssSSS",
				"datatype", "D", "starttime", "20240101", "typeguid", "1")).get("struts"));
	}

	@Test
	public void dataSetsAndTheirValues() throws Exception {
		IDataSetService ds = (IDataSetService) bean("fasp2.dic.dataset.service");
		// FUNDTYPE maps to the table FASP_T_PUBFUNDTYPE and has two ranges.
		assertEquals("FASP_T_PUBFUNDTYPE", ds.getDataSetByElementCode("FUNDTYPE").getTablecode());
		assertEquals(2, ds.getRangesByElementcode("FUNDTYPE").size());
		assertNotNull(((IDicTableQueryService) bean("fasp2.dictable.queryService")).getDicTable("FASP_T_PUBFUNDTYPE"));
	}

	@Test
	public void dataSetTagGivesTheDataSetOfItsCode() throws Exception {
		// setCode fills the tag before its getters are called.
		DataSetTagServiceImpl tag = (DataSetTagServiceImpl) bean("fasp2.dic.dataset.datatag");
		tag.setCode("FUNDTYPE");
		assertEquals("FASP_T_PUBFUNDTYPE", tag.getDataSetDTO().getTablecode());
		assertTrue(tag.getDataSetRange().isEmpty()); // no cachetype: not cached, so no ranges
	}

	@Test
	public void rangesOfSeveralDataSetsByGuid() throws Exception { // a data set asked with no guids must not drop the ranges of the others
		// The LinkedHashMap puts AGENCY, with its empty guid list, ahead of FUNDTYPE.
		Map<String, List<String>> asked = new LinkedHashMap<String, List<String>>();
		asked.put("AGENCY", Arrays.<String>asList());
		asked.put("FUNDTYPE", Arrays.asList("1", "101"));
		Map<String, List<DicRangeDTO>> r = ((IDataSetService) bean("fasp2.dic.dataset.service")).getRangesByDsGuidAndRangeGuids(asked);
		// AGENCY must be present with no ranges, and FUNDTYPE must still return both guids asked
		// for, 1 and 101.
		assertEquals(0, r.get("AGENCY").size());
		assertEquals(2, r.get("FUNDTYPE").size());
	}

	@Test
	public void jsonSourceRangesByWhereSql() throws Exception { // the condition filters a JSON source's values
		// ACCTSYSCLS under code = '2' must give one range, named 资金账.
		List<DicRangeDTO> r = ((IDataSetSourceService) bean("fasp2.dic.dataset.source.service")).getDataSetRangesByWhereSql("ACCTSYSCLS", "code = '2'");
		assertEquals(1, r.size());
		assertEquals("资金账", r.get(0).get("name"));
	}

	@Test
	public void rangeAtAVersion() throws Exception {
		// Range 101 of FUNDTYPE at version 1.
		assertEquals("一般公共预算", ((IDataSetVersionService) bean("fasp2.dic.dataset.version.service"))
				.getDataSetRangeByVersion("FUNDTYPE", "101", 1).get("name"));
	}

	@Test
	public void registerATable() throws Exception {
		// The registration holds the table definition, objecttype, appid, empty exptable and
		// expcolname lists, and two columns, GUID and CODE, with their data-element ids.
		HashMap<String, Object> reg = map("dictable", map("tablecode", "GL_T_DEMOREG", "code", "GL_T_DEMOREG", "name", "演示登记表", "tablepart", "0"),
				"objecttype", "1", "appid", "fasp", "exptable", Arrays.asList(), "expcolname", Arrays.asList(),
				"columns", Arrays.asList(map("columncode", "GUID", "deid", "10001", "name", "唯一标识"), map("columncode", "CODE", "deid", "10002", "name", "编码")));
		assertTrue(((DicTableRegComponetService) bean("fasp2.dic.table.regservice")).savereg(reg));
		// After the save, the query service must know the table with both columns.
		assertEquals(2, ((IDicTableQueryService) bean("fasp2.dictable.queryService")).getDicTable("GL_T_DEMOREG").getListCol().size());
	}

	@Test
	public void classificationViewTakesTheAgencyStructure() throws Exception { // saveDataSetByBSC registers its view with these columns
		// Only tablecode and name are set, and the resulting table DTO must still have a CODE
		// column.
		DataSetDTO ds = new DataSetDTO();
		ds.setTablecode("FASP_T_PUBAGENCYZQ");
		ds.setName("ZQ");
		assertNotNull(((DataSetBrowseComponentService) bean("fasp2.dic.dataset.browsecomponentservice")).getDicTableDTO(ds).getCol("CODE"));
	}

	@Test
	public void appDataSourceLinks() throws Exception {
		((DicDSSync) bean("fasp2.dic.syncds")).execute(); // no app is linked to a data source yet: nothing to sync
		SynAppContactDatasourceService c = (SynAppContactDatasourceService) bean("fasp.dic.synds.synAppContactDataSourceService");
		// Links app bgt to data source DS01 with issyn 1 and expects status 100.
		assertEquals("100", c.saveAppContactDatasource(map("addData", Arrays.asList(map("app", "bgt", "datasource", "DS01", "issyn", "1")))).get("status"));
		assertTrue(c.checkDataSourceIsSync("bgt"));
		// fasp has no link, so its isSync is "0".
		assertEquals("0", ((SyndsManageComponentservice) bean("fasp2.dic.syndsmanage.syndsmanagecomponentservice")).getIsSync("fasp").get("isSync"));
	}

	@Test
	public void classificationsCachesWebServiceBackup() throws Exception {
		// An empty argument gives bsclength 1.
		assertEquals(1, ((BsClassificationBrowseComponentService) bean("fasp2.dic.bsclassification.bsclassificationbrowsecomponentservice"))
				.getAlBSClassification("").get("bsclength"));
		((IDataSetService) bean("fasp2.dic.dataset.service")).getAllDataSet();
		// After getAllDataSet, the cache service's DATA_SET cache must be the very object held as
		// bean fasp2.dic.dataSetCache.
		assertSame(bean("fasp2.dic.dataSetCache"), ((DicCacheService) bean("fasp2.dic.cacheservice")).getCache(CacheType.DATA_SET));
		// The web service takes the element code wrapped in a String element and returns XML that
		// names the table.
		String xml = ((IDataSetWebService) bean("fasp2.dic.dataset.webservice")).getDataSetByElementcode("<String>FUNDTYPE</String>");
		assertTrue(xml, xml.contains("FASP_T_PUBFUNDTYPE"));
		// A new temporary directory receives the export, and the DICDS.XML file in it must mention
		// FUNDTYPE.
		File dir = Files.createTempDirectory("dicbak").toFile();
		((DataSetBakService) bean("fasp2.dic.dsbakservice")).exp(dir);
		assertTrue(new String(Files.readAllBytes(new File(dir, "DICDS.XML").toPath()), "UTF-8").contains("FUNDTYPE"));
	}
}
