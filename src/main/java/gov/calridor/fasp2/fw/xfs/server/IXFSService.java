/*
 * Declares the service contract: one test method returning a string.
 */
package gov.calridor.fasp2.fw.xfs.server;

public interface IXFSService {
	public String test();
}
