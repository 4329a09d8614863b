/*
 * Prints a fixed marker line to standard output when test runs.
 */
package gov.calridor.fasp2.mu.datainfopublish;

public class TestImpl {
	public void test(){
		System.out.println("test_mmc");
	}
}
