/*
 * Imports data-set records and builds a table for each one. imp first inserts all rows into
 * TABLE_DS. Then, for each data set whose status is not "3", it gathers the set's columns from the
 * DataSetColumnImport bean's map and asks StructureService to create the table. It records
 * code-to-table-code pairs in map, which DataSetRangeImport reads later, so the column import has
 * to run before this one.
 */
package gov.calridor.fasp2.dicnorm.xml.imp;

import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dicnorm.dataset.service.impl.StructureService;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务标准导入服务
 
 */
public class DataSetImport extends AbstractImport implements IImpXmlBean {

	private final StructureService serivce = (StructureService) ServiceFactory
			.getBean("fasp2.dicnorm.dataset.structureservice");
	private final Map<String, String> map = new HashMap<String, String>();

	@Override
	public void imp(List<XmlBeanDTO> list)
			throws AppException {
		if (list.size() == 0)
			return;
		DataSetColumnImport dsci = (DataSetColumnImport) ServiceFactory
				.getBean("fasp2.dicnorm.datasetcol.import");
		// Every record, including those skipped below, is saved to TABLE_DS before any table is
		// created.
		this.save(list, TABLE_DS);
		for (XmlBeanDTO bean : list) {
			DataSetDTO dto = bean.getValue().parseDTO(DataSetDTO.class);
			if("3".equals(dto.get("status"))){
				continue;
			}
			System.out.println("创建业务要素"+dto.getName());
			List<DicColumnDTO> ls = dsci.getMap().get(dto.getTablecode());
			DicTableDTO table = new DicTableDTO();
			table.setTablecode(dto.getTablecode());
			List<DicColumnDTO> l = dsci.getMap().get(dto.getTablecode());
			// Adds a column only if its code is not already on the table, so a duplicate
			// definition keeps the first one seen.
			for (DicColumnDTO col : l) {
				if (table.getCol(col.getColumncode()) == null)
					table.addCol(col);
			}
			// DataSetRangeImport later looks up the table code here by data-set code, using
			// ImportManager.DSCODE.
			map.put(dto.getCode(), dto.getTablecode());
			serivce.createTable(dto, table);

		}
	}

	public Map<String, String> getMap() {
		return map;
	}

	public void clear() {
		map.clear();
	}

	@Override
	public Collection<String> getCols(String tablename) throws AppException {
		return Fasp2DaoCacheUtil.getTableColumn(tablename);
	}

}
