/*
 * Shared service logic for importing bank receipt files: it registers imported files, reads and
 * deletes the rows each file loaded into a registered receipt table, and maps code values through
 * the data dictionary. Most public methods delegate to two DAOs, one for receipt type and column
 * settings and one for imported files, data and logs, plus dictionary and system-setting services.
 * Each registered receipt type has a main table and an inner table. Imported rows are tied to
 * their file by the billids column holding the file name. The four dependencies are held in
 * protected fields filled through setters, so they must all be set before any method runs.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.framework.util.SQLDTO;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description: base service implement class
 * 
 */

public abstract class ReceiptImportBaseBO {

    /**
     * DAO for receipt type settings: registered receipt tables, their columns and code-reference
     * counts.
     */
    protected IReceiptBaseSetDAO receiptBaseSetDAO;

    /**
     * DAO for imported files, their data rows, import logs and raw SQL execution.
     */
    protected IReceiptImportDAO receiptImportDAO;

    /**
     * Dictionary service used to look up table classes, dictionary columns and element code rows.
     */
    protected IDictionaryService dictionaryService;

    protected ISystemSetService systemSetService;

    public void setSystemSetService(ISystemSetService systemSetService) {
        this.systemSetService = systemSetService;
    }

    public void setDictionaryService(IDictionaryService bto) {
        this.dictionaryService = bto;
    }

    public void setReceiptBaseSetDAO(IReceiptBaseSetDAO receiptBaseSetDAO) {
        this.receiptBaseSetDAO = receiptBaseSetDAO;
    }

    public void setReceiptImportDAO(IReceiptImportDAO receiptImportDAO) {
        this.receiptImportDAO = receiptImportDAO;
    }

    /**
     * Runs one statement built by the caller and returns the DAO's result; deleteDataByFile issues
     * its delete statements through this method.
     */
    protected boolean executeSql(String insertSql) throws AppException {
        return receiptImportDAO.executeSql(insertSql);
    }

    @SuppressWarnings("unchecked")
    public List findAllCodeInfos() throws AppException {
        return receiptBaseSetDAO.findAllCodeInfos();
    }

    @SuppressWarnings("unchecked")
    public List findCodeInfosByCode(String elementcode) throws AppException {
        return receiptBaseSetDAO.findCodeInfosByCode(elementcode);

    }

    @SuppressWarnings("unchecked")
    public List findAllCodes() throws AppException {
        return receiptBaseSetDAO.findAllCodes();
    }

    @SuppressWarnings("unchecked")
    public List findReceiptFileByCode(String datatablecode) throws AppException {

        return receiptImportDAO.findReceiptFileByCode(datatablecode);
    }

    public ReceiptFileDTO findReceiptFileByFileName(String fileName)
            throws AppException {

        return receiptImportDAO.findReceiptFileByFileName(fileName);
    }

    /**
     * Registers each file whose name is not already stored, filling in the current date when no
     * import time is set. Files whose name already exists are skipped silently. The same list is
     * returned, skipped entries included, so callers cannot tell from the result which files were
     * newly created.
     */
    @SuppressWarnings("unchecked")
    public List createReceiptFiles(List receiptFiles) throws AppException {
        Iterator ii = receiptFiles.iterator();
        ReceiptFileDTO receiptFile = null;
        while (ii.hasNext()) {
            receiptFile = (ReceiptFileDTO) ii.next();
            if (findReceiptFileByFileName(receiptFile.getFilename()) == null) {

                if (receiptFile.getImporttime() == null) {
                    receiptFile.setImporttime(getCurrentTime());
                }
                receiptImportDAO.createReceiptFile(receiptFile);
            }
        }

        return receiptFiles;
    }

    /**
     * Null or empty input does nothing. For each file, any data it loaded is removed from both
     * receipt tables, and then the file record itself is deleted.
     */
    @SuppressWarnings("unchecked")
    public void deleteReceiptFiles(List receiptFiles) throws AppException {
        if (ValidateFmVoucherUtil.isNullOrEmpty(receiptFiles)) {
            return;
        }
        Iterator ii = receiptFiles.iterator();
        while (ii.hasNext()) {
            ReceiptFileDTO receiptFile = (ReceiptFileDTO) ii.next();
            String filename = receiptFile.getFilename();
            String datatablecode = receiptFile.getDatatablecode();
            // The DAO result 1 means vouchers were already generated from this file. A result of
            // -1 has already been turned into an exception by the helper.
            int i = checkIsUserdBusinessDataByVoucher(datatablecode, filename);
            if (i == 1) {
                // Processing stops at the first file that has vouchers. Files earlier in the list
                // have already been deleted by this loop.
                throw new AppException("0", "文件名为：" + filename + "业务单据"
                        + datatablecode + "已生成凭证，不能删除！", "");

            }
            // Data rows are removed before the file record. Once the record is gone, its receipt
            // type is no longer available to locate those rows.
            deleteDataByFile(receiptFile);
            receiptImportDAO.deleteReceiptFile(receiptFile);
        }
    }

    public List findReceiptFile(String dataTableCode, String fileName,
            String departCode, String recDate, String importTime,
            String periodCode) throws AppException {
        return receiptImportDAO.findReceiptFile(dataTableCode, fileName,
                departCode, recDate, importTime, periodCode);
    }

    /**
     * Finds matching file records with the same filters as findReceiptFile, then concatenates the
     * data rows of each file in the order the files were returned. Returns an empty list when no
     * file matches.
     */
    @SuppressWarnings("unchecked")
    public List findReceiptData(String dataTableCode, String fileName,
            String departCode, String recDate, String importTime,
            String periodCode, int tableType) throws AppException {
        List result = new ArrayList();
        List files = receiptImportDAO.findReceiptFile(dataTableCode, fileName,
                departCode, recDate, importTime, periodCode);
        if (files == null || files.isEmpty()) {
            return result;
        } else {
            int size = files.size();
            ReceiptFileDTO receiptFile = null;
            for (int i = 0; i < size; i++) {
                receiptFile = (ReceiptFileDTO) files.get(i);
                List data = this.findReceiptDataByFileName(dataTableCode,
                        receiptFile.getFilename(), 0);
                result.addAll(data);

            }

            return result;
        }

    }

    /**
     * Resolves the receipt type and reads the rows whose file name matches. If tableType equals
     * TABLETYPE_INNER, the inner table is read; any other value reads the main table. Returns an
     * empty list if the receipt type is not registered.
     */
    public List findReceiptDataByFileName(String dataTableCode, String fileName,
            int tableType) throws AppException {
        List result = new ArrayList();
        ReceiptTableDTO table = findReceiptTablesByCode(dataTableCode);
        if (table != null) {
            String tableCode = table.getTablecode();
            if (tableType == ReceiptTableDTO.TABLETYPE_INNER) {
                tableCode = table.getTablecodeinner();
            }
            result = receiptImportDAO.findDateByTableCodeAndFile(tableCode,
                    fileName);
        }
        return result;
    }

    protected List executeFindSql(String findSql) throws AppException {
        return receiptImportDAO.executeFindSql(findSql);
    }

    public String findDataTableCodeByFile(String fileName) throws AppException {
        return receiptImportDAO.findDataTableCodeByFile(fileName);
    }

    @SuppressWarnings("unchecked")
    public List findColumnsBySourceCode(String sourceElement)
            throws AppException {
        return receiptBaseSetDAO.findColumnsBySourceCode(sourceElement);
    }

    public int findDataCountByColumn(String columnName, String tableCode,
            String codeValue) throws AppException {
        return receiptBaseSetDAO.findDataCountByColumn(columnName, tableCode,
                codeValue);
    }

    /**
     * Counts how often a code value of an element is used. It looks up every receipt column whose
     * source is that element and adds up the row counts holding the value in each column's table.
     * Example: two referencing columns with 3 and 4 matching rows give 7. With no referencing
     * columns, the result is 0.
     */
    public Integer getCodeReferedCount(String elementCode, String codeValue)
            throws AppException {
        int count = 0;
        List receiptColumns = receiptBaseSetDAO
                .findColumnsBySourceCode(elementCode);
        if (receiptColumns == null || receiptColumns.isEmpty()) {
            return new Integer(count);
        } else {
            Iterator ii = receiptColumns.iterator();
            ReceiptColumnDTO receiptColumn = null;
            while (ii.hasNext()) {
                receiptColumn = (ReceiptColumnDTO) ii.next();
                int dataCount = findDataCountByColumn(receiptColumn
                        .getColumnname(), receiptColumn.getTablecode(),
                        codeValue);
                count += dataCount;
            }

            return new Integer(count);
        }
    }

    /**
     * Returns the main table code for an imported file. It throws if the file has no record or if
     * the file's receipt type is not registered.
     */
    public String findTableNameByFileName(String fileName) throws AppException {
        ReceiptFileDTO receiptFile = findReceiptFileByFileName(fileName);
        if (receiptFile == null) {
            throw new AppException("0", "此文件尚未导入!");
        }
        ReceiptTableDTO receiptTable = this.findReceiptTablesByCode(receiptFile
                .getDatatablecode());
        if (receiptTable == null) {
            throw new AppException("0", "次文件对应回单类型未注册!");
        }

        return receiptTable.getTablecode();
    }

    @SuppressWarnings("unchecked")
    public List findAllReceiptTables() throws AppException {
        return receiptBaseSetDAO.findAllReceiptTables();
    }

    @SuppressWarnings("unchecked")
    public List findReceiptTablesByAcctID(Integer acctSysTypeId)
            throws AppException {
        return receiptBaseSetDAO.findReceiptTablesByAcctID(acctSysTypeId);
    }

    @SuppressWarnings("unchecked")
    public List findReceiptTables(List sqlDTOs) throws AppException {
        return receiptBaseSetDAO.findReceiptTables(sqlDTOs);
    }

    /**
     * Reads all dictionary tables of the class whose alias is PFTABLE and keeps only those with
     * table type 1.
     */
    @SuppressWarnings("unchecked")
    public List findAllPftPhysicalTable() throws AppException {
        int tableClassID = dictionaryService.getIDByAlias("TABLECLASS",
                "PFTABLE");
        List allTableService = dictionaryService
                .findTableByTableClass(tableClassID);
        List physTableList = new ArrayList();
        Iterator it = allTableService.iterator();
        while (it.hasNext()) {
            TableDTO tabledto = (TableDTO) it.next();
            if (tabledto.getTabletype() == 1) {
                physTableList.add(tabledto);
            }
        }
        return physTableList;
    }

    @SuppressWarnings("unchecked")
    public List findAllColumns() throws AppException {
        return receiptBaseSetDAO.findAllColumns();
    }

    @SuppressWarnings("unchecked")
    public List findColumnsByTableCode(String tableCode, int tableType)
            throws AppException {
        return receiptBaseSetDAO.findColumnsByTableCode(tableCode, tableType);
    }

    /**
     * Builds unsaved receipt column settings from the dictionary columns of the inner table (read
     * with type 0). Length, data type and scale are copied into both the normal and the inner
     * fields, so the two start out equal. Every entry gets both table codes passed in. An empty
     * list is returned when the dictionary has no columns.
     */
    @SuppressWarnings("unchecked")
    public List findDicColumnsByTableCode(String tableCode, String tableCodeInner)
            throws AppException {
        List dicColumns = receiptBaseSetDAO.findDicColumnsByTableCode(
                tableCodeInner, 0);

        List receiptColumns = new ArrayList();
        if (dicColumns != null && !dicColumns.isEmpty()) {
            Iterator ii = dicColumns.iterator();
            ColumnDTO dicColumn = null;
            while (ii.hasNext()) {
                dicColumn = (ColumnDTO) ii.next();
                ReceiptColumnDTO receiptColumn = new ReceiptColumnDTO();

                receiptColumn.setColumncode(dicColumn.getColumncode());

                receiptColumn.setColumnname(dicColumn.getName());
                receiptColumn.setDatalength(dicColumn.getDatalength());
                receiptColumn.setDatalengthinner(dicColumn.getDatalength());
                receiptColumn.setDatatype(dicColumn.getDatatype());
                receiptColumn.setDatatypeinner(dicColumn.getDatatype());
                receiptColumn.setScale(dicColumn.getScale());
                receiptColumn.setScaleinner(dicColumn.getScale());
                receiptColumn.setSourceelement(dicColumn.getSourceelement());
                receiptColumn.setSourcetable(dicColumn.getSourcetable());

                receiptColumn.setTablecode(tableCode);
                receiptColumn.setTablecodeinner(tableCodeInner);
                receiptColumns.add(receiptColumn);
            }

            return receiptColumns;
        } else {
            return receiptColumns;
        }

    }

    public int getColumnCountRefed(String tablecode, String columncode)
            throws AppException {
        return receiptBaseSetDAO.getColumnCountRefed(tablecode, columncode);
    }

    /**
     * Returns without doing anything if the file is null, has a blank receipt type code, or its
     * type is not registered. Otherwise it deletes the file's rows from the main table first and
     * then from the inner table, matching billids to the file name.
     */
    protected void deleteDataByFile(ReceiptFileDTO receiptFile)
            throws AppException {
        if (receiptFile == null) {
            return;
        }
        String dataTableCode = receiptFile.getDatatablecode();
        if (dataTableCode == null || "".equalsIgnoreCase(dataTableCode)) {
            return;
        }
        ReceiptTableDTO receiptTable = findReceiptTablesByCode(dataTableCode);
        if (receiptTable == null) {
            return;
        }
        StringBuffer sqlDel = new StringBuffer();
        StringBuffer sqlDelInner = new StringBuffer();
        sqlDel.append("delete from ");
        sqlDelInner.append("delete from ");
        // Single quotes in the file name are doubled. A name such as a'b becomes the literal
        // 'a''b', which keeps the statement well formed.
        sqlDel.append(receiptTable.getTablecode()).append(" where billids = '")
                .append(escapeSqlLiteral(receiptFile.getFilename())).append("'");
        sqlDelInner.append(receiptTable.getTablecodeinner()).append(
                " where billids = '").append(escapeSqlLiteral(receiptFile.getFilename())).append(
                "'");
        this.executeSql(sqlDel.toString());
        this.executeSql(sqlDelInner.toString());
    }

    public ReceiptTableDTO findReceiptTablesByCode(String dataTableCode)
            throws AppException {
        ReceiptTableDTO table = this.receiptBaseSetDAO
                .findReceiptTableByCode(dataTableCode);

        return table;
    }

    /**
     * Fills in the current date when no import time is set, then stores the log entry and returns
     * whatever the DAO returns.
     */
    public ReceiptImportLogDTO createReceiptImportLog(
            ReceiptImportLogDTO receiptImportLog) throws AppException {

        if (receiptImportLog.getImporttime() == null) {
            receiptImportLog.setImporttime(getCurrentTime());
        }
        return receiptImportDAO.createReceiptImportLog(receiptImportLog);
    }

    /**
     * Same lookup as findReceiptTable, except that here an unregistered table code raises an error
     * instead of returning null.
     */
    public ReceiptTableDTO findReceiptTableByTable(String tableCode)
            throws AppException {
        ReceiptTableDTO receiptTable = receiptBaseSetDAO
                .findBankreceipttypeByTableCode(tableCode);
        if (receiptTable == null) {
            throw new AppException("0", tableCode + "未在数据接口表中注册！", "");
        }
        return receiptTable;
    }

    /**
     * Throws when the dictionary returns null or no columns, so callers always receive a non-empty
     * list.
     */
    public List findDicColumnDTOByTable(String table) throws AppException {
        List dicColumns = dictionaryService.findColumnByTableCode(table);
        if (dicColumns == null || dicColumns.isEmpty()) {
            throw new AppException("0", table + "未在数据字典中注册！", "");
        }
        return dicColumns;
    }

    /**
     * Throws when the physical table yields no columns, which is treated as the table not
     * existing.
     */
    public List findPhyColumnByTable(String table) throws AppException {
        List phyColumns = receiptBaseSetDAO.findPhyColumnByTable(table);
        if (phyColumns == null || phyColumns.isEmpty()) {
            throw new AppException("0", "物理表" + table + "不存在！", "");
        }
        return phyColumns;
    }

    public ReceiptTableDTO findReceiptTableById(int bstypeid) {
        return receiptBaseSetDAO.findReceiptTableById(bstypeid);
    }

    /**
     * Current time as a java.sql.Date, used as the default import time for file records and logs.
     */
    protected Date getCurrentTime() {
        return new Date(System.currentTimeMillis());
    }

    /**
     * Caps columnSize at both the number of data values and the number of dictionary keys, so it
     * returns the smallest of the three. Example: columnSize 10, 7 data values and 5 keys give 5.
     * An empty map or list gives 0.
     */
    protected int getMinSize(HashMap dicColumns, List data, int columnSize) {
        if (columnSize > data.size()) {
            columnSize = data.size();
        }
        if (columnSize > dicColumns.keySet().size()) {
            columnSize = dicColumns.keySet().size();
        }
        return columnSize;
    }

    /**
     * Returns null when the table code is not registered, unlike findReceiptTableByTable.
     */
    public ReceiptTableDTO findReceiptTable(String tableCode)
            throws AppException {
        return receiptBaseSetDAO.findBankreceipttypeByTableCode(tableCode);

    }

    public ReceiptTableDTO findReceiptTableByInnerTable(String innerTable)
            throws AppException {
        return this.findBankreceiptByInnerTable(innerTable);
    }

    /**
     * If several receipt types share the inner table, only the first one returned is used. No
     * match raises an error.
     */
    public ReceiptTableDTO findBankreceiptByInnerTable(String innerTable)
            throws AppException {
        List list = receiptBaseSetDAO.findBankreceiptTypeByInnerTable(innerTable);
        if (list != null && !list.isEmpty()) {
            return (ReceiptTableDTO) list.get(0);
        } else {
            throw new AppException("0", "inner表名为" + innerTable
                    + "的表未在回单类型表中注册，请刷新缓存或与管理员联系！", "");
        }
    }

    /**
     * Looks up the receipt type from the file's stored record, then reads its data. If the file
     * has no record, an empty list is returned.
     */
    public List findReceiptDataByFileName(String fileName, int tableType)
            throws AppException {
        List result = new ArrayList();
        ReceiptFileDTO receiptFile = findReceiptFileByFileName(fileName);
        if (receiptFile != null) {
            String dataTableCode = receiptFile.getDatatablecode();
            result = findReceiptDataByFileName(dataTableCode, fileName,
                    tableType);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public List findReceiptImportLog(String fileName, Date importTime,
            Integer isSucceed) throws AppException {
        return receiptImportDAO.findReceiptImportLog(fileName, importTime,
                isSucceed);
    }

    /**
     * Splits at the first comma only. For "a,b,c" the result is "a" and "b,c". Input with no comma
     * makes indexOf return -1, so substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    public String[] getSubStringByParams(String params) {
        int idx = params.indexOf(",");
        return new String[] { params.substring(0, idx),
                params.substring(idx + 1, params.length()) };
    }

    @SuppressWarnings("unchecked")
    public List findReceiptImportLog(String fileName) {
        return receiptImportDAO.findReceiptImportLog(fileName);
    }

    public boolean findReceiptDataExist(int bsTypeid, String tablecode,
            String fileName) {
        return receiptImportDAO.findReceiptDataExist(tablecode, bsTypeid, fileName);
    }

    /**
     * Reads the columns flagged ischeck or getinfo for the table and keeps only the first column
     * seen for each column code. Duplicates returned by the query are dropped, and the original
     * order is kept.
     */
    @SuppressWarnings("unchecked")
    public List findReceiptColumnForPayBill(String tablecode) throws AppException {
        List tempList = receiptImportDAO.findReceiptColumn(tablecode,
                "(ischeck=1 or getinfo=1)");
        List columns = new ArrayList();
        Set hscolumns = new HashSet();
        ReceiptColumnDTO column = null;
        String columncode = null;
        for (Iterator it = tempList.iterator(); it.hasNext();) {
            column = (ReceiptColumnDTO) it.next();
            columncode = column.getColumncode();
            if (hscolumns.contains(columncode)) {
                continue;
            }
            hscolumns.add(columncode);
            columns.add(column);
        }
        return columns;
    }

    /**
     * Rewrites query conditions in place. For each SQLDTO, the first column whose code matches its
     * item (ignoring case) has its min value translated through the dictionary, and its data type
     * is set to N. Conditions with no matching column pass through unchanged. Null or empty input
     * returns an empty list.
     */
    @SuppressWarnings("unchecked")
    public List transSQLDTO(List columns, List sqlDTOs) throws AppException {
        List list = new ArrayList();
        if (sqlDTOs == null || sqlDTOs.isEmpty()) {
            return list;
        }
        ReceiptColumnDTO column = null;
        SQLDTO sqlDTO = null;
        String value, itemid = null;
        for (Iterator it = sqlDTOs.iterator(); it.hasNext();) {
            sqlDTO = (SQLDTO) it.next();
            for (int i = 0; i < columns.size(); i++) {
                column = (ReceiptColumnDTO) columns.get(i);
                if (column.getColumncode().equalsIgnoreCase(sqlDTO.getItem())) {
                    value = sqlDTO.getMinvalue();
                    // Throws if the code value cannot be found, which aborts the whole
                    // translation.
                    itemid = findTargetValueBySourceColumn(column, value);
                    sqlDTO.setMinvalue(itemid);

                    sqlDTO.setDatatype("N");
                    break;
                }
            }

            list.add(sqlDTO);
        }

        return list;
    }

    /**
     * Translates a source code value into the target column value of the element. For getinfo
     * columns, a null or empty value short-circuits to "0" before any lookup. Example: a source
     * column code and value 01 build the filter code='01'. Among the returned rows, keys are
     * matched in lower case. If several rows match the value (ignoring case), the last one wins.
     * The method throws when no row is returned or the target value is blank.
     */
    protected String findTargetValueBySourceColumn(ReceiptColumnDTO receiptColumn,
            String value) throws AppException {
        if (receiptColumn.getGetinfo() == 1
                && (value == null || value.equals(""))) {
            return "0";
        }
        String sourceColumn = receiptColumn.getSourcecolumn();
        // A null or blank source column is replaced by an empty string, so the filter and the
        // lower-case map key below are still built without a null.
        if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(sourceColumn)) {
            sourceColumn = "";
        }
        String wherefilter = sourceColumn + "='" + escapeSqlLiteral(value) + "'";
        String element = receiptColumn.getSourceelement();
        List<HashMap<String, String>> elementList = dictionaryService
                .findElementCodeByElement(element, wherefilter);
        if (ValidateFmVoucherUtil.isNullOrEmpty(elementList)) {
            throw new AppException("0", "数据项：" + element + wherefilter + "数据不存在！", "");
        }
        String tarColumn = receiptColumn.getTargetcolumn();
        String tarColumnValue = null;
        for (Iterator it = elementList.iterator(); it.hasNext();) {
            HashMap hmEle = (HashMap) it.next();
            String currValue = (String)hmEle.get(sourceColumn.toLowerCase());
            // Rows with no value under the source column are skipped, so they never match and
            // never supply a target value.
            if( ValidateFmVoucherUtil.isNullOrEqualsEmpty(currValue))
                continue;            
            if(currValue.equalsIgnoreCase(value)){
                tarColumnValue = (String)hmEle.get(tarColumn.toLowerCase());
            }
        }
        if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(tarColumnValue)) {
            throw new AppException("0", "数据项：" + element + wherefilter + "数据不存在！", "");
        }

        return tarColumnValue;
    }

    /**
     * Inverse of findTargetValueBySourceColumn: it filters the element's rows by the target column
     * and returns that row's source column value. A null or blank input returns an empty string
     * without a lookup. The method throws when no rows are returned, but a row without the source
     * key yields null.
     */
    protected String getSourceValueByTargetValue(ReceiptColumnDTO receiptColumn,
            String value) throws AppException {
        if (value == null || "".equals(value.trim())) {
            return "";
        }
        String wherefilter = receiptColumn.getTargetcolumn();
        if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(wherefilter)) {
            wherefilter = "";
        }
        wherefilter = wherefilter + "='" + escapeSqlLiteral(value) + "'";
        String element = receiptColumn.getSourceelement();
        List<Map<String, String>> elementList = dictionaryService
                .findElementCodeByElement(element, wherefilter);
        if (ValidateFmVoucherUtil.isNullOrEmpty(elementList)) {
            throw new AppException("0", "数据项：" + element + wherefilter + "数据不存在！", "");
        }
        // Only the first returned row is used. The value read is the one under the source column
        // name in lower case.
        Map<String, String> hmEle = elementList.get(0);
        String srcColumn = receiptColumn.getSourcecolumn();
        String srcColumnValue = hmEle.get(srcColumn.toLowerCase());

        return srcColumnValue;
    }

    /**
     * Wraps the DAO check: -1 means the receipt type does not exist and raises an error. Any other
     * value is returned to the caller, where 1 marks a file whose data already has vouchers.
     */
    private int checkIsUserdBusinessDataByVoucher(String dataTablecode,
            String fileName) throws AppException {

        int i = receiptImportDAO.checkIsUserdBusinessDataByVoucher(
                dataTablecode, fileName);

        if (i == -1) {
            throw new AppException("0", "业务单据：" + dataTablecode + "不存在！", "");
        }
        return i;

    }

    // doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSqlLiteral(String text) {
        // Null is returned unchanged. Otherwise every single quote is doubled, so a'b becomes
        // a''b.
        return text == null ? null : text.replace("'", "''");
    }

}
