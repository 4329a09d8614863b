/*
 * Forwards import and export to the injected IDicDataTableBakService. setDataTableService must be
 * called before imp or exp, or the field is still null when they use it.
 */
package gov.calridor.fasp2.dic.databak;

import com.zenmelin.framework.exception.AppException;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DicDataTableBakServiceClient implements IDicDataTableBakService {

	public void setDataTableService(IDicDataTableBakService dataTableService) {
		this.dataTableService = dataTableService;
	}
	
	/**
	 * Set only through the setter above; it is never created here.
	 */
	private IDicDataTableBakService dataTableService;
	
	/**
	 * 导入数据表结构
	 */
	public void imp(File file) throws AppException, IOException {
		dataTableService.imp(file);
	}

	/**
	 * 导出数据表结构
	 */
	public void exp(File file, List<String> tablecodeList) throws AppException, IOException {
		dataTableService.exp(file,tablecodeList);
	}

}
