/*
 * Reads tab-separated import text into row maps, then prepares those rows for an import table. The
 * first doParse treats the file's first line as a header whose first four characters select a
 * field layout from importDAO, skips the next line, and maps each later line's fields onto column
 * codes. The second doParse deletes earlier rows of the same voucher type and creator, stamps each
 * row with a batch number and bill id, and fills blank fields from the format's default mapping.
 * It then hands the rows to importDAO, so both importDAO and dicService must be set first.
 */
package gov.calridor.fasp.client.system.importmod;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.importmod.dao.ImportDAO;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.hibernate.HibernateException;
import org.springframework.dao.DataAccessResourceFailureException;

public class TXTParser implements IParser {

    /**
     * Supplies the field layout, sequence values, the delete and the final write; set it through
     * setImportDAO before parsing.
     */
    private ImportDAO importDAO;
    
    /**
     * Used only by the default mapping, to find a column's coding source and turn codes into item
     * ids.
     */
    private IDictionaryService dicService = null;

    public void setImportDAO(ImportDAO importDAO) {
        this.importDAO = importDAO;
    }
    
    public void setDicService(IDictionaryService dicService) {
        this.dicService = dicService;
    }

    @Override
    public List doParse(InputStream inputStream, Map tableColumnMap) throws AppException {
        List list = new ArrayList();
        try {
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            String spliter = "\t";
            Pattern pattern = null;
            String[] lineArray = null;
            int row = 1;
            String mess = br.readLine();
            // A header shorter than four characters makes substring throw
            // StringIndexOutOfBoundsException.
            String formate = mess.substring(0, 4);
            List tableColumnList = (List) tableColumnMap.get("arrColumn");
            // Each entry is a map whose "field" value names the column for the field at the same
            // position in a line.
            List columList = importDAO.queryImportIndex(formate);
            while ((line = br.readLine()) != null) {
                // The line after the header is split but not stored, so it acts as a title row.
                if (row == 1) {
                   pattern = Pattern.compile(spliter);
                   lineArray = pattern.split(line);
                   row++;
                   continue;
                }
                pattern = Pattern.compile(spliter);
                lineArray = pattern.split(line);
                Map map = new HashMap();
                // Every table column starts as an empty string, so a field missing from a short
                // line stays present but blank.
                for (int i = 0; i < tableColumnList.size(); i++) {
                    ColumnDTO columnDTO = (ColumnDTO) tableColumnList.get(i);
                    map.put(columnDTO.getColumncode(), "");
                }
                // Pattern.split drops trailing empty strings, so "a\tb\t\t" gives two values; the
                // layout must have at least as many entries as a line has fields, or get(i)
                // throws.
                for (int i = 0; i < lineArray.length; i++) {
                    Map columMap = (Map) columList.get(i);
                    map.put(((String) columMap.get("field")).toLowerCase(), lineArray[i]);
                }
                list.add(map);
            }
            br.close();
            isr.close();
            inputStream.close();
            
            return list;
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException("Failed to read the import file", e);
        }
    }
    
    @Override
    public long doParse(ImportFormatDTO importFormatDTO, List importList, List arrColumn) throws AppException,
            DataAccessResourceFailureException, HibernateException, IllegalStateException, SQLException, IOException {

        long startTime = System.currentTimeMillis();
        
        // Voucher type and creator come from the first row only, so importList must not be empty.
        HashMap hm = (HashMap) importList.get(0);
        String vchtypeid = String.valueOf(hm.get("vchtypeid"));
        String creater = String.valueOf(hm.get("creater"));
        String fromtablecode = importFormatDTO.getFromtablecode();
        
        // delete the data which was cached last time
        cleanDirtyImportData(importFormatDTO, vchtypeid, creater);

        // Bill ids are batchNo * 1000 + row index, so batch 7 gives ids 7000, 7001 and so on; a
        // batch of more than 1000 rows reaches ids of the next batch numbers, so it takes those too.
        long batchNo = Long.parseLong(String.valueOf(importDAO.getSequence("s_importbatchno")));
        long billIdBatch = batchNo * 1000;
        // Example: 2500 rows draw two more values, at n = 1000 and 2000, covering ids 7000 to 9499
        // for batches 7, 8 and 9.
        for (int n = 1000; n < importList.size(); n += 1000) {
            importDAO.getSequence("s_importbatchno");
        }
        
        for (int i = 0; i < importList.size(); i++) {
            HashMap hmVou = (HashMap) importList.get(i);
    
            hmVou.put("batchno", new StringBuilder(String.valueOf(batchNo)).toString());
            hmVou.put("fromtablecode", fromtablecode);
            // The bill id is the batch base plus the zero-based row position.
            hmVou.put("billid", new StringBuilder(String.valueOf(billIdBatch + i)).toString());
            
            // 处理默认映射
            String defaultvalues = importFormatDTO.getDefaultvalue();
            if (defaultvalues != null && !"".equals(defaultvalues.trim())){
                // The mapping is a comma-separated list of code=value pairs such as "a=1,b=x"; a
                // pair without '=' makes the second nextToken throw NoSuchElementException.
                StringTokenizer defaultvalue = new StringTokenizer (defaultvalues, ",");
                while (defaultvalue.hasMoreTokens()) {
                    String codevalues = defaultvalue.nextToken();
                    if ("".equals(codevalues)) {
                        continue;
                    }else {
                        StringTokenizer codevalue = new StringTokenizer(codevalues, "=");
                        String code = codevalue.nextToken().toLowerCase();
                        // Both code and value are lowercased, so a literal default is stored in
                        // lower case.
                        String value = codevalue.nextToken().toLowerCase();
                        String newValue = (String) hmVou.get(code);
                        // Defaults apply only when the row has no value or only whitespace;
                        // supplied values are kept.
                        if (newValue == null || "".equals(newValue.trim()) ) {
                            // 字段需要默认赋值
                            ColumnDTO columnDTO = dicService.findColumnByColumnCode(fromtablecode, code.trim());
                            // 判断字段对应编码方案
                            String sourcetable = columnDTO.getSourcetable();
                            // A column without a source table takes the literal value.
                            if ( null == sourcetable || "".equals(sourcetable.trim()) ) {
                                hmVou.put(code, value);
                            }else {
                                // 根据编码方案和code查询主键
                                CommonElementDTO commonElementDTO = dicService.findElementInfoByCode(columnDTO.getSourceelement(), value);
                                // If no element matches the code, the field is left as it was.
                                if (null != commonElementDTO){
                                    // bdglevel keeps the code itself rather than the element's
                                    // item id.
                                    if ("bdglevel".equals(code.toLowerCase())){
                                        hmVou.put(code, value);
                                    } else {
                                        hmVou.put(code, commonElementDTO.getItemid().toString());
                                    }
                                }
                            }
                        }
                        
                    }
                }
            }
        }

        // 批量更新
        importDAO.evaluateColumns(importList, arrColumn);

        long endTime = System.currentTimeMillis();

        // The batch number is returned so callers can find the rows stamped with it.
        return batchNo;
    }

    /**
     * Joins column codes with commas, so codes a, b and c give "a,b,c"; an empty list gives an
     * empty string.
     */
    public String getColumnString(List columnList) {
        StringBuffer columnString = new StringBuffer();
        for (int i = 0; i < columnList.size(); i++) {
            ColumnDTO columnDTO = (ColumnDTO) columnList.get(i);
            if (i > 0) {
                columnString.append(new StringBuilder(",").append(columnDTO.getColumncode()).toString());
            }else {
                columnString.append((columnDTO.getColumncode()));
            }
        }
        return columnString.toString();
    }

    /**
     * Deletes every row in the format's source table that has the given voucher type and creator,
     * before the new batch is stamped.
     */
    private void cleanDirtyImportData(ImportFormatDTO importFormatDTO, String vchtypeid, String creater) throws AppException {
        String sql = new StringBuilder(" delete from ")
                .append(importFormatDTO.getFromtablecode()).append(" t ")
                .append("where t.vchtypeid = ").append(toNumericLiteral(vchtypeid)).append(" and ")
                .append(" t.creater = ").append(toNumericLiteral(creater)).toString();
        importDAO.deleteImport(sql);
    }

    /**
     * A null value, or the text "null" that String.valueOf gives for a missing key, becomes the
     * SQL null keyword. Any other value is trimmed and parsed as a BigDecimal, so " 12 " gives
     * "12" and "1E+3" gives "1000". Non-numeric text throws NumberFormatException before the
     * delete runs.
     */
    static String toNumericLiteral(String value) {
        if (value == null || "null".equals(value)) {
            return "null";
        }
        return new BigDecimal(value.trim()).toPlainString();
    }
    
    @Override
    public List doParseNoInsert(ImportFormatDTO importFormatDTO, List importList, List arrColumn) throws AppException,
            DataAccessResourceFailureException, HibernateException, IllegalStateException, SQLException, IOException {
        return null;
    }

}
