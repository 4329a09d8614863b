/*
 * Imports data elements from an Excel workbook. The first sheet is read into rows of cell values.
 * Header names from column E onward are mapped to column codes of the FASP_T_NORMDE dictionary
 * table, and each later row becomes a DataElementDTO. Columns A to D are read positionally as
 * guid, code, name and elementcode. A repeated code or elementcode in the file throws before
 * anything is saved; otherwise all rows go to the platform service in one addDataelements call.
 */
package gov.calridor.fasp2.dicnorm.dataelement.componetservice;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dicnorm.dataelement.service.DataElementPlatformService;
import gov.calridor.fasp2.dicnorm.dto.DicRangeDTO;
import gov.calridor.fasp2.fw.fileimport.IFileImport;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * 数据元导入
 *
 */
public class DataElementImportComponent implements IFileImport {
	
	/**
	 * Dictionary table whose column definitions getColumnCode searches to turn header display
	 * names into column codes.
	 */
	private static String NORMDETABLE = "FASP_T_NORMDE";//数据元表名
	
	IDicTableQueryService tableQueryService = (IDicTableQueryService) ServiceFactory
	.getBean("fasp2.dictable.queryService");

	private DataElementPlatformService dataElementService = (DataElementPlatformService) ServiceFactory
	.getBean("fasp2.dicnorm.dataelement.service");

	/**
	 * Returns null when the "ext" entry is blank or is neither xls nor xlsx; otherwise returns a
	 * map whose "succ" entry carries the result message.
	 */
	@Override
	public Map setFile(String guid, Map fileinfo, InputStream is)
			throws Exception {
		String filetype = (String) fileinfo.get("ext");
		String json = (String) fileinfo.get("param");
		JsonUtils.jsonToMap(json);
		String errormsg = "";
		if (!DicUtil.checkIsNull(filetype)) {
			if ("xls".equals(filetype)||"xlsx".equals(filetype)) {
				List<List> list = parseExcel(is);

				List<String> columnList = new ArrayList<String>();
				List<DataElementDTO> deList = new ArrayList<DataElementDTO>();
				
				//存储用户导入的数据元集合的名编码elementcode
				List<String> codeList = new ArrayList<String>();//编码
				List<String> nameList = new ArrayList<String>();//名称
				List<String> elementcodeList = new ArrayList<String>();

				//在属性中加入范围的对应关系
				Map<String, List<DicRangeDTO>> colcode2range = new HashMap<String, List<DicRangeDTO>>();

				// parseExcel drops null rows, so index 0 is the first existing row of the sheet;
				// an empty sheet makes this get throw IndexOutOfBoundsException.
				List colsList = list.get(0);
				// Index j of columnList lines up with cell j of every data row, so these four
				// fixed entries bind spreadsheet columns A to D regardless of their header text.
				columnList.add("GUID");
				columnList.add("CODE");
				columnList.add("NAME");
				columnList.add("ELEMENTCODE");
				
				// From column E on, each header's display name is turned back into its column
				// code. A header with no match adds a null placeholder to columnList, and its cells
				// are skipped.
				for (int i = 4; i < colsList.size(); i++) {//从第E列开始，取列的hz名称,然后得到code
					String colName = (String) colsList.get(i);
					String columnCode = null;
					if (!DicUtil.checkIsNull(colName)) {
						// Each header triggers a fresh lookup of the table's columns inside
						// getColumnCode.
						Map<String, String> valueMap = getColumnCode(colName);//得到hz名称对应的bz值
						columnCode = valueMap.get("columncode");
					}
					if (columnCode != null && columnCode.trim().length() > 0) {
						columnList.add(columnCode);
					} else {
						columnList.add(null);
					}
				}

				long begintime=System.currentTimeMillis();
		
				// Index 0 is the header, so data rows start at 1.
				for (int i = 1; i < list.size(); i++) {
					List<Object> rowData = list.get(i);
					Map rowMap = new HashMap();
					// A row with more cells than the header defines makes columnList.get(j) throw,
					// so data rows must not run past the last header column.
					for (int j = 0; j < rowData.size(); j++) {
						if (columnList.get(j) == null) {
							continue;
						}
						// Keys are lowercased, so "CODE" becomes "code"; these lowercase keys are
						// what the DTO receives via putAll.
						String colcode = columnList.get(j).toString().toLowerCase();
						Object cellValue = rowData.get(j);
						String value = cellValue == null ? null : cellValue.toString();
						List list1 = colcode2range.get(colcode);
						// 空单元格按空值处理
						rowMap.put(colcode, value == null ? null : value.trim());
					}

					// Short rows are padded. With 6 header columns and a 4-cell row, the mapped
					// keys at positions 4 and 5 are put with null, so every mapped key exists in
					// rowMap.
					if (rowData.size() < columnList.size()) {
						for (int jj = rowData.size(); jj < columnList.size(); jj++) {
							if (columnList.get(jj) != null) {
								rowMap.put(columnList.get(jj).toString().toLowerCase(), null);
							}
						}
					}

					DataElementDTO dedto = new DataElementDTO();
					dedto.putAll(rowMap);
					// Fields set after putAll override any same-named spreadsheet columns: a
					// working status, a start date of today as yyyyMMdd, the user's selected year
					// and the fixed province "87".
					dedto.setStatus(DicEnum.DIC_WORK);
					dedto.setCreatetime();
					dedto.setStarttime(StringUtil.getDateBySimpleDateFormat("yyyyMMdd"));
					dedto.setYear(SecureUtil.getUserSelectYear());
					dedto.setProvince("87");
					
					// ArrayList.contains accepts null, so two rows with an empty code also count
					// as duplicates and abort the import.
					if (codeList.contains(dedto.getCode())) {
						throw new AppException("导入的数据元集合存在重复code");
					} else {
						codeList.add(dedto.getCode());
					}
					
					nameList.add(dedto.getName());
					
					if (elementcodeList.contains(dedto.getElementcode())) {
						throw new AppException("导入的数据元集合存在重复的elementcode");
					} else {
						elementcodeList.add(dedto.getElementcode());
					}
					
					deList.add(dedto);
				}
				// Runs only after every row passed the duplicate checks, so a duplicate anywhere
				// means this call is never reached.
				dataElementService.addDataelements(deList);
				
				Map returMap = new HashMap();
								
				if (errormsg.trim().length() > 0) {
					returMap.put("succ", errormsg);
				}else{
					returMap.put("succ", "导入成功");
				}
				
				return returMap;
			}
		}
		return null;
	}
	
	/**
	 * 根据数据元集合中属性名称，获得表中的属性字段
	 * 
	 * @param colName
	 * @return
	 * @throws AppException
	 */
	private Map<String, String> getColumnCode(String colName)
	throws AppException {

		// Matches by exact display name and stops at the first hit; with no match, both map
		// entries are null, and setFile then skips that column.
		List<DicColumnDTO> diccolList = tableQueryService.getDicColumnByTablecode(NORMDETABLE);
		String columnCode = null;
		String csid = null;

		for (DicColumnDTO columnDTO : diccolList) {
			String columnName = columnDTO.getName();
			if (colName.equals(columnName)) {
				columnCode = columnDTO.getColumncode();
				csid = columnDTO.getCsid();
				break;
			}
		}
		Map<String, String> returnMap = new HashMap<String, String>();
		returnMap.put("columncode", columnCode);
		returnMap.put("csid", csid);
		return returnMap;
	}

	/**
	 * Progress reporting is a no-op here.
	 */
	@Override
	public void setConsole(String guid, double progress, String info) {

	}

	@Override
	public Map getConsole(String guid) {
		return null;
	}

	/**
	 * 解析Excel
	 * 
	 * @param reader
	 * @return
	 * @throws AppException
	 * @throws IOException
	 */
	private List<List> parseExcel(InputStream reader) throws AppException,
	IOException, InvalidFormatException {
		// Cell values per row come back in column order; missing cells are kept as null entries so
		// positions stay aligned with the header.
		List<List> result = new ArrayList<List>();
		Workbook workbook = WorkbookFactory.create(reader);
		Sheet sheet = workbook.getSheetAt(0);

		// getLastRowNum is a zero-based index, hence the inclusive loop bound.
		int rowCount = sheet.getLastRowNum();
		for (int rowIndex = 0; rowIndex <= rowCount; rowIndex++) {
			Row row = sheet.getRow(rowIndex);
			if (row != null) {
				List<Object> rowData = new ArrayList<Object>();
				// getLastCellNum is one past the last cell index, and it is negative for a row
				// with no cells, so the loop then adds nothing.
				int columnCount = row.getLastCellNum();
				for (int columnindex = 0; columnindex < columnCount; columnindex++) {
					Cell cell = row.getCell(columnindex);
					Object cellStr = getCellString(cell);
					rowData.add(cellStr);
				}

				result.add(rowData);
			}
		}
		return result;
	}

	/**
	 * 解析Excel中每一单元格的字符串
	 * 
	 * @param cell
	 * @return
	 * @throws AppException
	 */
	private Object getCellString(Cell cell) throws AppException {
		Object result = null;
		if (cell != null) {
			// Numbers use at most seven decimals with no trailing zeros, so 12.0 gives "12" and
			// 0.5 gives "0.5". Dates are numeric cells in POI, so they arrive as serial numbers.
			// Booleans stay Boolean and later become "true" or "false" through toString. Error and
			// blank cells give null.
			switch (cell.getCellType()) {
			// Formula cells give their cached text result, or their cached numeric result
			// formatted like plain numbers.
			case HSSFCell.CELL_TYPE_FORMULA:
				if (cell.getCachedFormulaResultType() == HSSFCell.CELL_TYPE_STRING) {
					result = cell.getStringCellValue();
				} else {
					result = new DecimalFormat("0.#######").format(cell.getNumericCellValue());
				}
				break;

			case HSSFCell.CELL_TYPE_NUMERIC:
				DecimalFormat decimalFormat = new DecimalFormat("0.#######");
				String tempStr = decimalFormat.format(cell.getNumericCellValue());
				result = tempStr;
				break;
			case HSSFCell.CELL_TYPE_STRING:
				result = cell.getStringCellValue();
				break;
			case HSSFCell.CELL_TYPE_BOOLEAN:
				result = cell.getBooleanCellValue();
				break;
			case HSSFCell.CELL_TYPE_ERROR:
				result = null;
				break;
			default:

				break;
			}

		}
		return result;
	}

}
