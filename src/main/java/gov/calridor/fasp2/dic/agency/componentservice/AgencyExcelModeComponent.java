/*
 * Builds an Excel export of a data set's agency column layout: downmode looks up the
 * configuration, creates a workbook with one sheet named data, fills it through substitute and
 * returns the serialized bytes. getConfig supplies the file name and an ordered header list.
 * substitute writes the header through setCol and then appends pages from loadData through
 * setData, passing the running row index from call to call. Progress and messages go to the
 * inherited console helpers.
 */
package gov.calridor.fasp2.dic.agency.componentservice;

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

public class AgencyExcelModeComponent extends ReportDownComponent implements IExcelExport {

	/**
	 * Both services are looked up by bean name when each instance is constructed, so the factory
	 * must be ready before this component is created.
	 */
	private final IDataSetService dataSetService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
	
	private final IDicTableQueryService tablequery = (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
	/**
	 * excel导出
	 * @param guid
	 *            数据集guid
	 */
	public byte[] downmode(String guid) throws Exception {
				
		// Resets the inherited console before any progress is reported; progress runs from 0.01
		// here to 1.0 at the end.
		setConsole(null);
		
		consoleSetProcess(0.01);
		
		consolePrintln("正在初始化数据");
		
		// The data set guid is passed as the code argument; getConfig rethrows service errors
		// as unchecked exceptions.
		Map m = getConfig(guid, null);
		
		String filename =(String) m.get("filename");

		// The data set code becomes the download file name.
		setDowInfo(filename);
		
		consolePrintln("获取文件路径");
			
		consolePrintln("开始创建Excel文件");
		
		Workbook workbook = createWorkbook();

		Sheet sheet = workbook.createSheet("data");

		consolePrintln("开始创建Sheet");
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		consolePrintln("开始压缩数据文件");
				
		// 写入数据
		substitute(sheet, m);

		// The workbook is written in full before the bytes are read; toByteArray still works after
		// close, because closing a ByteArrayOutputStream has no effect.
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
	 * Returns a map with "filename" set to the data set code and "columns" set to the ordered
	 * header names; service exceptions are rethrown as unchecked exceptions.
	 */
	@Override
	public Map getConfig(String code, HashMap w) {

		Map m = new HashMap();		
		
		try {
			DataSetDTO dto = dataSetService.getDataSetByGuid(code);
			
			m.put("filename", dto.getCode());
			
			//第一步需要获取到所有列信息	
			List<String> allCol = new ArrayList<String>();
			
			// These six fixed headers always come first, ahead of any dictionary columns.
			allCol.add("编码");allCol.add("名称");allCol.add("备注");allCol.add("财年");allCol.add("财政");allCol.add("创建财政");
			
			List<DicColumnDTO> colList = tablequery.getDicColumnByTablecode("FASP_T_PUBAGENCY");
			
			List<Map<String, Object>> needcolsList = DicUtil.getDSStructureList();
			
			List<String> needCol = new ArrayList<String>();
			
			for (Map<String, Object> map : needcolsList) {
				String colcode =(String) map.get("columncode");
				
				needCol.add(colcode);
			}
			
			if(colList.size() > 0){
				for (DicColumnDTO coldto : colList) {
					String colcode =coldto.getColumncode();
					
					// Table columns are appended by display name in the returned order, skipping
					// any whose code is in the structure list; for example, with columns A, B and
					// C and structure code B, the header ends with the names of A and C.
					if (!needCol.contains(colcode)){
						allCol.add(coldto.getName());
					}
				}
			}
			
			m.put("columns",allCol);
			
		} catch (AppException e) {
			throw new RuntimeException(e);
		}

		return m;
	}

	@Override
	public void substitute(Sheet sheet, Map config) throws Exception {
				
		List<String> allCol = (List<String>)config.get("columns");
		
		int rn = setCol(sheet, allCol, config);

		List<Map> data = null;

		int page = 0;

		// Pages are requested from 0 upward until loadData returns null; each setData call gets
		// the previous row index and returns the next.
		while ((data = loadData(page, config)) != null) {

			page++;

			rn = setData(sheet, data, allCol, rn, config);
		}		
	}

	@Override
	public int setCol(Sheet sheet, List allCol, Map config) {
		
		// 得到表头
		sheet.createRow(0);
		
		// Row 0 stays empty and the headers go in row 1, one cell per name, starting at column 0.
		Row row1 = sheet.createRow(1);
		
		row1.createCell(0);
		
		for (int i = 0; i < allCol.size(); i++) {
			String col = (String) allCol.get(i);
			Cell c = row1.createCell(i);
			c.setCellValue(col);			
		}

		// substitute passes this 0 to the first setData call as the row index.
		return 0;
	}

	/**
	 * A null result ends the paging loop in substitute; this component returns null for every
	 * page.
	 */
	@Override
	public List<Map> loadData(int page, Map config) {

		return null;
	}

	@Override
	public List<Map> loadData(int page, Map config, List dataList) {

		return null;
	}

}
