/*
 * Contract for importing a package from an XML input stream, given a table codes string and a
 * session id, and for recovering a table and its columns from one code to a target code.
 */
package gov.calridor.fasp2.dic.table.xmlparse;

import com.zenmelin.framework.exception.AppException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 包导入
 *
 */
public interface IXmlParseService{
	
	public boolean xmlImport(InputStream in,String tablecodes,String sessionId)throws AppException, ParserConfigurationException, SAXException, IOException;


	public boolean recoverTableAndColumn(String tableCode,String targetCode) throws AppException;

}
