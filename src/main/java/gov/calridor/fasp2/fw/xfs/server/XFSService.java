/*
 * Implements the test call by printing a fixed message and returning "1".
 */
package gov.calridor.fasp2.fw.xfs.server;

public class XFSService implements IXFSService {
	
	@Override
	public String test() {
		System.out.print( "test FSAPService" );
		return "1";
	}
}
