/*
 * Excel export in the 2003 format. The download is inherited from the report component, and both
 * data loading and file naming are passed to a private ExportBO, so it matches Export2007 except
 * for the file format.
 */
package gov.calridor.fasp2.fw.fileexport.bo;

import com.zenmelin.businessframework.common.reportexcel.ReportDownComponent;

import java.util.List;
import java.util.Map;

public class Export2003 extends ReportDownComponent implements IExcelExport{
    /**
     * Each export instance owns its own ExportBO, and every overridden method delegates to it. The
     * field is public, so outside code could replace it.
     */
    public ExportBO bo = new ExportBO();
    @SuppressWarnings({ "unchecked", "unchecked" })
	public List<Map> loadData(int page, Map config){
        return bo.loadData(page, config);
    }
    @SuppressWarnings("unchecked")
	@Override
    public String getFileName(Map config){
        return bo.getFileName(config);
    }
    @SuppressWarnings({ "unchecked", "unchecked" })
	@Override
    public List<Map> loadData(int page,  Map config, List dataList){
            return bo.loadData(page, config,dataList);
    }
    
}
