/*
 * Returns a logical element's filtered data as a single tab-separated text string.
 */
package gov.calridor.fasp.dic.export;

import gov.calridor.fasp.AppException;

import java.util.Map;

/**
 * 导出数据服务接口
 */

public interface IExportService {

	public String exportToText(String elementCode,Map exportScheme) throws AppException;

}
