/*
 * Base for importers that report no progress: setConsole ignores its arguments and getConsole
 * always returns null.
 */
package gov.calridor.fasp2.fw.fileimport;

import java.util.Map;

public abstract class AbstractFileImport implements IFileImport{

	public void setConsole(String guid,double progress,String info) {
		
	}
	
	@SuppressWarnings("unchecked")
	public Map getConsole(String guid) {
		return null;
	}
}
