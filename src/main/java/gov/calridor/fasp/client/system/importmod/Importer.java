/*
 * Routes import requests either to a parser chosen by the format type or file type, or to a bean
 * method named in the format definition. doParser reads a file stream into row maps. doFileImport
 * and doFileImportNoinsert take such rows and return a batch number or the updated list. The
 * parsers arrive through setters and must be set before their type is dispatched.
 */
package gov.calridor.fasp.client.system.importmod;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatDTO;
import gov.calridor.framework.util.DBUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.springframework.beans.BeanUtils;
import org.springframework.dao.DataAccessResourceFailureException;

/**
 * <PRE>
 * 功能：表导入
 * </PRE>
 *
 */
public class Importer implements IImporter{
    /**
     * Serves both the XLS and TXT types in doFileImport, as well as XLS in the no-insert and
     * stream-parsing paths.
     */
    private ExcelParser excelParser;
    private XMLParser xmlParser;
    private TextParser textParser;
    private TXTParser txtParser;//TXT文件导入解析器
   

    public void setTxtParser(TXTParser txtParser) {
		this.txtParser = txtParser;
	}

	public void setExcelParser(ExcelParser excelParser) {
        this.excelParser = excelParser;
    }

    public void setTextParser(TextParser textParser) {
        this.textParser = textParser;
    }

    public void setXmlParser(XMLParser xmlParser) {
        this.xmlParser = xmlParser;
    }

    public Importer() {
        super();
    }

    public long doFileImport(ImportFormatDTO importFormatDTO, List importList,
                             List arrColumn) throws AppException,
            DataAccessResourceFailureException, HibernateException,
            IllegalStateException, SQLException, IOException {
        long batchNo=0;
        // A definition class names a bean whose method replaces the built-in parsers; the method
        // is found by name, choosing the one with the fewest parameters. It is called with the
        // format, rows and columns, and this path returns 0 as the batch number.
        if (importFormatDTO.getDefinitionclass() != null) {
            Object bpoObj =
                DBUtil.getBeanByName(importFormatDTO.getDefinitionclass());
            Method method = null;
            try {
                method =
                        BeanUtils.findMethodWithMinimalParameters(bpoObj.getClass(),
                                                               importFormatDTO.getDefinitionmethod());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (method == null)
                return batchNo;
            Object[] paras = { importFormatDTO, importList, arrColumn };
            // Argument and access errors are printed and swallowed. An exception thrown by the
            // bean method itself is rethrown as IllegalStateException wrapping its cause.
            try {
                importList = (ArrayList)method.invoke(bpoObj, paras);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                throw new IllegalStateException(e.getTargetException());
            }
            return batchNo;
        }

        // Type matching ignores case, and an unknown type returns 0.
        if ("XLS".equals(importFormatDTO.getType().toUpperCase())) {
            batchNo =this.excelParser.doParse(importFormatDTO,importList,arrColumn);
        } else if ("XML".equals(importFormatDTO.getType().toUpperCase())) {
            batchNo =this.xmlParser.doParse(importFormatDTO,importList,arrColumn);
        } else if ("TXT".equals(importFormatDTO.getType().toUpperCase())){
            batchNo =this.excelParser.doParse(importFormatDTO,importList,arrColumn);
        
        }else if ("TXT1".equals(importFormatDTO.getType().toUpperCase())) {
            batchNo =this.txtParser.doParse(importFormatDTO,importList,arrColumn);
        } else {
            batchNo = 0;
        }
        return batchNo;
    }
    
    
    public List doFileImportNoinsert(ImportFormatDTO importFormatDTO, List importList,
            List arrColumn) throws AppException,
			DataAccessResourceFailureException, HibernateException,
            IllegalStateException, SQLException, IOException {
    	List reList=new ArrayList();
		// Only XLS is handled here; any other type gets an empty list.
		if ("XLS".equals(importFormatDTO.getType().toUpperCase())) {
			reList = this.excelParser.doParseNoInsert(importFormatDTO,
					importList, arrColumn);
		}
		return reList;
    }

    public List doParser(InputStream inputStream, Map tableColumnMap,String filetype) throws AppException{
        List importList = null;
        ImportFormatDTO importFormatDTO = new ImportFormatDTO();
        importFormatDTO =
                (ImportFormatDTO)tableColumnMap.get("importFormatDTO");
        // The format is removed from the map before either path runs, so custom methods and
        // parsers receive the map without it.
        tableColumnMap.remove("importFormatDTO");

        // A custom method is called with the stream and the map. If no method is found, the result
        // is null.
        if (importFormatDTO != null &&
            importFormatDTO.getDefinitionclass() != null) {
            Object bpoObj =
                DBUtil.getBeanByName(importFormatDTO.getDefinitionclass());
            Method method = null;
            try {
                method =
                        BeanUtils.findMethodWithMinimalParameters(bpoObj.getClass(),
                                                               importFormatDTO.getDefinitionmethod());
            } catch (Exception e) {
               e.printStackTrace();
            }
            if (method == null)
                return importList;
            Object[] paras = { inputStream, tableColumnMap };
            try {
                importList = (ArrayList)method.invoke(bpoObj, paras);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                throw new IllegalStateException(e.getTargetException());
            }
            return importList;
        }

        // "xls" and "txt" must match exactly, while "txt1" ignores case. Any other file type
        // returns null.
        if ("xls".equals(filetype)) {
            importList =this.excelParser.doParse(inputStream, tableColumnMap);
        } else if ("txt".equals(filetype)) {
            importList =this.textParser.doParse(inputStream, tableColumnMap);
        }else if ("txt1".equalsIgnoreCase(filetype)) {
            importList =this.txtParser.doParse(inputStream, tableColumnMap);
        }
        return importList;
    }
}
