/*
 * Builds an in-memory Excel file for the data element table FASP_T_NORMDE and returns its bytes.
 * downmode reports progress to the inherited console and asks getConfig for the header labels. It
 * then creates a workbook with one sheet named "data" and calls substitute. substitute writes the
 * header row through setCol, then asks loadData for page after page and hands each page to setData
 * until loadData returns null. The header layout is four fixed identity columns followed by the
 * table's other column display names, the same positional order the import component reads back.
 */
package gov.calridor.fasp2.dicnorm.dataelement.componetservice;

import com.zenmelin.businessframework.common.reportexcel.ReportDownComponent;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.fw.fileexport.bo.IExcelExport;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 数据元导出
 *
 */
public class DataElementExportComponent extends ReportDownComponent implements
		IExcelExport {

	/**
	 * Table code used to read the column dictionary, and passed to getConfig and setDowInfo.
	 */
	private static String NOEMDETABLE = "FASP_T_NORMDE";//数据元表名

	private IDicTableQueryService tableQueryService = (IDicTableQueryService) ServiceFactory
	.getBean("fasp2.dictable.queryService");

	@Override
	public List<Map> loadData(int page, Map config) {
		return null;
	}

	@Override
	public List<Map> loadData(int page, Map config, List dataList) {
		return null;
	}

	public byte[] downmode(String normde) throws Exception {
		setConsole(null);
		consoleSetProcess(0.01);
		consolePrintln("正在初始化数据");
		Map config = getConfig(NOEMDETABLE, null);
		String filename = (String) config.get("filename");
		setDowInfo(NOEMDETABLE);
		consolePrintln("获取文件路径");
		consolePrintln("开始创建Excel文件");
		Workbook workbook = createWorkbook();
		Sheet sheet = workbook.createSheet("data");
		consolePrintln("开始创建Sheet");
		// The stream lives in memory, so closing it after the write still lets toByteArray return
		// the written bytes.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		consolePrintln("开始压缩数据文件");
		substitute(sheet, config);
		workbook.write(out);
		out.flush();
		out.close();
		consolePrintln("文件压缩完成");
		consolePrintln("删除Excel文件");
		consoleSetProcess(1.0);
		consolePrintln("创建Excel文件完成");
		return out.toByteArray();
	}

	/**
	 * 初始化数据元导出设置信息
	 */
	@Override
	public Map getConfig(String code, HashMap where) {
		Map config = new HashMap();
		try {
			List<String> allCol = new ArrayList<String>();
			// The code and where arguments are ignored; columns are always read for FASP_T_NORMDE,
			// in the order the service returns them.
			List<DicColumnDTO> columnList = tableQueryService.getDicColumnByTablecode(NOEMDETABLE);
			List<String> needColumns = new ArrayList<String>();
			List<String> notNeedColumns = new ArrayList<String>();

			// These four columns get fixed labels in the first four header positions, so the loop
			// below excludes them to avoid a second label.
			needColumns.add("GUID");

			needColumns.add("CODE");
			needColumns.add("NAME");
			needColumns.add("ELEMENTCODE");
			
			// System and lifecycle columns that are left out of the export header entirely.
			notNeedColumns.add("ISSYS");
			notNeedColumns.add("CRC");
			notNeedColumns.add("VERSION");
			notNeedColumns.add("NORMVERSION");
			notNeedColumns.add("STARTTIME");
			notNeedColumns.add("ENDTIME");

			notNeedColumns.add("CREATETIME");
			notNeedColumns.add("STATUS");

			allCol.add("唯一标识");
			allCol.add("编码");
			allCol.add("名称");
			allCol.add("英文短名");
			// Every other column adds its display name, so header cells from index 4 onward are
			// display names that the import side maps back to column codes by name.
			if (columnList.size() > 0) {
				for (DicColumnDTO columnDTO : columnList) {
					if (!needColumns.contains(columnDTO.getColumncode())
							&& !notNeedColumns.contains(columnDTO
									.getColumncode())) {
						allCol.add(columnDTO.getName());
					}
				}
			}

			List colls = new ArrayList();
			config.put("columns", allCol);
		} catch (AppException e) {
			e.printStackTrace();
		}
		return config;
	}

	/**
	 * 根据导出设置，加载数据并导出到excel
	 */
	@Override
	public void substitute(Sheet sheet, Map config) throws Exception {
		List<String> allCol = (List<String>) config.get("columns");
		int rn = setCol(sheet, allCol, config);
		int page = 0;
		List<Map> data = null;
		// page starts at 0 and rises by one per batch; rn is the row counter returned by setCol or
		// the previous setData and is passed to the next setData call, so pages follow each other.
		while ((data = loadData(page, config)) != null) {
			page++;
			rn = setData(sheet, data, allCol, rn, config);
		}
	}
	
	@Override
	public int setCol(Sheet sheet, List allCol, Map config) {
		Row row = sheet.createRow(0);
		row.createCell(0);
		for (int i = 0; i < allCol.size(); i++) {
			String col = (String) allCol.get(i);
			// Label i goes to column i of row 0; the returned 0 is the header's row index, the
			// starting row counter for setData.
			Cell c = row.createCell(i);
			c.setCellValue(col);
		}
		return 0;
	}
}
