/*
 * Tests that the statements a gtx-wrapped dao runs either all commit or all roll back. Each test
 * starts the shared embedded webapp and builds a Spring context from gtx-test.xml. It creates a
 * scratch table through the unwrapped "gtxtest.target" bean and turns the global flag on with
 * GTXUtil.setGTX(true). In finally it turns the flag off, drops the table and closes the context.
 * Row counts are always read through the unwrapped bean. Each test ends by checking that GTXHolder
 * keeps no uncompleted global transaction.
 */
package com.zenmelin.framework.gtx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.gtx.util.GTXHolder;
import com.zenmelin.framework.gtx.util.GTXUtil;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.springexp.IfmisInitClasspathXmlApplicationContext;

import org.aopalliance.aop.Advice;
import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The calls of a bean wrapped by gtx:transaction commit together or roll back together.
 */
public class GTXTransactionTest {

	@Test
	public void commitsOrRollsBackTheWholeCall() throws Exception {
		WebAppServer.start();
		// The context from IfmisInitClasspathXmlApplicationContext.getThis() is the parent, so
		// beans in gtx-test.xml can refer to beans defined there.
		ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext(new String[] { "gtx-test.xml" },
				IfmisInitClasspathXmlApplicationContext.getThis());
		CommonJdbcDaoSupport plain = (CommonJdbcDaoSupport) ctx.getBean("gtxtest.target");
		CommonJdbcDaoSupport dao = (CommonJdbcDaoSupport) ctx.getBean("gtxtest.dao");
		// The table is created before the flag is set and through the plain bean, so this DDL is
		// not part of any global transaction under test.
		plain.execute("create table GTX_TEST (ID varchar2(10))");
		GTXUtil.setGTX(true);
		try {
			try {
				// GTX_NOTABLE is never created, so the second statement fails; the count of 0
				// checked below shows the first insert was undone with it.
				dao.batchUpdate(new String[] { "insert into GTX_TEST values ('a')", "insert into GTX_NOTABLE values ('b')" });
				fail("second statement must fail");
			} catch (Exception e) {
				assertEquals(0, plain.queryForInt("select count(*) from GTX_TEST"));
			}
			// With both statements valid, the batch commits and the plain bean sees 2 rows.
			dao.batchUpdate(new String[] { "insert into GTX_TEST values ('a')", "insert into GTX_TEST values ('b')" });
			assertEquals(2, plain.queryForInt("select count(*) from GTX_TEST"));
			assertEquals(0, GTXHolder.getGtxHolder().getUncompleteGtxs().size());
		} finally {
			// The flag is reset and the table dropped whatever the assertions did, so a failed run
			// does not leave them behind.
			GTXUtil.setGTX(false);
			plain.execute("drop table GTX_TEST");
			ctx.close();
		}
	}

	@Test
	public void aCallerThatFailsAfterTwoNestedCallsRollsBackBoth() throws Exception {
		WebAppServer.start();
		ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext(new String[] { "gtx-test.xml" },
				IfmisInitClasspathXmlApplicationContext.getThis());
		CommonJdbcDaoSupport plain = (CommonJdbcDaoSupport) ctx.getBean("gtxtest.target");
		final CommonJdbcDaoSupport dao = (CommonJdbcDaoSupport) ctx.getBean("gtxtest.dao");
		// the caller runs through the same interceptor as the dao, so the dao's calls are nested in it
		ProxyFactory caller = new ProxyFactory(new Runnable() {
			public void run() {
				dao.execute("insert into GTX_NESTED values ('a')");
				dao.execute("insert into GTX_NESTED values ('b')");
				throw new IllegalStateException("the caller fails");
			}
		});
		// Adding the same interceptor bean as advice makes the Runnable's run the outer global
		// transaction around the dao's calls.
		caller.addAdvice((Advice) ctx.getBean("gtx.intercepter"));
		plain.execute("create table GTX_NESTED (ID varchar2(10))");
		GTXUtil.setGTX(true);
		try {
			try {
				((Runnable) caller.getProxy()).run();
				fail("the caller must fail");
			} catch (IllegalStateException e) {
				// The IllegalStateException from run reaches the test unchanged; 0 rows means both
				// nested inserts were rolled back.
				assertEquals(0, plain.queryForInt("select count(*) from GTX_NESTED"));
			}
			assertEquals(0, GTXHolder.getGtxHolder().getUncompleteGtxs().size());
		} finally {
			GTXUtil.setGTX(false);
			plain.execute("drop table GTX_NESTED");
			ctx.close();
		}
	}
}
