/*
 * Imports department range records. imp parses each bean into a DataSetRangeDTO and, if there are
 * any, writes them with the fixed-column saveAll into P#FASP_T_PUPCENTEROFFICE. getCols returns an
 * empty list because that saveAll does not call it.
 */
package gov.calridor.fasp2.dicnorm.xml.imp;

import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetRangeDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 主管部门导入服务
 * 
 */
public class DataSetRangeDepartMentImp extends AbstractImport implements IImpXmlBean {

	@Override
	public Collection<String> getCols(String tablename) {
		List<String> cols = new ArrayList<String>();
		return cols;
	}

	@Override
	public void imp(List<XmlBeanDTO> list)
			throws AppException {
		List<DataSetRangeDTO> rs = new ArrayList<DataSetRangeDTO>();
		for (XmlBeanDTO bean : list) {
			DataSetRangeDTO dto = bean.getValue().parseDTO(DataSetRangeDTO.class);
			rs.add(dto);
		}
		// An empty input list leads to no database call.
		if (rs.size() > 0) {
			DataSetImport bean = (DataSetImport) ServiceFactory.getBean("fasp2.dicnorm.dataset.import");
			this.saveAll(rs);
		}
	}

}
