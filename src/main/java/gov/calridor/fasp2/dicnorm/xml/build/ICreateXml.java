/*
 * Contract for exporters that write the XML for a given version into the directory doc.
 */
package gov.calridor.fasp2.dicnorm.xml.build;

import com.zenmelin.framework.exception.AppException;

import java.io.File;
import java.io.IOException;

public interface ICreateXml {
	public void createXml(File doc,String version)throws AppException,IOException;
}
