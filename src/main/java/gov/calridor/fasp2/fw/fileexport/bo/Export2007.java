/*
 * Excel export in the 2007 format. The download is inherited, and the file name and page data come
 * from an ExportBO, just as Export2003 does for the older format.
 */
package gov.calridor.fasp2.fw.fileexport.bo;

import com.zenmelin.businessframework.common.reportexcel.ReportDown2007Component;

import java.util.List;
import java.util.Map;

public class Export2007 extends ReportDown2007Component implements IExcelExport{
	/**
	 * Final per-instance delegate. All three overridden methods forward their arguments to it
	 * unchanged.
	 */
	private final ExportBO bo = new ExportBO();
	@SuppressWarnings("unchecked")
	@Override
	public List<Map> loadData(int page, Map config){
        return bo.loadData(page, config);
    }

    public String getFileName(Map config){
        return bo.getFileName(config);
    }
    
    @SuppressWarnings("unchecked")
	@Override
    public List<Map> loadData(int page,  Map config, List dataList){
    	return bo.loadData(page, config,dataList);
    }
}
