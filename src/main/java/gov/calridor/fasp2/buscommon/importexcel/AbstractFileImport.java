/*
 * A base class for IFileImport implementations that provides the two console methods, so a
 * subclass needs to write only setFile.
 */
package gov.calridor.fasp2.buscommon.importexcel;

import java.util.Map;

public abstract class AbstractFileImport implements IFileImport {
	public void setConsole(String guid,double position,String message){
		//TODO 此处开放控制台实现
	}
	public Map getConsole(String guid){
		//TODO 此处开放取获取控制台信息实现
		return null;
	}
}
