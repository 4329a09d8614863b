/*
 * Groups EqlParseUtilTest into one JUnit suite so all its test methods run together through
 * suite().
 */
package gov.calridor.fasp2.fw.daosupport.eqlparse.test;

import junit.framework.Test;
import junit.framework.TestSuite;

public class EqlParseUtilTests extends TestSuite {
	public static Test suite() {
		TestSuite suite = new TestSuite("Test for gov.calridor.fasp2.fw.daosupport.eqlparse.test");
		//$JUnit-BEGIN$
		suite.addTestSuite(EqlParseUtilTest.class);
		//$JUnit-END$
		return suite;
	}

}
