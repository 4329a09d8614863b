/*
 * Turns the first sheet of an .xls workbook into one map per data row, keyed by table column code,
 * and prepares such row lists for loading into an intermediate import table. There are two stages.
 * doParse(InputStream, Map) reads the cells using the column-to-template mapping it is given.
 * doParse(ImportFormatDTO, List, List) first deletes the user's earlier unreviewed rows, then
 * stamps a shared batch number, per-row bill ids and configured default values onto each row map,
 * and passes the list to the DAO. doParseNoInsert does the same cleanup and stamping but returns
 * the changed list instead. The DAO and dictionary service must be injected through the setters
 * before the list-taking methods run.
 */
package gov.calridor.fasp.client.system.importmod;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.importmod.dao.ImportDAO;
import gov.calridor.fasp.client.system.importmod.format.bo.ImportFormatBO;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatItemDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.hibernate.HibernateException;
import org.springframework.dao.DataAccessResourceFailureException;

/**
 * <PRE>
 * 功能：excel导入的处理
 * </PRE>
 *
 */
public class ExcelParser  implements IParser{
    
    private ImportDAO importDAO;
    private ImportFormatBO importFormatBO;
    /**
     * Used only to resolve default values: it finds a column's definition and the element item
     * matching a code. It stays null until setDicService is called.
     */
    private IDictionaryService dicService = null;
    public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public void setImportDAO(ImportDAO importDAO) {
        this.importDAO = importDAO;
    }

    public void setImportFormatBO(ImportFormatBO importFormatBO) {
        this.importFormatBO = importFormatBO;
    }

    public ExcelParser() {
        super();
    }

    /**
     * 功能：解析Excel文件的第一个工作表，将每行的表字段–值映射添加到List中返回</br>
     */
    public List doParse(InputStream inputStream, Map tableColumnMap)
        throws AppException {
	    System.currentTimeMillis();
        HSSFSheet sheet = null;
        int rowLen = 0;
        try {
            // The stream must hold an OLE2 (.xls) workbook and only sheet 0 is read. getLastRowNum
            // gives the zero-based index of the last row, which bounds the row loop below.
            POIFSFileSystem fs = new POIFSFileSystem(inputStream);
            HSSFWorkbook wb = new HSSFWorkbook(fs);
            sheet = wb.getSheetAt(0);
            rowLen = sheet.getLastRowNum();
        } catch (IOException ioexp) {
            // The finally block further down does not cover this step, so the stream is closed
            // here before the read error is rethrown unchecked.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            throw new IllegalStateException(ioexp.getMessage(), ioexp);
        }

        // Uses the default-locale number format with grouping off, so 12345.678 formats as
        // "12345.678" rather than "12,345.678"; fraction digits beyond three are rounded.
        NumberFormat numFormat = NumberFormat.getInstance();
        numFormat.setGroupingUsed(false);
        
        String tmpvalue =null;

        // tableColumnMap must hold a ColumnDTO list under "columns" and an ImportFormatItemDTO
        // list under "importformatitemlist"; if either is missing, the size calls below throw.
        List tableColumnList = (List)tableColumnMap.get("columns"); //指标
        List importFormatItemList =
            (List)tableColumnMap.get("importformatitemlist"); //摸板列

        //处理后的数据结果
        List rtnList = new ArrayList();
                
        //映射excel的列-Table字段
        Object[][] arrColumn = new Object[tableColumnList.size()][3];
        
        // For each table column, finds the template item with the same field id. It records the
        // zero-based sheet column (template column 3 becomes "2"), the column code and the
        // ColumnDTO. If several items match, the last one wins.
        for (int i = 0; i < tableColumnList.size(); i++) {
            ColumnDTO columnDTO = (ColumnDTO)tableColumnList.get(i);
            for (int j = 0; j < importFormatItemList.size(); j++) {
                ImportFormatItemDTO importFormatItemDTO =
                    (ImportFormatItemDTO)importFormatItemList.get(j);
                if (columnDTO.getColumnid() == importFormatItemDTO.getFieldid()) {
                    arrColumn[i][0] =
                            String.valueOf(importFormatItemDTO.getColumnname() -
                                           1);
                    arrColumn[i][1] = columnDTO.getColumncode();
                    arrColumn[i][2] = columnDTO;
                }
            }
        }

        
        try {
            // Row 0 is treated as a header, so data starts at row 1. The loop ends at the first
            // missing row past the last row index, and missing rows inside that range are skipped.
            for (int i = 1; ; i++) {
                HSSFRow row = sheet.getRow(i);                 
                if(row == null && i > rowLen) break;
                //跳过中间的空行
                if(row == null) continue;

                HashMap map = new HashMap();
                // Stays true until a string or numeric cell yields non-blank text. Rows where it
                // stays true are not returned, so a row with only blank or missing cells is
                // dropped.
                boolean isnull = true;
                for (int j = 0; j < arrColumn.length; j++) {
                    HSSFCell cell =
                        row.getCell(Short.parseShort((String)arrColumn[j][0]));
                    
                    String field = (String)arrColumn[j][1];
                    ColumnDTO columnDTO = (ColumnDTO) arrColumn[j][2];
                    String element = columnDTO.getSourceelement();
                    String tableName = columnDTO.getSourcetable();
              
                    
                    // A missing cell gives "0.00" for the amt column and an empty string for any
                    // other column; neither case clears isnull.
                    if (cell == null) {
                        if(field.equals("amt")){
                            map.put(field, "0.00");
                        }
                        else{
                            map.put(field, "");
                        }
                    } else if(cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
                        map.put(field, "");
                    }else {
                        // Only string and numeric cells produce a value here. Other cell types,
                        // such as formulas or booleans, leave no entry for the field in the row
                        // map.
                        if(cell.getCellType() == HSSFCell.CELL_TYPE_STRING){     
                            // For a free-text column (no source element or table), line breaks are
                            // dropped and slash, angle brackets, semicolon, ampersand, quote,
                            // percent, hash and colon become full-width look-alikes. For example,
                            // "a/b:c" becomes "a／b：c".
                            if(element==null || "".equals(element) || tableName ==null||"".equals(tableName)){
                                tmpvalue = cell.getStringCellValue();
                                tmpvalue = tmpvalue.replaceAll("\\n", "");
                                tmpvalue = tmpvalue.replaceAll("\\r", "");
                                tmpvalue = tmpvalue.replaceAll("\\/", "／");
                                tmpvalue = tmpvalue.replaceAll("\\>", "》");
                                tmpvalue = tmpvalue.replaceAll("\\<", "《");
                                tmpvalue = tmpvalue.replaceAll("\\;", "；");
                                tmpvalue = tmpvalue.replaceAll("\\&", "＆");
                                tmpvalue = tmpvalue.replaceAll("\\'", "‘");
                                tmpvalue = tmpvalue.replaceAll("\\%", "％");
                                tmpvalue = tmpvalue.replaceAll("\\#", "＃");
                                tmpvalue = tmpvalue.replaceAll("\\:", "：");
                                map.put(field,tmpvalue);
                            }
                            else{
                               // For a coded column, keeps only the text before the first "_",
                               // then before the first "-", then before the first ".". For
                               // example, "101_Health-x" gives "101". A separator at position 0
                               // stays in place, because indexOf must be above 0.
                               tmpvalue = cell.getStringCellValue().trim();
                               if(tmpvalue.indexOf("_")>0){
                                    tmpvalue = tmpvalue.split("_")[0].toString();
                               } 
                               if(tmpvalue.indexOf("-")>0){
                                   tmpvalue = tmpvalue.split("-")[0].toString();
                               }
                               if(tmpvalue.indexOf(".")>0){
                                   tmpvalue = tmpvalue.substring(0, tmpvalue.indexOf("."));
                               }
                               map.put(field, tmpvalue);
                            }
                            if(isnull && !isNull(tmpvalue)){
                                isnull = false;
                            }
                            
                        
                        }else if(cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC){
                            if(element==null || "".equals(element) || tableName ==null||"".equals(tableName)){
                               double tmp = cell.getNumericCellValue();
                               tmpvalue = numFormat.format(tmp);
                            }else{
                               // Coded numeric cells lose any fraction after formatting, so 305.25
                               // is stored as "305".
                               double tmp = cell.getNumericCellValue();
                               tmpvalue = numFormat.format(tmp);
                               if(tmpvalue.indexOf(".")>0){
                                   tmpvalue = tmpvalue.substring(0, tmpvalue.indexOf("."));
                               }
                            }
                            map.put(field, tmpvalue);
                            if(isnull && !isNull(tmpvalue)){
                                isnull = false;
                            }
                          
                        }
                     }
                }//for field
                if(!isnull){
                    rtnList.add(map);
                }
            } //for row
            
        } catch (Exception ex) {
            // Any failure while reading rows surfaces as IllegalStateException, and the finally
            // block closes the stream on both the normal and the failing path.
            throw new IllegalStateException(ex.getMessage(), ex);
        }finally{
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        System.currentTimeMillis();
        
        return rtnList;
    }

    /**
     * Returns true for null or whitespace-only text.
     */
    private boolean isNull(String str){
        if(str!=null){
            if(str.trim().length()>0) return false;
            else return true;
        }else return true;
    }
    

    /**
     *功能： 将excel中的数据导入数据库的中间表
     * DefaultValue字段的值为code=value，code已有值时不处理；
     * code对应要素时将value换为该要素的itemid（bdglevel除外）。
     */
    public long doParse(ImportFormatDTO importFormatDTO, final List importList,
                       final List arrColumn) throws AppException,
            DataAccessResourceFailureException, HibernateException,
            IllegalStateException, SQLException, IOException {

        System.currentTimeMillis();
        
        // The first row supplies vchtypeid and creater for the cleanup. An empty list makes get(0)
        // throw, and a missing key turns into the text "null".
        HashMap hm = (HashMap)importList.get(0);
        final String vchtypeid = String.valueOf(hm.get("vchtypeid"));
        final String creater = String.valueOf(hm.get("creater"));
        final String fromtablecode = importFormatDTO.getFromtablecode();

        //先删除上次置入的未复核数据
        cleanDirtyImportData(importFormatDTO,vchtypeid,creater);

        //为每个excel文件定义一个批次号，在excel中的第一个Sheet中的每条记录都是用这个批次号
        long batchNo =
                Long.parseLong(String.valueOf(importDAO.getSequence("s_importbatchno")));
        // Each bill id is batchNo*1000 plus the row index, so batch 57 gives 57000, 57001 and so
        // on.
        long billIdBatch=batchNo*1000;
        //a batch of more than 1000 rows also takes the batch numbers its bill ids run into
        for (int n=1000;n<importList.size();n+=1000) {
            // With 2500 rows this runs for n=1000 and n=2000, drawing two extra sequence values.
            importDAO.getSequence("s_importbatchno");
        }
        //把批次号置入importList中
        for (int i=0;i<importList.size();i++) {
            
            HashMap hmVou = (HashMap)importList.get(i);
            hmVou.put("batchno",
                      new StringBuilder(String.valueOf(batchNo)).toString());
            hmVou.put("fromtablecode", fromtablecode);
            hmVou.put("billid", new StringBuilder(String.valueOf(billIdBatch+i)).toString());
            
            // The default values are parsed again for every row, so the dictionary lookups repeat
            // per row. Each comma-separated pair needs text on both sides of "=", or nextToken
            // throws NoSuchElementException; both code and value are lowercased.
            String defaultvalues=importFormatDTO.getDefaultvalue();
            //条件象:acctcode=xxxxxx,vchtypeid=rpbdgsubcode
            if (defaultvalues != null && !"".equals(defaultvalues.trim())) {
                StringTokenizer defaultvalue=new StringTokenizer(defaultvalues,",");
                
                while (defaultvalue.hasMoreTokens()) {
                    String codevalues = defaultvalue.nextToken();
                    if(!"".equals(codevalues)){
                    
	                    StringTokenizer codevalue= new StringTokenizer(codevalues,"=");
	                    String code=codevalue.nextToken().toLowerCase();
	                    String value=codevalue.nextToken().toLowerCase();
                        //已有中导入的数据不处理
	                    String newValue = (String)hmVou.get(code);
	                    if(newValue!=null && !"".equals(newValue.trim())) continue;
	                    
	                    ColumnDTO columnDTO = 
	                      dicService.findColumnByColumnCode(fromtablecode, 
	                                                                code.trim());
	                    String sourcetable = columnDTO.getSourcetable();
	                    // For a column backed by a source table, the value is resolved as an
	                    // element code and the row gets that element's itemid. The exception is
	                    // bdglevel, which keeps the code. Nothing is set if no element matches. A
	                    // plain column takes the value as written.
	                    if(sourcetable!=null && ! "".equals(sourcetable.trim())){
		                    CommonElementDTO commonElementDTO = 
		                     dicService.findElementInfoByCode(columnDTO.getSourceelement(), 
		                                                                value);
		                    if(commonElementDTO!=null) {
		                        if("bdglevel".equals(code.toLowerCase())){
		                            hmVou.put(code, value);
		                        }else{
		                            hmVou.put(code, commonElementDTO.getItemid().toString());
		                        }
		                        
		                    }
	                    }else{
	                        hmVou.put(code,value);
	                    }
                    }
                }
                    
            }
            
        }
        // Every row handed to the DAO here carries the same batch number, which is what the method
        // returns.
        importDAO.evaluateColumns(importList,arrColumn);
        System.currentTimeMillis();
        //返回批次号
        return batchNo;
    }
    
    /**
     * Does the same cleanup and batch and bill-id stamping as the saving doParse, then returns the
     * same list, changed in place, instead of passing it to the DAO. Default values are applied
     * once per pair across all rows rather than once per row.
     */
    public List doParseNoInsert(ImportFormatDTO importFormatDTO, final List importList,
            final List arrColumn) throws AppException,
    DataAccessResourceFailureException, HibernateException,
    IllegalStateException, SQLException, IOException {
    	System.currentTimeMillis();

    	HashMap hm = (HashMap)importList.get(0);
    	final String vchtypeid = String.valueOf(hm.get("vchtypeid"));
    	final String creater = String.valueOf(hm.get("creater"));
    	final String fromtablecode = importFormatDTO.getFromtablecode();
    	
    	//先删除上次置入的未复核数据
        cleanDirtyImportData(importFormatDTO,vchtypeid,creater);
    	
    	long batchNo =
    		Long.parseLong(String.valueOf(importDAO.getSequence("s_importbatchno")));
    	long billIdBatch=batchNo*1000;
    	//a batch of more than 1000 rows also takes the batch numbers its bill ids run into
    	for (int n=1000;n<importList.size();n+=1000) {
    		importDAO.getSequence("s_importbatchno");
    	}
    	for (int i=0;i<importList.size();i++) {
    		HashMap hmVou = (HashMap)importList.get(i);
    		hmVou.put("batchno", String.valueOf(batchNo));
    		hmVou.put("fromtablecode", fromtablecode);
    		hmVou.put("billid", String.valueOf(billIdBatch+i));
    	}
    	// Unlike the saving doParse, a plain default overwrites any imported value of the code,
    	// and bdglevel gets no special handling.
    	String defaultvalues=importFormatDTO.getDefaultvalue();
        //条件象:acctcode=xxxxxx,vchtypeid=rpbdgsubcode
        if (defaultvalues != null && !"".equals(defaultvalues.trim())) {
            StringTokenizer defaultvalue=new StringTokenizer(defaultvalues,",");
            
            while (defaultvalue.hasMoreTokens()) {
                String codevalues = defaultvalue.nextToken();
                if(!"".equals(codevalues)){
	                StringTokenizer codevalue= new StringTokenizer(codevalues,"=");
	                String code=codevalue.nextToken().toLowerCase();
	                String value=codevalue.nextToken().toLowerCase();
	                ColumnDTO columnDTO = 
	                dicService.findColumnByColumnCode(fromtablecode, 
	                                                          code.trim());
	                String sourcetable = columnDTO.getSourcetable();
	                if(sourcetable!=null && ! "".equals(sourcetable.trim())){
	                    CommonElementDTO commonElementDTO = 
	                     dicService.findElementInfoByCode(columnDTO.getSourceelement(), 
	                                                                value);
	                    if(commonElementDTO!=null) {
	                    	//把批次号置入importList中
	                        for (int i=0;i<importList.size();i++) {
	                            HashMap hmVou = (HashMap)importList.get(i);
	                            hmVou.put("batchno",
	                                      new StringBuilder(String.valueOf(batchNo)).toString());
	                            hmVou.put("fromtablecode", fromtablecode);
	                            hmVou.put("billid", new StringBuilder(String.valueOf(billIdBatch+i)).toString());
	                            
	                            // For a source-table column, a row gets the itemid under the code
	                            // only when its entry under the lowercased source element name is
	                            // missing, null or "". The batch fields are rewritten with the
	                            // same values set earlier.
	                            if(hmVou.containsKey(columnDTO.getSourceelement().toLowerCase()) 
	                            		&& (hmVou.get(columnDTO.getSourceelement().toLowerCase())==null || hmVou.get(columnDTO.getSourceelement().toLowerCase())=="")
	                            		){
	                                hmVou.put(code, commonElementDTO.getItemid().toString());
	                            }else if(!hmVou.containsKey(columnDTO.getSourceelement().toLowerCase())){
	                            	hmVou.put(code, commonElementDTO.getItemid().toString());
	                            }
	                            
	                        }
	                    }
	                }else{
	                	//把批次号置入importList中
                        for (int i=0;i<importList.size();i++) {
                        	HashMap hmVou = (HashMap)importList.get(i);
                        	hmVou.put("batchno",
                                      new StringBuilder(String.valueOf(batchNo)).toString());
                        	hmVou.put("fromtablecode", fromtablecode);
                        	hmVou.put("billid", new StringBuilder(String.valueOf(billIdBatch+i)).toString());
                   
                        	// Every row receives this plain default, whatever it already held
                        	// under the code.
                        	hmVou.put(code,value);
                        }
	                }
                }
            }
        }
    	System.currentTimeMillis();
    	return importList;
    }

    /**
     *功能： 获得别表字段列的names
     *@param columnList
     */
    public String getColumnString(List columnList) {
        // Joins column codes with commas, so codes acctcode and amt give "acctcode,amt"; an empty
        // list gives "".
        StringBuffer columnString = new StringBuffer();
        for (int i = 0; i < columnList.size(); i++) {
            ColumnDTO columnDTO = (ColumnDTO)columnList.get(i);
            if (i > 0) {
                columnString.append(new StringBuilder(",").append(columnDTO.getColumncode()).toString());
            } else {
                columnString.append(columnDTO.getColumncode());
            }
        }
        return columnString.toString();
    }


    /**
     * 功能：根据输入条件,调用ImportDAO删除当前用户未导入系统的指定表的所有记录
     * 
     * @param importFormatDTO
     * @param vchtypeid
     * @param creater
     * @throws AppException
     */
    private void cleanDirtyImportData(ImportFormatDTO importFormatDTO,
                                      String vchtypeid, String creater) throws AppException {
        // Deletes every row of the format's source table that has this voucher type and creator.
        // Both values pass through TXTParser.toNumericLiteral before they are placed in the SQL
        // text.
        String sql = 
            new StringBuilder(" delete from ").append(importFormatDTO.getFromtablecode()).
            append(" t ").append("where t.vchtypeid = ").append(TXTParser.toNumericLiteral(vchtypeid)).
            append(" and ").append(" t.creater = ").append(TXTParser.toNumericLiteral(creater)).
            toString();
        this.importDAO.deleteImport(sql);
    }


}
