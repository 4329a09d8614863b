/*
 * Exercises the norm services against the working version 999999999, which the class setup builds
 * from the dictionary by calling addNormVersion with null after logging in. The tests read data
 * elements and data sets of that version and import elements and value ranges from xlsx content.
 * They check the pre-sync contrast for repeated codes and names and for a missing primary key,
 * contrast the version with itself, back up rules to XML, and load a screen for a chosen version.
 * Rows inserted by a test are deleted in finally blocks. The reorder test calls saveBankRules and
 * storedBankRule in turn, each save sending the full ordered rule list of data set BANK.
 */
package gov.calridor.fasp2.dicnorm;

import static gov.calridor.fasp2.dic.DicJobsTest.map;
import static gov.calridor.fasp2.dic.DicJobsTest.xlsx;
import static gov.calridor.fasp2.dic.DicTestUser.bean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.dic.DicTestUser;
import gov.calridor.fasp2.dicnorm.databak.NormDSRuleBakService;
import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dicnorm.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dicnorm.dataset.componentservice.DSInfBrowseComponentService;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetRuleDTO;
import gov.calridor.fasp2.dicnorm.dataset.rule.IDataSetRuleService;
import gov.calridor.fasp2.dicnorm.dataset.service.IDataSetService;
import gov.calridor.fasp2.dicnorm.norm.component.DataVersionConstrastDSInf;
import gov.calridor.fasp2.dicnorm.norm.component.SynDataContrastComponent;
import gov.calridor.fasp2.dicnorm.norm.dao.DataVersionConstrastDaoSupport;
import gov.calridor.fasp2.dicnorm.norm.service.DicNormReceviceService;
import gov.calridor.fasp2.dicnorm.norm.service.NormVersionService;
import gov.calridor.fasp2.fw.fileimport.IFileImport;
import gov.calridor.fasp2.sec.LoginFilterTest;

/** The working norm version (999999999) made from the dictionary, then read, contrasted, backed up. */
public class DicNormJobsTest {
	private static final String WORKING = "999999999";

	@BeforeClass
	public static void workingVersion() throws Exception {
		DicTestUser.login();
		((NormVersionService) bean("fasp2.dicnorm.dicnormc.service")).addNormVersion(null);
	}

	@Test
	public void normDataElementsAndDataSets() throws Exception {
		List<DataElementDTO> des = ((IDataElementService) bean("fasp2.dicnorm.dataelement.service")).getAllDataElement(WORKING);
		// Only a lower bound is checked, so extra elements in the version do not break the test.
		assertTrue(des.size() >= 19);
		assertEquals("FASP_T_PUBFUNDTYPE", ((IDataSetService) bean("fasp2.dicnorm.dataset.service"))
				.getDataSetByElementCode("FUNDTYPE", WORKING).getTablecode());
	}

	@Test
	public void dataElementsAreImportedFromAnXlsxFile() throws Exception {
		JdbcTemplate db = new JdbcTemplate((DataSource) bean("dataSource"));
		try {
			// The "succ" entry of the returned map carries the outcome text. The finally block
			// removes the imported row even when an assertion fails.
			assertEquals("导入成功", ((IFileImport) bean("gov.calridor.fasp2.dicnorm.dataelement.componetservice.DataElementImportComponent")).setFile("DE1",
					Collections.singletonMap("ext", "xlsx"), xlsx(new String[] { "GUID", "CODE", "NAME", "ELEMENTCODE" }, new String[] { "T74DE", "10399", "导入要素", "T74DE" })).get("succ"));
			assertEquals("导入要素", db.queryForObject("select name from FASP_T_NORMDE where guid = 'T74DE'", String.class));
		} finally {
			db.update("delete from FASP_T_NORMDE where guid = 'T74DE'");
		}
	}

	@Test
	public void normDataSetRangesAreReadFromAnXlsxFile() throws Exception {
		// Code 301 already exists in the range, so the import is refused and the message lists the
		// clashing code.
		assertEquals("导入失败，以下编码已经存在：【,301】,请查正！", ((IFileImport) bean("gov.calridor.fasp2.dicnorm.dataset.componentservice.DatasetRangeImportService")).setFile("RX2",
				map("ext", "xlsx", "param", "{param:'EXPECO'}"), xlsx(new String[] { "值域" },
				new String[] { "编码", "名称", "备注", "财年", "财政", "创建财政" }, new String[] { "301", "工资福利支出", "", "2024", "87", "87" })).get("succ"));
	}

	@Test
	public void anUnknownDataSetIsRefusedAsNotFound() throws Exception {
		try {
			((IDataSetRuleService) bean("fasp2.dicnorm.dataset.rule.service")).getDsRulesByDsGuid("T67NOSUCH", WORKING);
			fail("accepted");
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("业务要素对象不存在"));
		}
	}

	@Test
	public void dataSetsWithARepeatedCodeOrNameAreReported() throws Exception {
		JdbcTemplate db = new JdbcTemplate((DataSource) bean("dataSource"));
		try {
			// Adds a second EXPECO row whose code and name repeat existing ones, as the assertion
			// expects, so both columns become non-unique.
			db.update("insert into P#FASP_T_PUBEXPECO (guid, code, name, superguid, levelno, isleaf, status, version, year, province) values ('T67E1', '302', '商品和服务支出', '0', 1, 1, 1, 1, 2024, '87')");
			String errors = ((SynDataContrastComponent) bean("fasp2.norm.synDataContrastService")).getDsErrors("", "", "").toString();
			assertTrue(errors, errors.contains("code=EXPECO") && errors.contains("P#FASP_T_PUBEXPECO表的CODE字段不唯一") && errors.contains("P#FASP_T_PUBEXPECO表的NAME字段不唯一"));
		} finally {
			db.update("delete from P#FASP_T_PUBEXPECO where guid = 'T67E1'");
		}
	}

	@Test
	public void versionAndPreSyncContrast() throws Exception {
		List<Map> ds = ((DataVersionConstrastDaoSupport) bean("fasp2.dicnorm.dataversionconstrastDao")).getDSByVersion(WORKING);
		assertTrue(ds.toString(), ds.toString().contains("ADMDIV"));
		// the value tables were made by hand, not by the dictionary: their GUID is no primary key
		List errors = ((SynDataContrastComponent) bean("fasp2.norm.synDataContrastService")).getDsErrors("CS021", "", "");
		assertTrue(errors.toString(), errors.toString().contains("P#FASP_T_PUPCS021表的GUID字段不是主键"));
	}

	@Test
	public void versionContrastedWithItselfHasNoRangeChange() throws Exception {
		HashMap versions = new HashMap();
		versions.put("min", WORKING);
		versions.put("max", WORKING);
		// min and max name the two versions compared. Using the working version for both must give
		// no range change entry.
		List ds = ((DataVersionConstrastDSInf) bean("versionconstrasdsservice")).getDsDatas(versions);
		assertFalse(ds.toString(), ds.toString().contains("值域变更"));
	}

	@Test
	public void receivedVersionsAndRuleBackup() throws Exception {
		// NormResendJobTest may have received a version already
		DicNormReceviceService received = (DicNormReceviceService) bean("fasp2.dicnorm.dicnormreceive.service");
		// The list of all received versions includes those for target province 87, so its size can
		// only be at least as large.
		assertTrue(received.getAllReceiveVersions().size() >= received.getReceiveVersionsByTargetprovince("87").size());
		File dir = Files.createTempDirectory("normbak").toFile();
		((NormDSRuleBakService) bean("fasp2.dicnorm.dsrulebakservice")).exp(dir);
		assertTrue(new File(dir, "NORMDSRULE.XML").exists());
	}

	@Test
	public void browseCallsReadTheVersionTheirPageWasLoadedWith() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1"), page = "/fasp/dicnorm/dataset/dsmanagementindex";
		// The page request carries normversion, and the cookie it returns is sent back with the
		// following .rcp call instead of a version parameter. The call must therefore read the
		// version the page was loaded with.
		String cookie = WebAppServer.get(page + ".page?tokenid=" + token + "&normversion=" + WORKING).cookie;
		// The serverid here is the page path followed by the service name.
		String r = WebAppServer.post(page + ".rcp?tokenid=" + token + "&serverid=" + page + "/fasp2_dic_dataset_browsecomponentservice"
				+ "&method=getDatasetinfByDsguid", "[{dsguid:'FUNDTYPE'}]", "text/plain; charset=UTF-8", cookie).body;
		assertTrue(r, r.contains("FASP_T_PUBFUNDTYPE"));
	}

	@Test
	public void reorderedDataSetRulesKeepTheirNewPlaces() throws Exception { // rules of the bank data set
		// A null guid saves a new rule. The later saves pass the stored guid, so the same rules
		// are reordered instead of added again.
		saveBankRules(bankRule(null, "10"));
		String noEdit = storedBankRule("10").getGuid();
		saveBankRules(bankRule(noEdit, "10"), bankRule(null, "11"));
		String lowerExp = storedBankRule("11").getGuid();
		// Reversed order in alldata: type 11 first, type 10 second, so indexnum is expected as 1
		// and 2 respectively.
		saveBankRules(bankRule(lowerExp, "11"), bankRule(noEdit, "10"));
		assertEquals("1", String.valueOf(storedBankRule("11").get("indexnum")));
		assertEquals("2", String.valueOf(storedBankRule("10").get("indexnum")));
	}

	/**
	 * Builds one rule of range B001 with the given rule type; a null guid marks a rule not yet
	 * saved.
	 */
	private static HashMap<String, Object> bankRule(String guid, String type) {
		HashMap<String, Object> rule = new HashMap<String, Object>();
		rule.put("guid", guid);
		rule.put("dsrangeguid", "B001");
		rule.put("dsruletypeguid", type);
		return rule;
	}

	/**
	 * Sends every given rule as alldata of data set BANK, in argument order, with an empty
	 * removedata list.
	 */
	private static void saveBankRules(HashMap<String, Object>... rules) throws Exception {
		HashMap<String, Object> arg = new HashMap<String, Object>();
		arg.put("guid", "BANK");
		arg.put("alldata", new ArrayList<Object>(Arrays.asList(rules)));
		arg.put("removedata", new ArrayList<Object>());
		((DSInfBrowseComponentService) bean("fasp2.dicnorm.dataset.infbrowsecomponentservice")).saveDataRule(arg);
	}

	/**
	 * Finds the rule of range B001 with the given type among BANK's rules in the working version,
	 * comparing the type by its string form. It returns null when none matches, so a caller that
	 * reads its guid then fails with a NullPointerException.
	 */
	private static DataSetRuleDTO storedBankRule(String type) throws Exception {
		for (DataSetRuleDTO rule : ((IDataSetRuleService) bean("fasp2.dicnorm.dataset.rule.service")).getDsRulesByDsGuid("BANK", WORKING))
			if ("B001".equals(rule.get("dsrangeguid")) && type.equals(String.valueOf(rule.get("dsruletypeguid"))))
				return rule;
		return null;
	}
}
