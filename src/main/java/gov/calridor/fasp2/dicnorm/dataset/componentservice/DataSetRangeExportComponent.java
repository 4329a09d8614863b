package gov.calridor.fasp2.dicnorm.dataset.componentservice;

import com.zenmelin.businessframework.common.reportexcel.ReportDownComponent;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dicnorm.dataset.service.impl.DataSetService;
import gov.calridor.fasp2.dicnorm.dataset.service.impl.StructureService;
import gov.calridor.fasp2.dicnorm.util.DicUtil;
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

public class DataSetRangeExportComponent extends ReportDownComponent implements IExcelExport {
	/**
	 * Both services are looked up by bean name when the component is constructed, so the beans
	 * must already exist by then.
	 */
	private DataSetService dataSetService = (DataSetService) ServiceFactory.getBean("fasp2.dicnorm.dataset.service");
	private StructureService structureService = (StructureService) ServiceFactory
			.getBean("fasp2.dicnorm.dataset.structureservice");

	@Override
	public List<Map> loadData(int page, Map config) {
		return null;
	}

	@Override
	public List<Map> loadData(int page, Map config, List dataList) {
		return null;
	}

	/**
	 * Progress goes from 0.01 to 1 on the console, and the steps must run in order: config,
	 * download info, workbook, sheet, fill, write.
	 */
	public byte[] downmode(String guid) throws Exception {
		//控制台
		setConsole(null);
		this.consoleSetProcess(0.01D);
		this.consolePrintln("正在初始化数据");
		Map m = getConfig(guid, null);
		String filename = (String) m.get("filename");
		setDowInfo(filename);
		this.consolePrintln("获取文件路径");

		this.consolePrintln("开始创建Excel文件");
		Workbook workbook = createWorkbook();
		Sheet sheet = workbook.createSheet("data");
		this.consolePrintln("开始创建Sheet");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		this.consolePrintln("开始压缩数据文件");
		substitute(sheet, m);
		workbook.write(out);
		out.flush();
		// Closing a ByteArrayOutputStream does not discard its buffer, so toByteArray still
		// returns the written workbook.
		out.close();
		this.consolePrintln("文件压缩完成");
		this.consolePrintln("删除Excel文件");
		this.consoleSetProcess(1D);
		
		
		this.consolePrintln("创建Excel文件完成");
		return out.toByteArray();
	}

	@Override
	public Map getConfig(String code, HashMap w) {
		Map m = new HashMap();
		try {
			// Any AppException is rethrown as an unchecked exception.
			DataSetDTO dto = dataSetService.getDataSetByGuid(code, getVersion());
			String tablecode = dto.getTablecode();
			// The download file name is the data set's code.
			m.put("filename", dto.getCode());
			// Six fixed headers always come first, followed by the names of the table's own
			// columns.
			List<String> allCol = new ArrayList<String>();
			allCol.add("编码");
			allCol.add("名称");
			allCol.add("备注");
			allCol.add("财年");
			allCol.add("财政");
			allCol.add("创建财政");
			List<DicColumnDTO> colList = this.structureService.queryCols(tablecode, this.getVersion());
			List<Map<String, Object>> needcolsList = DicUtil.getDSStructureList();
			List<String> needCol = new ArrayList<String>();
			for (Map<String, Object> map : needcolsList) {
				String colcode = (String) map.get("columncode");
				needCol.add(colcode);
			}
			if (colList.size() > 0) {
				for (DicColumnDTO coldto : colList) {
					String colcode = coldto.getColumncode();
					// Columns whose code is in the standard structure list from DicUtil are left
					// out, since the fixed headers already stand for them; for example, with six
					// fixed headers and two extra table columns, the list has eight entries.
					if (!needCol.contains(colcode)) {
						allCol.add(coldto.getName());
					}
				}
			}
			m.put("columns", allCol);
		} catch (AppException e) {
			throw new RuntimeException(e);
		}

		return m;
	}

	@Override
	public void substitute(Sheet sheet, Map config) throws Exception {
		List<String> allCol = (List<String>) config.get("columns");
		// setCol returns the row counter that setData then advances page by page.
		int rn = setCol(sheet, allCol, config);

		int page = 0;
		List<Map> data = null;
		// Page numbers start at 0, and the loop stops at the first null page; in this class
		// loadData always returns null, so the sheet gets only the headers.
		while ((data = loadData(page, config)) != null) {
			page++;
			rn = setData(sheet, data, allCol, rn, config);
		}

	}

	@Override
	public int setCol(Sheet sheet, List allCol, Map config) {
		// Row 0 is created but left empty, so the headers go on the second row.
		Row row = sheet.createRow(0);

		Row row1 = sheet.createRow(1);
		Cell c0 = row1.createCell(0);
		for (int i = 0; i < allCol.size(); i++) {
			String col = (String) allCol.get(i);

			Cell c = row1.createCell(i);
			c.setCellValue(col);
		}
		// Returns 0 as the starting row counter for substitute.
		return 0;
	}

	/**
	 * Every data set and column lookup in this class uses this one fixed version value.
	 */
	private String getVersion() {
		return "999999999";
	}


}
