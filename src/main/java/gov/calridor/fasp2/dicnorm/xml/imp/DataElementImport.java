/*
 * Imports data-element records: imp writes every bean into TABLE_DE through the inherited save,
 * and getCols reads that table's columns from Fasp2DaoCacheUtil so the insert covers each of them.
 */
package gov.calridor.fasp2.dicnorm.xml.imp;

import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;

import java.util.Collection;
import java.util.List;

/**
 * 数据元导入服务
 * 
 */
public class DataElementImport extends AbstractImport implements IImpXmlBean {

	@Override
	public void imp(List<XmlBeanDTO> list) throws AppException {
		this.save(list, TABLE_DE);
	}

	@Override
	public Collection<String> getCols(String tablename) throws AppException {
		return Fasp2DaoCacheUtil.getTableColumn(tablename);
	}

}
