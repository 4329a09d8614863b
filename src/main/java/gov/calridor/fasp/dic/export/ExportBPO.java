/*
 * Service facade that implements IExportService by passing each exportToText call straight to the
 * injected ExportBO, which must be set before use.
 */
package gov.calridor.fasp.dic.export;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.bpo.CommonBPO;

import java.util.Map;

/**
 * 导出数据服务
 */

public class ExportBPO  extends CommonBPO implements IExportService {

	private ExportBO exportBO;

	public ExportBO getExportBO() {
		return exportBO;
	}

	public void setExportBO(ExportBO exportBO) {
		this.exportBO = exportBO;
	}
	
	public String exportToText(String elementCode, Map exportScheme) throws AppException {
		return getExportBO().exportToText(elementCode, exportScheme);
	}

}
