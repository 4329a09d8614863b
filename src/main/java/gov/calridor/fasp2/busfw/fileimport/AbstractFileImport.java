/*
 * Gives importers no-op progress reporting: setConsole discards its arguments and getConsole
 * returns null, so subclasses only implement setFile.
 */
package gov.calridor.fasp2.busfw.fileimport;

import java.util.Map;

public abstract class AbstractFileImport implements IFileImport{
	
	public void setConsole(String guid, double progress, String info) {
	}

	public Map getConsole(String guid) {
		return null;
	}

}
