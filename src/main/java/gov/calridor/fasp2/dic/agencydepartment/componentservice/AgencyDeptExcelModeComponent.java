/*
 * Builds an Excel download for one data set, identified by its guid. getConfig looks up the data
 * set, uses its code as the file name and sets a fixed list of seven column headers. downmode
 * creates a workbook with a sheet named "data" and hands it to substitute, which writes the
 * headers through setCol and then pages through loadData until it returns null. The finished
 * workbook is returned as bytes, with progress reported to the console from 0.01 to 1.
 */
package gov.calridor.fasp2.dic.agencydepartment.componentservice;

import com.zenmelin.businessframework.common.reportexcel.ReportDownComponent;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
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

public class AgencyDeptExcelModeComponent extends ReportDownComponent implements   IExcelExport {
	
	/**
	 * Looked up once for each component instance and used by every getConfig call.
	 */
	private final IDataSetService dataSetService = (IDataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");
	


	public AgencyDeptExcelModeComponent() {  }

	/**
	 * getConfig must run before setDowInfo, because the file name comes from the config, and
	 * substitute must finish before workbook.write, which serializes whatever the sheet holds at
	 * that moment.
	 */
	public byte[] downmode(String guid) throws Exception {
		setConsole(null);
		consoleSetProcess(0.01);
		consolePrintln("正在初始化数据");
		//获取配置
		Map config = this.getConfig(guid,null);
		//获取文件名,默认从配置获取文件名,如果有特殊需求可以自己重写
		String filename = (String)config.get("filename");
		//设置下载信息
		this.setDowInfo(filename);
		consolePrintln("获取文件路径");
		//创建Excel文件
		consolePrintln("开始创建Excel文件");
		Workbook workbook = this.createWorkbook();
		Sheet sheet = workbook.createSheet("data");
		consolePrintln("开始创建Sheet");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		consolePrintln("开始压缩数据文件");
		//填充内容
		this.substitute(sheet, config);
		workbook.write(out);
		out.flush();
		out.close();
		consolePrintln("文件压缩完成");
		consolePrintln("删除Excel文件");
		//修改进度信息
		consoleSetProcess(1);
		consolePrintln("创建Excel文件完成");
		// toByteArray still returns the written bytes after close, since closing a
		// ByteArrayOutputStream has no effect.
		return out.toByteArray();
	}

	
	@Override
	public Map getConfig(String code, HashMap params) {
		Map config = new HashMap();
		DataSetDTO dto;
		// A data set lookup failure is passed on to the caller as an unchecked exception.
		try {
			dto = dataSetService.getDataSetByGuid(code);
			dto.getTablecode();
			config.put("filename", dto.getCode());
			List<String> allCol = new ArrayList<String>();
			allCol.add("编码");
			allCol.add("名称");
			allCol.add("备注");
			allCol.add("财年");
			allCol.add("财政");
			allCol.add("创建财政");
			allCol.add("单位");
			config.put("columns", allCol);
		} catch (AppException e) {
			throw new RuntimeException(e);
		}
		return config;
	}

	@Override
	public void substitute(Sheet sheet, Map config) throws Exception {
		List allCol = (List)config.get("columns");//getCol
		int rowNum = this.setCol(sheet,allCol,config);
		int page = 0;
		List<Map> data = null;
		//判断是否加载完毕
		while (( data = this.loadData(page,config))!= null) {
			page++;
			rowNum = this.setData(sheet, data, allCol, rowNum, config);
		}
	}
	
	
	
	@Override
	public int setCol(Sheet sheet,List allCol,Map config) {			
		// Row 0 is created empty, and the headers are written to row 1.
		Row titleRow = sheet.createRow(0);
		Row colRow = sheet.createRow(1);
		Cell cell = colRow.createCell(0);
		for (int i =0;i<allCol.size();i++) {
			String col = (String)allCol.get(i);
			cell = colRow.createCell(i);
			cell.setCellValue(col);
		}
		return 0;
	}

	@Override
	public List<Map> loadData(int page,Map config) {
		
		return null;
	}
	
	@Override
	public List<Map> loadData(int page,Map config,List dataList) {
		return null;
	}
	
	
}
