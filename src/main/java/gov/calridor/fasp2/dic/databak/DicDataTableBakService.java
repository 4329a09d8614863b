/*
 * Imports table structures by handing the directory to the "fasp2.dic.datatableservice" bean.
 * Exports them through DicTableBakService and then DicTableColumnBakService, tables first and
 * columns second.
 */
package gov.calridor.fasp2.dic.databak;

import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.databak.imp.DicTableBakService;
import gov.calridor.fasp2.dic.databak.imp.DicTableColumnBakService;
import gov.calridor.fasp2.fw.databak.service.IDataBakService;

import java.io.File;

/**
 * 数据表导入导出
 * 
 */
public class DicDataTableBakService implements IDataBakService {

	public void imp(File file) throws Exception {
		getDataTableService().imp(file);

	}

	/**
	 * Looked up on every call and cast to the concrete DicDataTableService class.
	 */
	public DicDataTableService getDataTableService() {
		return (DicDataTableService) ServiceFactory
				.getBean("fasp2.dic.datatableservice");
	}

	public void exp(File file) throws Exception {
		// 导出表结构（导出表和列）
		
		// 导出表
		DicTableBakService tableService = new DicTableBakService();
		tableService.exp(file);
		
		// 导出列
		DicTableColumnBakService columnService = new DicTableColumnBakService();
		columnService.exp(file);
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * gov.calridor.fasp2.fw.databak.service.IDataBakService#setTotal(boolean)
	 */
	@SuppressWarnings("unused")
	public void setTotal(boolean s) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see gov.calridor.fasp2.fw.databak.service.IDataBakService#isTotal()
	 */
	public boolean isTotal() {
		// Always false; setTotal above ignores its argument.
		return false;
	}

}
