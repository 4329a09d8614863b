/*
 * Reads XML in the layout that ExportXmlProcesser writes, with table elements holding record
 * elements that hold column elements. It prints each table name and each column's name and trimmed
 * text to standard output. main feeds a fixed file path through importConfigXML.
 */
package gov.calridor.fasp.ca;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class ImportXmlProcesser {

    
    public Map map;

    

    /**
     * 构造函数
     */
    public ImportXmlProcesser() {
        super();
        this.map = new HashMap();
    }

    
    /**
     * @param io
     */
    public void importConfigXML(InputStream io) {
         SAXReader reader = new SAXReader();
         // reject DOCTYPE declarations so external entities are never resolved
         try {
             // If the underlying parser does not recognize this feature, setFeature throws, the
             // trace is printed, and reading goes on without the restriction.
             reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
         } catch (SAXException e) {
             e.printStackTrace();
         }
         try {  
             Document document = reader.read(io);
             // The //table path matches table elements at any depth, while records and columns are
             // selected only as direct children.
             java.util.List tableList = document.selectNodes( "//table" );   
             for (Iterator tableIt = tableList.iterator(); tableIt.hasNext();) {
                 Element tableElement = (Element)tableIt.next();  
                 System.out.println("table name = " + tableElement.valueOf("@name"));
                 java.util.List recordList = tableElement.selectNodes( "record" );   
                 for (Iterator recordIt = recordList.iterator(); recordIt.hasNext();) {
                     Element recordElement = (Element)recordIt.next();  
                     java.util.List columnList = recordElement.selectNodes( "column" );  
                     for (Iterator columnIt = columnList.iterator(); columnIt.hasNext();) {
                         Element columnElement = (Element)columnIt.next();  
                         // getTextTrim trims and collapses whitespace, so a column exported empty
                         // for a null value prints as an empty string.
                         System.out.println(columnElement.valueOf("@name") + " = " + columnElement.getTextTrim());
                     }                     
                     
                 }
                 
             }
         } catch (DocumentException e) {
            // The whole document is parsed before any selection, so a malformed file or a rejected
            // DOCTYPE lands here before anything is printed.
            e.printStackTrace();
        }
     }
    
    

    
    
    public static void main(String[] args){
        File file = new File("d://123.xml");
        try {
            FileInputStream fio = new FileInputStream(file) ;
            ImportXmlProcesser xml = new ImportXmlProcesser();
            xml.importConfigXML(fio);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
