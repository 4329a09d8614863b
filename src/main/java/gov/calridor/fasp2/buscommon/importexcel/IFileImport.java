/*
 * The contract for an importer: setFile takes an upload's metadata and stream under a key and
 * returns a result map; the console methods report progress under that key.
 */
package gov.calridor.fasp2.buscommon.importexcel;

import java.io.InputStream;
import java.util.Map;

public interface IFileImport {

	@SuppressWarnings("unchecked")
	public Map  setFile(String retuuid,Map fileinfo,InputStream io) throws Exception ;
	public void setConsole(String retuuid,double position,String message);
	public Map getConsole(String retuuid);
	

}
