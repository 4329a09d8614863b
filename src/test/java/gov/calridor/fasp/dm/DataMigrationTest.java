/*
 * Starts the server once and exercises the migration beans directly. One test exports workflow
 * description 1 to a temporary file and imports it back, then compares name, id and target class.
 * Another builds a one-row spreadsheet in memory, imports it as an element code into the second
 * data source, and checks that a repeat import is refused. The last two run lock and unlock of
 * budget control records inside Spring transactions and save and list a budget switch setting.
 */
package gov.calridor.fasp.dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.calridor.fasp.dm.migration.engine.TreeNode;
import gov.calridor.fasp.dm.migration.service.DataMigrationService;
import gov.calridor.fasp.wf.desc.IWfDescBPO;
import gov.calridor.fasp.wf.desc.WfDescDTO;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.bpo.GLSwitchBPO;
import gov.calridor.fasp.dm.bdgswitch.bpo.IGLSwitchCfgService;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;
import gov.calridor.fasp.dm.impelement.bpo.ImpElementService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Data migration: a workflow description exported and read back; element import by scheme; budget switch settings. */
public class DataMigrationTest {

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
	}

	@Test
	public void exportedDescriptionImportsAsTheLocalOne() throws Exception {
		DataMigrationService dm = (DataMigrationService) ServiceFactory.getBean("fasp.dm.DataMigrationService");
		WfDescDTO desc = ((IWfDescBPO) ServiceFactory.getBean("fasp.wf.WfDescBPOTx")).findWfDescByID(1);
		// The export needs a file path; the temporary file is removed when the JVM exits.
		File f = File.createTempFile("wfdesc", ".dm");
		f.deleteOnExit();
		dm.doExport(desc, f.getPath());
		// The import returns the tree root whose target is the rebuilt description.
		TreeNode root = dm.doImport(f.getPath());
		assertEquals("test bill flow", ((WfDescDTO) root.getTarget()).getName());
		assertEquals(1, ((WfDescDTO) root.getTarget()).getWfdescid());
		// The module of the root must name the same class as the exported DTO.
		assertSame(desc.getClass(), root.getModeule().getTargetClazz());
	}

	@Test
	public void sheetRowsBecomeElementCodesOnceOnly() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sh = wb.createSheet();
		// Row 0 is the header with code in column 0, and row 1 holds code 212 with its name in
		// column 1.
		sh.createRow(0).createCell(0).setCellValue("code");
		HSSFRow r = sh.createRow(1);
		r.createCell(0).setCellValue("212");
		r.createCell(1).setCellValue("social security");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		ImpElementService imp = (ImpElementService) ServiceFactory.getBean("fasp.dm.ImpElementBPO");
		// A null result means the import reported no problem.
		assertNull(imp.impElement(1, out.toByteArray()));
		// The imported code is written through the fasp2datasource data source, not the main one.
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
		assertEquals("social security", db.queryForObject("select NAME from T_PUBEXPFUNC where CODE = '212'", String.class));
		try {
			// Importing the same bytes again must be refused because code 212 is already there.
			imp.impElement(1, out.toByteArray());
			fail();
		} catch (AppException e) {
			// the row is reported as already there
			assertTrue(e.getMessage().contains("已经存在"));
		}
	}

	@Test
	public void unlockFreesTheRecordsLockedBelowAnUnlockedOne() throws Exception {
		GLSwitchBPO bpo = (GLSwitchBPO) ServiceFactory.getBean("fasp.dm.GLSwitchBPO");
		Map rec = new HashMap();
		// Record 9601 with control type 1 is the one locked and unlocked; record 9603 shows the
		// effect.
		rec.put("ctrlid", 9601);
		rec.put("ctrltypeid", 1);
		List data = Collections.singletonList(rec);
		// the DAOs read through the Hibernate session, which gives its pooled connection back when a transaction ends
		TransactionTemplate tx = new TransactionTemplate((PlatformTransactionManager) ServiceFactory.getBean("transactionManager"));
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("dataSource"));
		// The callback cannot throw a checked exception, so AppException is wrapped in
		// IllegalStateException, which also rolls the transaction back.
		tx.execute(s -> { try { bpo.lockCtrlData(data); } catch (AppException e) { throw new IllegalStateException(e); } return null; });
		// After the lock, record 9603 has status 4.
		assertEquals(4, db.queryForInt("select status from T_GLBDGCTRL where ctrlid = 9603"));
		tx.execute(s -> { try { bpo.unlock(data); } catch (AppException e) { throw new IllegalStateException(e); } return null; });
		// Unlock must put record 9603 back to status 0.
		assertEquals(0, db.queryForInt("select status from T_GLBDGCTRL where ctrlid = 9603"));
	}

	@Test
	public void switchSettingIsSavedAndListed() throws Exception {
		IGLSwitchCfgService cfg = (IGLSwitchCfgService) ServiceFactory.getBean("fasp.dm.GlSwitchCfgBPO");
		GLSwitchCfgDTO c = new GLSwitchCfgDTO();
		c.setCode("S1");
		c.setName("2024 to 2025");
		c.setBdgversionold(1);
		c.setBdgversionnew(2);
		// The setting carries old budget version 1 and new version 2.
		cfg.saveGLSwitchCfg(c);
		// Only the first listed setting is checked, so this relies on S1 being the first row
		// listed.
		assertEquals("S1", ((GLSwitchCfgDTO) cfg.findAllGLSwitchCfgs().get(0)).getCode());
	}
}
