/*
 * Exercises the v1 rights beans within one running server. Users and roles are created through
 * their transactional beans and tied together by data-right grants. They are then checked through
 * the ca service, the role and user beans, the data-right calculator and the menu bean. Other
 * tests export users and user classes as XML, delete an accredit that has a child, refuse bad
 * grants and copies, and run CaJob to reclaim users whose overdue date has passed. Each test
 * creates users with codes of its own, since a code must be unique whatever its case; the users
 * and roles beans are fetched once in start.
 */
package gov.calridor.fasp.ca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.cls.UserClsBPO;
import gov.calridor.fasp.ca.accredit.AccreditDTO;
import gov.calridor.fasp.ca.accredit.IAccreditBPO;
import gov.calridor.fasp.ca.data.DataRightCalculateBO;
import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.fasp.ca.data.DataRightSubDTO;
import gov.calridor.fasp.ca.func.FuncRightBPO;
import gov.calridor.fasp.ca.func.FuncRightDTO;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.role.IRoleBPO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp2.fi.util.FiUtil;

/** v1 users, roles and grants, the menus they give; their XML export; the reclaim of expired users. */
public class RightsJobsTest {
	/**
	 * Set in start() from the transactional beans and shared by every test and by the user helper.
	 */
	private static IUserBPO users;
	private static IRoleBPO roles;

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
		users = (IUserBPO) ServiceFactory.getBean("fasp.ca.UserBPOTx");
		roles = (IRoleBPO) ServiceFactory.getBean("fasp.ca.RoleBPOTx");
	}

	/**
	 * Creates an active (state 1) user of class 2, managed by user 1, with password 1. It returns
	 * what create gives back, so callers use the new id and the stored, upper-cased code.
	 */
	private static UserDTO user(String code) throws Exception {
		UserDTO u = new UserDTO();
		u.setCode(code);
		u.setName(code);
		u.setPassword("1");
		u.setUserclsid(2);
		u.setState((byte) 1);
		u.setManagerid(1);
		return users.create(u, 1);
	}

	@Test
	public void userGetsARoleThroughAGrant() throws Exception {
		RoleDTO r = new RoleDTO();
		r.setCode("R_CLERK");
		r.setName("clerks");
		r.setManagerid(1);
		r.setState((byte) 1);
		r = roles.create(r);
		UserDTO u = user("clerk");
		assertEquals("codes are kept upper-cased", "CLERK", u.getCode());
		DataRightDTO grant = new DataRightDTO();
		grant.setUserid(u.getUserid());
		grant.setRoleid(r.getRoleid());
		((IDataRightBPO) ServiceFactory.getBean("fasp.ca.DataRightBPOTx")).create(grant);

		ICaService ca = (ICaService) ServiceFactory.getBean("fasp.ca.CaServiceBPOTx");
		// The grant alone gives the user exactly one role.
		assertEquals(1, ca.findRolesByUser(u.getUserid()).size());
		try {
			// Clerk upper-cases to CLERK, the code created above, so create refuses it with 40206.
			user("Clerk");
			fail("a code is unique whatever its case");
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("40206"));
		}
	}

	@Test
	public void aCategoryRoleGivesTheDataRulesOfItsSubrolesForAFunction() throws Exception {
		RoleDTO sub = new RoleDTO();
		sub.setCode("R_CATSUB");
		sub.setName("category sub");
		sub.setManagerid(1);
		sub.setState((byte) 1);
		sub.setType(0);
		sub = roles.create(sub);
		RoleDTO cat = new RoleDTO();
		cat.setCode("R_CAT");
		cat.setName("category");
		cat.setManagerid(1);
		cat.setState((byte) 1);
		// Type 1 marks the category role, whose subroleid string holds the sub's id; the sub
		// itself is type 0.
		cat.setType(1);
		cat.setSubroleid(String.valueOf(sub.getRoleid()));
		cat = roles.create(cat);
		UserDTO u = user("catuser");
		DataRightDTO grant = new DataRightDTO();
		grant.setUserid(u.getUserid());
		grant.setRoleid(cat.getRoleid());
		IDataRightBPO rights = (IDataRightBPO) ServiceFactory.getBean("fasp.ca.DataRightBPOTx");
		rights.create(grant);
		// the subrole holds menu 2 and a data rule for all its functions and users
		FuncRightDTO func = new FuncRightDTO();
		func.setRoleid(sub.getRoleid());
		func.setFuncid(2);
		((FuncRightBPO) ServiceFactory.getBean("fasp.ca.FuncRightBPO")).create(func);
		DataRightSubDTO rule = new DataRightSubDTO();
		rule.setRoleid(sub.getRoleid());
		rule.setRuleid(31);
		rule.setAllfunc(true);
		rule.setAlluser(true);
		rights.createSub(rule);
		// the rule matches; without it the user, who has no organ, would match nothing
		assertTrue(((DataRightCalculateBO) ServiceFactory.getBean("fasp.ca.data.DataRightCalculateBO")).isMatch(2, u.getUserid(), 0, null, "T_GLRECORD"));
	}

	@Test
	public void usersAreExportedAsXml() throws Exception {
		ExportXmlProcesser xml = new ExportXmlProcesser();
		xml.add(users.findAll());
		// The admin user's code appears as a column element in the exported XML.
		assertTrue(xml.exportConfigXML().contains("<column name=\"code\">admin</column>"));
	}

	@Test
	public void theLastFieldOfAClassIsExported() throws Exception {
		ExportXmlProcesser xml = new ExportXmlProcesser();
		xml.add(((UserClsBPO) ServiceFactory.getBean("fasp.ca.UserClsBPO")).findAll());
		assertTrue(xml.exportConfigXML().contains("<column name=\"supperid\">0</column>"));
	}

	@Test
	public void aDirectGrantPutsTheUserInTheRole() throws Exception {
		RoleDTO r = new RoleDTO();
		r.setCode("R_DIRECT");
		r.setName("direct");
		r.setManagerid(1);
		r.setState((byte) 1);
		r = roles.create(r);
		UserDTO u = user("direct");
		DataRightDTO grant = new DataRightDTO();
		grant.setUserid(u.getUserid());
		grant.setRoleid(r.getRoleid());
		((IDataRightBPO) ServiceFactory.getBean("fasp.ca.DataRightBPOTx")).create(grant);
		// a grant without an accredit counts whatever the accredit table holds
		assertTrue(users.checkUserInRole(u.getUserid(), r.getRoleid()));
		assertTrue(roles.checkUserInRole(u.getUserid(), r.getRoleid()));
	}

	@Test
	public void aGrantOfAMissingRoleIsRefused() throws Exception {
		DataRightDTO grant = new DataRightDTO();
		grant.setUserid(user("norole").getUserid());
		// 999999 names no existing role, so the grant is refused with 40405 in the message.
		grant.setRoleid(999999);
		try {
			((IDataRightBPO) ServiceFactory.getBean("fasp.ca.DataRightBPOTx")).create(grant);
			fail("the role does not exist");
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("40405"));
		}
	}

	@Test
	public void deletingAnAccreditDeletesItsChildren() throws Exception {
		IAccreditBPO accredits = (IAccreditBPO) ServiceFactory.getBean("fasp.ca.AccreditBPOTx");
		// The parent has no supperid and the child points at it; deleting the parent must also
		// remove the child, so find gives null.
		AccreditDTO parent = accredits.create(accredit(null));
		AccreditDTO child = accredits.create(accredit(Integer.valueOf(parent.getAccreditid())));
		accredits.delete(parent);
		assertEquals(null, accredits.find(child.getAccreditid()));
	}

	@Test
	public void copyFromAUserWithNoDataRightOfHisOwnIsRefused() throws Exception {
		RoleDTO r = new RoleDTO();
		r.setCode("R_COPY");
		r.setName("copy");
		r.setManagerid(1);
		r.setState((byte) 1);
		r = roles.create(r);
		IDataRightBPO rights = (IDataRightBPO) ServiceFactory.getBean("fasp.ca.DataRightBPOTx");
		UserDTO from = user("copyfrom"), to = user("copyto");
		// the source is in the role through an accredit only, the target by a grant of his own
		DataRightDTO accredited = new DataRightDTO();
		accredited.setUserid(from.getUserid());
		accredited.setRoleid(r.getRoleid());
		accredited.setAccreditid(((IAccreditBPO) ServiceFactory.getBean("fasp.ca.AccreditBPOTx")).create(accredit(null)).getAccreditid());
		rights.create(accredited);
		DataRightDTO grant = new DataRightDTO();
		grant.setUserid(to.getUserid());
		grant.setRoleid(r.getRoleid());
		rights.create(grant);
		try {
			// The copy from the source to the target within role r throws, because the source
			// holds the role only through the accredit and has no data right of his own.
			rights.copyDataRightDTOByUser(r.getRoleid(), from.getUserid(), Collections.singletonList(String.valueOf(to.getUserid())), 1);
			fail();
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("还未定义数据权限"));
		}
	}

	/**
	 * Builds an active accredit that can be accredited again, whose start and end enclose the
	 * present, under the given parent, or none when supperid is null.
	 */
	private static AccreditDTO accredit(Integer supperid) {
		AccreditDTO a = new AccreditDTO();
		a.setManagerid(1);
		a.setStartdate(new Date(946684800000L)); // 2000-01-01
		a.setEnddate(new Date(4102358400000L)); // 2099-12-31
		a.setState((byte) 1);
		a.setAccreditagain(true);
		a.setSupperid(supperid);
		return a;
	}

	@Test
	public void jobReclaimsUsersOverdueAtTheAccountingDate() throws Exception {
		UserDTO late = user("temp1");
		UserDTO current = user("temp2");
		// the accounting date is today
		late.setOverduedate(new Date(System.currentTimeMillis() - 86400000L));
		users.update(late, 1);
		current.setOverduedate(new Date(System.currentTimeMillis() + 86400000L));
		users.update(current, 1);
		// The job runs with a null context; afterwards the late user's state has gone from 1 to 2
		// and the current user's is still 1.
		new CaJob().execute(null);
		assertEquals(2, users.find(late.getUserid()).getState());
		assertEquals(1, users.find(current.getUserid()).getState());
	}

	@Test
	public void partnerReachesTheUserServiceOverHessian() throws Exception {
		// as the partner link reaches /remoting/CA/UserService
		assertTrue(FiUtil.isConnect(WebAppServer.start().substring("http://".length())));
		assertEquals("admin", ((IUserBPO) FiUtil.getRemoteService(IUserBPO.class, WebAppServer.start().substring("http://".length()), "/CA/UserService")).find(1).getCode().toLowerCase()); // a transactional v1 login stores it upper-cased
	}

	@Test
	public void menusOfAUserFollowHisRights() throws Exception {
		IMenuBPO menus = (IMenuBPO) ServiceFactory.getBean("fasp.ca.MenuBPO");
		// an administrator sees every menu, a user without function rights only those open to all
		assertEquals(3, menus.findMenuByUser(1, (byte) 0).size());
		// A freshly created user with no function rights sees one menu only.
		List clerk = menus.findMenuByUser(user("menuclerk").getUserid(), (byte) 0);
		assertEquals(1, clerk.size());
		assertEquals("system management", ((MenuDTO) clerk.get(0)).getName());
	}
}
