/*
 * Imports range records into the table of the data set named by ImportManager.DSCODE. imp looks up
 * that table code in the DataSetImport bean's map and passes it to saveAll. saveAll's columns come
 * from getCols: the database column codes of that table's definitions in the DataSetColumnImport
 * map. The data-set and column imports therefore have to run first. impDepartMent writes to the
 * fixed office table instead.
 */
package gov.calridor.fasp2.dicnorm.xml.imp;

import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetRangeDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 业务标准导入服务
 */
public class DataSetRangeImport extends AbstractImport implements IImpXmlBean {
	/**
	 * 导入数据服务
	 */
	@Override
	public void imp(List<XmlBeanDTO> list)
			throws AppException {
		if (list.size() == 0)
			return;
		List<DataSetRangeDTO> rs = new ArrayList<DataSetRangeDTO>();
		for (XmlBeanDTO bean : list) {
			DataSetRangeDTO dto = bean.getValue().parseDTO(DataSetRangeDTO.class);
			rs.add(dto);
		}
		if (rs.size() > 0) {
			DataSetImport di = (DataSetImport) ServiceFactory.getBean("fasp2.dicnorm.dataset.import");
			// The table code stored by DataSetImport also serves as the key into the column map in
			// getCols.
			this.saveAll(rs, di.getMap().get(ImportManager.DSCODE));
		}
	}

	@Override
	public Collection<String> getCols(String tablename) {
		DataSetColumnImport dsci = (DataSetColumnImport) ServiceFactory
				.getBean("fasp2.dicnorm.datasetcol.import");
		List<DicColumnDTO> list = dsci.getMap().get(tablename);
		List<String> cols = new ArrayList<String>();
		for (DicColumnDTO d : list) {
			// saveAll lower-cases each database column code to read the matching row value.
			cols.add(d.getDbcolumncode());
		}
		return cols;
	}

	/**
	 * 部门
	 * 
	 * @param list
	 * @throws AppException
	 */
	public void impDepartMent(List<XmlBeanDTO> list)
			throws AppException {
		List<DataSetRangeDTO> rs = new ArrayList<DataSetRangeDTO>();
		for (XmlBeanDTO bean : list) {
			DataSetRangeDTO dto = bean.getValue().parseDTO(DataSetRangeDTO.class);
			rs.add(dto);
		}
		if (rs.size() > 0) {
			DataSetImport bean = (DataSetImport) ServiceFactory.getBean("fasp2.dicnorm.dataset.import");
			this.saveAll(rs);
		}
	}
}
