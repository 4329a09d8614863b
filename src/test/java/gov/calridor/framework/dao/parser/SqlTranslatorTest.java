/*
 * Sets a thread context of year 2024 and government 7, then compiles SQL. In a select the where
 * clause is wrapped in parentheses, and govid and govyear conditions on the table alias are
 * appended. A call escape is returned untouched. The finally block clears the static context for
 * later tests.
 */
package gov.calridor.framework.dao.parser;

import static org.junit.Assert.assertEquals;

import gov.calridor.framework.dao.MultiDataSource;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

/** The SQL translator in the program's context: the tables of a statement get the current government and year. */
public class SqlTranslatorTest {

	@Test
	public void aSelectIsFilteredByGovernmentAndYearAndACallStaysAsWritten() throws Exception {
		WebAppServer.start();
		MultiDataSource.setGovs(Collections.singletonMap("2024;7", "2024;fasp;001;default"));
		MultiDataSource.setLoginDS(2024, 7);
		try {
			assertEquals("select name from T_CAUSER u where (u.code=?) and u.govid=7 and u.govyear=2024",
					SqlTranslatorImpl.doCompile("select name from T_CAUSER u where u.code = ?"));
			assertEquals("{call P_CHECK(?)}", SqlTranslatorImpl.doCompile("{call P_CHECK(?)}"));
		} finally {
			MultiDataSource.setGovs(new HashMap());
			MultiDataSource.cleanupUserContext();
		}
	}
}
