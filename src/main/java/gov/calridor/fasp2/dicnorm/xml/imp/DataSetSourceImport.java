package gov.calridor.fasp2.dicnorm.xml.imp;

import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;

import java.util.Collection;
import java.util.List;

/**
 * 业务标准导入服务
 
 */
public class DataSetSourceImport extends AbstractImport implements IImpXmlBean {


	@Override
	public void imp(List<XmlBeanDTO> list)
			throws AppException {
		// Source rows go straight to the source table with all its columns.
		this.save(list, TABLE_DSSOURCE);
	}

	@Override
	public Collection<String> getCols(String tablename) throws AppException {
		return Fasp2DaoCacheUtil.getTableColumn(tablename);
	}
	
}
