/*
 * Loads bank receipt files into a registered external table and its matching inner table, and
 * supports the reconciliation lookups and the result file sent back over the exchange component.
 * Files come either from a download directory or from the exchange component's file list. Each
 * file name is parsed by receiptFileBO, its rows are parsed into lists, and saveReceiptDataOuter
 * turns each row into one INSERT built from the registered column metadata. saveReceiptDataInner
 * and saveReceiptDataAll write the inner table, translating values through dictionary elements and
 * checking nullability and bank receipt type registration. In these insert builders every value is
 * single-quote escaped except RID, which is spliced in as a sequence NEXTVAL expression.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.exchange.client.DataExchangeManager;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.fm.util.DateUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.SQLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * 回单导入业务类
 */
public class ReceiptImportBO extends ReceiptImportBaseBO {
	/**
	 * Used only for debug tracing in the three load methods.
	 */
	private static Log log = LogFactory.getLog(ReceiptImportBO.class);

	//回单文件下载路径(分行到支行、老网通)
	public static final String RECEIPT_FILE_PATH = "receipt_file_download_path";
	//回单文件备份路径(分行到支行、老网通)
	public static final String RECEIPT_FILE_BAKE_PATH = "receipt_file_bake_path";
	//回单文件备份处理失败路径(分行到支行、老网通)
	public static final String RECEIPT_FILE_FAIL_PATH = "receipt_file_fail_path";
	
	//t_param参数：回单交换组件私网IP地址
	public static final String RECEIPT_EXCHANGE_IP = "receipt_exchange_ip";
	//t_param参数：回单交换端口
	public static final String RECEIPT_EXCHANGE_PORT = "receipt_exchange_port";
	//t_param参数：回单交换用户名
	public static final String RECEIPT_EXCHANGE_USER = "receipt_exchange_user";
	//t_param参数：回单交换密码
	public static final String RECEIPT_EXCHANGE_PASSWORD = "receipt_exchange_password";
	//t_param参数：回单交换组件车间代码（系统分配）
	public static final String RECEIPT_EXCHANGE_APPCODE = "receipt_exchange_appcode";
	// t_param参数：回单交换交换组件接收方代码
	private static final String RECEIPT_EXCHANGE_RECEIVERCODE = "receipt_exchange_receivercode";
	// t_param参数：回单交换交换组件报文类型（系统分配）
	private static final String RECEIPT_EXCHANGE_DATATYPE = "receipt_exchange_datatype";
	// t_param参数：回单交换交换组件服务器年度信息（系统分配）
	private static final String RECEIPT_EXCHANGE_YEAR = "receipt_exchange_year";

	
	/**
	 * Set through the setter. It handles file-name parsing, XML and TXT parsing, directory copying
	 * and building the outgoing data stream, so it must be set before any save, load or send call.
	 */
	private ReceiptFileBO receiptFileBO;


	public void setReceiptFileBO(ReceiptFileBO receiptFileBO) {
		this.receiptFileBO = receiptFileBO;
	}

	/**
	 * 保存回单数据至外部表
	 * @param receiptFile 回单文件信息
	 * @param tableCode 对应回单数据表编码
	 * @param datas  回单数据信息
	 * @throws AppException
	 */
	public void saveReceiptDataOuter(ReceiptFileDTO  receiptFile, String tableCode, List datas) throws AppException {

		// Table type 1 selects the external table's registered columns. Their list order is the
		// position each row value maps to, so row value j is always paired with
		// receiptColumns.get(j).
		List receiptColumns = findColumnsByTableCode(tableCode, 1);

		// An empty or null row list returns before any receipt-table lookup, so no file record is
		// created for an empty file.
		if (null == datas || datas.isEmpty()) {
			return;
		}

		if (null == receiptColumns || receiptColumns.isEmpty()) {
			return;
		}
		
	    String fileName = receiptFile.getFilename();
		// The receipt table's id and inner table code are used for both the voucher check and the
		// bank receipt type registration check below.
		ReceiptTableDTO receiptTableDTO = findReceiptTable(tableCode);
		String tableCodeInner = receiptTableDTO.getTablecodeinner();
		
		
		// A true result aborts the whole import with an AppException before any existing data is
		// deleted or new rows are inserted.
		boolean existsVoucher = findReceiptDataExist(receiptTableDTO.getId(), tableCodeInner, fileName);

		 // 若已生成凭证，则不允许覆盖已存在的回单
		if (existsVoucher) {
			throw new AppException("0", "该文件已生成凭证","");
		}

		
		int toreplace = receiptFile.getToreplace();

		// 若replace标识为1或文件已存在回单数据，则先删除已存在
		ReceiptFileDTO fileDB = findReceiptFileByFileName(fileName);
		// Data is deleted when toreplace is 1 or when a file record with the same name already
		// exists. deleteReceiptDataByFile ignores null, so toreplace 1 with no stored record
		// deletes nothing.
		if((1 == toreplace) || (null != fileDB)) {
			deleteReceiptDataByFile(fileDB);
		}
		Map hmBkReceiptType;
		String value = "";
		// The loop length comes from the registered columns, not from the row. A short row is
		// padded: with 5 columns and a row of 3 values, columns 4 and 5 get ''. Values beyond the
		// column count are ignored.
		int columnSize = receiptColumns.size();
		for (int i = 0; i < datas.size(); i++) {
			List data = (List)datas.get(i);

			//sql准备工作
			StringBuffer insertSql = new StringBuffer(2000);
			insertSql.append("insert into ");
			insertSql.append(tableCode).append(" (");
			StringBuffer valueSql = new StringBuffer(" values(");

			for (int j = 0; j < columnSize; j++) {
				if (j + 1 <= data.size()) {
					if (data.get(j)==null) {
						value = "";
					}  else {
						value = data.get(j).toString();
					}
				}else{
					value = "";
				}

				ReceiptColumnDTO receiptColumn = (ReceiptColumnDTO) receiptColumns.get(j);
				String columnCode = receiptColumn.getColumncode();
				// In the external table the type code is only checked for registration and is
				// stored unchanged, unlike the inner table, which stores bankreceipttypeid
				// instead.
				if ("DATATABLECODE".equalsIgnoreCase(columnCode)) {

					//校验是否在bankreceipttype中注册
					hmBkReceiptType = receiptImportDAO.findBankReceiptType(
							receiptTableDTO.getId(), value);
					if ((null == hmBkReceiptType) || (hmBkReceiptType.isEmpty())) {
						throw new AppException("0",
								"银行回单未在t_fmbankreceipttype中注册，请和管理员联系！", "");
					}
				}  else if ("RID".equalsIgnoreCase(columnCode)) {
					//rid取序列尾数
					value = new StringBuilder("' || ").append(
							receiptColumn.getSequencename()).append(".NEXTVAL || '")
							.toString();
				}  else if ("BILLIDS".equalsIgnoreCase(columnCode))  {
					// Each row's BILLIDS is overwritten with the file name, which ties every
					// stored row to its source file.
					value = fileName;
				}
				// RID is not escaped. Its value is "' || SEQ.NEXTVAL || '", which processData
				// wraps in quotes to give '' || SEQ.NEXTVAL || '', so the database fills the id.
				// Escaping it would turn that into a literal string.
				String sqlValue = "RID".equalsIgnoreCase(columnCode) ? value : escapeSqlValue(value);
				processData(sqlValue, sqlValue, insertSql, valueSql, receiptColumn.getDatatype(), columnCode);

				// A separator is added after every column except the last, keeping the column list
				// and the value list the same length.
				if (j < columnSize - 1) {
					insertSql.append(", ");
					valueSql.append(", ");
				}
			}
			insertSql.append(")").append(valueSql).append(")");

			// Rows are executed one at a time. A failure on a later row does not undo the rows
			// already executed by this method.
			executeSql(insertSql.toString());
		}

		// issaved 0 marks a file whose data is only in the external table. saveReceiptDataInner
		// sets it to 1 after writing the inner table.
		receiptFileBO.parseReceiptFileName(receiptFile, receiptTableDTO);
		receiptFile.setIssaved(0);

		createReceiptFiles(receiptFile);

	}


	/**
	 * 银行交易对账结果保存至内部表
	 * @param innerTablecode 对应内部表
	 * @param receiptDatas 回单数据
	 * @throws AppException
	 */
	public List saveReceiptDataInner(String innerTablecode, List receiptDatas) throws AppException {

		// Returns a new empty list rather than null, so callers can always iterate the result.
		if (null == receiptDatas || receiptDatas.isEmpty()) {
			return new ArrayList();
		}

		// Table type 2 selects the columns registered for the inner table.
		List receiptColumns = findColumnsByTableCode(innerTablecode, 2);

		if (null == receiptColumns || receiptColumns.isEmpty()) {
			return new ArrayList();
		}

		ReceiptTableDTO receiptTableDTO = findReceiptTableByInnerTable(innerTablecode);
		String tableCodeInner = receiptTableDTO.getTablecodeinner();
		// Dictionary columns keyed by column code. findDicColumnByTable throws if the inner table
		// has no dictionary definition.
		HashMap hmDicColumn = findDicColumnByTable(tableCodeInner);
		ColumnDTO dicColumn;
		String valueInner = null;
		String fileName = null;
		

		// For receipt type "44", the file name is read from the first row's billids key; row maps
		// use lower-case keys. If the inner table still holds rows for that file with a null isok,
		// the incoming rows are treated as check results. Only isok is updated per rid, and the
		// input list is returned with nothing inserted.
		if ("44".equalsIgnoreCase(receiptTableDTO.getDatatablecode())) {
			Map data = (Map)receiptDatas.get(0);
			fileName = data.get("BILLIDS".toLowerCase()).toString();
		    
			// 存在相同未处理文件，覆盖校验结果
			List a = executeFindSql(new StringBuilder("select * from ").append(receiptTableDTO.getTablecodeinner()).append(" where billids = '").append(escapeSqlValue(fileName)).append("' and isok is null").toString());
			if (null!= a && !a.isEmpty()) {
				saveCheckAccountResult(fileName, receiptTableDTO, receiptDatas);
				return receiptDatas;
			}
			
		}

		boolean isTermAttr = false;  // 是否设定区间项属性
		boolean isNextYear = false;  // 是否为区间数据（列：区间项='22'）
		String fieldTypeColumnName = null;
		// Finds the column with fieldtype 9. If several columns have it, the last one found is
		// used.
		for (int k = 0; k < receiptColumns.size(); k++) {
			ReceiptColumnDTO receiptColumn = (ReceiptColumnDTO)receiptColumns.get(k);
			/*判断是否有区间列*/
			if ((9 == receiptColumn.getFieldtype())){
				isTermAttr = true;
				fieldTypeColumnName = receiptColumn.getColumncode();
			}
		}
		
		for (int i = 0; i < receiptDatas.size(); i++) {
			HashMap receiptData = (HashMap)receiptDatas.get(i);
			//sql准备工作
			StringBuffer insertSqlInner = new StringBuffer(2000);
			insertSqlInner.append("insert into ");
			insertSqlInner.append(tableCodeInner).append(" (");
			StringBuffer valueSqlInner = new StringBuffer(" values(");
			
			// 判断是不是区间数据
			if (isTermAttr && (null != fieldTypeColumnName) && "22".equals(receiptData.get(fieldTypeColumnName.toLowerCase()).toString().trim())) {
				isNextYear = true;
			} else {
				isNextYear = false;
			}
			
			for (int j = 0; j < receiptColumns.size(); j++) {
				ReceiptColumnDTO receiptColumn = (ReceiptColumnDTO)receiptColumns.get(j);
				String columnCode = receiptColumn.getColumncode();
				// Row maps are keyed by lower-cased column code. A missing or null entry becomes
				// the empty string.
				if (null != receiptData.get(columnCode.toLowerCase())) {
					valueInner = receiptData.get(columnCode.toLowerCase()).toString();
				}  else {
					valueInner = "";
				}
				// Throws if a registered inner column is absent from the dictionary, so every
				// column in receiptColumns must have a dictionary entry.
				dicColumn = getDicColumn(tableCodeInner, hmDicColumn, columnCode);
				
				if ("DATATABLECODE".equalsIgnoreCase(columnCode)) {

					//校验是否在bankreceipttype中注册
					Map hmBkReceiptType = receiptImportDAO.findBankReceiptType(
							receiptTableDTO.getId(), valueInner);
					if ((null == hmBkReceiptType) || (hmBkReceiptType.isEmpty())) {
						throw new AppException("0",
								"银行回单未在t_fmbankreceipttype中注册，请和管理员联系！", "");
					}
					// The inner table stores the registered bankreceipttypeid, not the raw type
					// code from the file.
					valueInner = hmBkReceiptType.get("bankreceipttypeid").toString();
				}  else if ("RID".equalsIgnoreCase(columnCode)) {
					//rid取序列尾数
					valueInner = new StringBuilder("' || ").append(
							receiptColumn.getSequencename()).append(".NEXTVAL || '")
							.toString();
				}  else if ("BILLIDS".equalsIgnoreCase(columnCode))  {
					// The file name is remembered for the issaved update after the loop. When rows
					// differ, the last row's value is used.
					fileName = valueInner;
				}  else {
					// 进行字段处理，落record到内部表，判断id是否为空
					String sourceelement = receiptColumn.getSourceelement();
					// Only columns with a source element are translated. An empty value becomes
					// "0" when nullable is 1, throws when nullable is 0, and stays "" for any
					// other nullable value. A non-empty value is translated and then checked by
					// checkValueInner.
					if ((sourceelement != null) && (!"".equals(sourceelement))) {
						if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(valueInner)) {
							if (receiptColumn.getNullable() == 1) {
								valueInner = "0";
							} else if (receiptColumn.getNullable() == 0) {
								throw new AppException("0", new StringBuilder(
										String.valueOf(receiptColumn.getColumncode())).append("为空，与字段注册不符！").toString(), "");
							}
						} else {
							valueInner = findTargetValueBySourceColumn(
									receiptColumn, valueInner);
							// 根据字段配置的forcenonvalue, 判断是否能为空, 若为空返回报错
							valueInner = checkValueInner(receiptColumn, valueInner, valueInner);
						}
					}
				}

				String sqlValueInner = "RID".equalsIgnoreCase(columnCode) ? valueInner : escapeSqlValue(valueInner);
				// The dictionary column's data type and code decide how the value is written, not
				// the receipt column's own settings.
				processData(sqlValueInner, sqlValueInner, insertSqlInner, valueSqlInner, dicColumn.getDatatype(), dicColumn.getColumncode());

				if (j < receiptColumns.size() - 1) {
					insertSqlInner.append(", ");
					valueSqlInner.append(", ");
				}
			}
			
			insertSqlInner.append(")").append(valueSqlInner).append(")");
			executeSql(insertSqlInner.toString());
		}
		
		// fileName stays null only when no row supplied BILLIDS and the type-44 branch did not set
		// it. The file record is then left unchanged.
		if (null != fileName) {
			ReceiptFileDTO receiptFile = findReceiptFileByFileName(fileName);
			if (null != receiptFile) {
				receiptImportDAO.executeSql("update t_fmreceiptimportfile set issaved = 1 where id = "+receiptFile.getId());
			}
		}

		// Returns every row now in the inner table, not only the rows inserted by this call.
		return findAllDataInner(innerTablecode);
	}

	/**
	 * 保存回单数据至外部表和内部表
	 * @param receiptColumns 回单字段
	 * @param receiptFile 回单文件信息
	 * @param tableCode 对应回单数据表编码
	 * @param datas  回单数据信息
	 * @throws AppException
	 */
	public void saveReceiptDataAll(List receiptColumns, ReceiptFileDTO  receiptFile, String tableCode, List datas) throws AppException {

		if (null == datas || datas.isEmpty()) {
			return;
		}

		if (null == receiptColumns || receiptColumns.isEmpty()) {
			return;
		}

		ReceiptTableDTO receiptTableDTO = findReceiptTable(tableCode);
		String tableCodeInner = receiptTableDTO.getTablecodeinner();
		boolean existsVoucher = findReceiptDataExist(receiptTableDTO.getId(), tableCodeInner, receiptFile.getFilename());

		if (existsVoucher) {
			throw new AppException("0", "数据异常：存在相同名称的文件已生成凭证！","");
		}

		// 如果是替换、补充回单标识为1， 则先删除已存在文件回单数据
		int toreplace = receiptFile.getToreplace();
		int issved = receiptFile.getIssaved();
		// With toreplace 0 and a non-zero issaved, the file counts as already stored and the
		// method returns silently. With toreplace 0 and issaved 0, it continues without deleting
		// anything.
		if (0 == toreplace && 0 != issved) {
			// 不替换且已保存, 直接退出
			return;
		}
		if (1 == toreplace) {
			// Deletes using the passed file object directly, unlike saveReceiptDataOuter, which
			// looks the record up by name.
			deleteReceiptDataByFile(receiptFile);
		}

		HashMap hmDicColumn = findDicColumnByTable(tableCodeInner);
		String value = "";
		String valueInner = null;
		int columnSize = receiptColumns.size();
		for (int i = 0; i < datas.size(); i++) {
			List data = (List)datas.get(i);
			// columnSize is replaced with getMinSize's result for each row, and that value is
			// passed into the next row's call. The count used for a row can therefore depend on
			// the rows before it.
			columnSize = getMinSize(hmDicColumn, data, columnSize);

			//外部表sql准备工作
			StringBuffer insertSql = new StringBuffer(2000);
			insertSql.append("insert into ");
			insertSql.append(tableCode).append(" (");
			//内部表sql准备工作
			StringBuffer insertSqlInner = new StringBuffer(2000);
			insertSqlInner.append("insert into ");
			insertSqlInner.append(tableCodeInner).append(" (");

			//外部表values准备工作
			StringBuffer valueSql = new StringBuffer(" values(");
			//内部表values准备工作
			StringBuffer valueSqlInner = new StringBuffer(" values(");
			
			for (int j = 0; j < columnSize; j++) {
				// Unlike saveReceiptDataOuter there is no padding here, so each row must have at
				// least columnSize values.
				if (data.get(j)!= null)
					value = data.get(j).toString();
				else
					value = "";
				
				// The inner value starts as the raw value. It changes only for DATATABLECODE and
				// for translated source-element columns.
				valueInner = value;
				ReceiptColumnDTO receiptColumn = (ReceiptColumnDTO) receiptColumns.get(j);
				String columnCode = receiptColumn.getColumncode();
				ColumnDTO dicColumn = getDicColumn(tableCodeInner, hmDicColumn, columnCode);

				Map hmBkReceiptType;
				if ("DATATABLECODE".equalsIgnoreCase(columnCode)) {

					//校验是否在bankreceipttype中注册
					hmBkReceiptType = receiptImportDAO.findBankReceiptType(
							receiptTableDTO.getId(), value);
					if ((null == hmBkReceiptType) || (hmBkReceiptType.isEmpty())) {
						throw new AppException("0",
								"银行回单未在t_fmbankreceipttype中注册，请和管理员联系！", "");
					}
					valueInner = hmBkReceiptType.get("bankreceipttypeid").toString();
				}  else {
					// 进行字段处理，落record到内部表，判断id是否为空
					String sourceelement = receiptColumn.getSourceelement();
					if ((sourceelement != null) && (!"".equals(sourceelement))) {
						if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(value)) {
							if (receiptColumn.getNullable() == 1) {
								// Here an empty nullable source-element value is stored as "",
								// whereas saveReceiptDataInner stores "0".
								valueInner = "";
							} else if (receiptColumn.getNullable() == 0) {
								throw new AppException("0", new StringBuilder(
										String.valueOf(receiptColumn.getColumncode())).append("为空，与字段注册不符！").toString(), "");
							}
						} else {
							valueInner = findTargetValueBySourceColumn(receiptColumn, value);
							// 根据字段配置的forcenonvalue, 判断是否能为空, 若为空返回报错
							valueInner = checkValueInner(receiptColumn, valueInner, value);
						}
					}
				}
				
				// Both tables get their own NEXTVAL expression from the same sequence name, so the
				// external and inner rows receive separate sequence values.
				if ("RID".equalsIgnoreCase(columnCode)) {
					//rid取序列尾数
					value = new StringBuilder("' || ").append(
							receiptColumn.getSequencename()).append(".NEXTVAL || '")
							.toString();
					valueInner = new StringBuilder("' || ").append(
							receiptColumn.getSequencename()).append(".NEXTVAL || '")
							.toString();
				}
				if (!"RID".equalsIgnoreCase(columnCode)) {
					value = escapeSqlValue(value);
					valueInner = escapeSqlValue(valueInner);
				}
				// For date columns processData uses its second argument. The inner insert
				// therefore receives the raw value for to_date, and any translated valueInner is
				// not used for 'D' columns.
				processData(value, value, insertSql, valueSql, receiptColumn.getDatatype(), columnCode);
				processData(valueInner, value, insertSqlInner, valueSqlInner, dicColumn.getDatatype(), dicColumn.getColumncode());

				if (j < columnSize - 1) {
					insertSql.append(", ");
					insertSqlInner.append(", ");
					valueSql.append(", ");
					valueSqlInner.append(", ");
				}
			}
			insertSql.append(")").append(valueSql).append(")");
			insertSqlInner.append(")").append(valueSqlInner).append(")");

			// For each row the external insert runs before the inner one.
			executeSql(insertSql.toString());
			executeSql(insertSqlInner.toString());
		}

		receiptFileBO.parseReceiptFileName(receiptFile, receiptTableDTO);
		// issaved 1 because both tables were written in this call.
		receiptFile.setIssaved(1);

		createReceiptFiles(receiptFile);

	}


	private ColumnDTO getDicColumn(String tableCodeInner, HashMap hmDicColumn,
			String columnCode) throws AppException {
		// Looks up the code as given, so the map keys must match the registered column code
		// exactly.
		ColumnDTO dicColumn = (ColumnDTO)hmDicColumn.get(columnCode);

		if (null == dicColumn) {
			throw new AppException("0", new StringBuilder("字段 ").append(columnCode)
					.append(" 不存在于表 ").append(tableCodeInner).append(" 中")
					.toString());
		}
		return dicColumn;
	}

	private HashMap findDicColumnByTable(String tableCodeInner) throws AppException {
		// Dictionary type 1 is requested. An empty or missing result stops the import with a
		// message naming the table.
		HashMap dicColumns = receiptBaseSetDAO
				.findDicColumnsMapByTableCode(tableCodeInner, 1);

		if ((null == dicColumns) || (dicColumns.isEmpty())) {
			throw new AppException("0",
					new StringBuilder("数据字典中没有名为 ").append(tableCodeInner)
							.append("的表结构定义!").toString());
		}
		return dicColumns;
	}

	private void createReceiptFiles(ReceiptFileDTO receiptFile) throws AppException{
		// A null file is ignored. Otherwise the list-based inherited method is called with a
		// single-element list.
		if(null == receiptFile) {
			return;
		}
		List files = new ArrayList();
		files.add(receiptFile);
        createReceiptFiles(files);
	}

	private void deleteReceiptDataByFile(ReceiptFileDTO receiptFile) throws AppException{
		// A null file is a no-op, which lets callers pass a lookup result that may not exist.
		if(null == receiptFile) {
			return;
		}
		List receiptFiles = new ArrayList();
		receiptFiles.add(receiptFile);
		deleteReceiptFiles(receiptFiles);
	}


	private void processData(String valueInner, String value, StringBuffer insertSqlInner,
			StringBuffer valueSqlInner, String dateType, String columnCode) {
		// Appends the column to the column list and its literal to the value list; callers add
		// separators. A data type of "D" or "d" gives to_date('value','yyyy-mm-dd hh24:mi:ss'),
		// and every other type gives a quoted literal.
		insertSqlInner.append(columnCode);
		if (!"D".equalsIgnoreCase(dateType)) {
			valueSqlInner.append("'").append(valueInner).append("'");
		} else {
			valueSqlInner.append("to_date('").append(value)
					.append("','yyyy-mm-dd hh24:mi:ss')");
		}
	}

	// 单引号转义，防止拼接sql时被截断
	private String escapeSqlValue(String value) {
		// Doubles each single quote, so ab'c becomes ab''c. Null stays null, and
		// StringBuffer.append then writes the text null.
		return value == null ? null : value.replace("'", "''");
	}


	private String checkValueInner(ReceiptColumnDTO receiptColumn,
			String valueInner, String value) throws AppException {
		// A null or empty translation result is allowed only when forcenonvalue is 1, and then
		// becomes "". Otherwise the error names the source table, source column and the original
		// value that had no match.
		if ((valueInner == null) || ("".equalsIgnoreCase(valueInner))) {
			if (receiptColumn.getForcenonvalue() != 1) {
				StringBuffer errmsg = new StringBuffer();
				errmsg.append("表 ").append(receiptColumn.getSourcetable())
						.append(" 中不存在 ").append(receiptColumn.getSourcecolumn())
						.append(" = ").append(value).append(" 的记录！");
				throw new AppException("0", errmsg.toString(), "");
			} else {
				valueInner = "";
			}
		}

		return valueInner;
	}

	/**
	 * 执行Insert、update语句保存回单文件信息
	 * @param insertSql
	 * @throws AppException
	 */
	public void saveReceiptsWithSql(String insertSql) throws AppException {
		// Runs the given statement unchanged. The caller builds and quotes it.
		executeSql(insertSql);
	}

	public Map findGLRecordByParams(String params, String vchtypeid, int acctid, String payno) {
		// All four arguments are passed through unchanged to the DAO lookup.
		return receiptImportDAO.findGLRecordBDGByParam(params, vchtypeid, acctid, payno);
	}


	/**
	 * 获取字段在回单中的列序号
	 * @param columnCode 字段编码
	 * @param receiptColumns 回单字段
	 * @return 列序号
	 * @throws AppException 字段未注册时抛出
	 */
	public int getReceiptColumnIdx(String columnCode, List receiptColumns) throws AppException {
		ReceiptColumnDTO receipt;
		int idx = 0;
		// Scans every column, so when a code appears twice the later index wins. An index of 0 is
		// treated as not registered. The result is 1-based, as findGLRecordBdg shows by
		// subtracting 1.
		for (int i = 0; i < receiptColumns.size(); i++) {
			receipt = (ReceiptColumnDTO)receiptColumns.get(i);
			if (receipt.getColumncode().equalsIgnoreCase(columnCode)) {
				idx = receipt.getColumnindex();
			}
		}
		if (idx == 0) {
			throw new AppException("0", new StringBuilder("未注册字段").append(columnCode).append("，请刷新缓存或与管理员联系").toString(), "");
		}
		return idx;
	}

	public Map findGLRecordBdg(List data, ReceiptTableDTO receiptTableDTO, List receiptColumns) throws AppException {

		/**
		 *  根据回单中的支付令号查找对应预算GL记录
		 *   vchtypeid: 0
		 *   acctid: 回单类型配置的acctid
		 */
		String payno = data.get(getReceiptColumnIdx("payno", receiptColumns) -1).toString();
		// The lookup always passes "0" as the voucher type, while the error message below reports
		// the table's configured vchtypeid.
		Map hm = findGLRecordByParams(receiptTableDTO.getValuefields(), "0", receiptTableDTO.getAcctid(), payno);

		if((null == hm) || hm.isEmpty()) {
			//throw bizvalid exception
			StringBuffer err = new StringBuffer(2000);
			err.append(new StringBuilder("支付令为：").append(payno).toString());
			err.append(new StringBuilder(",交易凭证类型为：").append(receiptTableDTO.getVchtypeid()).toString());
			err.append(new StringBuilder("，科目为：").append(receiptTableDTO.getAcctid()).toString());
			err.append("的记录不存在，请刷新缓存或与管理员联系！");

			throw new AppException("0",err.toString(),"");
		}
		return hm;
	}

	public Map findGLRecordBdgCtrlid(String vchtypeid, String objectids, int acctid) {
        return receiptImportDAO.findGLRecordBdgCtrlid(vchtypeid, objectids, acctid);
	}


	/**
	 * 查询所有回单导入文件
	 * @return 返回回单导入文件的list
	 */
	public List findAllReceiptImportLog() {
		return receiptImportDAO.findAllReceiptImportLog();
	}


	/**
	 * 查询内部表中所有回单数据
	 * @return innerTableCode 内部表
	 */
	public List findAllDataInner(String tablecode) {
        return receiptImportDAO.findAllDataInnerTable(tablecode);
	}

	/**
	 * 根据目标表列的值，通过数据项找到源数据的值 。如将预算项目code，编码转换为对应codename
	 * @param column 列对象
	 * @param value 列值
	 * @return 返回结果列数据值
	 * @throws AppException 数据项中查不到记录时抛出
	 */
	private String findSourceByTargetValueColumn(ReceiptColumnDTO column, String value) throws AppException {
		//如果取源数据时，若目标表值为空，则源数据值设置为空
		if((column.getGetinfo()==1) && ((value == null) || value.equals("")|| value.equals("0")))
		{
			return "";
		}
		String wherefilter;
		String element;
		List elementList;
		Map hmEle;
		String tarColumn;
		String tarColumnValue;
		wherefilter = column.getTargetcolumn();
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(wherefilter)) {
			wherefilter = new StringBuilder().toString();
		}
		// The filter is targetcolumn='value'; for targetcolumn code and value 201 it is
		// code='201'. The first matching element row's sourcecolumn entry is returned, read with a
		// lower-case key.
		wherefilter = new StringBuilder(String.valueOf(wherefilter)).append("='").append(value).append("'").toString();
		element = column.getSourceelement();
		elementList = dictionaryService.findElementCodeByElement(element, wherefilter);

		// No match throws, naming the element and the filter that was used.
		if (ValidateFmVoucherUtil.isNullOrEmpty(elementList)) {
			throw new AppException("0", new StringBuilder("数据项：").append(element)
					.append(wherefilter).append("数据不存在！").toString(), "");
		} else {
			hmEle = (Map)elementList.get(0);
			// 结果中字段名为小写
			tarColumn = column.getSourcecolumn();
			tarColumnValue = (String)hmEle.get(tarColumn.toLowerCase());
		}
		return tarColumnValue;
	}

	/**
	 * 校验并查询付款单据信息
	 * @return 返回付款单据信息表
	 */
	public List findPayBillDatas(String payno, String bsbillcode, String receipttypecode, List sqls) throws AppException {
		// With no payno and no SQL conditions, returns an empty list without any query.
		if((payno == null) && ValidateFmVoucherUtil.isNullOrEmpty(sqls)) {
			return new ArrayList();
		}

		ReceiptTableDTO ReceiptTable = findReceiptTablesByCode(bsbillcode);
		List columns = findReceiptColumnForPayBill(ReceiptTable.getTablecode());
		List payDatas = new ArrayList();

		Object filter = receiptImportDAO.findFilter(bsbillcode,receipttypecode);

		// The receipt type must have a filter configured; an empty filter throws.
		if((filter == null) || "".equals(filter.toString())) {
			throw new AppException("0","请在'银行单据类型'表中配置过滤条件！","");
		} else {
			// 转换sql格式
			List transSqlDTOs = transSQLDTO(columns, sqls);
			// 拼接sql, 查询付款单据信息
			List temppayDatas = receiptImportDAO.findPayBillDatas(payno,transSqlDTOs,columns,filter.toString());

			if(ValidateFmVoucherUtil.isNullOrEmpty(temppayDatas)) {
				temppayDatas = new ArrayList();
			}

			for(int i = 0; i < temppayDatas.size(); i++) {
				Map temppayData = (Map)temppayDatas.get(i);
				Map payData = new HashMap();

				ReceiptColumnDTO column;
				//获取GLFIELDNAME字段  为空抛错
				for(int j = 0; j < columns.size(); j++) {
					//获取回单字段信息
					column = (ReceiptColumnDTO)columns.get(j);
					String glfield = column.getGlfieldname();

					// A column with ischeck or getinfo set to 1 must name a GL field, otherwise
					// the whole query fails.
					if(((column.getIscheck() == 1) || (column.getGetinfo() == 1)) && ValidateFmVoucherUtil.isNullOrEqualsEmpty(glfield)) {
						throw new AppException("0","回单数据项定义中，需对应GL字段！","");
					}

					String key = column.getColumncode();
					String value = glfield == null ? null : (String)temppayData.get(glfield.toLowerCase());

					//如回单数据配置为（STR,D,AMT，PAYNO等）带回单配置的值，如是数据项配置代码表需要转换为matchcode配置
					if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(value)) {
						value = findSourceByTargetValueColumn(column,value);
						payData.put(key, value);
					}
				}
				// payno and amt are put last, so they override any column of the same name set in
				// the loop.
				payData.put("payno",temppayData.get("objectids"));
				payData.put("amt",temppayData.get("amt"));
				payDatas.add(payData);
			}
			return payDatas;
		}
	}

	/**
	 * 加入回单文件（根据回单导入路径config缓存）到回单文件表
	 * @return 返回加入回单文件名list
	 * @throws AppException
	 */
	public List loadReceiptImportFiles(String dataTableCode) throws AppException {
		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("开始执行loadReceiptImportFiles(")
					.append(dataTableCode).append(")").toString());
		}

		ReceiptTableDTO receiptTable = findReceiptTablesByCode(dataTableCode);
		if(receiptTable == null)
			throw new AppException("0", new StringBuilder("回单类型<")
					.append(dataTableCode).append(">没有定义!").toString());

		int importType = receiptTable.getImporttype();
		// Dispatches on import type. Any other type skips both loaders, logs the end and returns
		// null.
		if(importType == ReceiptTableDTO.IMPORTTYPE_FROM_NET_PATH) { // 直连
			return loadReceiptImportFilesFromNet(receiptTable);
		}
		else if(importType == ReceiptTableDTO.IMPORTTYPE_FROM_EXCHANGE_API) { // 交换组件
			return loadReceiptImportFilesFromExchangeAPI(receiptTable);
		}

		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("执行结束loadReceiptImportFiles(")
					.append(dataTableCode).append(")").toString());
		}

		return null;
	}

	/**
	 * 通过老网通(直连)下载
	 * @return 返回加入回单文件名list
	 * @throws AppException
	 */
	private List loadReceiptImportFilesFromNet(ReceiptTableDTO receiptTableDTO) throws AppException {
		if (log.isDebugEnabled()) {
			log.debug("开始执行loadReceiptImportFilesFromNet()");
		}

		List receiptFiles = null;

		// The three paths come from system settings. The backup and failure paths get a yyyyMMdd
		// subfolder, which is created only when the download directory has entries.
		String downUrl = systemSetService.findSystemSetByCode(RECEIPT_FILE_PATH).getParamdata();
		String backupUrl = systemSetService.findSystemSetByCode(RECEIPT_FILE_BAKE_PATH).getParamdata();
		String failUrl = systemSetService.findSystemSetByCode(RECEIPT_FILE_FAIL_PATH).getParamdata();

		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyyMMdd_HH:mm:ss");
		String dateName = dateformat.format(new Date());
		backupUrl = new StringBuilder(String.valueOf(backupUrl)).append("/").append(dateName).append("/").toString();
		failUrl = new StringBuilder(String.valueOf(failUrl)).append("/").append(dateName).append("/").toString();
		System.out.println(new StringBuilder("Execution time start==").append(dateformat2.format(new Date())).toString());
		File cutfile;
		// listFiles returns null for a missing directory, so a missing or empty download directory
		// makes the method return null.
		File[] files = new File(downUrl).listFiles();
		if((files != null) && (files.length > 0)) {
			new File(backupUrl).mkdirs();
			new File(failUrl).mkdirs();
			receiptFiles = new ArrayList();
			List receiptColumns = findColumnsByTableCode(receiptTableDTO.getTablecode(), 1);
			List receiptDatas = new ArrayList();
			FileInputStream fileInput;
			FileInputStream tempinput;
			FileOutputStream output;
			String receiptTypeFilter;
			String fileName;
			String url;

			fileInput = null;

			for (int i = 0; i < files.length; i++) {
				boolean isSuccess = false;
				if (files[i].isFile()) {
					//读取文件
					receiptTypeFilter = new StringBuilder(String.valueOf(receiptTableDTO.getDatatablecode())).append("-").toString();

					// Files whose name does not contain "<datatablecode>-" are skipped and,
					// because of the continue, left in the download directory.
					if (files[i].getName().indexOf(receiptTypeFilter) < 0) {
						continue;
					}
					try {
						fileInput = new FileInputStream(files[i]);

					} catch (FileNotFoundException e) {
						e.printStackTrace();
						isSuccess = false;
						// A file that cannot be opened is also skipped and not deleted.
						continue;
					}

					if (null != fileInput) {

						try {
							//存入回单文件管理、解析回单文件至外部数据表
							fileName = files[i].getName();
							ReceiptFileDTO receiptFile = new ReceiptFileDTO();
							receiptFile.setFilename(fileName);
							receiptFileBO.parseReceiptFileName(receiptFile, receiptTableDTO);
							receiptDatas = receiptFileBO.parseReceiptFileXML(fileName, fileInput, receiptColumns);
							//保存回单文件数据至固定名字的数据表中。
							saveReceiptDataOuter(receiptFile, receiptTableDTO.getTablecode(), receiptDatas);
							receiptFiles.add(receiptFile);
							isSuccess = true;
						} catch (AppException e) {
							e.printStackTrace();
							isSuccess = false;
						}
						try {
							//转移文件到备份
							fileInput.close();
							// The copy target defaults to the failure folder and switches to the
							// backup folder only after a successful save.
							url = new StringBuilder(String.valueOf(failUrl)).append("/").append(files[i].getName()).toString();
							if (isSuccess) {
								url = new StringBuilder(String.valueOf(backupUrl)).append("/").append(files[i].getName()).toString();
							}

							tempinput = new FileInputStream(files[i]);
							output = new FileOutputStream(url);
							byte[] b = new byte[5120];
							int len;

							while ((len = tempinput.read(b)) != -1) {
								output.write(b, 0, len);
							}
							output.flush();
							output.close();
							tempinput.close();

						} catch (IOException e) {
							if (isSuccess) {
								throw new AppException("0", new StringBuilder("转移回单文件")
										.append(files[i].getName()).append("到解析成功备份目录失败!").toString(),
										e.getMessage());
							}
							throw new AppException("0", new StringBuilder("备份回单文件")
									.append(files[i].getName()).append("到解析失败备份目录失败!").toString(),
									e.getMessage());
						}
					}
				}

				// isSuccess is reset for each entry and set only in the file branch, so a
				// directory always takes the else branch.
				if (files[i].isDirectory()) {
					if (isSuccess) {
						try {
							//备份文件夹
							receiptFileBO.copyDirectiory(new StringBuilder(String.valueOf(backupUrl)).append("/").append(files[i].getName()).toString(), new StringBuilder(String.valueOf(downUrl)).append("/").append(files[i].getName()).toString());
						} catch (IOException e) {
							throw new AppException("0", new StringBuilder("转移回单文件目录")
									.append(files[i].getName()).append("到解析成功备份目录失败!").toString(),
									e.getMessage());
						}
					} else {
						try {
							//备份文件夹
							receiptFileBO.copyDirectiory(new StringBuilder(String.valueOf(failUrl)).append("/").append(files[i].getName()).toString(), new StringBuilder(String.valueOf(downUrl)).append("/").append(files[i].getName()).toString());
						} catch (IOException e) {
							throw new AppException("0", new StringBuilder("转移回单文件目录")
									.append(files[i].getName()).append("到解析成功备份目录失败!").toString(),
									e.getMessage());
						}
					}
				}
				cutfile = new File(new StringBuilder(String.valueOf(downUrl)).append("/").append(files[i].getName()).toString());
				// Removes the original after its copy. File.delete returns false rather than
				// throwing for a non-empty directory.
				cutfile.delete();
			}
		}
		System.out.println(new StringBuilder("Execution time end==").append(dateformat2.format(new Date())).toString());

		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("执行结束loadReceiptImportFilesFromNet(), return receiptFiles=")
					.append(receiptFiles).toString());
		}

		return receiptFiles;
	}

	/**
	 * 通过交换组件API调用下载回单
	 * @return 返回加入回单文件名list
	 * @throws AppException
	 */
	private List loadReceiptImportFilesFromExchangeAPI(ReceiptTableDTO receiptTableDTO) throws AppException {
	    if (log.isDebugEnabled()) {
			log.debug("开始执行loadReceiptImportFilesFromExchangeAPI()");
		}

		// The IP setting is read only so that a missing parameter throws. The port is parsed only
		// to confirm it is numeric, and a non-numeric year throws NumberFormatException.
		findSystemSetByParamCode(RECEIPT_EXCHANGE_IP);
		String port = findSystemSetByParamCode(RECEIPT_EXCHANGE_PORT);
		String userName = findSystemSetByParamCode(RECEIPT_EXCHANGE_USER);
		String password = findSystemSetByParamCode(RECEIPT_EXCHANGE_PASSWORD);
		String appCode = findSystemSetByParamCode(RECEIPT_EXCHANGE_APPCODE);
		int year = Integer.parseInt(findSystemSetByParamCode(RECEIPT_EXCHANGE_YEAR));

		List receiptFiles = new ArrayList();
		// 校验端口参数格式
		Integer.valueOf(port).intValue();
		DataExchangeManager dataExchangeManager = null;
		List fileList;

		// Any exception while listing files is wrapped in an AppException, so no file is
		// processed.
		try {
			//回单交换交换
			fileList = dataExchangeManager.getDownloadFileList(userName, password, year , appCode, 0);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("0", "从交换组件获取回单文件失败！", e.getMessage());
		}
		if (fileList == null || fileList.isEmpty()) {
			return receiptFiles;
		}

		Map fileMap;
		InputStream is;
		File file;
		String fileName;
		String receiptTypeFilter;
		int size = fileList.size();
		List receiptColumns = findColumnsByTableCode(receiptTableDTO.getTablecode(), 1);
		List receiptDatas = new ArrayList();

		//获取交换组件中所有回单文件（列表）
		for (int i = 0; i < size; i++) {
			fileMap = (Map)fileList.get(i);
			if (((fileMap == null ) || fileMap.isEmpty())) {
				continue;
			}
			//读取文件 - 过滤不合法回单文件
			receiptTypeFilter = "";

			// Name filter: "19T" gives "_19-T-", "19" gives "_19-0-", and any other code c gives
			// "_c-". A file must also have ".txt" in its data_url and a file_size other than "0".
			if (receiptTableDTO.getDatatablecode().equals("19T")) {
				receiptTypeFilter = new StringBuilder("_").append("19").append("-").append("T").append("-").toString();
			} else if (receiptTableDTO.getDatatablecode().equals("19")) {
				receiptTypeFilter = new StringBuilder("_").append("19").append("-").append("0").append("-").toString();
			} else {
				receiptTypeFilter = new StringBuilder("_").append(receiptTableDTO.getDatatablecode()).append("-").toString();
			}
			if ((fileMap.get("data_url").toString().indexOf(".txt") >= 0) && (!fileMap.get("file_size").toString().equals("0")
							&& (fileMap.get("data_url").toString().indexOf(receiptTypeFilter) >= 0))) {
				//下载动作
				is = dataExchangeManager.downloadFileReturnInputStream(userName, password, fileMap.get("data_url").toString().trim(), 2007 , appCode, false);

				//文件数据处理
				fileName = fileMap.get("data_url").toString();
				file = new File(fileName);
				//存入回单文件管理、解析回单文件至外部数据表
				ReceiptFileDTO  receiptFile = new ReceiptFileDTO();
				// Only the last path segment of data_url is kept as the stored file name.
				receiptFile.setFilename(file.getName());
				receiptFileBO.parseReceiptFileName(receiptFile, receiptTableDTO);

				try {
					receiptDatas = receiptFileBO.parseReceiptFileTXT(file.getName(), is, receiptColumns, receiptTableDTO);
				} catch (IOException e) {
					e.printStackTrace();
					continue;
				}
				//保存回单文件
				saveReceiptDataOuter(receiptFile, receiptTableDTO.getTablecode(), receiptDatas);
				receiptFiles.add(receiptFile);
			}
		}

		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("执行结束loadReceiptImportFilesFromExchangeAPI(), return receiptFiles=")
					.append(receiptFiles).toString());
		}
		return receiptFiles;
	}

	/**
	 * 读取表t_param中参数值
	 * @param paramcode
	 * @return
	 * @throws AppException
	 */
	private String findSystemSetByParamCode(String paramcode) throws AppException {
		SystemSetDTO sysset = systemSetService.findSystemSetByCode(paramcode);
		// Only a missing setting throws. A setting with null paramdata is returned as null.
		if (sysset == null) {
			throw new AppException("0", new StringBuilder("数据异常：未配置参数“")
					.append(paramcode).append("”").toString(), "");
		}
		return sysset.getParamdata();
	}

	/*
	 * 根据回单文件名称（去掉扩展名）查询对账结果
	 * @param dataTableCode：回单类型（19、22等）
	 * @param fileName：文件名称
	 * 返回值：对账结果列表
	 */
	public List checkAccountForReciiptFile(String dataTableCode, String fileName) throws AppException {
        ReceiptTableDTO receiptTable = findReceiptTablesByCode(dataTableCode);
		if(receiptTable == null) 	{
			throw new AppException("0", new StringBuilder("回单类型<")
					.append( dataTableCode).append(">未注册！").toString());
		}

        // 截取回单文件名称
		int pointIndex = fileName.lastIndexOf(".");
		// Strips the last extension, so a.b.txt becomes a.b. With no dot, or only a leading dot as
		// in .txt, lastIndexOf gives -1 or 0 and the whole name is kept.
		if(pointIndex < 1) {
			pointIndex = fileName.length();
		}

		return receiptImportDAO.checkAccountForReciiptFile(fileName.substring(0,pointIndex));
	}

    /**
     *
     * 保存【对账】结果至内部表 <br>
     * @param fileName  对账文件
     * @param receiptTable
     * @param checkList 对账结果
     * @throws AppException
     */
	private void saveCheckAccountResult(String fileName, ReceiptTableDTO receiptTable, List checkList) throws AppException {
		if (null == checkList || checkList.isEmpty()) {
			return ;
		}

		Map data;
		String sql;
		for (int i = 0; i< checkList.size(); i++) {
			data = (Map)checkList.get(i);
			// 更新对账结果的值至内部表
			sql = new StringBuilder("update ").append(receiptTable.getTablecodeinner()).append(" set isok = ").append(data.get("isok").toString()).append(" where rid = ").append(data.get("rid").toString()).toString();
			receiptImportDAO.executeSql(sql);
		}

		String	datatablecode = receiptTable.getDatatablecode();
		checkList = findReceiptDataByFileName(datatablecode, fileName, 1);
	}

	/**
	 * 发送内部表数据生成对账结果文件，发送至银行
	 *
	 * @param innerTableCode
	 * @param receiptDatas
	 * @throws AppException
	 */
	private void sendReceiptFileToBank(String innerTableCode, List receiptDatas) throws AppException {
		//获给内部表的字段信息
		List receiptColumns = findColumnsByTableCode(innerTableCode, ReceiptTableDTO.TABLETYPE_INNER);
	    ReceiptTableDTO receiptTable = findReceiptTableByInnerTable(innerTableCode);
		// Unregistered columns or table throw before anything is built.
		if((null == receiptColumns) || (receiptColumns.isEmpty()) || (null == receiptTable)) {
			throw new AppException("0", new StringBuilder("回单内部表<")
					.append(innerTableCode).append(">的字段没有注册！").toString());
		}

		// Only the receipt type with data table code "44" may be sent.
		if (!"44".equals(receiptTable.getDatatablecode())) {
			throw new AppException("0", new StringBuilder("回单数据表<")
					.append(innerTableCode).append(">不是人行清算回单类型!").toString());
		}

		//生成DATA数据,文件名称说明
		InputStream input = receiptFileBO.getInputStreamByDatas(receiptTable.getSeparatorname(),
				clearReceiptColumns(receiptColumns), receiptDatas);
		String fileNameNew = new StringBuilder(String.valueOf(getNewFileName(receiptTable))).append(".txt").toString();

		// 无数据则不发送
		if (null == input) {
			return;
		}

		//获取交换组件参数
		findSystemSetByParamCode(RECEIPT_EXCHANGE_IP);
		String port = findSystemSetByParamCode(RECEIPT_EXCHANGE_PORT);
		String userName = findSystemSetByParamCode(RECEIPT_EXCHANGE_USER);
		String password = findSystemSetByParamCode(RECEIPT_EXCHANGE_PASSWORD);
		String appCode = findSystemSetByParamCode(RECEIPT_EXCHANGE_APPCODE);
		// Sending also needs the receiver code and data type settings, which downloading does not
		// read.
		String receiverCode = findSystemSetByParamCode(RECEIPT_EXCHANGE_RECEIVERCODE);
		String dataType = findSystemSetByParamCode(RECEIPT_EXCHANGE_DATATYPE);
		int year = Integer.parseInt(findSystemSetByParamCode(RECEIPT_EXCHANGE_YEAR));

		//执行上传动作
		Integer.valueOf(port).intValue();
		DataExchangeManager dataExchangeManager = null;
		dataExchangeManager.pointUploadFile(appCode, userName, password,
				fileNameNew, DataExchangeManager.comAndEncFiles(input), false, true, receiverCode, dataType, year);
	}

	private void writeFile(InputStream input, String fileName, String url) {
		// Returns silently if the stream, file name or directory is missing or empty.
		if (null == input || null == fileName || fileName.length() <= 0 || null == url || url.length() <= 0) {
			return;
		}
		FileOutputStream output;
		try {
			// 创建文件路径
			File dirs = new File(url);
			dirs.mkdirs();

			url = new StringBuilder(String.valueOf(url)).append("/").append(fileName).toString();
			output = new FileOutputStream(url);

			byte[] b = new byte[5 * 1024];
			int len;
			// Copies in 5 KB chunks and then closes both streams. I/O errors are only printed.
			while ((len = input.read(b)) != -1) {
				output.write(b, 0, len);
			}
			output.flush();
			output.close();
			input.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String getNewFileName(ReceiptTableDTO receiptTable) {

		String businessCode = "45";
		String year = "1";
		String startBank = "099";
		//获取服务器交易当前日期
		String date = DateUtil.getCurrDate();
		String sequNumber = "01";
		String[] fields = new String[5];
		if (null != receiptTable) {
			// The table's index fields are 1-based positions in a five-slot name, and slot 5
			// always holds "01". The positions must lie between 1 and 5 and be distinct; a
			// repeated position leaves a slot null, which is appended as null.
			fields[receiptTable.getIndextablecode().intValue() - 1] = businessCode;
			fields[receiptTable.getIndexperiod().intValue() - 1] = year;
			fields[receiptTable.getIndexdepart().intValue() - 1] = startBank;
			fields[receiptTable.getIndexdate().intValue() - 1] = date;
			fields[4] = sequNumber;

			StringBuffer fileName = new StringBuffer();
			for (int i = 0; i < fields.length; i ++) {
				fileName.append(fields[i]).append(receiptTable.getSeparatorfile());
			}
			// The trailing separator is removed. With positions 1 to 4 and separator "_", the
			// result is 45_1_099_<current date>_01.
			return fileName.substring(0,fileName.lastIndexOf(receiptTable.getSeparatorfile()));
		}
		return null;
	}

	private List clearReceiptColumns(List receiptColumns) {
		List result = new ArrayList();
		if (null == receiptColumns || receiptColumns.isEmpty()) {
			return result;
		}
		ReceiptColumnDTO column;
		String columnCode;
		for (Iterator ii = receiptColumns.iterator(); ii.hasNext();) {
			  column = (ReceiptColumnDTO)ii.next();
			  columnCode = column.getColumncode();
			  // Drops BILLIDS, RID, DATATABLECODE and any column with systempretag 1. The sent
			  // file therefore carries only business columns, in their registered order.
			  if ((!"BILLIDS".equalsIgnoreCase(columnCode)) && (!"RID".equalsIgnoreCase(columnCode))
	    					&& (!"DATATABLECODE".equalsIgnoreCase(columnCode)) && (1 !=  column.getSystempretag()))
	    				result.add(column);
		}
		return result;
	}

	public void sendReceiptFileToBank(String innerTableCode, HashMap receiptData)
			throws AppException {

		// A null row map sends nothing. Otherwise all inner rows of the row's billids file are
		// sent, not only this row.
		if (null != receiptData) {
			//获取文件名称
			String fileName = receiptData.get("billids").toString();
			//获取人行清算回单文件所有数据
			List dataList = findReceiptDataByFileName(fileName, ReceiptTableDTO.TABLETYPE_INNER);
			sendReceiptFileToBank(innerTableCode, dataList);
		}
	}

	/**
	 * 查询对应银行回单的数据
	 * 条件：1 凭证日期与回单文件中支付日期同月
	 * 	    2 支付类型、代理银行、预算单位、功能科目、资金性质、element09与对账回单相同
	 *     3 凭证日期与对账回单支付日期同月
	 * @param fileName 对账银行回单文件名
	 * @param receiptData 对账回单
	 * @return
	 * @throws AppException
	 */
	public List findReckonedReciptFileData(String fileName,
			HashMap receiptData) throws AppException {
		// The base condition keeps rows whose voucherdate month, the first 6 characters, equals
		// the paydate month of any t_44_inner row of the file. It queries the inner table of
		// receipt type "34", aliased a.
		StringBuffer sqlBuff = new StringBuffer(new StringBuilder("EXISTS(SELECT 1 FROM t_44_inner b WHERE substr(a.voucherdate, 1, 6) = substr(b.paydate, 1, 6) AND b.billids = '").append(escapeSqlValue(fileName)).append("')").toString());
		if (null != receiptData) {
			sqlBuff.append(" and a.paytype = '").append(escapeSqlValue(receiptData.get("paytype").toString())).append("'");
			sqlBuff.append(" and a.agentbank = '").append(escapeSqlValue(receiptData.get("agentbank").toString())).append("'");
			sqlBuff.append(" and a.bdgagency = '").append(escapeSqlValue(receiptData.get("bdgagency").toString())).append("'");
			sqlBuff.append(" and a.expfunc = '").append(escapeSqlValue(receiptData.get("expfunc").toString())).append("'");
			sqlBuff.append(" and a.fundtype = '").append(escapeSqlValue(receiptData.get("fundtype").toString())).append("'");
			sqlBuff.append(" and a.element09 = '").append(escapeSqlValue(receiptData.get("element09").toString())).append("'");
			// paydate must have at least 6 characters, or substring throws.
			sqlBuff.append(" and substr(a.voucherdate, 1, 6) = '").append(escapeSqlValue(receiptData.get("paydate").toString().substring(0, 6))).append("'");
		}
		return findReckonedReciptFileDataBySql(sqlBuff.toString(), "34");
	}

	/**
	 * 根据文件名称查询对应银行回单的数据
	 *
	 * 条件：凭证日期与回单文件中支付日期同月
	 * @param fileName 对账银行回单文件名
	 * @return
	 * @throws AppException
	 */
	public List findReckonedReciptFileDataByFile(String fileName) throws AppException {
		String sql = new StringBuilder("EXISTS(SELECT 1 FROM t_44_inner b WHERE substr(a.voucherdate, 1, 6) = substr(b.paydate, 1, 6) AND b.billids = '").append(escapeSqlValue(fileName)).append("')").toString();
		return findReckonedReciptFileDataBySql(sql, "34");
	}

	public List findReckonedReciptFileData(List sqlDTOs) throws AppException {
		String sqlwhere = null;
		if ((null != sqlDTOs) && (!sqlDTOs.isEmpty())) {
			// With no conditions, sqlwhere stays null and every row of the type-44 inner table is
			// returned.
			sqlwhere = SQLUtil.Collction2SQL(sqlDTOs);
		}
		return findReckonedReciptFileDataBySql(sqlwhere, "44");
	}


	/**
	 * 通过用户定义的sql条件执行查询
	 * @param sqlWhere
	 * @param dataTableCode
	 * @return
	 * @throws AppException
	 */
	private List findReckonedReciptFileDataBySql(String sqlWhere, String dataTableCode) throws AppException {
		ReceiptTableDTO receiptTable = findReceiptTablesByCode(dataTableCode);
		if(null != receiptTable) {
			// The where clause starts with "1=1", so an optional condition can always be added
			// with " and ". A blank condition is ignored, and an unregistered type throws.
			String sql = new StringBuilder("select * from ").append(receiptTable.getTablecodeinner()).append(" a where 1=1").toString();
			if (null != sqlWhere && !"".equals(sqlWhere.trim())) {
				sql = new StringBuilder(String.valueOf(sql)).append(" and ").append(sqlWhere).toString();
			}
			return executeFindSql(sql);
		}
		throw new AppException("0", new StringBuilder("回单类型<").append(dataTableCode).append(">未注册！").toString());
	}

}
