/*
 * Imports tab-separated text into the physical table behind a data element. importFromText finds
 * the table from the element code and loads its column definitions. parseTextToList turns the text
 * into one map per data row, and the element code BO receives that list. The first line is a
 * header of column codes, and each later line must have as many fields. The three BOs come in
 * through setters and are used only by importFromText.
 */
package gov.calridor.fasp.dic.importdata;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.bo.ColumnBO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImportDataBO
{
    private ElementBO elementBO;
    private ColumnBO columnBO;
    private ElementCodeBO elementCodeBO;

    
    public ColumnBO getColumnBO()
    {
		return columnBO;
	}

	public void setColumnBO(ColumnBO columnBO)
	{
		this.columnBO = columnBO;
	}

	public ElementCodeBO getElementCodeBO()
    {
        return elementCodeBO;
    }

    public void setElementCodeBO(ElementCodeBO elementCodeBO)
    {
        this.elementCodeBO = elementCodeBO;
    }

    public ElementBO getElemntBO()
    {
        return elementBO;
    }

    public void setElementBO(ElementBO elementBO)
    {
        this.elementBO = elementBO;
    }

    /**
     * Accepts letters, digits, underscore and any character above 127, but rejects a digit as the
     * first character. For example, "col_1" passes while "1col" and "col-1" throw. An empty code
     * has no characters and passes.
     */
    private void checkColumnCode(String columnCode) throws AppException
    {
    	int len = columnCode.length();
    	for (int i = 0; i < len; i++)
    	{
    		char c = columnCode.charAt(i);
    		if (!(((c >= 'a') && (c <= 'z')) ||
    				((c >= 'A') && (c <= 'Z')) ||
    				(c == '_') || (c > 127) || (c == '0') || ((c >= '1') && (c <= '9'))) ||
    				(
    					(i == 0) && ((c == '0') || ((c >= '1') && (c <= '9')))
    				))
    		{
    			throw new AppException("0", "导入的字段名不正确，字段编码只能由：0-9,A-Z,a-z,下划线（_）,以及中文组成,且第一个字符不得为数字！", "0");
    		}
    	}
    }
    
    /**
     * Names are split on tabs only, so spaces around a name stay part of it and fail the character
     * check.
     */
    private String[] getHeader(String header) throws AppException
    {
        String result[] = header.split("\t");
        int len = result.length;
        for (int i = 0; i < len; i++)
        	checkColumnCode(result[i]);
        return result;
    }

    public List parseTextToList(String importData, List tableColumns) throws AppException
    {
    	BufferedReader in = new BufferedReader(new StringReader(importData));
        boolean isHeader = true;
        String columns[] = null, recs[];
        int colCnt = 0;
    	// These are header columns not found among the table's column codes; their values are left
    	// out of every row map.
    	Set excludeColumns = new HashSet();
    	Set tableColumnCodes = new HashSet();
    	// Only columns whose dboprflag is 1 count as table columns. They are compared in lower
    	// case because the header is lowercased too.
    	for (Iterator ir = tableColumns.iterator(); ir.hasNext(); )
    	{
    		ColumnDTO columnDTO = (ColumnDTO)ir.next();
    		if (columnDTO.getDboprflag() == 1)
    			tableColumnCodes.add(columnDTO.getColumncode().toLowerCase());
    	}
        String recStr;
        boolean flag = false;
        List result = new ArrayList();
        
        try
        {
            while ((recStr = in.readLine()) != null)
            {
                if (isHeader)
                {
                    columns = getHeader(recStr.toLowerCase());
                    colCnt = columns.length;
                    for (int i = 0; i < colCnt; i++)
                    {
                    	if (!tableColumnCodes.contains(columns[i]))
                    		excludeColumns.add(columns[i]);
                    }
                    
                    isHeader = false;
                    continue;
                }
                
                // String.split drops trailing empty strings, so "x\t" under a two-column header
                // splits into ["x"]. The flag adds the lost empty field back, giving 2. Only one
                // field is restored, so "x\t\t" under three columns counts 2 and throws.
                flag = false;
                // An empty line is not checked here; it is left to the field count check below.
                if ((recStr.length() > 0) && (recStr.charAt(recStr.length() - 1) == '\t'))
                	flag = true;
                
                recs = recStr.split("\t");
                int dataCnt = recs.length;
                if (flag)
                	dataCnt++;
                
                if (dataCnt != colCnt)
                	throw new AppException("0", "字段名与数据不对应，请检查格式是否正确！", "0");
                	
                // Keys are the lowercased header names; values are the raw field text, untrimmed.
                Map recMap = new HashMap();
                for (int i = 0; i < colCnt - 1; i++)
                {
                	if (!excludeColumns.contains(columns[i]))
                		recMap.put(columns[i], recs[i]);
                }
                // The last column is handled on its own because after a trailing tab recs has no
                // element at colCnt - 1, so it gets "".
                if (!excludeColumns.contains(columns[colCnt - 1]))
                {
	                if (flag)
	                	recMap.put(columns[colCnt - 1], "");
	                else
	                	recMap.put(columns[colCnt - 1], recs[colCnt - 1]);
                }
                
                result.add(recMap);
                isHeader = false;
            }
        } catch (IOException e)
        {
            new AppException("0", "读取数据错误，请检查导入的文件的格式是否正确！", "0");
        }

        return result;
    }

    /**
     * Throws before any text is parsed when the element has no table code or only a blank one.
     */
    public void importFromText(String elementCode, String importData) throws AppException
    {
    	String tableCode = getElemntBO().findPhysicalTable(elementCode);
    	if ((tableCode == null) || (tableCode.trim().length() == 0))
    		throw new AppException("0", "数据项：" + elementCode + "没有指定数据存放表！", "0");

    	List tableColumns = getColumnBO().findColumnByTableCode(tableCode);
        List dataList = parseTextToList(importData, tableColumns);
        getElementCodeBO().createElementCodeWithCode(elementCode, dataList);
    }
}
