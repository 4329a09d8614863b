/*
 * Parses delimited text into row maps keyed by column code, using a format's item list to tell
 * which file column feeds each table column. The map passed in must hold the table columns under
 * "columns" and the format items under "importformatitemlist". The first line is skipped; the
 * second both fixes the delimiter and is read as data, and every later line is split the same way.
 * The other two parser methods do no work and return 0 and null.
 */
package gov.calridor.fasp.client.system.importmod;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatItemDTO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.hibernate.HibernateException;
import org.springframework.dao.DataAccessResourceFailureException;

public class TextParser implements IParser {
    
    public TextParser(){
        
    }

    @Override
    public List doParse(InputStream inputStream, Map tableColumnMap) throws AppException{
        long startTime = System.currentTimeMillis();
        List tableColumnList = (List)tableColumnMap.get("columns");
        List importFormatItemList = (List)tableColumnMap.get("importformatitemlist");
        
        List rtnList = new ArrayList();
        
        // 字段在文件中的列序号及字段编码
        String[][] arrColumn = new String[tableColumnList.size()][2] ;
        for (int i =0;i<tableColumnList.size();i++){
            ColumnDTO columnDTO  = (ColumnDTO) tableColumnList.get(i);
            for (int j =0; j<importFormatItemList.size(); j++){
                ImportFormatItemDTO importFormatItemDTO = (ImportFormatItemDTO)importFormatItemList.get(j);
                if (columnDTO.getColumnid() == importFormatItemDTO.getFieldid()){
                    // Format items number file columns from 1, so columnname 3 becomes index "2";
                    // a table column with no matching item keeps a null index, and
                    // Integer.parseInt then throws.
                    arrColumn[i][0] = String.valueOf(importFormatItemDTO.getColumnname()-1);
                    arrColumn[i][1] = columnDTO.getColumncode();
                }
            }
        }
  
        try {
            InputStreamReader ir = new InputStreamReader(inputStream);
            BufferedReader br = new BufferedReader(ir);
            String line = null;
            String spliter = null;
            int row = 1;
            String[] lineArray = null;
            HashMap map = null;
            String field = null;
            String tmpvalue = null;
            Pattern pattern = null;
            while ((line = br.readLine()) != null) {
                // The first line is a header and is ignored.
                if (row ==1){
                    row++;
                    continue;
                }
                if (row==2){
                    // 根据第二行确定分隔符
                    if (line.indexOf("|") >0){
                        spliter="\\|";
                    }
                    if (line.indexOf("\t") >0){
                        spliter="\t";
                    }
                    if (line.indexOf(",") >0 ){
                        spliter = ",";
                    }
                    if (line.indexOf(";") >0){
                        spliter = ";";
                    }
                    if (spliter == null){//如果未找到正确的分隔符 退出
                        // No data line has been added yet, so the result is an empty list.
                        break;
                    }
                    pattern = Pattern.compile(spliter);
                    // No continue follows, so the second line is also parsed as data.
                    row++;
                }
                
                lineArray = pattern.split(line);
    
                map = new HashMap();
                for (int j =0;j<arrColumn.length;j++){
                    
                    field = arrColumn[j][1];
                    // An index past the end of the split line throws
                    // ArrayIndexOutOfBoundsException, and trailing empty fields are dropped by
                    // split, so a line ending in delimiters can be shorter than expected.
                    tmpvalue = String.valueOf(lineArray[Integer.parseInt(arrColumn[j][0])]);
                    map.put(field,tmpvalue);
                }
                rtnList.add(map);
            }
            br.close();
            ir.close();
            
        } catch (IOException e) {
            // Read errors are rethrown unchecked, keeping the cause.
            throw new IllegalStateException("Failed to read text file", e);
        }
        
        return rtnList;
    }

    @Override
    public long doParse(ImportFormatDTO importFormatDTO, List importList, List arrColumn)
            throws AppException, DataAccessResourceFailureException, HibernateException, IllegalStateException,
            SQLException, IOException {
        return 0;
    }

    @Override
    public List doParseNoInsert(ImportFormatDTO importFormatDTO, List importList, List arrColumn)
            throws AppException, DataAccessResourceFailureException, HibernateException, IllegalStateException,
            SQLException, IOException {
        return null;
    }

}
