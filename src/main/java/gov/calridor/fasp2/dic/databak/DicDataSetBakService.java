/*
 * Runs the backup of the dataset dictionary through eight sub-services, each used through a fresh
 * instance on the same directory. Import first clears the table and column services, then imports
 * table, column, dataset, view, view logic, source, rule and range data in that order. Export
 * calls exp on the same eight services in a different order.
 */
package gov.calridor.fasp2.dic.databak;

import gov.calridor.fasp2.dic.databak.imp.DataSetBakService;
import gov.calridor.fasp2.dic.databak.imp.DataSetColumnBakService;
import gov.calridor.fasp2.dic.databak.imp.DataSetRangeBakService;
import gov.calridor.fasp2.dic.databak.imp.DataSetRuleBakService;
import gov.calridor.fasp2.dic.databak.imp.DataSetSourceBakService;
import gov.calridor.fasp2.dic.databak.imp.DataSetTableBakService;
import gov.calridor.fasp2.dic.databak.imp.DataSetViewBakService;
import gov.calridor.fasp2.dic.databak.imp.DataSetViewLogicBakService;
import gov.calridor.fasp2.fw.databak.service.IDataBakService;

import java.io.File;

public class DicDataSetBakService implements IDataBakService {

	@Override
	public void imp(File file) throws Exception {
		// 先清空库
		new DataSetTableBakService().clear();
		// Both clears finish before any import starts, so if a later import fails, the table and
		// column data are already emptied.
		new DataSetColumnBakService().clear();
		new DataSetTableBakService().imp(file);
		new DataSetColumnBakService().imp(file);
		new DataSetBakService().imp(file);
		new DataSetViewBakService().imp(file);
		new DataSetViewLogicBakService().imp(file);
		new DataSetSourceBakService().imp(file);
		new DataSetRuleBakService().imp(file);
		new DataSetRangeBakService().imp(file);
	}
	

	@SuppressWarnings("unused")
	public void setTotal(boolean s) {

	}

	@SuppressWarnings("unused")
	public boolean isTotal() {
		return false;
	}


	@Override
	public void exp(File file) throws Exception {
		// Each exp call writes its own output into the given directory.
		new DataSetBakService().exp(file);
		new DataSetTableBakService().exp(file);
		new DataSetColumnBakService().exp(file);
		new DataSetRuleBakService().exp(file);
		new DataSetSourceBakService().exp(file);
		new DataSetViewBakService().exp(file);
		new DataSetViewLogicBakService().exp(file);
		new DataSetRangeBakService().exp(file);
	}
}
