package gov.calridor.fasp.gl;

import static gov.calridor.framework.remoting.V1RemotingTest.proxy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bpo.IFmVoucherManageService;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.cache.ICacheManagerDAO;

import org.junit.Test;

/** fm vouchers of ledger set 1 numbered on save; one audited by its creator (setting gl_auditor), then kept to account and undone. */
public class FmVoucherAuditJobTest {

	private static int rows(String where) throws Exception {
		return ((IGLService) proxy("httpinvoker", "/fasp/gl/GLService", IGLService.class))
				.executeQueryCount("SELECT COUNT(*) FROM T_GLVOUCHER WHERE " + where);
	}

	private static GLVoucherDTO audited(IGLService4FM gl) throws Exception {
		GLVoucherDTO v = GLServiceTest.fmVoucher(0);
		v.setAcctdate("20240115");
		v = gl.audit(gl.deliverGLVoucher(gl.saveGLVoucher(v)));
		v.setAcctdate("20240115");
		return v;
	}

	@Test
	public void creatorAuditsADeliveredVoucherOnce() throws Exception {
		IGLService4FM gl = (IGLService4FM) proxy("httpinvoker", "/fasp/gl/GLService4FM", IGLService4FM.class);
		GLVoucherDTO v = audited(gl);
		assertEquals(1, rows("VCHID = " + v.getVchid() + " AND STATUS = 2 AND AUDITOR = CREATER AND VCHNO > 2"));
		try {
			gl.audit(v);
			fail();
		} catch (AppException e) {
			assertEquals("70010", e.getCode());
		}
	}

	@Test
	public void keepAccountStopsAtTheLedgerPackageAndTheAuditIsUndone() throws Exception {
		IGLService4FM gl = (IGLService4FM) proxy("httpinvoker", "/fasp/gl/GLService4FM", IGLService4FM.class);
		GLVoucherDTO v = audited(gl);
		try {
			gl.keepAccount(v);
			fail();
		} catch (AppException e) {
			// the fm balance service posts through PL/SQL pkg_coa.KeepAccountVch, which H2 does not have
			assertEquals("101010", e.getCode());
		}
		assertEquals(1, rows("VCHID = " + v.getVchid() + " AND STATUS = 2 AND POSTER = 0"));
		gl.undoAudit(v);
		assertEquals(1, rows("VCHID = " + v.getVchid() + " AND STATUS = 1 AND AUDITOR = 0"));
		// the fm screen's audit and undo (setting fm_canceldeliver '0': the voucher stays delivered)
		IFmVoucherManageService fm = (IFmVoucherManageService) proxy("httpinvoker", "/fasp/fm/FmVoucherManageService", IFmVoucherManageService.class);
		fm.undoAuditFmVoucher(fm.auditFmVoucher(v));
		assertEquals(1, rows("VCHID = " + v.getVchid() + " AND STATUS = 1 AND AUDITOR = 0"));
	}

	@Test
	public void firstVouchersBeforeTheUsersAreLoadedFollowOn() throws Exception {
		// as on a fresh server: no server user kept yet, and the program's cache clear drops the loaded users
		SecureUtil.setUser(null);
		((ICacheManagerDAO) proxy("httpinvoker", "/FW/Cache/CacheService", ICacheManagerDAO.class)).clearCache2();
		IGLService4FM gl = (IGLService4FM) proxy("httpinvoker", "/fasp/gl/GLService4FM", IGLService4FM.class);
		int first = gl.saveGLVoucher(GLServiceTest.fmVoucher(0)).getVchno();
		assertEquals(first + 1, gl.saveGLVoucher(GLServiceTest.fmVoucher(0)).getVchno());
		assertEquals(first + 1, ((IGLService) proxy("httpinvoker", "/fasp/gl/GLService", IGLService.class))
				.executeQueryCount("SELECT CURVCHNO FROM T_GLVCHNO WHERE ACCTSYSTYPEID = 1 AND ACCTYEAR = 2024 AND TERM = 1"));
	}

	@Test
	public void aTakenNumberIsRefused() throws Exception {
		IGLService4FM gl = (IGLService4FM) proxy("httpinvoker", "/fasp/gl/GLService4FM", IGLService4FM.class);
		GLVoucherDTO v = GLServiceTest.fmVoucher(1); // seeded voucher 950's number and class
		v.setVchclsid(1);
		try {
			gl.saveGLVoucher(v);
			fail();
		} catch (AppException e) {
			assertEquals("70053", e.getCode());
		}
		assertEquals(1, rows("ACCTSYSTYPE = 1 AND ACCTYEAR = 2024 AND TERM = 1 AND VCHNO = 1"));
	}
}
