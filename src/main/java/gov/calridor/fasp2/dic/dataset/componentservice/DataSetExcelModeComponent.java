/*
 * Builds a one-sheet Excel template for a data set and returns it as bytes, reporting progress to
 * a console along the way. downmode first calls getConfig, which looks up the data set by guid and
 * builds the header list: six fixed headers followed by the names of the data set's own table
 * columns. substitute then writes that header and keeps appending pages from loadData until it
 * returns null. The finished workbook is written to an in-memory stream.
 */
package gov.calridor.fasp2.dic.dataset.componentservice;

import com.zenmelin.businessframework.common.reportexcel.ReportDownComponent;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.util.DicUtil;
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

public class DataSetExcelModeComponent extends ReportDownComponent implements IExcelExport {
	/**
	 * Both services are fetched by bean name once per instance and shared by every call.
	 */
	private final IDataSetService dataSetService = (IDataSetService) ServiceFactory
			.getBean("fasp2.dic.dataset.service");
	private final IDicTableQueryService tablequery=(IDicTableQueryService) ServiceFactory
			.getBean("fasp2.dictable.queryService");

	/**
	 * Config must be read first so that setDowInfo gets the filename, which is the data set code.
	 * The "data" sheet is filled by substitute before the workbook is written.
	 */
	public byte[] downmode(String guid) throws Exception {
		this.setConsole(null);
		this.consoleSetProcess(0.01d);
		this.consolePrintln("正在初始化数据");
		// If the data set lookup fails, getConfig throws before any workbook is created.
		Map m = getConfig(guid, null);
		String filename = (String) m.get("filename");
		this.setDowInfo(filename);
		this.consolePrintln("获取文件路径");
		this.consolePrintln("开始创建Excel文件");
		Workbook workbook = this.createWorkbook();
		Sheet sheet = workbook.createSheet("data");

		this.consolePrintln("开始创建Sheet");
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		this.consolePrintln("开始压缩数据文件");
		substitute(sheet, m);
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the written
		// workbook afterwards.
		workbook.write(out);
		out.flush();
		out.close();
		this.consolePrintln("文件压缩完成");

		this.consolePrintln("删除Excel文件");
		this.consoleSetProcess(1d);
		this.consolePrintln("创建Excel文件完成");
		return out.toByteArray();
	}

	/**
	 * Returns a map with "filename", the data set code, and "columns", the ordered header names.
	 */
	public Map getConfig(String code, HashMap w) {

		Map m = new HashMap();
		try {
			DataSetDTO dto = dataSetService.getDataSetByGuid(code);
			// A null dto from the lookup throws NullPointerException here, which the catch clause
			// below does not handle.
			String tablecode=dto.getTablecode();
			m.put("filename", dto.getCode());
			
			// These six headers always come first and in this order.
			List<String> allCol = new ArrayList();
			allCol.add("编码");
			allCol.add("名称");
			allCol.add("备注");
			allCol.add("财年");
			allCol.add("财政");
			allCol.add("创建财政");
			List<DicColumnDTO> colList =tablequery.getDicColumnByTablecode(tablecode);
			List<Map<String, Object>> needcolsList = DicUtil.getDSStructureList();
			
			List<String> needCol = new ArrayList<String>();
			// needCol holds the columncode of each structure entry from DicUtil.
			for (Map<String, Object> map : needcolsList) {
				String colcode= (String) map.get("columncode");
				needCol.add(colcode);
			}
			List<String> viewCol = new ArrayList();
			// With an empty colList only the six fixed headers remain. For example, table columns
			// A (a structure column), B, and C (whose dbcolumncode contains _VIEWWHERE) yield
			// seven headers: the six fixed ones plus B's name.
			if(colList.size()>0){
				// Add the table's own columns, skipping structure columns and view-condition columns
				for (DicColumnDTO coldto : colList) {
					String colcode=coldto.getColumncode();
					if(!needCol.contains(colcode)&&!coldto.getDbcolumncode().contains("_VIEWWHERE")){
						allCol.add(coldto.getName());
					}
				}
			}
		
			m.put("columns", allCol);
			
			return m;
		} catch (AppException e) {
			// Wraps the checked AppException so getConfig can declare no exceptions.
			throw new RuntimeException(e);
		}
	}

	public void substitute(Sheet sheet, Map config) throws Exception {
		// Page numbers start at 0, and each setData call resumes at the row index returned by the
		// previous step.
		List<String> allCol = (List<String>) config.get("columns");
		int rn = setCol(sheet, allCol, config);
		int page = 0;
		List<Map> data = null;
		while ((data = loadData(page, config)) != null) {
			page++;
			rn = setData(sheet, data, allCol, rn, config);
		}
	}

	public int setCol(Sheet sheet, List allCol, Map config) {
		// Headers go into the second row (index 1) and row 0 stays empty. The loop's createCell(0)
		// replaces cell0, and the method returns 0.
		Row row0 = sheet.createRow(0);
		Row row1 = sheet.createRow(1);
		Cell cell0 = row1.createCell(0);
		for (int i = 0; i < allCol.size(); i++) {
			String col = (String) allCol.get(i);
			Cell c = row1.createCell(i  );
			c.setCellValue(col);
		}
		return 0;
	}

	// The template carries only the header, so no data pages are loaded
	public List<Map> loadData(int page, Map config) {
		return null;
	}

	/**
	 * This overload likewise returns null.
	 */
	public List<Map> loadData(int page, Map config, List dataList) {
		return null;
	}

}
